/*
 * Supplies match cells to a SectionableAdapter list. jogos holds one list of Match objects per
 * section, and campeonatos holds the header text for the section at the same index, so the two
 * static lists must stay parallel. A flat item position counts matches through all sections in
 * order, and getItem and getTypeFor walk jogos to map that position back to a section and an
 * offset. bindView fills one cell from that Match: scores and percentage variations appear only
 * for finished or ongoing matches, and stock marks only for a logged-in user.
 */
package com.elravex.premiere.View;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.MatchActivity;
import com.elravex.premiere.ImageLoader;
import com.elravex.premiere.Model.Match;
import com.elravex.premiere.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MatchAdapter extends SectionableAdapter {

	 private Activity activity;
	 
	 /**
	  * Header text per section, read by getHeaderForSection; entry i labels the section
	  * jogos.get(i).
	  */
	 public static final ArrayList<String> campeonatos = new ArrayList<String>();
	 /**
	  * One inner list per section, in display order. The base constructor caches jogos.size()
	  * through getSectionsCount, and getCount and getView use that cached value, so sections added
	  * after construction are not shown.
	  */
	 public static ArrayList<ArrayList<Match>> jogos = new ArrayList<ArrayList<Match>>();
    
	 /**
	  * Used in bindView to load each team's logo from its icon URL.
	  */
	 public ImageLoader imageLoader; 
	 
	 /**
	  * The base constructor inflates the row once to count its columns and reads the section
	  * count, so jogos should be filled before this runs.
	  */
	 public MatchAdapter(Activity a, LayoutInflater inflater, int rowResID, int headerViewID, int itemHolderID, int resizeMode) 
	 {
		 super(inflater, rowResID, headerViewID, itemHolderID, resizeMode);   
		 activity = a;
		 imageLoader=new ImageLoader(activity.getApplicationContext());
	 }


    /**
     * Subtracts each section's size from the position until the remainder fits in a section. With
     * section sizes 3 and 2, position 4 becomes 1 and then selects jogos.get(1).get(1). A position
     * at or past the total returns null.
     */
    @Override
    public Object getItem(int position) 
    {	
    	Object a = null;
    	
    	
    		int sectionPos = position;
    		
    		for (int i = 0;i<jogos.size();i++)
    		{
    			if (sectionPos < jogos.get(i).size())
    			{
    				a = jogos.get(i).get(sectionPos);
    				break;
    			}
    			else {sectionPos -= jogos.get(i).size();}
    		}	
    	
    	
    	return a;   
    }


	/**
	 * Sums all section sizes, e.g. 5 for sizes 3 and 2. The base getView sets headers only when
	 * this is above zero.
	 */
	@Override
	protected int getDataCount() 
	{
		int dataCount = 0;

		for (int i = 0;i<jogos.size();i++) { 
			dataCount += jogos.get(i).size();
		}
		
		return dataCount;
	}


	@Override
	protected int getSectionsCount() 
	{
		return jogos.size();
	}


	/**
	 * An index outside jogos throws from ArrayList.get.
	 */
	@Override
	protected int getCountInSection(int section) 
	{
		return jogos.get(section).size();
	}


	/**
	 * Uses the same cumulative walk as getItem. With sizes 3 and 2, positions 0 to 2 give 0,
	 * positions 3 and 4 give 1, and any position from 5 up gives -1. The base getView compares
	 * this value for a row's first item and for the item before it to decide whether the header
	 * shows.
	 */
	@Override
	protected int getTypeFor(int position) 
	{
		int dataCount = 0;
		int returnType = -1;

		for (int i = 0;i<jogos.size();i++) 
		{ 
			int count = jogos.get(i).size();
			if (position < dataCount + count){ returnType = i; break; }
			
			dataCount += count;
		}
		
		return returnType;
	}


	/**
	 * Needs campeonatos to hold at least as many entries as jogos.
	 */
	@Override
	protected String getHeaderForSection(int section) {
		return campeonatos.get(section);
	}


	/**
	 * Receives the flat position computed by the base getView as the row's first item plus the
	 * column index.
	 */
	@Override
	protected void bindView(View v, int position) 
	{
		//update data fonts
		Typeface magnata_FontTeam;
		Typeface eaSports_FontTeam;
		// Both typefaces are created from assets on every bind through the static
		// HomeActivity.ctx, so that context must be set before any row is bound.
		magnata_FontTeam = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "fonte_magnata.otf");
		eaSports_FontTeam = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "ea_sports.ttf");
		
		// The base getView binds only columns inside the row's item count, so getItem is not asked
		// for a position past the end here.
		Match jogo = (Match) getItem(position);
		TextView mandante_txt = (TextView) v.findViewById(R.id.mandante_txt); 
		TextView mandante_variation_points_txt = (TextView) v.findViewById(R.id.mandante_variation_points_txt);
		LinearLayout versus_txt_linearlayout = (LinearLayout) v.findViewById(R.id.versus_txt_linearlayout); 
		TextView visitante_variation_points_txt = (TextView) v.findViewById(R.id.visitante_variation_points_txt); 
		mandante_txt.setText(jogo.getTeamHome().getAbreviation());
		//round
		TextView rodada = (TextView) v.findViewById(R.id.score_rodada_txt);
		rodada.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
		TextView visitante_txt = (TextView) v.findViewById(R.id.visitante_txt); 
		visitante_txt.setText(jogo.getTeamAway().getAbreviation());
		TextView visitante_pontos_txt = (TextView) v.findViewById(R.id.visitante_pontos_txt); 
		visitante_pontos_txt.setText(""+jogo.getTeamScoreHome());
		TextView versus_pontos_txt = (TextView) v.findViewById(R.id.versus_pontos_txt); 
		versus_pontos_txt.setText(""+jogo.getTeamScoreAway());
		versus_pontos_txt.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
		
		visitante_pontos_txt.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
		visitante_txt.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
		mandante_txt.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
		mandante_variation_points_txt.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
		visitante_variation_points_txt.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
		// hour
		TextView hora = (TextView) v.findViewById(R.id.match_hour_txt);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date myDate = new Date();
		myDate.setTime(calendar.getTimeInMillis());
		formatter.setTimeZone(Calendar.getInstance().getTimeZone());
		// Shows the match time as 24-hour HH:mm in the device's default time zone, for example
		// 18:05.
		hora.setText(""+formatter.format(jogo.getDate()));
		
		hora.setTypeface(magnata_FontTeam, Typeface.NORMAL);
		ImageView LogoTimeMandante = (ImageView)v.findViewById(R.id.LogoTimeMandante);
		ImageView TimeMandante_StockMark = (ImageView)v.findViewById(R.id.team_home_stock_iv);
		ImageView TimeVisitante_StockMark = (ImageView)v.findViewById(R.id.team_away_stock_iv);
		
		// Each team logo is requested by its own icon URL into its own ImageView.
		imageLoader.DisplayImage(jogo.getTeamHome().getIconUrl(), LogoTimeMandante);
		ImageView LogoTimeVisitante = (ImageView)v.findViewById(R.id.LogoTimeVisitante);
		imageLoader.DisplayImage(jogo.getTeamAway().getIconUrl(), LogoTimeVisitante);
		
		//match status
		ImageView status_tv = (ImageView)v.findViewById(R.id.status_tv);
	 
		// Status strings are compared exactly. Encerrado shows the finished icon, Em Andamento
		// shows the started icon, and any other value hides the scores and variations and shows
		// the not-started icon. Visibility is set in every branch because ListView reuses row
		// views that may have been hidden for another match.
		if (jogo.getStatus().equals("Encerrado")) {
				   visitante_pontos_txt.setVisibility(View.VISIBLE); 
				   versus_pontos_txt.setVisibility(View.VISIBLE);
				   mandante_variation_points_txt.setVisibility(View.VISIBLE); 
				   visitante_variation_points_txt.setVisibility(View.VISIBLE);
				   versus_txt_linearlayout.setVisibility(View.VISIBLE);
				   // A variation above zero gets a leading plus sign and green text. Zero or a
				   // negative value is shown in red with no added sign.
				   if (jogo.getTeamVariationHome() > 0)
				   {
				   		mandante_variation_points_txt.setText("+"+HomeActivity.util.precision.format(jogo.getTeamVariationHome())+"%");
					   	mandante_variation_points_txt.setTextColor(Color.parseColor("#068800"));
				   }
				   else 
				   { 
					   	
					   	mandante_variation_points_txt.setText(HomeActivity.util.precision.format(jogo.getTeamVariationHome())+"%");
					   	mandante_variation_points_txt.setTextColor(Color.parseColor("#D8000C"));
				   }
				   
				   if (jogo.getTeamVariationAway() > 0) 
				   {
					   	visitante_variation_points_txt.setText("+"+HomeActivity.util.precision.format(jogo.getTeamVariationAway())+"%");
					   	visitante_variation_points_txt.setTextColor(Color.parseColor("#068800"));
				   }
				   else { 
					   	visitante_variation_points_txt.setText(HomeActivity.util.precision.format(jogo.getTeamVariationAway())+"%");
					   	visitante_variation_points_txt.setTextColor(Color.parseColor("#D8000C")); 
				   }
			
				   mandante_variation_points_txt.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
				   visitante_variation_points_txt.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
				   // Status bitmaps are decoded from the resources of MatchActivity.ctx on every
				   // bind.
				   status_tv.setImageBitmap(BitmapFactory.decodeResource(MatchActivity.ctx.getResources(), R.drawable.finished));
		} else 
		if (jogo.getStatus().equals("Em Andamento"))
		{
				   visitante_pontos_txt.setVisibility(View.VISIBLE); 
				   versus_pontos_txt.setVisibility(View.VISIBLE);
				   mandante_variation_points_txt.setVisibility(View.VISIBLE); 
				   visitante_variation_points_txt.setVisibility(View.VISIBLE);
				   versus_txt_linearlayout.setVisibility(View.VISIBLE);
				   if (jogo.getTeamVariationHome() > 0) {
					   	mandante_variation_points_txt.setText("+"+HomeActivity.util.precision.format(jogo.getTeamVariationHome())+"%");
					   	mandante_variation_points_txt.setTextColor(Color.parseColor("#068800"));
				   } else 
				   { 
						   mandante_variation_points_txt.setText(HomeActivity.util.precision.format(jogo.getTeamVariationHome())+"%");
					   	mandante_variation_points_txt.setTextColor(Color.parseColor("#D8000C"));
				   }
				   
				   
				   if (jogo.getTeamVariationAway() > 0) 
				   {
					   	visitante_variation_points_txt.setText("+"+HomeActivity.util.precision.format(jogo.getTeamVariationAway())+"%");
					   	visitante_variation_points_txt.setTextColor(Color.parseColor("#068800"));
				   }
				   else
				   { 
					   	visitante_variation_points_txt.setText(HomeActivity.util.precision.format(jogo.getTeamVariationAway())+"%");
					   	visitante_variation_points_txt.setTextColor(Color.parseColor("#D8000C"));
				   }
		
				   mandante_variation_points_txt.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
				   visitante_variation_points_txt.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
				   status_tv.setImageBitmap(BitmapFactory.decodeResource(MatchActivity.ctx.getResources(), R.drawable.started));
		}
		else
		{
		     	mandante_variation_points_txt.setVisibility(View.INVISIBLE);	
			   	visitante_variation_points_txt.setVisibility(View.INVISIBLE);
			   	visitante_pontos_txt.setVisibility(View.INVISIBLE);
				versus_pontos_txt.setVisibility(View.INVISIBLE);
				status_tv.setImageBitmap(BitmapFactory.decodeResource(MatchActivity.ctx.getResources(), R.drawable.not_started));
			
		}
		
		// Both marks are reset first so that a reused view does not keep a mark from an earlier
		// match.
		TimeMandante_StockMark.setVisibility(View.GONE);
		TimeVisitante_StockMark.setVisibility(View.GONE);
		// Marks are shown only for a logged-in user with a non-null stockList. A team is marked
		// when any entry's team id equals its id, and the loop checks every entry.
		if (HomeActivity.userlogged){
		if (HomeActivity.stockList != null)
		{
			for (int i = 0;i<HomeActivity.stockList.size();i++)
			{
				if (HomeActivity.stockList.get(i).getTeam().getId() == jogo.getTeamHome().getId()) {TimeMandante_StockMark.setVisibility(View.VISIBLE); }
				if (HomeActivity.stockList.get(i).getTeam().getId() == jogo.getTeamAway().getId()) {TimeVisitante_StockMark.setVisibility(View.VISIBLE); }
			}
		}}
		
	}

}
