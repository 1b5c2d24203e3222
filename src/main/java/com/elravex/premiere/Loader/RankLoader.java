package com.elravex.premiere.Loader;

import android.os.AsyncTask;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elravex.premiere.R;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.RankActivity;
import com.elravex.premiere.Model.Rank;
import com.elravex.premiere.View.RankAdapter;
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

/**
 * Background loader for a league ranking. Parameters are [league id, period, extra path segment].
 * It reads and writes static state on RankActivity and RankAdapter, so it must run only while
 * those fields are set.
 */
public class RankLoader extends AsyncTask<String, Void, Boolean> {

	StringBuilder stringBuilder;
	String activity = "";
	
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Boolean doInBackground(String... rank_type) {
		// pequena espera antes da requisição
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		
		HttpClient client = new DefaultHttpClient();
		HttpGet http_request = null;
		
		// Any period other than "Semanal", "Mensal" or "Geral" leaves http_request null. The
		// setHeader call below then throws, the catch swallows it, and the task reports failure.
		switch(rank_type[1])
		{
		    case "Semanal":
		        http_request = new HttpGet(HomeActivity.serverIP + ":" + HomeActivity.serverPort + "/getUsersFromLeagueWeek/" + rank_type[0] + "/" + rank_type[2]);
		        break;
		        
		    case "Mensal":
		    	http_request = new HttpGet(HomeActivity.serverIP + ":" + HomeActivity.serverPort + "/getUsersFromLeagueMonth/" + rank_type[0] + "/" + rank_type[2]);
		        break;
		        
		    case "Geral":
		    	http_request = new HttpGet(HomeActivity.serverIP + ":" + HomeActivity.serverPort + "/getUsersFromLeaguePatrimony/" + rank_type[0] + "/" + rank_type[2]);
		        break;
		}
		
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
		    
			// The body is still read on a non-200 response, but onPostExecute parses it only when
			// result is true.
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
		
		// se a requisição retornou certo
		if(success)
		{
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<Rank>>(){}.getType();
			// If the server sends an empty body, Gson returns null here. The ranks.size() calls
			// below would then throw.
			List<Rank> ranks =  gson.fromJson(stringBuilder.toString(), listType);
			
			//resetando as bandeiras
			RankAdapter.nationality.clear();
			// The flag list is reset to a single empty entry, in step with the one inner list kept
			// in RankAdapter.rank.
			RankAdapter.nationality.add("");

			//carregar mais
			if(RankActivity.page != 0 && (RankAdapter.rank == null || RankAdapter.rank.size() != 0))
			{
                //há mais informação para adicionar
                if(ranks.size() > 0)
				{
					for(int i = 0; i < ranks.size(); i++)
					{
						RankAdapter.rank.get(0).add(ranks.get(i));
					}

					//atualizando a lista
					RankActivity.adapter.notifyDataSetChanged();
					
					ViewGroup.LayoutParams params = RankActivity.list.getLayoutParams();
					// The list grows by one measured row height per new item, minus 50dp. For
					// example, with a row of 120px, 3 new rows and density 2: 360 - 100 = 260px
					// added.
					params.height = (int)(params.height + (RankActivity.height * ranks.size() - RankActivity.ctx.getResources().getDisplayMetrics().density * 50));
					RankActivity.list.setLayoutParams(params);
				}
				else // não tem mais informação
				{
					//atualizando a lista
					RankActivity.adapter.notifyDataSetChanged();
					
					ViewGroup.LayoutParams params = RankActivity.list.getLayoutParams();
					// With no new rows, only the 50dp is taken back. That space was added while
					// "load more" was pending.
					params.height = (int)(params.height + (RankActivity.ctx.getResources().getDisplayMetrics().density * -50));
					RankActivity.list.setLayoutParams(params);
				}
			}
			else
			{
				//se a requisição é para carregar tudo
				RankAdapter.rank.clear();
				RankAdapter.rank.add((ArrayList<Rank>) ranks);
					
				// Associa um adaptador à lista
				RankActivity.adapter = new RankAdapter(RankActivity.activity, RankActivity.inflater, R.layout.rank_item, R.id.list_flag_rank, R.id.list_placing, RankAdapter.MODE_VARY_WIDTHS);
				RankActivity.list.setAdapter(RankActivity.adapter); 
				
				RankActivity.list.setDividerHeight(0);
				
				//Mudando o tamanho da lista
				ViewGroup.LayoutParams params = RankActivity.list.getLayoutParams();
			    // The list is sized to fit all its rows, probably because it sits inside another
			    // scrolling container. RankActivity.height is then set from this height and reused
			    // as the per-row height when appending.
			    params.height = calculateHeight(RankActivity.list);
			    RankActivity.list.setLayoutParams(params);
				
				// This guard keeps an empty result from dividing by zero.
				if(ranks.size() > 0)
					RankActivity.height = params.height / ranks.size();
			}
		}
		else // se a requisição falhou
		{
			//tirar a requisição
			RankActivity.page = RankActivity.page - 1;
			
			//situação prévia para o carregar mais
			if(RankActivity.loadingMoreRank)
			{
				//atualizando a lista
				RankActivity.adapter.notifyDataSetChanged();
				
				ViewGroup.LayoutParams params = RankActivity.list.getLayoutParams();
				params.height = (int)(params.height + (RankActivity.ctx.getResources().getDisplayMetrics().density * -50));
				RankActivity.list.setLayoutParams(params);
			}
		}
		//Reabilitar o botão para carregar mais
		RankActivity.loadingMoreRank = false;
		
		//Esconder a janela
		RankActivity.dialog.dismiss();
		
		//finalizar o pull to refresh
	    RankActivity.pullToRefresh.setRefreshing(false);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	/**
	 * This sums the measured height of every row plus one divider per row. It builds each row
	 * view, so the cost grows with the item count.
	 */
	private int calculateHeight(ListView listView)
	{
	    //Get the adapter from the listview to determine how many
	    //items in the list.
		
	    ListAdapter listadp = listView.getAdapter();
	    int totalHeight = 0;

	    //Due to the listview items can have different sizes, we 
	    //need to compute each listview item size and add to the total
	    //height
	    for(int i = 0; i < listView.getCount(); i++)
	    {
	        View listItem = listadp.getView(i, null, listView);
	        listItem.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED),
				        		MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED));
	        totalHeight += listItem.getMeasuredHeight();
	    }

	    //Add the divider height of every item to the total height.
	    totalHeight = totalHeight + (listView.getDividerHeight() * listView.getCount());
	    return totalHeight;
	}
}
