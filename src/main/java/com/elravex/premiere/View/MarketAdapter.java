package com.elravex.premiere.View;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravex.premiere.R;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.MarketActivity;
import com.elravex.premiere.ImageLoader;
import com.elravex.premiere.Model.Team;

import java.util.ArrayList;

/**
 * Backs a sectioned market list of teams. Section i takes its rows from times.get(i) and its
 * header from nationality.get(i), so both static lists must stay the same length and in the same
 * order.
 */
public class MarketAdapter extends SectionableAdapter {
	private Activity activity;
	public static final ArrayList<String> nationality = new ArrayList<String>();
	public static ArrayList<ArrayList<Team>> times = new ArrayList<ArrayList<Team>>();
	/**
	 *
	 * @param inflater the layout inflater that will be used to inflate default views
	 * @param rowResID the identifier of the row layout
	 * @param headerID the id of the text view inside the row layout that holds the section header
	 * @param itemHolderID the id of the view group inside the row layout that holds the items
	 * @param resizeMode the resize mode of the rows
	 */
	public MarketAdapter(Activity a,LayoutInflater inflater,
						 int rowResID, int headerID, int itemHolderID,
						 int resizeMode) {
		super(inflater, rowResID, headerID, itemHolderID, resizeMode);
		activity = a;
		imageLoader=new ImageLoader(activity.getApplicationContext());
	}
	public ImageLoader imageLoader;

	/**
	 * @param position the flat position of the item to be returned
	 *
	 * @return the item for the given position as provided by the data adapter
	 */
	@Override
	public Object getItem(int position) {
		// Walks the sections, subtracting each size until the position falls inside one. With
		// sizes 4 and 6, position 7 gives 7-4=3, which is item 3 of section 1. Returns null when
		// the position is outside the data.
		int pos=position;
		for(int x = 0;x<times.size();x++){
			if(pos<times.get(x).size()){
				return times.get(x).get(pos);
			}

			pos = pos-times.get(x).size();
		}
		return null;
	}

	/**
	 * It is used by the base adapter to get the number of items to be shown as part of the data
	 * source
	 * @return the number of items in the data source, headers excluded
	 */

	@Override
	protected int getDataCount() {
		// Counts rows only, not headers. With sizes 4 and 6 this returns 10.
		int count = 0;
		for(int x = 0;x<times.size();x++){
			count= count+times.get(x).size();
		}
		return count;
	}

	/**
	 * It is used by the adapter to obtain the number of sections.
	 * @return the number of sections
	 */
	@Override
	protected int getSectionsCount() {
		return times.size();
	}

	/**
	 * It is used by the adapter to obtain the number of elements in a given section.
	 * @param sectionIndex the index (contiguous) for the section
	 * @return the number of elements in the section specified by {@code sectionIndex}
	 */
	@Override
	protected int getCountInSection(int sectionIndex) {
		return times.get(sectionIndex).size();
	}

	/**
	 * It is used by the adapter to obtain the type of a section.
	 * @param flatPosition the flat position to be obtained
	 * @return the index of the section holding the given position, or -1 if it is out of range
	 */
	@Override
	protected int getTypeFor(int flatPosition) {
		// Returns the index of the section holding flatPosition. With sizes 4 and 6, positions 0-3
		// give 0, positions 4-9 give 1, and 10 or more gives -1.
		int ct = 0;
		for(int x = 0;x<times.size();x++){
			int csize = times.get(x).size();
			if(flatPosition<(ct+csize)){
				return x;
			}else{
				ct= ct+csize;
			}
		}
		return -1;

	}

	/**
	 * It is used by the adapter in order to get the string header that will be used to create the
	 * item view that will be shown as header of the given section.
	 * @param section the section index
	 * @return the string that will be shown as the header of the section
	 */
	@Override
	protected String getHeaderForSection(int section) {
		// Throws if nationality is shorter than times.
		return nationality.get(section);
	}

