/*
 * Fetches the current user's stock list from the server on a background thread, then on the UI
 * thread stores it in HomeActivity.stockList and refreshes the screen that asked for it. The
 * caller names that screen in the first execute argument, which doInBackground saves in activity
 * for onPostExecute to dispatch on. The response body passes between the two phases in
 * stringBuilder and is parsed only after a 200 status.
 */
package com.elravex.premiere.Loader;

import android.os.AsyncTask;

import com.elravex.premiere.R;
import com.elravex.premiere.Controller.CarteiraActivity;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.MarketActivity;
import com.elravex.premiere.Model.Stock;
import com.elravex.premiere.View.CarteiraAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StockLoader extends AsyncTask<String, Void, Boolean> {

	StringBuilder stringBuilder;
	String activity = "";
	
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Boolean doInBackground(String... type) {
		HttpClient client = new DefaultHttpClient();
		// Only "MarketActivity" and "CarteiraActivity" change anything in onPostExecute; any other
		// value leaves both screens untouched.
		activity = type[0];
		
		HttpGet http_request = new HttpGet(HomeActivity.serverIP + ":" + HomeActivity.serverPort + "/usersStock/" + HomeActivity.user.getId());
		
		boolean result = false;
		
		try {
			HttpResponse response;
			// set header
			http_request.setHeader("Content-type", "application/json");
			
			//enviar user-id
			
			String token = HomeActivity.user.getEncryptedAuthToken(HomeActivity.user.getDecryptedAuthToken());
		    // The decrypted auth token is encrypted again for sending, and SECURITY_KEY is derived
		    // from that same encrypted string, so both headers must come from one token value.
		    http_request.setHeader("X_AUTH_TOKEN", token);
		    http_request.setHeader("SECURITY_KEY", HomeActivity.user.getKeyAuthToken(token));
		    http_request.setHeader("USER_ID", "" + HomeActivity.user.getId());
		    
		    response = client.execute(http_request);
		    
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				result = true;
			}
			else {
				result = false;
			}
			
			// Get the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		    // The body is read even when the status is not 200; onPostExecute then ignores it
		    // because result is false.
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
		// se a requisição retornou certo
		if(success)
		{
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<Stock>>(){}.getType();
			// The shared stock list is replaced before either branch below runs, so both refresh
			// paths work from this new list.
			HomeActivity.stockList =  gson.fromJson(stringBuilder.toString(), listType);
		
			switch(activity)
			{
			// Resets the selected team to -1, then only notifies the existing market adapter
			// instead of building a new one.
			case "MarketActivity":
				//Setar a ultima aba
				MarketActivity.currentTeamIdSelected = -1;
				
				MarketActivity.adapter.notifyDataSetChanged();
				
				break;
			case "CarteiraActivity":
				// The static lists are rebuilt as one group at index 0 holding the whole stock
				// list, paired with a single empty nationality entry, before the adapter that
				// reads them is created.
				CarteiraAdapter.stocks.clear();
				CarteiraAdapter.nationality.clear();
				CarteiraAdapter.nationality.add("");
				CarteiraAdapter.stocks.add((ArrayList<Stock>)HomeActivity.stockList);
				
				CarteiraActivity.currentTeamIdSelected = -1;
				
				// Configura um ArrayAdapter
				CarteiraActivity.adapter = new CarteiraAdapter(CarteiraActivity.activity, CarteiraActivity.inflater, R.layout.carteira_item, R.id.carteira_row_header, R.id.carteira_row_holder, R.id.carteira_row_flag, CarteiraAdapter.MODE_VARY_WIDTHS);
				CarteiraActivity.list.setAdapter(CarteiraActivity.adapter);
				
				CarteiraActivity.list.setDividerHeight(0);
				
				CarteiraActivity.list.setOnItemClickListener(CarteiraActivity.listPairedClickItem);
				CarteiraActivity.list.requestFocus();
				
				break;
			}
		}

		// Esconde a progress Dialog
		if(!activity.equals("MarketActivity"))
			if(activity.equals("CarteiraActivity"))
			{
				// Only a CarteiraActivity request closes the dialog and pull-to-refresh indicator
				// here, on failure as well as success; a MarketActivity request closes neither.
				CarteiraActivity.dialog.dismiss();
				CarteiraActivity.pullToRefresh.setRefreshing(false);
			}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}
}
