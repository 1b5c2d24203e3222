/*
 * Searches leagues by name on the server and replaces the Ligas screen list with the results.
 * doInBackground sends an authenticated GET with the name from data[1], keeps the body in
 * stringBuilder and reports whether the status was 200. onPostExecute, on the UI thread, parses
 * the body only on success, wraps each Liga in a UserLeague, stores them as the single group in
 * LigaAdapter.ligas and installs a new adapter on LigasActivity.list. LigasActivity's dialog and
 * spinner are closed whatever the result, so LigasActivity.dialog must be set before the task
 * runs.
 */
package com.elravex.premiere.Loader;

import android.net.Uri;
import android.os.AsyncTask;

import com.elravex.premiere.R;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.LigasActivity;
import com.elravex.premiere.Model.Liga;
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

public class FindLeagueLoader extends AsyncTask<String, Void, Boolean> {

    //Used for communicating
    StringBuilder stringBuilder;
    /**
     * Receives data[0], the caller's tag.
     */
    String activity = "";

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... data) {
        boolean getServerResponse = false;
        HttpClient client = new DefaultHttpClient();

        // Indexing happens outside the try, so fewer than two arguments throw on the worker thread
        // rather than returning false.
        activity = data[0];

        // The name goes into the URL path as one segment, so every reserved character is escaped.
        HttpGet httpGet = new HttpGet(HomeActivity.serverIP + ":" + HomeActivity.serverPort + "/getLeagueByName/" + Uri.encode(data[1]));
        try {
            httpGet.setHeader("Content-type", "application/json");
            // The headers carry a token rebuilt from the user's stored one, a key derived from
            // that token and the user id, so HomeActivity.user must be set.
            String token = HomeActivity.user.getEncryptedAuthToken(HomeActivity.user.getDecryptedAuthToken());
            httpGet.setHeader("X_AUTH_TOKEN", token);
            httpGet.setHeader("SECURITY_KEY", HomeActivity.user.getKeyAuthToken(token));
            httpGet.setHeader("USER_ID", HomeActivity.user.getId() + "");

            HttpResponse response = client.execute(httpGet);

            // Only the status decides success; for other statuses the body is still read but
            // onPostExecute ignores it.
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
        // The connection manager is shut down after both the success and the exception paths.
        client.getConnectionManager().shutdown();
        // Any exception, including a null response or a body that fails to read, is printed and
        // reported as failure.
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
            Type type = new TypeToken<ArrayList<Liga>>() {
            }.getType();
            // The body is a JSON array of leagues; three leagues in it become three UserLeague
            // rows in one group.
            List<Liga> ligas = gson.fromJson(stringBuilder.toString(), type);

            //Adapter variables
            LigaAdapter.ligas.clear();
            LigaAdapter.nationality.clear();
            // nationality ends with a single empty string, beside the single group put in ligas.
            LigaAdapter.nationality.add("");

            List<UserLeague> list = new ArrayList<UserLeague>();
            UserLeague userLeague;

            for (int i = 0; i < ligas.size(); i++) {
                userLeague = new UserLeague();
                userLeague.setLeague(ligas.get(i));
                list.add(userLeague);
            }

            // The cast holds because list was created as an ArrayList above.
            LigaAdapter.ligas.add((ArrayList<UserLeague>) list);

            //create adapter
            LigasActivity.adapter = new LigaAdapter(LigasActivity.activity, LigasActivity.inflater, R.layout.list_item_paired_liga, R.id.swipe_layout, R.id.optionLigasViewBrasileirao, LigaAdapter.MODE_VARY_WIDTHS);

            // A new adapter is built each time, reading the static LigaAdapter.ligas just filled,
            // rather than updating the old one.
            LigasActivity.list.setAdapter(LigasActivity.adapter);
            LigasActivity.list.setDividerHeight(0);
            LigasActivity.list.setOnItemClickListener(LigasActivity.listPairedClickItem);
            LigasActivity.list.requestFocus();
        }

        // Runs on both paths, so a failed search still closes the dialog and the spinner.
        LigasActivity.dialog.dismiss();
        LigasActivity.pullToRefresh.setRefreshing(false);

    }


}