	/**
	 * It is used by the adapter to bind the view after inflation has completed, here is where
	 * custom view transformations (colors, fonts, text) have to be made. It is the same as the
	 * Adapter's getView method.
	 * @param view view to be bound
	 * @param position the flat position
	 */
	@Override
	protected void bindView(View view, final int position) {
		// The fonts are read from assets on every bind of a row.
		final Typeface magnata = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "magnatateamname.otf");
		final Typeface bip = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "ea_sports.ttf");
		final Typeface sf = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "SF Sports Night NS Upright.ttf");
		final Team team = (Team) getItem(position);

		ImageView jogtime = (ImageView) view.findViewById(R.id.team_tradeable);
		ImageView variicon = (ImageView) view.findViewById(R.id.team_variation_icon);
		ImageView icon = (ImageView) view.findViewById(R.id.team_icon);
		ImageView teamrec = (ImageView) view.findViewById(R.id.team_owned);
		TextView tname = (TextView) view.findViewById(R.id.team_name);
		TextView value = (TextView) view.findViewById(R.id.team_value);
		TextView decimal = (TextView) view.findViewById(R.id.team_value_decimal);
		TextView percentage = (TextView) view.findViewById(R.id.team_percent);
		TextView vari = (TextView) view.findViewById(R.id.team_variation_label);

		if (team != null) {
			// Only "ã" and "ö" are replaced, and only in lowercase. Other accented letters pass
			// through unchanged.
			tname.setText(team.getName().replace("ã", "a").replace("ö","o"));
			value.setText(HomeActivity.util.formatter.format(team.getStockValue()));
			decimal.setText(HomeActivity.util.formatterDecimal.format(team.getStockValueDecimal()));
			percentage.setText(HomeActivity.util.precision.format(team.getVariation()) + "%");
			// icon for non-negative or negative variation
			if (team.getVariation() >= 0) {
				variicon.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.seta_verde_acima_33px));
			} else {
				variicon.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.seta_vermelha_abaixo_33px));
			}
			// Hidden first, then shown if any held stock matches this team, so a recycled row
			// never keeps a stale marker. A user who is not logged in, or a null stockList, leaves
			// it hidden.
			teamrec.setVisibility(View.GONE);
			if (HomeActivity.userlogged) {
				if (HomeActivity.stockList != null) {
					for (int i = 0; i < HomeActivity.stockList.size(); i++) {
						// Ids are compared with ==. This compares values only if getId() returns
						// primitives.
						if (HomeActivity.stockList.get(i).getTeam().getId() == team.getId()) {
							teamrec.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			imageLoader.DisplayImage(team.getIconUrl(), icon);
			tname.setTypeface(magnata, Typeface.NORMAL);
			vari.setTypeface(bip, Typeface.NORMAL);
			percentage.setTypeface(bip, Typeface.NORMAL);
			value.setTypeface(sf, Typeface.NORMAL);
			decimal.setTypeface(sf, Typeface.NORMAL);
			// Shows one icon when the team cannot be negotiated and another when it can.
			if (team.getAvailableToNegotiate() == false) {
				jogtime.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.icone_blocked_27px));
			} else {
				jogtime.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.icone_exchange_33px));
			}
			// These are looked up only for a non-null team, so a row with no item keeps its old
			// stars.
			ImageView star1 = (ImageView) view.findViewById(R.id.star1);
			ImageView star2 = (ImageView) view.findViewById(R.id.star2);
			ImageView star3 = (ImageView) view.findViewById(R.id.star3);
			ImageView star4 = (ImageView) view.findViewById(R.id.star4);
			ImageView star5 = (ImageView) view.findViewById(R.id.star5);

			if (team.getStarValue() >= 5) {
				star1.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star2.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star3.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star4.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star5.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
			} else if (team.getStarValue() >= 4.5) {
				star1.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star2.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star3.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star4.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star5.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_half));
			} else if (team.getStarValue() >= 4.0) {
				star1.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star2.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star3.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star4.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star5.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
			} else if (team.getStarValue() >= 3.5) {
				star1.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star2.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star3.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star4.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_half));
				star5.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
			} else if (team.getStarValue() >= 3.0) {
				star1.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star2.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star3.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star4.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star5.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
			} else if (team.getStarValue() >= 2.5) {
				star1.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star2.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star3.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_half));
				star4.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star5.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
			} else if (team.getStarValue() >= 2.0) {
				star1.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star2.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star3.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star4.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star5.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
			} else if (team.getStarValue() >= 1.5) {
				star1.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star2.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_half));
				star3.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star4.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star5.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
			} else if (team.getStarValue() >= 1.0) {
				star1.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_full));
				star2.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star3.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star4.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star5.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
			} else if (team.getStarValue() >= 0.5) {
				star1.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_half));
				star2.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star3.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star4.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star5.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
			} else if (team.getStarValue() >= 0) {
				star1.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star2.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star3.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star4.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
				star5.setImageBitmap(BitmapFactory.decodeResource(MarketActivity.ctx.getResources(), R.drawable.star_empty));
			}
		}
	}
}
