/*
 * Supplies ranked user cells to a SectionableAdapter list. rank holds one list of Rank entries per
 * section, and nationality holds each section's header at the same index. Flat positions run
 * through all sections in order, and getItem and getTypeFor map them back by subtracting section
 * sizes. bindView fills one cell with a numbered name, the patrimony figures for the period in
 * RankActivity.filterPeriod, and a kick-off icon. Both lists are static and shared by every
 * instance.
 */
package com.elravex.premiere.View;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.RankActivity;
import com.elravex.premiere.ImageLoader;
import com.elravex.premiere.Model.Rank;
import com.elravex.premiere.R;

import java.util.ArrayList;

public class RankAdapter extends SectionableAdapter {

	 private Activity activity;
	 
	 /**
	  * Header text per section; entry i labels rank.get(i).
	  */
	 public static final ArrayList<String> nationality = new ArrayList<String>();
	 /**
	  * The base constructor caches rank.size() as the section count, so sections added later are
	  * not shown.
	  */
	 public static  ArrayList<ArrayList<Rank>> rank = new ArrayList<ArrayList<Rank>>();
    
	 
	 public ImageLoader imageLoader; 
	 /**
	  * The base class inflates the row to count its columns and reads the section count during
	  * this call.
	  */
	 public RankAdapter(Activity a, LayoutInflater inflater, int rowResID, int headerViewID, int itemHolderID, int resizeMode) 
	 {
		      super(inflater, rowResID, headerViewID, itemHolderID, resizeMode);
			  activity = a;
			  imageLoader=new ImageLoader(activity.getApplicationContext());
    	
    }


    /**
     * With section sizes 4 and 1, position 4 passes section 0 with remainder 0 and selects
     * rank.get(1).get(0). A position at or past the total returns null.
     */
    @Override
    public Object getItem(int position) 
    {	
    	Object a = null;
    	
    	
    		int sectionPos = position;
    		for (int i = 0;i<rank.size();i++)
    		{
    			if (sectionPos < rank.get(i).size())
    			{
    				a = rank.get(i).get(sectionPos);
    				break;
    			}
    			else {sectionPos -= rank.get(i).size();}
    		}	
    	
    	
    	return a;   
    }


	@Override
	protected int getDataCount() 
	{
		int dataCount = 0;

		for (int i = 0;i<rank.size();i++) { 
			dataCount += rank.get(i).size();
		}
		return dataCount;
	}


	@Override
	protected int getSectionsCount() 
	{
		return rank.size();
	}


	@Override
	protected int getCountInSection(int section) 
	{
		return rank.get(section).size();
	}


	/**
	 * Returns the section holding the flat position, or -1 for any position at or past the total
	 * item count.
	 */
	@Override
	protected int getTypeFor(int position) 
	{
		int dataCount = 0;
		int returnType = -1;

		for (int i = 0;i<rank.size();i++) 
		{ 
			int count = rank.get(i).size();
			if (position < dataCount + count){ returnType = i; break; }
			
			dataCount += count;
		}
		
		return returnType;
	}


	/**
	 * Needs nationality to hold at least as many entries as rank.
	 */
	@Override
	protected String getHeaderForSection(int section) {
		return nationality.get(section);
	}


	@Override
	protected void bindView(View v, int position) 
	{
		//update data fonts
		Typeface magnata_FontTeam;
		Typeface eaSports_FontTeam;
		Typeface sfSports_FontTeam;
		// Typefaces are created from assets on every bind through the static HomeActivity.ctx.
		magnata_FontTeam = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "magnatateamname.otf");
		eaSports_FontTeam = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "ea_sports.ttf");
		sfSports_FontTeam = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "SF Sports Night NS Upright.ttf");
		Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "fonte_magnata.otf");
		Rank user = (Rank) getItem(position);
		ImageView playerPhoto = (ImageView)v.findViewById(R.id.personPhoto);
	    TextView userName = (TextView)v.findViewById(R.id.personName);
		userName.setTypeface(magnata_FontTeam, Typeface.NORMAL);
		TextView userNumber = (TextView)v.findViewById(R.id.userNumber);
		TextView totalPoints = (TextView)v.findViewById(R.id.totalPoints);
		TextView totalPointsDecimals = (TextView)v.findViewById(R.id.totalPointsDecimals);
		ImageView personMatchesKickOff = (ImageView)v.findViewById(R.id.personMatchesKickOff);
		userNumber.setTypeface(eaSports_FontTeam, Typeface.NORMAL);
		totalPoints.setTypeface(sfSports_FontTeam, Typeface.NORMAL);
		totalPointsDecimals.setTypeface(sfSports_FontTeam, Typeface.NORMAL);
		// For a null entry only the fonts are applied, and the texts keep whatever the view showed
		// before.
		if (user != null) {
			
			// The rank number is the flat position plus one, so numbering continues across
			// sections: position 0 shows "1. " before the name.
			userName.setText((position+1)+". "+user.getUsername());
		
			// The String switch matches exactly. Any period other than Semanal, Mensal or Geral
			// leaves both point texts unchanged.
			switch (RankActivity.filterPeriod)
			{
				case "Semanal": 
					//update weekly patrimony value
					//update weekly patrimony percent value
					totalPoints.setText(HomeActivity.util.formatter.format(user.getWeeklyPatrimony()));
					
					// The decimal part is shown without a sign. A positive value is used as is,
					// and any other value is negated, so -0.25 is formatted as 0.25.
					if (user.getWeeklyPatrimonyDecimal() > 0)
					{
						totalPointsDecimals.setText(HomeActivity.util.formatterDecimal.format((user.getWeeklyPatrimonyDecimal())));
					}
					else
					{
						totalPointsDecimals.setText(HomeActivity.util.formatterDecimal.format((-1*user.getWeeklyPatrimonyDecimal())));
					}
					
				break;
				case "Mensal":
					//update monthly patrimony value
					//update monthly patrimony percent value
					totalPoints.setText(HomeActivity.util.formatter.format(user.getMonthlyPatrimony()));
					
					if (user.getMonthlyPatrimonyDecimal() > 0)
					{
						totalPointsDecimals.setText(HomeActivity.util.formatterDecimal.format((user.getMonthlyPatrimonyDecimal())));
					}
					else
					{
						totalPointsDecimals.setText(HomeActivity.util.formatterDecimal.format((-1*user.getMonthlyPatrimonyDecimal())));
					}
				break;
				
				case "Geral":
					//update general patrimony value
					//update general patrimony percent value
					totalPoints.setText(HomeActivity.util.formatter.format(user.getPatrimony()));
					
					if (user.getPatrimonyDecimal() > 0)
					{
						totalPointsDecimals.setText(HomeActivity.util.formatterDecimal.format((user.getPatrimonyDecimal())));
					}
					else
					{
						totalPointsDecimals.setText(HomeActivity.util.formatterDecimal.format((-1*user.getPatrimonyDecimal())));
					}
				break;
			}
			
			// A kick-off count above zero shows the started icon; zero or below shows not started.
			// The bitmaps are decoded from RankActivity.ctx resources on every bind.
			if (user.getMatchesKickOff() > 0)
			{
				personMatchesKickOff.setImageBitmap(BitmapFactory.decodeResource(RankActivity.ctx.getResources(), R.drawable.started));
			}
			else
			{
				personMatchesKickOff.setImageBitmap(BitmapFactory.decodeResource(RankActivity.ctx.getResources(), R.drawable.not_started));
			}
		
		
		
		}
	}

}
