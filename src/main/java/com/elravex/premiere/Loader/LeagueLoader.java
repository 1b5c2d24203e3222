/*
 * Fetches the current user's leagues and shows them on the Ligas screen. doInBackground GETs the
 * list for HomeActivity.user's id with the auth headers and returns true only on status 200 with a
 * readable body. onPostExecute parses the body as UserLeague entries, makes them the single group
 * in LigaAdapter.ligas, shares that list as HomeActivity.leagueList and installs a new adapter on
 * LigasActivity.list. It always closes LigasActivity's dialog and spinner, so that dialog must
 * exist before the task runs.
 */
package com.elravex.premiere.Loader;

import android.os.AsyncTask;

import com.elravex.premiere.R;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.LigasActivity;
import com.elravex.premiere.Model.UserLeague;
import com.elravex.premiere.View.LigaAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LeagueLoader extends AsyncTask<String, Void, Boolean> {

    //Used for communicating
    StringBuilder stringBuilder;
    String activity = "";

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... data) {
        HttpClient client = new DefaultHttpClient();
        boolean getServerResponse = false;

        // data[0] is read outside the try, so at least one argument must be given.
        activity = data[0];

        // The user id goes into the path and also into the USER_ID header below.
        HttpGet httpGet = new HttpGet(HomeActivity.serverIP + ":" + HomeActivity.serverPort + "/getLeaguesOfUser/" + HomeActivity.user.getId());
        try {
            httpGet.setHeader("Content-type", "application/json");
            String token = HomeActivity.user.getEncryptedAuthToken(HomeActivity.user.getDecryptedAuthToken());
            httpGet.setHeader("X_AUTH_TOKEN", token);
            httpGet.setHeader("SECURITY_KEY", HomeActivity.user.getKeyAuthToken(token));
            httpGet.setHeader("USER_ID", HomeActivity.user.getId() + "");

            HttpResponse response = client.execute(httpGet);
            // A non-200 status still reads the body, but the false result keeps onPostExecute from
            // parsing it.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                getServerResponse = true;
            } else {
                getServerResponse = false;
            }

            InputStream content = response.getEntity().getContent();
            InputStreamReader is = new InputStreamReader(content);
            BufferedReader br = new BufferedReader(is);

            stringBuilder = new StringBuilder();
            String eachLine = null;
            while ((eachLine = br.readLine()) != null) {
                stringBuilder.append(eachLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getServerResponse = false;
        }
        client.getConnectionManager().shutdown();

        return getServerResponse;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            //Gson
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<UserLeague>>() {
            }.getType();
            // Each array element becomes one UserLeague; a user in two leagues gives a list of
            // two.
            List<UserLeague> ligas = gson.fromJson(stringBuilder.toString(), type);

            //Adapter variables
            LigaAdapter.ligas.clear();
            LigaAdapter.nationality.clear();
            LigaAdapter.nationality.add("");

            // Group 0 is what RankActivity.getPositionByLeagueId scans, so a rank screen opened
            // later finds its league here.
            LigaAdapter.ligas.add((ArrayList<UserLeague>) ligas);
            // The same list object is shared, so a change made through either reference shows in
            // both.
            HomeActivity.leagueList = ligas;

            //create adapter
            LigasActivity.adapter = new LigaAdapter(LigasActivity.activity, LigasActivity.inflater, R.layout.list_item_paired_liga, R.id.swipe_layout, R.id.optionLigasViewBrasileirao, LigaAdapter.MODE_VARY_WIDTHS);

            LigasActivity.list.setAdapter(LigasActivity.adapter);
            LigasActivity.list.setDividerHeight(0);
            LigasActivity.list.setOnItemClickListener(LigasActivity.listPairedClickItem);
            LigasActivity.list.requestFocus();
        }

        // Runs on both paths, so a failed load still ends the dialog and the spinner.
        LigasActivity.dialog.dismiss();
        LigasActivity.pullToRefresh.setRefreshing(false);

    }
}
