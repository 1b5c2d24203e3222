/*
 * Shows the ranking screen for the league chosen in LigasActivity: a wallet header, a ranked list
 * and a league banner. onCreate stores the activity in static fields and creates the image cache.
 * onResume runs setup each time the screen returns, rebinding every view, font and listener and
 * building a fresh RankAdapter over the static RankAdapter.rank data. Rank and wallet loaders run
 * when that data is empty or on pull-to-refresh, and they reach this screen through its public
 * static fields. Leaving by the back button or back key clears the rank data and resets paging and
 * period, so the next visit loads again.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elravex.premiere.ImageLoaderRank;
import com.elravex.premiere.R;
import com.elravex.premiere.Loader.RankLoader;
import com.elravex.premiere.Loader.WalletLoader;
import com.elravex.premiere.View.LigaAdapter;
import com.elravex.premiere.View.ParallaxScrollView;
import com.elravex.premiere.View.RankAdapter;

public class RankActivity extends Activity {
    /**
     * Static so loaders and other classes can reach this screen without a reference; each is
     * overwritten on the next onCreate or setup.
     */
    public static Context ctx;
    public static Activity activity;
    public static SwipeRefreshLayout pullToRefresh;
    public static ProgressDialog dialog;
    public static int height;
    static public boolean loadingMoreRank = false;
    /**
     * Page index sent to RankLoader as its third argument; reset to 0 on refresh and whenever the
     * screen is left.
     */
    static public int page = 0;
    /**
     * Period sent to RankLoader as its second argument; restored to "Semanal" whenever the screen
     * is left.
     */
    public static String filterPeriod = "Semanal";
    public static RankAdapter adapter;
    public static ListView list;

    //Carteira
    public static TextView usuario, cash, cash_decimal, patrimonio, patrimonio_decimal, cashinstock, cashinstock_decimal;

    //Adapter data and view components
    public static LayoutInflater inflater;

    //cache images
    public ImageLoaderRank imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        ctx = RankActivity.this;
        activity = RankActivity.this;
        // Kept per activity instance; it loads the league banner at the end of setup.
        imageLoader = new ImageLoaderRank(ctx);
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the header reflects wallet values that may
        // have changed while another screen such as CarteiraActivity was on top.
        setup();
    }

    private void setup() {
        //Progress Dialog
        dialog = new ProgressDialog(ctx);

        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pull_to_refresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from the first page, so pages already loaded are
                // requested again from page 0.
                page = 0;

                //Loaders
                final RankLoader rankloader = new RankLoader();
                final WalletLoader walletloader = new WalletLoader();

                //Checking if userlogged
                if (HomeActivity.userlogged) {
                    // Only a logged-in user triggers requests; otherwise the spinner is stopped at
                    // once, as nothing was started to end it.
                    walletloader.execute("RankActivity");
                    // Arguments are league id, period and page, all as strings; league 12 on the
                    // weekly period gives "12", "Semanal", "0".
                    rankloader.execute(LigasActivity.currentLigaIdSelected + "", filterPeriod, page + "");
                } else
                    pullToRefresh.setRefreshing(false);
            }
        });

        //Sets font types
        Typeface fontMagnata = Typeface.createFromAsset(ctx.getAssets(), "fonte_magnata.otf");
        // Fonts are read from assets on every setup, and the file names must match the asset files
        // exactly, since createFromAsset fails when a font is missing.
        Typeface fontSF = Typeface.createFromAsset(ctx.getAssets(), "SF Sports Night NS Upright.ttf");
        Typeface fontEA = Typeface.createFromAsset(ctx.getAssets(), "ea_sports.ttf");

        Button back = (Button) findViewById(R.id.backRank);
        usuario = (TextView) findViewById(R.id.elravexRank);
        TextView cashTextView = (TextView) findViewById(R.id.cash);
        cash = (TextView) findViewById(R.id.cashcurrent);
        cash_decimal = (TextView) findViewById(R.id.cashcurrent_decimal);

        cashTextView.setTypeface(fontEA, Typeface.NORMAL);
        cash.setTypeface(fontSF, Typeface.NORMAL);
        cash_decimal.setTypeface(fontSF, Typeface.NORMAL);

        TextView patrimonioTextView = (TextView) findViewById(R.id.patrimonioview);
        patrimonio = (TextView) findViewById(R.id.patrimonio);
        patrimonio_decimal = (TextView) findViewById(R.id.patrimonio_decimal);

        patrimonioTextView.setTypeface(fontEA, Typeface.NORMAL);
        patrimonio.setTypeface(fontSF, Typeface.NORMAL);
        patrimonio_decimal.setTypeface(fontSF, Typeface.NORMAL);

        TextView cashInStockTextView = (TextView) findViewById(R.id.cashinstock);
        cashinstock = (TextView) findViewById(R.id.cashinstockcurrent);
        cashinstock_decimal = (TextView) findViewById(R.id.cashinstockcurrent_decimal);

        cashInStockTextView.setTypeface(fontEA, Typeface.NORMAL);
        cashinstock.setTypeface(fontSF, Typeface.NORMAL);
        cashinstock_decimal.setTypeface(fontSF, Typeface.NORMAL);

        usuario.setTypeface(fontMagnata, Typeface.NORMAL);
        back.setTypeface(fontMagnata, Typeface.NORMAL);

        //Fill data into view if userlogged
        if (HomeActivity.userlogged) {
            usuario.setText(" " + HomeActivity.user.getUsername());
            // When logged in but no wallet has been fetched yet, the six amount views keep the
            // text the layout gives them.
            if (HomeActivity.wallet != null) {
                // Each amount is split over two views, the whole part from formatter and the
                // decimals from formatterDecimal, matching the "0" and ".00" placeholders used
                // when logged out.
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
        activity = RankActivity.this;

        //create adapter
        list = (ListView) findViewById(R.id.listviewrank);
        // The adapter is rebuilt on each resume but reads the static RankAdapter.rank, so rows
        // already loaded show again without a new request.
        adapter = new RankAdapter(RankActivity.this, getLayoutInflater(), R.layout.rank, R.id.rank_row_header, R.id.optionRank, RankAdapter.MODE_VARY_WIDTHS);
        list.setAdapter(adapter);
        list.setDividerHeight(0);

        final ParallaxScrollView customScroll = (ParallaxScrollView) findViewById(R.id.customScrollview);

        // Loading only when the rank list is empty keeps a resume, for example after returning
        // from the wallet screen, from requesting again; both exits clear the list so the next
        // entry loads.
        if (RankAdapter.rank.isEmpty()) {
            final RankLoader rankloader = new RankLoader();
            final WalletLoader walletloader = new WalletLoader();

            //Checking if userlogged
            if (HomeActivity.userlogged) {
                walletloader.execute("RankActivity");
                rankloader.execute(LigasActivity.currentLigaIdSelected + "", filterPeriod, page + "");

                //Start Progress Dialog
                dialog = ProgressDialog.show(ctx, "Aguarde", "Carregando Ranking...", true, true, new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface loading) {
                        // The dialog is cancelable, and cancelling it cancels both loaders with
                        // interruption allowed.
                        walletloader.cancel(true);
                        rankloader.cancel(true);
                    }
                });
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the shared rank data and resets page and period before finishing, as
                // onBackPressed does, so the next visit starts from an empty list and the weekly
                // period.
                RankAdapter.rank.clear();
                RankAdapter.nationality.clear();
                page = 0;
                filterPeriod = "Semanal";
                finish();
            }
        });

        Button back_wallet = (Button) findViewById(R.id.back_wallet);
        Button back_wallet_details = (Button) findViewById(R.id.back_wallet_details);

        // Both wallet buttons behave alike: a logged-out user goes to LoginActivity and a
        // logged-in user to CarteiraActivity.
        back_wallet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!HomeActivity.userlogged) {
                    //Iniciar tela de Cadastro ou login
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ctx, CarteiraActivity.class);
                    startActivity(intent);
                }
            }
        });

        back_wallet_details.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!HomeActivity.userlogged) {
                    //Iniciar tela de Cadastro ou login
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ctx, CarteiraActivity.class);
                    startActivity(intent);
                }
            }
        });

        //League header: name, message and image
        TextView nameLeague = (TextView) findViewById(R.id.nameleague);
        nameLeague.setTypeface(fontMagnata);
        // The league shown is found by matching currentLigaIdSelected against group 0 of
        // LigaAdapter.ligas, the single group the league loaders fill; the lookup is repeated for
        // name, message and image.
        nameLeague.setText(LigaAdapter.ligas.get(0).get(getPositionByLeagueId(LigasActivity.currentLigaIdSelected)).getLeague().getName());
        TextView msgLeague = (TextView) findViewById(R.id.msgleague);
        msgLeague.setTypeface(fontEA);
        msgLeague.setText(LigaAdapter.ligas.get(0).get(getPositionByLeagueId(LigasActivity.currentLigaIdSelected)).getLeague().getMessage());

        ImageView imgLeague = (ImageView) findViewById(R.id.imgleaguerank);
        imageLoader.DisplayImage(LigaAdapter.ligas.get(0).get(getPositionByLeagueId(LigasActivity.currentLigaIdSelected)).getLeague().getImg_url(), imgLeague);
    }

    @Override
    public void onBackPressed() {
        // The static rank data is cleared here too, the same as through the back button.
        super.onBackPressed();
        RankAdapter.rank.clear();
        RankAdapter.nationality.clear();
        page = 0;
        filterPeriod = "Semanal";
        finish();
    }

    // Returns the list size when no league matches
    public int getPositionByLeagueId(long leagueId) {
        // Scans group 0 in order and keeps the first match; with league ids 7, 12 and 30 and
        // leagueId 12, the result is 1.
        int pos = LigaAdapter.ligas.get(0).size();
        for (int i = 0; i < LigaAdapter.ligas.get(0).size(); i++) {
            if (LigaAdapter.ligas.get(0).get(i).getLeague().getId() == leagueId) {
                pos = i;
                break;
            }
        }
        return pos;
    }

}
