/*
 * Handles the sign-in screen: it styles the form, sends typed credentials to the server and stores
 * the returned user when login succeeds. Pressing Entrar shows a cancelable progress dialog and
 * starts a UserLogin task. The task posts the username and an MD5 hex of the password as JSON,
 * then keeps the response body. On the UI thread, a successful login fills HomeActivity's static
 * user fields, saves token, id and name to default SharedPreferences and closes this screen; a
 * failure shows a toast. The static ctx and dialog fields are how the task reaches the screen, so
 * onCreate must run before any task finishes.
 */
package com.elravex.premiere.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.elravex.premiere.Security.Token;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Set in onCreate and read by done() and the task's toasts, so it always points at the most
     * recently created instance.
     */
    public static Context ctx;
    /**
     * Replaced on every Entrar click; onPostExecute dismisses whichever dialog is held here at
     * that time.
     */
    public static ProgressDialog dialog;

    //Ao iniciar
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        ctx = LoginActivity.this;
        dialog = new ProgressDialog(ctx);

        //Fontes
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonte_magnata.otf");
        Typeface font2 = Typeface.createFromAsset(getApplicationContext().getAssets(), "SF Sports Night NS Upright.ttf");
        Typeface font3 = Typeface.createFromAsset(getApplicationContext().getAssets(), "ea_sports.ttf");

        //recursos utilizados
        TextView magnata_text = (TextView) findViewById(R.id.magnata_text);
        TextView clique = (TextView) findViewById(R.id.clique);
        Button entrar_button = (Button) findViewById(R.id.entrar_button);
        Button cadastrar_button = (Button) findViewById(R.id.cadastrar_button);
        // Declared final so the anonymous click listener below can read the fields when the button
        // is pressed.
        final EditText login_email = (EditText) findViewById(R.id.login_email);
        final EditText login_senha = (EditText) findViewById(R.id.login_senha);

        //estilo
        magnata_text.setTypeface(font);
        clique.setTypeface(font2);
        entrar_button.setTypeface(font2);
        cadastrar_button.setTypeface(font2);


        //BOTAO CADASTRAR
        cadastrar_button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens registration and finishes this screen, so Back from registration
                        // does not come back here.
                        Intent mIntent = new Intent(ctx, CadastrarActivity.class);
                        startActivity(mIntent);
                        LoginActivity.this.finish();
                    }
                }
        );

        // Hides the soft keyboard once focus leaves the email field, and the same for the password
        // field below.
        login_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        login_senha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });


        //AUTENTICAR LOGIN
        entrar_button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        hideKeyboard(v);
                        final UserLogin userLogin = new UserLogin();
                        // Cancelable dialog; cancelling it calls cancel(true) on the task, and a
                        // cancelled AsyncTask runs onCancelled instead of onPostExecute, so no
                        // toast or prefs write happens.
                        dialog = ProgressDialog
                                .show(ctx, "Aguarde", "Entrando...",
                                        true, true, new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                userLogin.cancel(true);
                                            }
                                        });

                        // The email is trimmed but the password is not, so leading or trailing
                        // spaces become part of the hashed password.
                        userLogin.execute(login_email.getText().toString().trim(), login_senha.getText().toString());
                    }
                }
        );




    }

    /**
     * Finishes whatever activity ctx holds; calling it before onCreate has set ctx throws a
     * NullPointerException.
     */
    public static void done(){
        ((Activity) ctx).finish();
    }
    public void hideKeyboard(View v){

        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    /**
     * Hashes the platform-default bytes of s and appends each byte with Integer.toHexString(0xFF &
     * b), which adds no leading zero: 0x0f becomes "f" while 0xab becomes "ab". Returns "" if MD5
     * is unavailable.
     */
    public String md5(String s) {
        MessageDigest digest;
        String encrypted = "";
        try {

            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            encrypted = hexString.toString();

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }

        return encrypted;

    }

    /**
     * Takes params[0] as the username and params[1] as the plain password; status and
     * stringBuilder are written in doInBackground and read by onPostExecute on the UI thread.
     */
    public class UserLogin extends AsyncTask< String, Void, Boolean> {

        int status;
        StringBuilder stringBuilder;

        @Override
        protected Boolean doInBackground(String... params) {
            // Starts true and is set false by any non-200 response, missing response or I/O
            // failure.
            Boolean success = true;
            HttpClient httpclient = new DefaultHttpClient();
            // ip:porta
            HttpPost httppost = new HttpPost(HomeActivity.serverIP+":"+HomeActivity.serverPort+"/userLogin");


            //passa os dados para o JSONObject j_obj em forma de pares chave e valor
            JSONObject j_obj = new JSONObject();
            // A failed put is ignored, so the field is simply absent from the JSON sent.
            try {
                j_obj.put("username", params[0]);
                j_obj.put("password", md5(params[1]));
            } catch (Exception ignored) {
            }
            // Post o objeto

            HttpResponse response;
            try {
                String json = j_obj.toString();
                StringEntity se = new StringEntity(json, "UTF8");
                httppost.setEntity(se);
                // Prepara cabeçalho para envio.
                httppost.setHeader("Content-type", "application/json");

                // Only a 404 is recorded in status; any other error code leaves status at 0, which
                // later picks the connection message.
                response = httpclient.execute(httppost);
                if (response != null){
                    if (response.getStatusLine().getStatusCode() != 200){
                        success = false;
                        if(response.getStatusLine().getStatusCode() == 404)
                            status = 404;
                    }
                } else {
                    success = false;
                }
            } catch (Exception e){
                // Returns at once, so no body is read when the request itself throws.
                success = false;

                e.printStackTrace();
                return success;
            }

            // Le o corpo da resposta recebida
            try {
                // The body is read even after a non-200 status; readLine strips line breaks, so
                // lines are joined without separators.
                InputStream content = response.getEntity().getContent();

                InputStreamReader inputStreamReader = new InputStreamReader(content);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                stringBuilder = new StringBuilder();
                String bufferedStrChunk;
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {

                    stringBuilder.append(bufferedStrChunk);

                }
            } catch (Exception e){
                e.printStackTrace();
                success = false;
            }
            httpclient.getConnectionManager().shutdown();
            return success;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // true means a 200 response whose body was read fully; Gson maps that body onto User.
            if (result) {
                ArrayList<String> chars1 = new ArrayList();
                ArrayList<String> chars = new ArrayList();
                String str = "";
                User user = new Gson().fromJson(stringBuilder.toString(), User.class);
                // Splits the auth token into one-character strings.
                for (int i = 0; i < user.getAuthToken().length(); i++) {
                    chars.add(String.format("%s", user.getAuthToken().charAt(i)));
                }

                    // Keeps characters whose index modulo Token.tokenSecurity is 1; with a modulus
                    // of 3, indices 1, 4 and 7 of a nine-character token are kept.
                    for(int j = 0; j<chars.size(); j++){
                        if(j%Token.tokenSecurity==1)
                        chars1.add(chars.get(j));

                }
                for (String str2 : chars1) {
                    str += str2;
                }

                // Marks the session as logged in through HomeActivity's static fields before
                // persisting.
                HomeActivity.userlogged = true;
                HomeActivity.user = user;

                // commit() writes synchronously, so the token, id and name are stored before this
                // screen closes.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.ctx);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("magnatafc_auth_token", user.getAuthToken());
                editor.putLong("magnatafc_user_id", user.getId());
                editor.putString("magnatafc_user_name", user.getUsername());

                editor.commit();

                // Closes the login screen through the static ctx.
                LoginActivity.done();

            }else{
                // A 404 is read as wrong credentials; every other failure, including status 0 when
                // no response arrived, shows the connectivity message.
                if(status==404)
                    Toast.makeText(LoginActivity.ctx, "Usuário ou senha incorretos.", Toast.LENGTH_LONG).show();
                else
                 Toast.makeText(LoginActivity.ctx, "Por favor, verifique sua conexao com a Internet ou tente novamente mais tarde.", Toast.LENGTH_LONG).show();

            }
            // Runs after both branches so the progress dialog closes on success or failure.
            LoginActivity.dialog
                    .dismiss();
        }
    }


}
