/*
 * Lists the user's leagues and lets them refresh, search, create or open one. Every resume runs
 * setup(), which binds the same wallet header as the home screen from HomeActivity's static user
 * and wallet, then builds a new LigaAdapter. For a logged-in user it also starts the wallet and
 * league loaders while a cancelable progress dialog is shown. The league data lives in
 * LigaAdapter's static lists. Leaving by the back button or the system back clears those lists,
 * and tapping a row stores the chosen league id in a static field before opening RankActivity.
 */
package com.elravex.premiere.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elravex.premiere.Loader.FindLeagueLoader;
import com.elravex.premiere.Loader.LeagueLoader;
import com.elravex.premiere.Loader.WalletLoader;
import com.elravex.premiere.R;
import com.elravex.premiere.View.LigaAdapter;

public class LigasActivity extends Activity {

    /**
     * Set to the activity itself, not the application context, because ProgressDialog.show needs
     * an activity window; the static item listener also starts RankActivity through it.
     */
    public static Context ctx;
    public static Activity activity;
    public static ListView list;
    public static LayoutInflater inflater;
    public static SwipeRefreshLayout pullToRefresh;
    public static TextView patrimonio, usuario, patrimonio_decimal, cash, cash_decimal, cashinstock, cashinstock_decimal;
    public static LigaAdapter adapter;

    public static ProgressDialog dialog;

