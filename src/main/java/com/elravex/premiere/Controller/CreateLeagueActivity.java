/*
 * Shows a form for a new league's name and message and, on confirm, posts them as JSON with the
 * logged-in user's id and auth headers to the server's /createLeague path from a background task.
 * A blank name stops with a toast before any request. Otherwise a cancelable progress dialog stays
 * up while LeagueCreate runs, and cancelling the dialog cancels the task. A 200 answer closes the
 * screen; any other status or any exception keeps it open and shows a connection toast. The
 * context and dialog are static fields that the listeners and the task's result step read.
 */
package com.elravex.premiere.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elravex.premiere.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class CreateLeagueActivity extends Activity {
    /**
     * Reassigned on every onCreate, so it always refers to the latest instance of this screen;
     * toasts and the dialog are built on it.
     */
    public static Context ctx;
    public static ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_league);
        ctx = this;

        // Only a placeholder; each confirm replaces it through ProgressDialog.show, and
        // onPostExecute dismisses whichever dialog the field holds at that moment.
        dialog = new ProgressDialog(ctx);

        Typeface tf_magnata = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonte_magnata.otf");
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "SF Sports Night NS Upright.ttf");
        TextView title = (TextView) findViewById(R.id.title_create_league);
        Button confirmar = (Button) findViewById(R.id.confirmar_create_league);
        Button cancelar = (Button) findViewById(R.id.cancelar_create_league);
        final EditText nome_liga = (EditText) findViewById(R.id.nome_liga_create);
        final EditText mensagem_liga = (EditText) findViewById(R.id.mensagem_liga_create);

        confirmar.setTypeface(tf);
        cancelar.setTypeface(tf);
        title.setTypeface(tf_magnata);

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is required and is checked after trimming, so a name of only
                // spaces is refused; an empty message is sent as an empty string.
                if (nome_liga.getText().toString().trim().length() == 0) {
                    Toast.makeText(ctx, "Por favor, preencha todos os campos.", Toast.LENGTH_LONG).show();
                    return;
                }
                // A new task is needed on every click because an AsyncTask runs only once;
                // executing the same one again throws.
                final LeagueCreate league = new LeagueCreate();
                // The dialog is indeterminate and cancelable. Cancelling it cancels the task, so
                // onPostExecute never runs, the screen stays open and no toast appears.
                dialog = ProgressDialog.show(ctx, "Aguarde", "Criando liga...", true,
                        true, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                league.cancel(true);
                            }
                        });
                // params[0] is the trimmed name and params[1] the trimmed message, both read on
                // the main thread before the task starts.
                league.execute(nome_liga.getText().toString().trim(), mensagem_liga.getText().toString().trim());
            }
        });
    }

    public class LeagueCreate extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost request = new HttpPost(HomeActivity.serverIP + ":" + HomeActivity.serverPort + "/createLeague");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", params[0]);
                jsonObject.put("message", params[1]);
                // HomeActivity.user must be set. If it is null, the NullPointerException is caught
                // below and the task reports failure.
                jsonObject.put("userId", HomeActivity.user.getId());
                request.setEntity(new StringEntity(jsonObject.toString(), "UTF8"));

                request.setHeader("Content-type", "application/json");
                // A fresh token is derived from the stored one for each request, and SECURITY_KEY
                // is computed from that same value, so both headers must come from this one call.
                String token = HomeActivity.user.getEncryptedAuthToken(HomeActivity.user.getDecryptedAuthToken());
                request.setHeader("X_AUTH_TOKEN", token);
                request.setHeader("SECURITY_KEY", HomeActivity.user.getKeyAuthToken(token));
                request.setHeader("USER_ID", HomeActivity.user.getId() + "");

                HttpResponse response = httpClient.execute(request);
                // Only status 200 counts; any other code, 201 included, returns false. The body is
                // not read.
                return response != null && response.getStatusLine().getStatusCode() == 200;
            } catch (Exception e) {
                // A refused connection, a JSON error or a missing user all end here as false,
                // which leads to the connection toast.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            if (result) {
                finish();
            } else {
                Toast.makeText(ctx, "Por favor, verifique sua conexao com a Internet ou tente novamente mais tarde.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
