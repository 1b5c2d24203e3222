/*
 * Registration screen that checks four input fields and then creates a user account on the server
 * through a background task. UserCreate posts the trimmed username, the trimmed email and an MD5
 * hex digest of the password as JSON to the HomeActivity server at /userCreate. A success needs
 * HTTP 200 and a non-empty body. The body is then parsed into a User, its token, id and name go
 * into default shared preferences, HomeActivity's static login state is set, and the screen
 * closes. The static ctx and dialog fields link the activity to the task, so onCreate must run
 * before any request starts.
 */
package com.elravex.premiere.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elravex.premiere.Model.User;
import com.elravex.premiere.R;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class CadastrarActivity extends Activity {
    /**
     * Refers to the most recently created instance; done() and the task's toasts go through it, so
     * it must be assigned in onCreate before the task can run.
     */
    public static Context ctx;
    public static EditText confirmar_senha;
    /**
     * Replaced by the shown progress dialog when a request starts; onPostExecute dismisses
     * whatever instance this field holds at that moment.
     */
    public static ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar);
        // Assigned first because the progress dialog below is built from this context.
        ctx = this;

        dialog = new ProgressDialog(ctx);

        Typeface tf_magnata = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonte_magnata.otf");
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "SF Sports Night NS Upright.ttf");
        TextView title_create = (TextView) findViewById(R.id.title_create);
        Button confirmar_cadastar = (Button) findViewById(R.id.confirmar_create);
        Button cancelar_cadastrar = (Button) findViewById(R.id.cancelar_create);
        final EditText nome_usuario = (EditText) findViewById(R.id.nome_usuario_cadastrar);
        final EditText email_usuario = (EditText) findViewById(R.id.email_usuario_cadastrar);
        final EditText senha_usuario = (EditText) findViewById(R.id.password_usuario_cadastrar);
        final EditText confirmar_senha = (EditText) findViewById(R.id.confirmar_password_usuario_cadastrar);

        confirmar_cadastar.setTypeface(tf);
        cancelar_cadastrar.setTypeface(tf);
        title_create.setTypeface(tf_magnata);

        cancelar_cadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each of these focus listeners hides the soft keyboard once its view loses focus, when b
        // is false.
        nome_usuario.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });

        senha_usuario.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });

        email_usuario.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });

        confirmar_senha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });

        // The cancel button gets the same handling, so moving focus away from it also hides the
        // keyboard.
        cancelar_cadastrar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });

        confirmar_cadastar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The emptiness check uses the untrimmed text, so a username or email made only of
                // spaces passes here and is then sent as an empty string after trim().
                if (!(nome_usuario.getText().toString().length() == 0) &&
                        !(email_usuario.getText().toString().length() == 0) &&
                        !(senha_usuario.getText().toString().length() == 0) &&
                        !(confirmar_senha.getText().length() == 0)) {

                    // Passwords are compared exactly, with no trimming, and the password is also
                    // sent untrimmed.
                    if (senha_usuario.getText().toString().equals(confirmar_senha.getText().toString())) {
                        hideKeyboard(view);

                        final UserCreate usuario = new UserCreate();

                        // The dialog is indeterminate and cancelable. Cancelling it calls
                        // cancel(true) on the task, which interrupts the request and makes
                        // AsyncTask skip onPostExecute.
                        dialog = ProgressDialog.show(ctx, "Aguarde", "Criando usu\u00e1rio...", true,
                                true, new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        usuario.cancel(true);
                                    }

                                });

                        // The order matters: doInBackground reads name, email and password by
                        // index 0, 1 and 2.
                        usuario.execute(nome_usuario.getText().toString().trim(),
                                email_usuario.getText().toString().trim(),
                                senha_usuario.getText().toString());
                    } else {
                        Toast.makeText(CadastrarActivity.ctx, "Por favor, verifique os campos de senhas.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(CadastrarActivity.ctx, "Por favor, preencha todos os campos.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Finishes whatever activity ctx refers to; onPostExecute calls it only after a successful
     * registration.
     */
    public static void done() {
        ((Activity) ctx).finish();
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Runs the registration request off the main thread and yields true only when the response
     * status is 200 and the body is non-empty. The raw body is kept in stringBuilder for
     * onPostExecute.
     */
    public class UserCreate extends AsyncTask<String, Void, Boolean> {

        long id;
        /**
         * Filled in doInBackground and read in onPostExecute, so the two steps share the response
         * through this field.
         */
        StringBuilder stringBuilder;

        public UserCreate() {
            super();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Starts as true and is cleared by any failing step below.
            boolean result = true;
            HttpClient httpClient = new DefaultHttpClient();
            // The URL is HomeActivity.serverIP, a colon, HomeActivity.serverPort and the path,
            // joined with no separator added between them.
            HttpPost request = new HttpPost(HomeActivity.serverIP + ":" + HomeActivity.serverPort + "/userCreate");

            JSONObject jsonObject = new JSONObject();

            // Any error while filling the JSON is swallowed, so the request still goes out with
            // whichever fields were added.
            try {
                jsonObject.put("username", params[0]);
                jsonObject.put("email", params[1]);
                // Only the hex digest leaves the device, so the server receives the hashed form
                // and never the typed password.
                jsonObject.put("password", md5(params[2]));
            } catch (Exception ignored) {
            }

            HttpResponse httpResponse;
            try {
                String json = jsonObject.toString();

                StringEntity stringEntity = new StringEntity(json, "UTF8");

                request.setEntity(stringEntity);

                request.setHeader("Content-type", "application/json");

                httpResponse = httpClient.execute(request);

                // A non-200 status only marks failure; execution goes on to read the body, and the
                // final result stays false.
                if (httpResponse == null || httpResponse.getStatusLine().getStatusCode() != 200) {
                    result = false;
                }
            } catch (Exception cex) {
                cex.printStackTrace();
                // A network or request exception ends the task at once with false, so the body is
                // never read.
                result = false;
                return result;
            }

            // A failure while reading the body, or an empty body, makes the request fail.
            try {
                InputStream inputStream = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                stringBuilder = new StringBuilder();
                String bufferedStrChunk;
                // readLine drops line breaks, so a multi-line body is joined into one string
                // before Gson parses it.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
            } catch (Exception cex) {
                cex.printStackTrace();
                result = false;
            }
            // Releases the client's connections once the body has been read.
            httpClient.getConnectionManager().shutdown();
            // Example: status 200 with body "{}" gives true; status 500 with any body, or status
            // 200 with an empty body, gives false.
            return result && stringBuilder.length() > 0;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Gson maps the response JSON onto User, so the server's field names must match
                // User's fields.
                User user = new Gson().fromJson(stringBuilder.toString(), User.class);
                // Default shared preferences are app-wide, so using HomeActivity's context writes
                // to the same store the rest of the app reads.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.ctx).edit();
                editor.putString("magnatafc_auth_token", user.getAuthToken());
                editor.putLong("magnatafc_user_id", user.getId());
                editor.putString("magnatafc_user_name", user.getUsername());
                // commit() writes synchronously, so the stored token and id are on disk before the
                // login state changes and the screen closes.
                editor.commit();
                // Sets HomeActivity's static login state, which other screens check, such as
                // CarteiraActivity's HomeActivity.userlogged test.
                HomeActivity.userlogged = true;
                HomeActivity.user = user;
                done();
            } else {
                Toast.makeText(ctx, "N\u00e3o foi poss\u00edvel criar o usu\u00e1rio. Verifique os dados ou tente novamente mais tarde.", Toast.LENGTH_LONG).show();
            }
            // Runs on both success and failure, so the progress dialog never stays up after the
            // task completes.
            dialog.dismiss();
        }

        /**
         * Hashes the bytes of the password in the platform default charset and returns the digest
         * as lowercase hex. It returns an empty string if MD5 is unavailable.
         */
        public String md5(String password) {
            String digest = "";
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(password.getBytes());

                byte messageDigestMD5[] = messageDigest.digest();

                StringBuffer hexString = new StringBuffer();

                // Hex digits are appended without zero padding.
                for (byte aMessageDigestMD5 : messageDigestMD5) {
                    // Masking with 0xFF turns the signed byte into 0..255; for example, byte -1
                    // becomes 255, which is written as "ff".
                    hexString.append(Integer.toHexString(0xFF & aMessageDigestMD5));
                }

                digest = hexString.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return digest;
        }
    }
}