    /**
     * -1 means no league is selected. A row tap sets it and the system back resets it.
     */
    public static long currentLigaIdSelected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ligas);
        ctx = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        setup();
    }

    private void setup() {

        dialog = new ProgressDialog(ctx);

        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.ligas_swipe_refresh);
        // Each pull creates new loader instances, and they only run when HomeActivity.userlogged
        // is true.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                LeagueLoader leagueLoader = new LeagueLoader();
                WalletLoader walletLoader = new WalletLoader();

                if (HomeActivity.userlogged) {
                    walletLoader.execute("LigaActivity");
                    leagueLoader.execute("LigaActivity");
                }

            }
        });

        Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "fonte_magnata.otf");
        Typeface tf2 = Typeface.createFromAsset(ctx.getAssets(), "SF Sports Night NS Upright.ttf");
        Typeface tf3 = Typeface.createFromAsset(ctx.getAssets(), "ea_sports.ttf");

        Button backButton = (Button) findViewById(R.id.header_back);
        usuario = (TextView) findViewById(R.id.usuario);

        TextView cashinstock_title = (TextView) findViewById(R.id.label_cashinstock);
        cash = (TextView) findViewById(R.id.vl_cash);
        cash_decimal = (TextView) findViewById(R.id.vl_cash_decimal);
        cashinstock_title.setTypeface(tf3, Typeface.NORMAL);
        cash.setTypeface(tf2, Typeface.NORMAL);
        cash_decimal.setTypeface(tf2, Typeface.NORMAL);

        TextView patrimonio_title = (TextView) findViewById(R.id.label_patrimonio);
        patrimonio = (TextView) findViewById(R.id.vl_patrimonio);
        patrimonio_decimal = (TextView) findViewById(R.id.vl_patrimonio_decimal);
        patrimonio_title.setTypeface(tf3, Typeface.NORMAL);
        patrimonio.setTypeface(tf2, Typeface.NORMAL);
        patrimonio_decimal.setTypeface(tf2, Typeface.NORMAL);

        TextView cash_title = (TextView) findViewById(R.id.label_cash);
        cashinstock = (TextView) findViewById(R.id.vl_cashinstock);
        cashinstock_decimal = (TextView) findViewById(R.id.vl_cashinstock_decimal);
        cash_title.setTypeface(tf3, Typeface.NORMAL);
        cashinstock.setTypeface(tf2, Typeface.NORMAL);
        cashinstock_decimal.setTypeface(tf2, Typeface.NORMAL);

        usuario.setTypeface(tf, Typeface.NORMAL);
        backButton.setTypeface(tf, Typeface.NORMAL);

        // Reads the session from HomeActivity's static fields rather than from preferences, so it
        // shows whatever HomeActivity last loaded.
        if (HomeActivity.userlogged) {
            usuario.setText(" " + HomeActivity.user.getUsername());

            if (HomeActivity.wallet != null) {
                patrimonio.setText(HomeActivity.util.formatter.format(HomeActivity.wallet.getPatrimony()));
                patrimonio_decimal.setText(HomeActivity.util.formatterDecimal.format(HomeActivity.wallet.getPatrimonyDecimal()));

                cash.setText(HomeActivity.util.formatter.format(HomeActivity.wallet.getCash()));
                cash_decimal.setText(HomeActivity.util.formatterDecimal.format(HomeActivity.wallet.getCashDecimal()));

                cashinstock.setText(HomeActivity.util.formatter.format(HomeActivity.wallet.getCashInStock()));
                cashinstock_decimal.setText(HomeActivity.util.formatterDecimal.format(HomeActivity.wallet.getCashInStockDecimal()));
            }

        } else {
            usuario.setText(" Fazer Login");

            patrimonio.setText("0");
            patrimonio_decimal.setText(".00");

            cash.setText("0");
            cash_decimal.setText(".00");

            cashinstock.setText("0");
            cashinstock_decimal.setText(".00");

        }

        inflater = getLayoutInflater();
        activity = this;

        list = (ListView) findViewById(R.id.list_ligas);
        // A new adapter is built on every resume and replaces the static one.
        adapter = new LigaAdapter(this, getLayoutInflater(), R.layout.ligas_row_item, R.id.ligas_row_name, R.id.ligas_row_nationality, LigaAdapter.MODE_VARY_WIDTHS);
        list.setAdapter(adapter);
        list.setDividerHeight(0);
        list.setOnItemClickListener(listPairedClickItem);
        list.requestFocus();

        final LeagueLoader leagueLoader = new LeagueLoader();
        final WalletLoader walletLoader = new WalletLoader();

        // Starts the loaders only for a logged-in user, with "LigaActivity" as the caller tag.
        if (HomeActivity.userlogged) {
            walletLoader.execute("LigaActivity");
            leagueLoader.execute("LigaActivity");
        }

        // The dialog is cancelable; cancelling it calls cancel(true) on the two loader instances
        // created just above, which is why they are declared final.
        dialog = ProgressDialog.show(ctx, "Aguarde", "Carregando Ligas...", true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        walletLoader.cancel(true);
                        leagueLoader.cancel(true);
                    }
                });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the adapter's static lists before closing, so the next visit does not
                // start with old rows.
                LigaAdapter.ligas.clear();
                LigaAdapter.nationality.clear();
                LigasActivity.this.finish();
            }
        });


        Button criarLiga = (Button) findViewById(R.id.home_criar);
        Button buscarLiga = (Button) findViewById(R.id.home_buscar);
        criarLiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!HomeActivity.userlogged) {
                    Intent i = new Intent(ctx, LoginActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ctx, CarteiraActivity.class);
                    startActivity(i);
                }
            }
        });

        buscarLiga.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!HomeActivity.userlogged) {
                    Intent i = new Intent(ctx, LoginActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ctx, CarteiraActivity.class);
                    startActivity(i);
                }
            }

        });


        // Opens league creation without checking userlogged, unlike the create and search buttons
        // above.
        ImageView addLiga = (ImageView) findViewById(R.id.ligas_addicon);
        addLiga.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ctx, CreateLeagueActivity.class);
                startActivity(i);
            }
        });

        final EditText text = (EditText) findViewById(R.id.destino_cidade_edit);
        text.setTypeface(tf3);
        // Hides the soft keyboard as soon as the search field loses focus.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    hideKeyboard(v);
            }
        });
        // Empties the search box on every resume.
        text.setText("");

        ImageView findLiga = (ImageView) findViewById(R.id.ligas_buscaicon);
        findLiga.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final FindLeagueLoader findLeagueLoader = new FindLeagueLoader();
                // Passes the typed text as the second argument to FindLeagueLoader and shows a
                // second cancelable dialog. That dialog replaces the static dialog reference and
                // only cancels this search.
                findLeagueLoader.execute("LigasActivity", text.getText().toString());

                dialog = ProgressDialog.show(ctx, "Aguarde", "Buscando Ligas...", true, true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                findLeagueLoader.cancel(true);
                            }
                        });

            }
        });
    }

    /**
     * Clears the same static lists as the back button and also resets the selection to -1;
     * finish() after super is called as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LigaAdapter.ligas.clear();
        LigaAdapter.nationality.clear();
        currentLigaIdSelected = -1;
        finish();
    }

    public static AdapterView.OnItemClickListener listPairedClickItem = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // Picks the league from the first inner list of LigaAdapter.ligas at the tapped
            // position; for example, a tap on row 2 takes ligas.get(0).get(2). The id is stored
            // before RankActivity starts, so it is already set when that screen opens.
            currentLigaIdSelected = LigaAdapter.ligas.get(0).get(position).getLeague().getId();

            Intent i = new Intent(ctx, RankActivity.class);
            ctx.startActivity(i);
        }
    };

    /**
     * Uses the given view's window token, so the view passed in must still be attached to a
     * window.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
