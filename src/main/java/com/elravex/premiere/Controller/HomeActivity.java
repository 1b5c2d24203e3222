/*
 * Runs the home screen. When it becomes visible it reports a screen view and an event to
 * analytics, then rebuilds the whole screen in setup(). It reads a stored login from the default
 * shared preferences and shows either that user's wallet figures or a logged-out placeholder. Its
 * public static fields hold the session (login flag, user, wallet, formatter helper) that other
 * screens such as LigasActivity read directly, so the values set here carry over to them. Taps on
 * the image buttons and the two league buttons open other activities, and the ones that need a
 * session go to LoginActivity when no one is logged in.
 */
package com.elravex.premiere.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravex.premiere.AnalyticsApplication;
import com.elravex.premiere.Loader.StockLoader;
import com.elravex.premiere.Loader.WalletLoader;
import com.elravex.premiere.Model.Stock;
import com.elravex.premiere.Model.User;
import com.elravex.premiere.Model.UserLeague;
import com.elravex.premiere.Model.Wallet;
import com.elravex.premiere.R;
import com.elravex.premiere.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class HomeActivity extends Activity {

    /**
     * Static and mutable, so every class in the process shares one value and any assignment
     * changes it for all of them.
     */
    public static String serverIP = "https://203.0.113.10";
    public static String serverPort = "443";
    /**
     * Set to true only in setup(), when a stored user id is found; nothing in this class sets it
     * back to false.
     */
    public static boolean userlogged = false;
    public static User user;
    /**
     * Holds the application context, not the activity, so it outlives this screen and is what the
     * click listeners pass to new Intents.
     */
    public static Context ctx;
    public static List<Stock> stockList;
    public static List<UserLeague> leagueList;
    public static Typeface tf;
    public static Wallet wallet;
    public static TextView patrimonio, usuario, patrimonio_decimal, cash, cash_decimal, cashinstock, cashinstock_decimal;
    public static ProgressDialog dialog;
    public static Tracker mTracker;

    /**
     * Shared formatter helper; LigasActivity uses the same instance to print the wallet figures.
     */
    public static Util util = new Util();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ctx = getApplicationContext();
        // Needs the Application subclass to be AnalyticsApplication; the cast fails otherwise.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
    }

    /**
     * Calls setup() on every resume, not only in onCreate, so views, fonts, the stored session and
     * both loaders are refreshed each time the user comes back to this screen.
     */
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("HomeViewController");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("PageView").setAction("Enter").build());
        setup();
    }

    public void setup() {

        // Built from the application context and kept in the static field; this method never shows
        // it.
        dialog = new ProgressDialog(ctx);


        // The first font is kept in the static field; the other three are local to this call and
        // are loaded again on every resume.
        tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonte_magnata.otf");
        Typeface tf2 = Typeface.createFromAsset(getApplicationContext().getAssets(), "SF Sports Night NS Upright.ttf");
        Typeface tf3 = Typeface.createFromAsset(getApplicationContext().getAssets(), "ea_sports.ttf");
        Typeface tf4 = Typeface.createFromAsset(getApplicationContext().getAssets(), "SF Sports Night NS Alternate.ttf");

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

        // The stored session lives under the "magnatafc_" keys in the default preferences.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        long userId = sp.getLong("magnatafc_user_id", 0);

        // A stored id of 0, which is also the default when the key is missing, means no saved
        // login. In that case the block is skipped and user, wallet and userlogged keep whatever
        // values they already held in this process.
        if (userId != 0) {
            user = new User();
            user.setUsername(sp.getString("magnatafc_user_name", ""));
            user.setId(sp.getLong("magnatafc_user_id", 0));
            user.setAuthToken(sp.getString("magnatafc_auth_token", ""));
            userlogged = true;

            wallet = new Wallet();
            // Each wallet value defaults to 0 when its key is missing, so a partial store still
            // gives a Wallet with zeros.
            wallet.setCash(sp.getFloat("magnatafc_cash", 0));
            wallet.setCashInStock(sp.getFloat("magnatafc_cashinstock", 0));
            wallet.setPatrimony(sp.getFloat("magnatafc_patrimony", 0));
        }

        if (userlogged) {

            usuario.setText(" " + user.getUsername());

            // Shows the cached figures right away. Each figure is split over two views, one filled
            // by util.formatter and one by util.formatterDecimal from the matching getter.
            if (wallet != null) {
                patrimonio.setText(util.formatter.format(wallet.getPatrimony()));
                patrimonio_decimal.setText(util.formatterDecimal.format(wallet.getPatrimonyDecimal()));

                cash.setText(util.formatter.format(wallet.getCash()));
                cash_decimal.setText(util.formatterDecimal.format(wallet.getCashDecimal()));

                cashinstock.setText(util.formatter.format(wallet.getCashInStock()));
                cashinstock_decimal.setText(util.formatterDecimal.format(wallet.getCashInStockDecimal()));
            }

            // Both loaders are started only after the cached values are shown, with "HomeActivity"
            // as the argument telling them which screen called.
            WalletLoader walletLoader = new WalletLoader();
            walletLoader.execute("HomeActivity");

            StockLoader stockLoader = new StockLoader();
            stockLoader.execute("HomeActivity");

        } else {
            // Placeholder shown with no session: each figure reads "0" in the whole-number view
            // and ".00" in the decimal view.
            usuario.setText(" Fazer Login");

            patrimonio.setText("0");
            patrimonio_decimal.setText(".00");

            cash.setText("0");
            cash_decimal.setText(".00");

            cashinstock.setText("0");
            cashinstock_decimal.setText(".00");

        }

        TextView nextMatch1 = (TextView) findViewById(R.id.match1);
        TextView nextMatch2 = (TextView) findViewById(R.id.match2);
        TextView nextMatch3 = (TextView) findViewById(R.id.match3);
        nextMatch1.setTypeface(tf4, Typeface.NORMAL);
        nextMatch2.setTypeface(tf3, Typeface.NORMAL);
        nextMatch3.setTypeface(tf4, Typeface.NORMAL);

        TextView labelMarket = (TextView) findViewById(R.id.label_market);
        TextView labelMatches = (TextView) findViewById(R.id.label_matches);
        TextView labelLigas = (TextView) findViewById(R.id.label_ligas);
        labelMarket.setTypeface(tf3, Typeface.NORMAL);
        labelMatches.setTypeface(tf4, Typeface.NORMAL);
        labelLigas.setTypeface(tf3, Typeface.NORMAL);

        TextView labelCash = (TextView) findViewById(R.id.label_cash_value);
        labelCash.setTypeface(tf, Typeface.NORMAL);

        ImageView market = (ImageView) findViewById(R.id.home_market_button);
        ImageView match = (ImageView) findViewById(R.id.home_match_button);
        ImageView liga = (ImageView) findViewById(R.id.home_liga_button);

        match.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ctx, MatchActivity.class);
                startActivity(i);
            }
        });

        market.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ctx, MarketActivity.class);
                startActivity(i);
            }
        });

        // The leagues screen needs a session, so without one the tap opens the login screen
        // instead.
        liga.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!userlogged) {
                    Intent i = new Intent(ctx, LoginActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ctx, LigasActivity.class);
                    startActivity(i);
                }
            }
        });

        // The create and search buttons have identical behaviour: both open CarteiraActivity when
        // logged in and LoginActivity otherwise.
        Button criarLiga = (Button) findViewById(R.id.home_criar);
        Button buscarLiga = (Button) findViewById(R.id.home_buscar);
        criarLiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userlogged) {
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
                if (!userlogged) {
                    Intent i = new Intent(ctx, LoginActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ctx, CarteiraActivity.class);
                    startActivity(i);
                }
            }

        });
    }
}
