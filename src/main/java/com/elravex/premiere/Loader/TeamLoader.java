/*
 * Downloads the teams for the nationality currently selected on the market screen and loads them
 * into MarketAdapter's shared lists. The request carries only a content-type header. After a 200
 * response the body is parsed, and the market list is either built for the first time or just
 * notified. The pull-to-refresh spinner and loading dialog are closed whether or not the request
 * succeeded.
 */
package com.elravex.premiere.Loader;

import android.os.AsyncTask;

import com.elravex.premiere.R;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.MarketActivity;
import com.elravex.premiere.Model.Team;
import com.elravex.premiere.View.MarketAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TeamLoader extends AsyncTask<String, Void, Boolean> {

	
	StringBuilder stringBuilder;
	
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Boolean doInBackground(String... nation) {
		HttpClient client = new DefaultHttpClient();
		
		// The nationality in the path is read from MarketActivity.currentNationality when the
		// background work starts, so a change made later applies only to the next request.
		HttpGet http_request = new HttpGet(HomeActivity.serverIP + ":" + HomeActivity.serverPort + "/teams/nationality/" + MarketActivity.currentNationality);
		boolean result = false;
		
		try {
			HttpResponse response;
			// set header
			http_request.setHeader("Content-type", "application/json");
			
		    response = client.execute(http_request);
		    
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
		if(success)
		{
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<Team>>(){}.getType();
			List<Team> team =  gson.fromJson(stringBuilder.toString(), listType);
			
			// Both static lists are cleared and refilled in place, so the adapter that reads them
			// sees one team group at index 0 with one empty nationality entry.
			MarketAdapter.times.clear();
			MarketAdapter.nationality.clear();
			
			MarketAdapter.times.add((ArrayList<Team>)team);
			MarketAdapter.nationality.add("");
			
			//se for a primeira tentativa de conecxão
			if(MarketActivity.first_run)
			{
				// On the first run the carousel is centered on the chosen nationality, and the
				// adapter is created only now, after the lists above are filled.
				MarketActivity.HSVImage.setCurrentItemAndCenter(MarketActivity.currentNationality);
				
				// Configura um ArrayAdapter
				MarketActivity.adapter = new MarketAdapter(MarketActivity.activity, MarketActivity.inflater, R.layout.market_item, R.id.market_row_header, R.id.market_row_holder, MarketAdapter.MODE_VARY_WIDTHS);
				MarketActivity.list.setAdapter(MarketActivity.adapter);
				
				// Configura listener para os itens da listview
				MarketActivity.list.setOnItemClickListener(MarketActivity.listPairedClickItem);
				
				//request focus no listview
				MarketActivity.list.requestFocus();
			}
			else
			{
				// Later runs reuse the adapter; because its backing lists were changed in place, a
				// change notification is enough to redraw.
				MarketActivity.adapter.notifyDataSetChanged();	
			}
		}
		
		//terminar de dar refresh na pull to refresh (se a requisição for feita via pull to refresh)
		MarketActivity.pullToRefresh.setRefreshing(false);
		
		//esconder a janela de dados sendo carregados
		MarketActivity.dialog.dismiss();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

}
