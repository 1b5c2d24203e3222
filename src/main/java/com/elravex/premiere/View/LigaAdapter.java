package com.elravex.premiere.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravex.premiere.R;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.LigasActivity;
import com.elravex.premiere.ImageLoaderLiga;
import com.elravex.premiere.Loader.JoinLeagueLoader;
import com.elravex.premiere.Model.UserLeague;

import java.util.ArrayList;

/**
 * Backs a sectioned list of leagues. Section i takes its rows from ligas.get(i) and its header
 * from nationality.get(i), so both static lists must hold the same number of entries in the same
 * order. Being static, they are shared by every instance.
 */
public class LigaAdapter extends SectionableLeagueAdapter {
	private Activity activity;
	public static final ArrayList<String> nationality = new ArrayList<String>();
	public static ArrayList<ArrayList<UserLeague>> ligas = new ArrayList<ArrayList<UserLeague>>();
	/**
	 *
	 * @param inflater the layout inflater that will be used to inflate default views
	 * @param rowResID the identifier of the row layout
	 * @param headerID the id of the text view inside the row layout that holds the section header
	 * @param itemHolderID the id of the view group inside the row layout that holds the items
	 * @param resizeMode the resize mode of the rows
	 */
	public LigaAdapter(Activity a,LayoutInflater inflater,
					   int rowResID, int headerID, int itemHolderID,
					   int resizeMode) {
		super(inflater, rowResID, headerID, itemHolderID, resizeMode);
		activity = a;
		// The loader gets the application context rather than the activity.
		imageLoaderLiga=new ImageLoaderLiga(activity.getApplicationContext());
	}
	public ImageLoaderLiga imageLoaderLiga;

	/**
	 * @param position the flat position of the item to be returned
	 *
	 * @return the item for the given position as provided by the data adapter
	 */
	@Override
	public Object getItem(int position) {
		// Maps a flat row position onto the sections by subtracting each section's size until it
		// falls inside one. With sections of sizes 3 and 2, position 4 gives 4-3=1, which is the
		// second item of section 1. Returns null past the end, and for a negative position.
		int pos=position;
		for(int x = 0;x<ligas.size();x++){
			if(pos<ligas.get(x).size()){
				return ligas.get(x).get(pos);
			}

			pos = pos-ligas.get(x).size();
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
		// Sums the rows of every section, so with sizes 3 and 2 this returns 5. An empty section
		// adds nothing.
		int count = 0;
		for(int x = 0;x<ligas.size();x++){
			count= count+ligas.get(x).size();
		}
		return count;
	}

	/**
	 * It is used by the adapter to obtain the number of sections.
	 * @return the number of sections
	 */
	@Override
	protected int getSectionsCount() {
		return ligas.size();
	}

	/**
	 * It is used by the adapter to obtain the number of elements in a given section.
	 * @param sectionIndex the index (contiguous) for the section
	 * @return the number of elements in the section specified by {@code sectionIndex}
	 */
	@Override
	protected int getCountInSection(int sectionIndex) {
		return ligas.get(sectionIndex).size();
	}

	/**
	 * It is used by the adapter to obtain the type of a section.
	 * @param flatPosition the flat position to be obtained
	 * @return the index of the section holding the given position, or -1 if it is out of range
	 */
	@Override
	protected int getTypeFor(int flatPosition) {
		// Returns the section index, not a view type. ct is the first flat position of section x.
		// With sizes 3 and 2, positions 0-2 give 0, positions 3-4 give 1, and 5 or more gives -1.
		int ct = 0;
		for (int x = 0; x < ligas.size(); x++) {
			int csize = ligas.get(x).size();
			if (flatPosition < (ct + csize)) {
				return x;
			} else {
				ct = ct + csize;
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
		// Throws if nationality has fewer entries than ligas.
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
		// The fonts are read from assets on every bind. bip and sf are loaded but never applied
		// here.
		final Typeface magnata = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "magnatateamname.otf");
		final Typeface bip = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "ea_sports.ttf");
		final Typeface sf = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "SF Sports Night NS Upright.ttf");
		final Typeface magnatafonte = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "fonte_magnata.otf");
		// This can be null when the position is outside the data, in which case the row is left as
		// it was.
		final UserLeague userLeague = (UserLeague) getItem(position);

		ImageView icon = (ImageView) view.findViewById(R.id.team_icon);
		ImageView joinIcon = (ImageView) view.findViewById(R.id.join_icon);
		TextView name = (TextView) view.findViewById(R.id.team_name);
		TextView part = (TextView) view.findViewById(R.id.league_members);

		// Every branch sets each field again, so a recycled row view shows no values left over
		// from its earlier item.
		if (userLeague != null) {
			name.setText(""+userLeague.getLeague().getName());
			name.setTypeface(magnata);
			// Only a count above 1 gets the plural label, so 0 members also reads as singular.
			if(userLeague.getLeague().getNumberOfCurrentMembers() > 1){
				part.setText(userLeague.getLeague().getNumberOfCurrentMembers()+" participantes");
			}else{
				part.setText(userLeague.getLeague().getNumberOfCurrentMembers()+" participante");
			}
			part.setTypeface(magnatafonte);
			// Made visible first so that a recycled row does not keep GONE from an earlier league.
			joinIcon.setVisibility(View.VISIBLE);
			// hide the join button for leagues the user already belongs to
			for(int i =0; i < HomeActivity.leagueList.size();i++){
				// Compares league ids with ==. This compares values only if getId() returns a
				// primitive.
				if(HomeActivity.leagueList.get(i).getLeague().getId() == userLeague.getLeague().getId()){
					joinIcon.setVisibility(View.GONE);
					break;
				}
			}
			joinIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A new loader is made on each click, so each click gets its own cancellable
					// task.
					final JoinLeagueLoader loader = new JoinLeagueLoader();
					// When no user is logged in, no request starts and no progress dialog is shown.
					if (HomeActivity.userlogged) {
						loader.execute("LigasActivity", "" + userLeague.getLeague().getId(),"" + HomeActivity.user.getId());
						// The dialog is stored in a static field on LigasActivity. Cancelling it by
						// tapping outside or pressing back cancels this loader.
						LigasActivity.dialog = ProgressDialog.show(LigasActivity.ctx,
								"Aguarde", "Entrando na Liga...", true, true,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										loader.cancel(true);
									}
								});
					}
				}
			});
			imageLoaderLiga.DisplayImage(userLeague.getLeague().getImg_url(), icon);
		}
	}
}
