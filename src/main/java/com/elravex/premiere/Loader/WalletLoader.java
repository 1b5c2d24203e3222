/*
 * Loads the signed-in user's wallet from the server and shows its patrimony, cash and
 * cash-in-stock totals on the screen named in the first execute argument. doInBackground sends an
 * authenticated GET and buffers the body. After a 200 response, onPostExecute parses the body and
 * saves the three totals both to the default shared preferences and to HomeActivity.wallet. The
 * labels are then filled from HomeActivity.wallet whether or not this request succeeded, so a
 * failed request shows whichever wallet was stored before.
 */
package com.elravex.premiere.Loader;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.elravex.premiere.Controller.CarteiraActivity;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.MarketActivity;
import com.elravex.premiere.Controller.MatchActivity;
import com.elravex.premiere.Model.Wallet;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WalletLoader extends AsyncTask<String, Void, Boolean> {

	/**
	 * Filled in doInBackground and read only in onPostExecute after a successful request.
	 */
	StringBuilder stringBuilder;
	String activity = "";
	
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Boolean doInBackground(String... type) {
		// The screen name is stored before the request, so onPostExecute can still pick which
		// labels to update when the request fails.
		activity = type[0];
		
		HttpClient client = new DefaultHttpClient();
		
		HttpGet http_request = new HttpGet(HomeActivity.serverIP + ":" + HomeActivity.serverPort + "/wallet/" + HomeActivity.user.getId());
		
		boolean result = false;
		
		try {
			HttpResponse response;
			// set header
			http_request.setHeader("Content-type", "application/json");
			
			//enviar user-id
			String token = HomeActivity.user.getEncryptedAuthToken(HomeActivity.user.getDecryptedAuthToken());
		    http_request.setHeader("X_AUTH_TOKEN", token);
		    http_request.setHeader("SECURITY_KEY", HomeActivity.user.getKeyAuthToken(token));
		    http_request.setHeader("USER_ID", "" + HomeActivity.user.getId());
		    
		    response = client.execute(http_request);
		    
			// Only status 200 marks success; the body is still read otherwise, but onPostExecute
			// then skips parsing it.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				result = true;
			}
			else {
				result = false;
			}
			
			// Get the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		    stringBuilder = new StringBuilder();

		    String line = "";
		    while ((line = rd.readLine()) != null)
		    {
		        stringBuilder.append(line);
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		client.getConnectionManager().shutdown();
		
		return result;
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		Wallet wallet = null;
		
		// se a requisição retornou certo
		if(success)
		{	
			Gson gson = new Gson();
			// Gson maps the JSON object straight onto Wallet; this local reaches
			// HomeActivity.wallet only after the preferences are saved.
			wallet =  gson.fromJson(stringBuilder.toString(), Wallet.class);
			
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.ctx);
			SharedPreferences.Editor prefsEditor = appPrefs.edit();
			// commit writes the three totals synchronously before the in-memory wallet is
			// replaced.
			prefsEditor.putFloat("magnatafc_patrimony", (float) wallet.getPatrimony());
			prefsEditor.putFloat("magnatafc_cash", (float) wallet.getCash());
			prefsEditor.putFloat("magnatafc_cashinstock", (float) wallet.getCashInStock());
			prefsEditor.commit();
			
			HomeActivity.wallet = wallet;
		}

        // Integer parts use pattern "####" with FLOOR rounding, so 1234.56 prints "1234" with no
        // grouping separator; fractions use ".00", so 0.5 prints ".50".
        DecimalFormat iteiro = new DecimalFormat("####");
        iteiro.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat decimal = new DecimalFormat(".00");

        // The saved screen name picks whose static labels to fill; "HomeActivity" and any name
        // that matches no branch both fill HomeActivity's labels.
        if(activity.equals("HomeActivity"))
		{
			// Each screen shows the username with a leading space, then the integer part and
			// two-digit fraction of each of the three totals in separate labels.
			HomeActivity.usuario.setText(" " + HomeActivity.user.getUsername());
            HomeActivity.patrimonio.setText(iteiro.format(HomeActivity.wallet.getPatrimony()));
            HomeActivity.patrimonio_decimal.setText(decimal.format(HomeActivity.wallet.getPatrimonyDecimal()));
            HomeActivity.cash.setText(iteiro.format(HomeActivity.wallet.getCash()));
            HomeActivity.cash_decimal.setText(decimal.format(HomeActivity.wallet.getCashDecimal()));
            HomeActivity.cashinstock.setText(iteiro.format(HomeActivity.wallet.getCashInStock()));
            HomeActivity.cashinstock_decimal.setText(decimal.format(HomeActivity.wallet.getCashInStockDecimal()));
		}
		else
		{
			// The Market, Carteira and Match screens each hold their own copies of the same seven
			// labels, so the same fill sequence is repeated for each screen.
			if(activity.equals("MarketActivity"))
			{
				MarketActivity.usuario.setText(" " + HomeActivity.user.getUsername());
                MarketActivity.patrimonio.setText(iteiro.format(HomeActivity.wallet.getPatrimony()));
                MarketActivity.patrimonio_decimal.setText(decimal.format(HomeActivity.wallet.getPatrimonyDecimal()));
                MarketActivity.cash.setText(iteiro.format(HomeActivity.wallet.getCash()));
                MarketActivity.cash_decimal.setText(decimal.format(HomeActivity.wallet.getCashDecimal()));
                MarketActivity.cashinstock.setText(iteiro.format(HomeActivity.wallet.getCashInStock()));
                MarketActivity.cashinstock_decimal.setText(decimal.format(HomeActivity.wallet.getCashInStockDecimal()));
			}
			else
			{
				if(activity.equals("CarteiraActivity"))
				{
					CarteiraActivity.usuario.setText(" " + HomeActivity.user.getUsername());
                    CarteiraActivity.patrimonio.setText(iteiro.format(HomeActivity.wallet.getPatrimony()));
                    CarteiraActivity.patrimonio_decimal.setText(decimal.format(HomeActivity.wallet.getPatrimonyDecimal()));
                    CarteiraActivity.cash.setText(iteiro.format(HomeActivity.wallet.getCash()));
                    CarteiraActivity.cash_decimal.setText(decimal.format(HomeActivity.wallet.getCashDecimal()));
                    CarteiraActivity.cashinstock.setText(iteiro.format(HomeActivity.wallet.getCashInStock()));
                    CarteiraActivity.cashinstock_decimal.setText(decimal.format(HomeActivity.wallet.getCashInStockDecimal()));
				}
				else
					if(activity.equals("MatchActivity"))
					{
						MatchActivity.usuario.setText(" " + HomeActivity.user.getUsername());
                        MatchActivity.patrimonio.setText(iteiro.format(HomeActivity.wallet.getPatrimony()));
                        MatchActivity.patrimonio_decimal.setText(decimal.format(HomeActivity.wallet.getPatrimonyDecimal()));
                        MatchActivity.cash.setText(iteiro.format(HomeActivity.wallet.getCash()));
                        MatchActivity.cash_decimal.setText(decimal.format(HomeActivity.wallet.getCashDecimal()));
                        MatchActivity.cashinstock.setText(iteiro.format(HomeActivity.wallet.getCashInStock()));
                        MatchActivity.cashinstock_decimal.setText(decimal.format(HomeActivity.wallet.getCashInStockDecimal()));
					}
					else // outras atividades (ranking, rank, entre outras)
					{
						// Screens without their own wallet labels, such as the ranking screens,
						// update the home screen's labels instead.
						HomeActivity.usuario.setText(" " + HomeActivity.user.getUsername());
                        HomeActivity.patrimonio.setText(iteiro.format(HomeActivity.wallet.getPatrimony()));
                        HomeActivity.patrimonio_decimal.setText(decimal.format(HomeActivity.wallet.getPatrimonyDecimal()));
                        HomeActivity.cash.setText(iteiro.format(HomeActivity.wallet.getCash()));
                        HomeActivity.cash_decimal.setText(decimal.format(HomeActivity.wallet.getCashDecimal()));
                        HomeActivity.cashinstock.setText(iteiro.format(HomeActivity.wallet.getCashInStock()));
                        HomeActivity.cashinstock_decimal.setText(decimal.format(HomeActivity.wallet.getCashInStockDecimal()));
					}
			}
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}
}
