/*
 * Shows one day's matches grouped by championship, with the user's wallet totals above them, and
 * lets the user step to earlier or later days. Every resume runs setup, which binds the views to
 * static fields, fills the wallet figures and wires the buttons. When the shared match lists are
 * empty, setup starts GetMatches and, for a logged-in user, the wallet and stock loaders, under a
 * cancellable progress dialog. GetMatches downloads the day chosen by offsetDay, splits the JSON
 * into MatchAdapter's campeonatos and jogos lists and rebuilds the adapter; on failure it restores
 * the last day that loaded. The day offset, that cached day and the adapter lists are static, so
 * they outlive the activity until back or voltar resets them.
 */
package com.elravex.premiere.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elravex.premiere.R;
import com.elravex.premiere.Loader.StockLoader;
import com.elravex.premiere.Loader.WalletLoader;
import com.elravex.premiere.Model.Match;
import com.elravex.premiere.View.MatchAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MatchActivity extends Activity{
    /**
     * Views, inflater and adapter sit in static fields so the static GetMatches task can reach
     * them; each call to setup overwrites them with the current instance's objects.
     */
    public static ListView list;
    public static MatchAdapter adapter;
    /**
     * ctx is set in onCreate and activity in setup, so both point at the latest instance;
     * GetMatches builds every new adapter on activity.
     */
    public static Activity activity;
    public static Context ctx;
    /**
     * offsetDay is the day shown, measured in days from today, and it is shared by every instance.
     * lastOffsetDay is the last offset that loaded without error, and GetMatches restores it on
     * failure, together with that day's championships and games kept in lastCampeonatos and
     * lastJogos.
     */
    public static int offsetDay = 0;
    public static int lastOffsetDay = 0;
    public static ArrayList<String> lastCampeonatos = new ArrayList<String>();
    public static ArrayList<ArrayList<Match>> lastJogos = new ArrayList<ArrayList<Match>>();
    public static LayoutInflater inflater;
    /**
     * Holds the most recent progress dialog; GetMatches dismisses whatever this field holds when
     * it finishes, whichever click or refresh created it.
     */
    public static ProgressDialog dialog;
    /**
     * Each wallet amount is split over two views, the whole part and the decimal part, formatted
     * separately with HomeActivity.util's two formatters.
     */
    public static TextView patrimonio;
    public static TextView patrimonio_decimal;
    public static TextView cash;
    public static TextView cash_decimal;
    public static TextView cashinstock;
    public static TextView cashinstock_decimal;
    public static TextView usuario;
    /**
     * Shows the selected day as "Hoje, dd/MM" for today or as the short weekday plus dd/MM
     * otherwise; tapping it returns to today.
     */
    public static TextView hoje;
    public static SwipeRefreshLayout pullToRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);

        // onCreate runs before onResume, so ctx is ready when setup uses it for the dialog and the
        // asset fonts.
        ctx = this;
    }

    @Override
    public void onResume() {
        //Pegar jogos do servidor assim que abrir a tela

        super.onResume();

        // setup runs on every resume, so coming back from the login or wallet screens rereads the
        // login state and wallet and rebinds every listener; matches are refetched only when the
        // shared lists are empty.
        setup();
    }

    public void setup()
    {
        // A dialog exists from the start, so dialog is not null when a pull-to-refresh task ends
        // and calls dismiss before any click has shown one.
        dialog = new ProgressDialog(ctx);

        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);

        // Pull-to-refresh reloads the current offsetDay without clearing the lists first;
        // GetMatches then replaces them, or restores the cached day, and stops the spinner.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WalletLoader wallet_task = new WalletLoader();
                StockLoader stock_task = new StockLoader();
                GetMatches match_task = new GetMatches();

                match_task.execute("MatchActivity");

                // The wallet and stock loaders need a logged-in user; matches load for everyone.
                if(HomeActivity.userlogged) {
                    wallet_task.execute("MatchActivity");
                    stock_task.execute("MatchActivity");
                }
            }
        });

        Typeface fonteMagnata = Typeface.createFromAsset(ctx.getAssets(), "fonte_magnata.otf");
        Typeface fonte24h = Typeface.createFromAsset(ctx.getAssets(), "SF Sports Night NS Upright.ttf");
        Typeface fonteEA = Typeface.createFromAsset(ctx.getAssets(), "ea_sports.ttf");

        hoje = (TextView)findViewById(R.id.hoje);
        Button voltar = (Button)findViewById(R.id.voltar);


        usuario = (TextView)findViewById(R.id.user);
        TextView cashLabel = (TextView)findViewById(R.id.cash_label);
        cash = (TextView)findViewById(R.id.cash);
        cash_decimal = (TextView)findViewById(R.id.cash_dec);
        cashLabel.setTypeface(fonteEA, Typeface.NORMAL);
        cash.setTypeface(fonte24h, Typeface.NORMAL);
        cash_decimal.setTypeface(fonte24h, Typeface.NORMAL);
        TextView patrimonioLabel = (TextView)findViewById(R.id.patrimonio_label);
        patrimonio = (TextView)findViewById(R.id.patrimonio);
        patrimonio_decimal = (TextView)findViewById(R.id.patrimonio_dec);
        patrimonioLabel.setTypeface(fonteEA, Typeface.NORMAL);
        patrimonio.setTypeface(fonte24h, Typeface.NORMAL);
        patrimonio_decimal.setTypeface(fonte24h, Typeface.NORMAL);
        TextView cashinstockLabel = (TextView)findViewById(R.id.cashinstock_label);
        cashinstock = (TextView)findViewById(R.id.cashinstock);
        cashinstock_decimal = (TextView)findViewById(R.id.cashinstock_dec);
        cashinstockLabel.setTypeface(fonteEA, Typeface.NORMAL);
        cashinstock.setTypeface(fonte24h, Typeface.NORMAL);
        cashinstock_decimal.setTypeface(fonte24h, Typeface.NORMAL);


        usuario.setTypeface(fonteMagnata, Typeface.NORMAL);
        voltar.setTypeface(fonteMagnata, Typeface.NORMAL);
        hoje.setTypeface(fonteMagnata, Typeface.NORMAL);

        Date dataJogos = new Date();
        SimpleDateFormat formatterJogos = new SimpleDateFormat("dd/MM");
        String format = formatterJogos.format(dataJogos);

        // A logged-in user gets the name and, when a wallet is already loaded, its figures; fresh
        // wallet and stock loads start on every setup in either case.
        if(HomeActivity.userlogged)
        {
            usuario.setText(" " + HomeActivity.user.getUsername());

            // While HomeActivity.wallet is null the amount views are not set here.
            if(HomeActivity.wallet!=null){
                patrimonio.setText(HomeActivity.util.formatter.format(HomeActivity.wallet.getPatrimony()));
                patrimonio_decimal.setText(HomeActivity.util.formatterDecimal.format(HomeActivity.wallet.getPatrimonyDecimal()));
                cash.setText(HomeActivity.util.formatter.format(HomeActivity.wallet.getCash()));
                cash_decimal.setText(HomeActivity.util.formatterDecimal.format(HomeActivity.wallet.getCashDecimal()));
                cashinstock.setText(HomeActivity.util.formatter.format(HomeActivity.wallet.getCashInStock()));
                cashinstock_decimal.setText(HomeActivity.util.formatterDecimal.format(HomeActivity.wallet.getCashInStockDecimal()));

            }

            //Carregar novas carteiras do servidor
                WalletLoader wallet_task = new WalletLoader();
                wallet_task.execute("MatchActivity");
                StockLoader stock_task = new StockLoader();
                stock_task.execute("MatchActivity");
        }
        else {
            // Logged-out users see zero in every amount, written as the two parts "0" and ".00".
            usuario.setText(" Fazer Login");
            patrimonio.setText("0");
            patrimonio_decimal.setText(".00");
            cash.setText("0");
            cash_decimal.setText(".00");
            cashinstock.setText("0");
            cashinstock_decimal.setText(".00");
        }

        // Formatting today and parsing it back drops the time, leaving local midnight, before
        // offsetDay is added. With offsetDay -1 the date is yesterday; its dd/MM differs from
        // today's, so the label reads the short weekday in the default locale, a comma and dd/MM.
        // Only an offset landing on today's dd/MM gives "Hoje".
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM");
            String todayString = sdf.format(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(todayString));
            cal.add(Calendar.DATE, offsetDay);
            Date pr_data = new Date(cal.getTimeInMillis());
            String sdf_convert = sdf2.format(pr_data);
            if (!sdf_convert.equals(todayString.split("/")[0] + "/" + todayString.split("/")[1]))
                hoje.setText(new SimpleDateFormat("EE").format(pr_data) + ", " + sdf_convert);
            else
                hoje.setText("Hoje, " + sdf_convert);
        } catch (Exception ex) {
            // A parse failure leaves the label with its previous text.
            ex.printStackTrace();
        }

        Button ant = (Button)findViewById(R.id.antecedente);
        Button prox = (Button)findViewById(R.id.proximo);
        inflater = getLayoutInflater();

        activity = this;
        list = (ListView) findViewById(R.id.listMatches);
        // The adapter reads the static lists, so a resume with games already loaded shows the
        // cached day without a new request.
        adapter = new MatchAdapter(this,getLayoutInflater(),R.layout.custom_row_match,R.id.text_clube_casa,R.id.text_clube_visitante,MatchAdapter.MODE_VARY_WIDTHS);
        list.setAdapter(adapter);
        list.setDividerHeight(0);

        // The lists are empty on the first open and after back or voltar cleared them, so only
        // then does setup fetch.
        if(MatchAdapter.jogos.isEmpty()) {
            final GetMatches match = new GetMatches();
            match.execute("");

            final WalletLoader wallet = new WalletLoader();
            final StockLoader stock = new StockLoader();

            if(HomeActivity.userlogged) {
                //Carregar novas carteiras do servidor
                wallet.execute("MatchActivity");

                //Carregar novas ações do servidor
                stock.execute("MatchActivity");
            }

            // Cancelling the dialog cancels the three tasks; a cancelled AsyncTask runs
            // onCancelled instead of onPostExecute, so the lists stay as they were when the load
            // began.
            dialog = ProgressDialog.show(this, "Aguarde", "Carregando Jogos...", true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    wallet.cancel(true);
                    stock.cancel(true);
                    match.cancel(true);
                }
            });
        }

        hoje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today is offset 0; the rest repeats the day-button sequence below.
                offsetDay = 0;
                MatchAdapter.jogos.clear();
                MatchAdapter.campeonatos.clear();
                // The lists were just cleared, so this check always passes and a fetch always
                // starts.
                if (MatchAdapter.jogos.isEmpty()) {
                    final GetMatches match = new GetMatches();
                    match.execute("");
                    final WalletLoader wallet = new WalletLoader();
                    final StockLoader stock = new StockLoader();
                    if(HomeActivity.userlogged) {
                        wallet.execute("MatchActivity");
                        stock.execute("MatchActivity");
                    }
                    dialog = ProgressDialog.show(ctx, "Aguarde", "Carregando Jogos...", true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            wallet.cancel(true);
                            stock.cancel(true);
                        }
                    });
                }
            }
        });

        ant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day changes before the fetch, because GetMatches takes offsetDay when it
                // starts. If the fetch fails, offsetDay goes back to lastOffsetDay.
                offsetDay--;
                MatchAdapter.jogos.clear();
                MatchAdapter.campeonatos.clear();
                if (MatchAdapter.jogos.isEmpty()) {
                    final GetMatches match = new GetMatches();
                    match.execute("");
                    final WalletLoader wallet = new WalletLoader();
                    final StockLoader stock = new StockLoader();
                    if(HomeActivity.userlogged) {
                        wallet.execute("MatchActivity");
                        stock.execute("MatchActivity");
                    }
                    dialog = ProgressDialog.show(ctx, "Aguarde", "Carregando Jogos...", true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            wallet.cancel(true);
                            stock.cancel(true);
                        }
                    });
                }
            }
        });

        prox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one day ahead, with the same clear-and-fetch sequence as the previous-day
                // button.
                offsetDay++;
                MatchAdapter.jogos.clear();
                MatchAdapter.campeonatos.clear();
                if (MatchAdapter.jogos.isEmpty()) {
                    final GetMatches match = new GetMatches();
                    match.execute("");
                    final WalletLoader wallet = new WalletLoader();
                    final StockLoader stock = new StockLoader();
                    if(HomeActivity.userlogged) {
                        wallet.execute("MatchActivity");
                        stock.execute("MatchActivity");
                    }
                    dialog = ProgressDialog.show(ctx, "Aguarde", "Carregando Jogos...", true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            wallet.cancel(true);
                            stock.cancel(true);
                        }
                    });
                }
            }
        });


        // Resets all shared state, including the cached last day, so the next opening starts at
        // today with empty lists and therefore a fresh fetch.
        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchAdapter.jogos.clear();
                MatchAdapter.campeonatos.clear();
                offsetDay = 0;
                lastOffsetDay = 0;
                lastCampeonatos.clear();
                lastJogos.clear();
                finish();
            }
        });

        Button cart = (Button)findViewById(R.id.carteira);
        Button usu = (Button)findViewById(R.id.usuario);

        // Both buttons open the login screen for a logged-out user and the wallet screen
        // otherwise.
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!HomeActivity.userlogged) {
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(ctx, CarteiraActivity.class);
                    startActivity(intent);
                }
            }
        });
        usu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!HomeActivity.userlogged) {
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(ctx, CarteiraActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same reset as the voltar button, so a later opening starts at today and refetches.
        MatchAdapter.jogos.clear();
        MatchAdapter.campeonatos.clear();
        offsetDay = 0;
        lastOffsetDay = 0;
        lastCampeonatos.clear();
        lastJogos.clear();
        finish();
    }

    /**
     * Static, so it holds no reference to an activity instance and reaches the screen only through
     * MatchActivity's static fields; onPreExecute and onPostExecute run on the UI thread,
     * doInBackground on a worker thread.
     */
    static class GetMatches extends AsyncTask<String, Void, Boolean> {
        /**
         * The response body, written in doInBackground and parsed in onPostExecute only when the
         * request succeeded.
         */
        StringBuilder sb;
        String activity = "";
        // The day this task fetches, taken when it starts, since offsetDay may move before it ends.
        int day;

        @Override
        protected void onPreExecute() {
            day = offsetDay;
            // The day buttons clear the lists before a load, and the old adapter still counts the
            // old sections, so the list is rebuilt over them before it is drawn again.
            adapter = new MatchAdapter(MatchActivity.activity, inflater, R.layout.custom_row_match, R.id.text_clube_casa, R.id.text_clube_visitante, MatchAdapter.MODE_VARY_WIDTHS);
            list.setAdapter(adapter);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean sucess = false;

            try {

                Date date = new Date();
                // The request date uses dashes as dd-MM-yyyy, unlike the slashed dd/MM of the
                // label.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String todayString = sdf.format(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(sdf.parse(todayString));
                // Moves the date by day days from local midnight, so 0 is today, -1 is yesterday
                // and 2 is two days ahead. Calendar rolls months and years, so 31-12 with +1 gives
                // 01-01 of the next year.
                cal.add(Calendar.DATE, day);
                String dataJogos = sdf.format(new Date(cal.getTimeInMillis()));
                System.out.println("String date:" + dataJogos);

                // Kept from the first argument; each execute call in this class passes exactly
                // one, either "" or "MatchActivity".
                activity = params[0];

                // A new client per task; its connection manager is shut down once the body has
                // been read.
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(HomeActivity.serverIP + ":" + HomeActivity.serverPort +
                        "/matches/championship/" + dataJogos);

                get.setHeader("Content-type", "application/json");

                HttpResponse response = client.execute(get);
                // Only status 200 counts as success; any other status still has its body read
                // below, but the task returns false.
                if (response != null && response.getStatusLine().getStatusCode() == 200)
                    sucess = true;
                else
                    sucess = false;

                // If execute or the reading throws, sucess is false. onPostExecute reads sb only
                // when sucess is true.
                InputStream content = response.getEntity().getContent();
                InputStreamReader is = new InputStreamReader(content);
                BufferedReader br = new BufferedReader(is);
                String read = null;
                sb = new StringBuilder();
                while ((read = br.readLine()) != null) {
                    sb.append(read);
                }
                // Reached only when the whole body was read without an exception.
                client.getConnectionManager().shutdown();

            } catch (Exception ex) {
                ex.printStackTrace();
                sucess = false;
            }

            return sucess;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean sucess) {
            if (!sucess) {
                // The label was not changed for the failed request, since only setup and the
                // success path set it, so it still names the restored day.
                offsetDay = lastOffsetDay;
                // The lists were cleared for the request, so the last day's games are put back and
                // the list is rebuilt over them: the old adapter still counts the old sections.
                MatchAdapter.campeonatos.clear();
                MatchAdapter.campeonatos.addAll(lastCampeonatos);
                MatchAdapter.jogos.clear();
                MatchAdapter.jogos.addAll(lastJogos);
                adapter = new MatchAdapter(MatchActivity.activity, inflater, R.layout.custom_row_match, R.id.text_clube_casa, R.id.text_clube_visitante, MatchAdapter.MODE_VARY_WIDTHS);
                list.setAdapter(adapter);
            }else {
                // Stores day, the offset this task captured, rather than offsetDay, which a later
                // click may already have moved.
                lastOffsetDay = day;
                Gson gson = new Gson();
                Type listType = new TypeToken<List<List<Match>>>() {
                }.getType();
                // The body is a JSON array of arrays of Match; Gson builds ArrayList for a List
                // type, which the cast below relies on.
                List<List<Match>> jogosRecebidos = gson.fromJson(sb.toString(), listType);
                MatchAdapter.campeonatos.clear();
                MatchAdapter.jogos.clear();

                // Empty groups are skipped and each kept group is named by its first match's
                // championship, so campeonatos index k names jogos index k. For example
                // [[A1,A2],[],[B1]] gives two championships and two groups.
                for (int i = 0; i < jogosRecebidos.size(); i++) {
                    if (jogosRecebidos.get(i).size() > 0) {
                        MatchAdapter.campeonatos.add(jogosRecebidos.get(i).get(0).getChampionship());
                        MatchAdapter.jogos.add((ArrayList<Match>) jogosRecebidos.get(i));
                    }
                }
                // Copying the outer lists keeps the cache intact when the day buttons clear
                // MatchAdapter's lists; the inner game lists are the same objects in both.
                lastCampeonatos = new ArrayList<String>(MatchAdapter.campeonatos);
                lastJogos = new ArrayList<ArrayList<Match>>(MatchAdapter.jogos);

                adapter = new MatchAdapter(MatchActivity.activity, inflater, R.layout.custom_row_match, R.id.text_clube_casa, R.id.text_clube_visitante, MatchAdapter.MODE_VARY_WIDTHS);
                list.setAdapter(adapter);

                try {
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM");

                    String todayString = sdf.format(date);


                    Calendar cal = Calendar.getInstance();
                    cal.setTime(sdf.parse(todayString));
                    // Uses day rather than offsetDay, so the label names the date that was
                    // actually loaded.
                    cal.add(Calendar.DATE, day);
                    Date pr_data = new Date(cal.getTimeInMillis());
                    String sdf_convert = sdf2.format(pr_data);

                    if (!sdf_convert.equals(todayString.split("/")[0] + "/" + todayString.split("/")[1]))
                        hoje.setText(new SimpleDateFormat("EE").format(pr_data) + ", " + sdf_convert);
                    else
                        hoje.setText("Hoje, " + sdf_convert);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Runs on both paths: stops the pull-to-refresh spinner and closes the dialog held in
            // the static field.
            pullToRefresh.setRefreshing(false);
            dialog.dismiss();
        }

    }


}
