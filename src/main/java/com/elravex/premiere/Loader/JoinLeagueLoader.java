/*
 * Asks the server to add a user to a league and, on success, reloads the Ligas screen.
 * doInBackground POSTs a JSON body with leagueId from data[1] and userId from data[2], using the
 * same auth headers as the other loaders, and reports whether the status was 200. onPostExecute
 * then starts WalletLoader and LeagueLoader and shows a new cancelable dialog, which LeagueLoader
 * later dismisses through LigasActivity.dialog.
 */
package com.elravex.premiere.Loader;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.LigasActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class JoinLeagueLoader extends AsyncTask<String, Void, Boolean> {

    //Used for communicating
    StringBuilder stringBuilder;
    String activity = "";

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... data) {
        boolean getServerResponse = false;
        HttpClient client = new DefaultHttpClient();

        HttpPost httpPost = new HttpPost(HomeActivity.serverIP + ":" + HomeActivity.serverPort + "/joinLeague");
        //Json Body
        JSONObject registerObj = new JSONObject();
        try {
            // Both ids go into the body as the strings passed in, not as JSON numbers.
            registerObj.put("leagueId", data[1]);
            registerObj.put("userId", data[2]);
        } catch (Exception ex) {
        }

        try {
            //Prepare Json to be sent
            String jsonString = registerObj.toString();
            httpPost.setEntity(new StringEntity(jsonString, "UTF8"));

            httpPost.setHeader("Content-type", "application/json");
            String token = HomeActivity.user.getEncryptedAuthToken(HomeActivity.user.getDecryptedAuthToken());
            httpPost.setHeader("X_AUTH_TOKEN", token);
            httpPost.setHeader("SECURITY_KEY", HomeActivity.user.getKeyAuthToken(token));
            httpPost.setHeader("USER_ID", HomeActivity.user.getId() + "");

            HttpResponse response = client.execute(httpPost);

            // The result follows the status alone: once a 200 is seen, the catch below leaves it
            // true even if reading the body then fails.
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
        }
        client.getConnectionManager().shutdown();

        return getServerResponse;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The dialog and spinner end whatever the result; success starts the reload, failure says
        // so.
        LigasActivity.dialog.dismiss();
        LigasActivity.pullToRefresh.setRefreshing(false);
        if (result) {
            // Both loaders are created before the dialog so its cancel listener can capture them
            // as finals.
            final LeagueLoader leagueloader = new LeagueLoader();
            final WalletLoader walletloader = new WalletLoader();

            //Checking if userlogged
            if (HomeActivity.userlogged) {
                // The reload runs only for a logged-in user, while the dialog below is shown in
                // either case.
                walletloader.execute("LigaActivity");
                leagueloader.execute("LigaActivity");
            }

            // Stored in the static field after the loaders start; their onPostExecute runs later
            // on this same UI thread, so LeagueLoader closes this new dialog and not the one
            // dismissed above.
            LigasActivity.dialog = ProgressDialog.show(LigasActivity.ctx, "Aguarde", "Carregando Ligas...", true, true, new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface loading) {
                    walletloader.cancel(true);
                    leagueloader.cancel(true);
                }
            });
        } else {
            // Shown on any non-200 status or request failure, since both give false.
            Toast.makeText(LigasActivity.ctx, "Por favor, verifique sua conexao com a Internet ou tente novamente mais tarde.", Toast.LENGTH_LONG).show();
        }
    }
}
