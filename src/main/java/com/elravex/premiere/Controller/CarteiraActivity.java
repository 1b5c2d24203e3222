/*
 * Wallet screen that shows the logged-in user's name, patrimony, cash and cash-in-stock amounts,
 * with a list of holdings from CarteiraAdapter. Widgets, the adapter and the selection are kept in
 * public static fields so other classes can reach them. setup() runs on every onResume: it rebinds
 * views, fills amounts from HomeActivity.wallet and starts WalletLoader and StockLoader only when
 * the adapter's stock list is empty. Leaving the screen clears the adapter's static lists, so the
 * next visit loads again. Tapping a row toggles the selected team id and redraws the list.
 */
package com.elravex.premiere.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elravex.premiere.Loader.StockLoader;
import com.elravex.premiere.Loader.WalletLoader;
import com.elravex.premiere.R;
import com.elravex.premiere.View.CarteiraAdapter;

public class CarteiraActivity extends Activity {
    /**
     * Each amount is shown in two views, one for the integer part and one for the decimal part.
     */
    public static TextView usuario, cash, cash_decimal, cashinstock, cashinstock_decimal, patrimonio, patrimonio_decimal;
    public static Context ctx;
    public static Activity activity;
    public static SwipeRefreshLayout pullToRefresh;
    public static ListView list;
    public static CarteiraAdapter adapter;
    public static LayoutInflater inflater;
    /**
     * Holds -1 when no team is selected; the row click listener sets and clears it.
     */
    public static long currentTeamIdSelected = -1;
    public static ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteira);
        ctx = this;

    }

    @Override
    public void onResume() {
        super.onResume();
        setup();
    }

    private void setup() {

        dialog = new ProgressDialog(ctx);
        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pull_to_refresh_carteira);
        // A pull starts both loaders, passing the screen's name, only when a user is logged in;
        // otherwise the refresh spinner is stopped at once.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // New loader instances are made on each refresh because an AsyncTask can be
                // executed only once.
                final WalletLoader walletLoader = new WalletLoader();
                final StockLoader stockLoader = new StockLoader();
                if (HomeActivity.userlogged) {
                    walletLoader.execute("CarteiraActivity");
                    stockLoader.execute("CarteiraActivity");
                } else
                    pullToRefresh.setRefreshing(false);
            }
        });

        final Typeface tf_magnata = Typeface.createFromAsset(ctx.getAssets(), "fonte_magnata.otf");
        final Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "SF Sports Night NS Upright.ttf");
        final Typeface ea_tf = Typeface.createFromAsset(ctx.getAssets(), "ea_sports.ttf");

        Button voltar = (Button) findViewById(R.id.button_carteira_voltar);
        usuario = (TextView) findViewById(R.id.nome_user);
        TextView cash_label = (TextView) findViewById(R.id.cash_label);
        cash = (TextView) findViewById(R.id.cash);
        cash_decimal = (TextView) findViewById(R.id.cash_decimal);

        cash_label.setTypeface(ea_tf, Typeface.NORMAL);
        cash.setTypeface(tf, Typeface.NORMAL);
        cash_decimal.setTypeface(tf, Typeface.NORMAL);

        TextView patrimonio_label = (TextView) findViewById(R.id.patrimonio_label);
        patrimonio = (TextView) findViewById(R.id.patrimonio);
        patrimonio_decimal = (TextView) findViewById(R.id.patrimonio_decimal);

        patrimonio_label.setTypeface(ea_tf, Typeface.NORMAL);
        patrimonio.setTypeface(tf, Typeface.NORMAL);
        patrimonio_decimal.setTypeface(tf, Typeface.NORMAL);


        TextView cash_in_stock_label = (TextView) findViewById(R.id.cash_in_stock_label);
        cashinstock = (TextView) findViewById(R.id.cashinstock);
        cashinstock_decimal = (TextView) findViewById(R.id.cashinstock_decimal);

        cash_in_stock_label.setTypeface(ea_tf, Typeface.NORMAL);
        cashinstock.setTypeface(tf, Typeface.NORMAL);
        cashinstock_decimal.setTypeface(tf, Typeface.NORMAL);

        usuario.setTypeface(tf_magnata, Typeface.NORMAL);
        voltar.setTypeface(tf_magnata, Typeface.NORMAL);

        // For a logged-in user, amounts come from HomeActivity.wallet through the shared
        // formatters. If the wallet is still null, the amount views keep their current text.
        // Logged-out users see zero values.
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
        activity = CarteiraActivity.this;

        list = (ListView) findViewById(R.id.list_carteira);
        // A new adapter is built on every resume; it is static so the row click listener can call
        // notifyDataSetChanged on it.
        adapter = new CarteiraAdapter(this, getLayoutInflater(), R.layout.carteira_item_row, R.id.nome_time, R.id.qunatidade_tipo_time, R.id.bandeira_carteira, CarteiraAdapter.MODE_VARY_WIDTHS);
        list.setAdapter(adapter);
        list.setDividerHeight(0);
        list.setOnItemClickListener(listPairedClickItem);
        list.requestFocus();

        // Loads only when the adapter holds no stocks. The lists are cleared on leaving, so a new
        // visit reloads, while a plain resume keeps the current data.
        if (CarteiraAdapter.stocks.isEmpty()) {
            final WalletLoader walletLoader = new WalletLoader();
            final StockLoader stockLoader = new StockLoader();
            if (HomeActivity.userlogged) {
                walletLoader.execute("CarteiraActivity");
                stockLoader.execute("CarteiraActivity");
                // Cancelling this dialog cancels both loaders together.
                dialog = ProgressDialog.show(ctx, "Aguarde", "Carregando Carteira...", true,
                        true, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                walletLoader.cancel(true);
                                stockLoader.cancel(true);
                            }
                        });
            }
        }

        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared lists before finishing makes the next setup() see an empty
                // list and start a fresh load.
                CarteiraAdapter.stocks.clear();
                CarteiraAdapter.nationality.clear();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the same lists as the back button, so leaving by the system back key also forces
        // a reload next time.
        CarteiraAdapter.stocks.clear();
        CarteiraAdapter.nationality.clear();
        finish();
    }

    /**
     * Reads the team of the tapped row from the first inner list of stocks, indexed by position.
     * Example: tapping a row whose team id is 7 sets 7, and tapping it again resets to -1. The
     * adapter is then notified so the rows redraw with the new selection.
     */
    public static AdapterView.OnItemClickListener listPairedClickItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (currentTeamIdSelected == CarteiraAdapter.stocks.get(0).get(position).getTeam().getId()) {
                currentTeamIdSelected = -1;
            } else {
                currentTeamIdSelected = CarteiraAdapter.stocks.get(0).get(position).getTeam().getId();
            }
            adapter.notifyDataSetChanged();
        }
    };

}
