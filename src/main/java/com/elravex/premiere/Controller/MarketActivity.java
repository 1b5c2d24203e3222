/*
 * Shows the market screen: the logged-in user's wallet totals, a horizontally scrolling strip of
 * flag images and a list of teams backed by MarketAdapter. View references and selection state
 * live in public static fields, so the anonymous listeners and the static getTeams can reach them,
 * and MarketAdapter's static team lists outlive one instance. onCreate only records the context;
 * setup runs on every onResume and rebuilds the listeners, the wallet text and the flag strip.
 * Team, wallet and stock loads start from setup when MarketAdapter.times is empty, from
 * pull-to-refresh, or from getTeams. Both exit paths clear those lists and reset first_run and
 * currentNationality, so the next entry loads again.
 */
package com.elravex.premiere.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elravex.premiere.Loader.StockLoader;
import com.elravex.premiere.R;
import com.elravex.premiere.Loader.TeamLoader;
import com.elravex.premiere.Loader.WalletLoader;
import com.elravex.premiere.View.CenteringHorizontalScrollView;
import com.elravex.premiere.View.MarketAdapter;

public class MarketActivity extends Activity{

	public static LayoutInflater inflater;
	public static MarketAdapter adapter;
	public static ListView list;
	public static Context ctx;
	public static Activity activity;
	public static ProgressDialog dialog;
	public static TextView patrimonio, cash, usuario, cashinstock, patrimonio_decimal, cash_decimal, cashinstock_decimal;
	public static SwipeRefreshLayout pullToRefresh;
	/**
	 * This class only writes first_run, setting it back to true on both exit paths.
	 */
	public static boolean first_run = true;
	/**
	 * -1 means no team is selected; the list click listener toggles between -1 and a team id.
	 */
	public static long currentTeamIdSelected = -1;
	/**
	 * Starts at 2 and is restored to 2 on both exit paths.
	 */
	public static int currentNationality = 2;

	public static LinearLayout imageGallery;
	public static CenteringHorizontalScrollView HSVImage;

	/**
	 * Flag sizes in pixels, recomputed from the display size on every setup.
	 */
	public static double height,width,margin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		// ctx points at the latest instance created, and the static getTeams and the listeners
		// build dialogs and intents from it.
		ctx = this;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Calling setup here rather than in onCreate means returning from LoginActivity or
		// CarteiraActivity rereads HomeActivity.userlogged and the wallet.
		setup();
	}

	private void setup(){
		// A fresh dialog is made on each setup; it is replaced by the shown progress dialog when
		// the team list must be loaded.
		dialog = new ProgressDialog(ctx);

		pullToRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		// Pull-to-refresh always reloads teams, but wallet and stock only for a logged-in user,
		// matching the initial load below.
		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				WalletLoader wallet = new WalletLoader();
				StockLoader stock = new StockLoader();
				TeamLoader team = new TeamLoader();
				team.execute("MarketActivity");
				if(HomeActivity.userlogged){
					wallet.execute("MarketActivity");
					stock.execute("MarketActivity");
				}
			}
		});

		// Three typefaces are loaded from assets on each call: one for the username and back
		// button, one for the amounts, one for the labels.
		Typeface font = Typeface.createFromAsset(ctx.getAssets(), "fonte_magnata.otf");
		Typeface SFfont = Typeface.createFromAsset(ctx.getAssets(), "SF Sports Night NS Upright.ttf");
		Typeface EAfont = Typeface.createFromAsset(ctx.getAssets(),"ea_sports.ttf");
		Button voltar = (Button)findViewById(R.id.btn_voltar);
		usuario = (TextView)findViewById(R.id.username);
		TextView cashlabel = (TextView)findViewById(R.id.cash_label);
		cash = (TextView)findViewById(R.id.cash);
		cash_decimal = (TextView)findViewById(R.id.cash_decimal);
		cashlabel.setTypeface(EAfont, Typeface.NORMAL);
		cash.setTypeface(SFfont, Typeface.NORMAL);
		cash_decimal.setTypeface(SFfont,Typeface.NORMAL);
		TextView patrimoniolabel = (TextView)findViewById(R.id.patrimony_label);
		patrimonio = (TextView)findViewById(R.id.patrimony);
		patrimonio_decimal = (TextView)findViewById(R.id.patrimony_decimal);
		patrimoniolabel.setTypeface(EAfont, Typeface.NORMAL);
		patrimonio.setTypeface(SFfont,Typeface.NORMAL);
		patrimonio_decimal.setTypeface(SFfont,Typeface.NORMAL);
		TextView cashinstocklabel = (TextView)findViewById(R.id.cashinstock_label);
		cashinstock = (TextView)findViewById(R.id.cashinstock);
		cashinstock_decimal = (TextView)findViewById(R.id.cashinstock_decimal);
		cashinstocklabel.setTypeface(EAfont,Typeface.NORMAL);
		cashinstock.setTypeface(SFfont,Typeface.NORMAL);
		cashinstock_decimal.setTypeface(SFfont,Typeface.NORMAL);
		usuario.setTypeface(font,Typeface.NORMAL);
		voltar.setTypeface(font, Typeface.NORMAL);

		// Each amount is split over two TextViews: formatter renders the whole part and
		// formatterDecimal the fractional part from the separate decimal getters.
		if(HomeActivity.userlogged){
			usuario.setText(" " + HomeActivity.user.getUsername());
			// A null wallet leaves the views' current text in place while the loaders below fetch
			// values.
			if(HomeActivity.wallet != null){
				patrimonio.setText(HomeActivity.util.formatter.format(HomeActivity.wallet.getPatrimony()));
				patrimonio_decimal.setText(HomeActivity.util.formatterDecimal.format(HomeActivity.wallet.getPatrimonyDecimal()));
				cash.setText(HomeActivity.util.formatter.format(HomeActivity.wallet.getCash()));
				cash_decimal.setText(HomeActivity.util.formatterDecimal.format(HomeActivity.wallet.getCashDecimal()));
				cashinstock.setText(HomeActivity.util.formatter.format(HomeActivity.wallet.getCashInStock()));
				cashinstock_decimal.setText(HomeActivity.util.formatterDecimal.format(HomeActivity.wallet.getCashInStockDecimal()));
			}
			// These two loads run on every resume for a logged-in user, even when the team list is
			// already cached.
			new WalletLoader().execute("MarketActivity");
			new StockLoader().execute("MarketActivity");

		} else{
			// Logged-out users see zeros split as "0" and ".00", matching the whole/decimal layout
			// of the logged-in case.
			usuario.setText(" Fazer Login");
			patrimonio.setText("0");
			patrimonio_decimal.setText(".00");
			cash.setText("0");
			cash_decimal.setText(".00");
			cashinstock.setText("0");
			cashinstock_decimal.setText(".00");
		}

        imageGallery = (LinearLayout)findViewById(R.id.image_gallery);
		// setup runs on every resume, so the flags of the last run are taken out first.
		imageGallery.removeAllViews();
        Display display = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
		// p.y / 20 is integer division before widening to double, so a 1920-pixel-tall display
		// gives 96; width divides by a double, so a 1080-pixel-wide display gives 432.0.
		height = p.y / 20;
		width = p.x / 2.5;
		// The cast binds to width before the division, so margin is integer division: 432 / 10
		// gives 43.
		margin = (int)width / 10;

		// One LayoutParams object is shared by all ten flags, so its size and margins apply to
		// every image; each setMargins call writes the same values.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)width,(int)height);

		ImageView image = new ImageView(this);
		image.setBackgroundResource(R.drawable.br);
		image.setLayoutParams(lp);
		image.setAlpha(.5f);
		lp.setMargins((int)margin, 0, (int)margin, 0);
		image.setLayoutParams(lp);
		imageGallery.addView(image);

		ImageView image2 = new ImageView(this);
		image2.setBackgroundResource(R.drawable.fr);
		image2.setLayoutParams(lp);
		image2.setAlpha(.5f);
		lp.setMargins((int)margin,0,(int)margin,0);
		image2.setLayoutParams(lp);
		imageGallery.addView(image2);

		ImageView image3 = new ImageView(this);
		image3.setBackgroundResource(R.drawable.de);
		image3.setLayoutParams(lp);
		image3.setAlpha(.5f);
		lp.setMargins((int)margin,0,(int)margin,0);
		image3.setLayoutParams(lp);
		imageGallery.addView(image3);

		ImageView image4 = new ImageView(this);
		image4.setBackgroundResource(R.drawable.it);
		image4.setLayoutParams(lp);
		image4.setAlpha(.5f);
		lp.setMargins((int)margin,0,(int)margin,0);
		image4.setLayoutParams(lp);
		imageGallery.addView(image4);

		ImageView image5 = new ImageView(this);
		image5.setBackgroundResource(R.drawable.pt);
		image5.setLayoutParams(lp);
		image5.setAlpha(.5f);
		lp.setMargins((int)margin,0,(int)margin,0);
		image5.setLayoutParams(lp);
		imageGallery.addView(image5);

		ImageView image6 = new ImageView(this);
		image6.setBackgroundResource(R.drawable.ru);
		image6.setLayoutParams(lp);
		image6.setAlpha(.5f);
		lp.setMargins((int)margin,0,(int)margin,0);
		image6.setLayoutParams(lp);
		imageGallery.addView(image6);

		ImageView image7 = new ImageView(this);
		image7.setBackgroundResource(R.drawable.es);
		image7.setLayoutParams(lp);
		image7.setAlpha(.5f);
		lp.setMargins((int)margin,0,(int)margin,0);
		image7.setLayoutParams(lp);
		imageGallery.addView(image7);

		ImageView image8 = new ImageView(this);
		image8.setBackgroundResource(R.drawable.aq);
		image8.setLayoutParams(lp);
		image8.setAlpha(.5f);
		lp.setMargins((int)margin,0,(int)margin,0);
		image8.setLayoutParams(lp);
		imageGallery.addView(image8);

		ImageView image9 = new ImageView(this);
		image9.setBackgroundResource(R.drawable.nl);
		image9.setLayoutParams(lp);
		image9.setAlpha(.5f);
		lp.setMargins((int)margin,0,(int)margin,0);
		image9.setLayoutParams(lp);
		imageGallery.addView(image9);

		// The tenth image uses the same drawable as the first.
		ImageView image10 = new ImageView(this);
		image10.setBackgroundResource(R.drawable.br);
		image10.setLayoutParams(lp);
		image10.setAlpha(.5f);
		lp.setMargins((int)margin,0,(int)margin,0);
		image10.setLayoutParams(lp);
		imageGallery.addView(image10);
		imageGallery.setGravity(Gravity.CENTER);

		HSVImage = (CenteringHorizontalScrollView) findViewById(R.id.scrollView);

		inflater = this.getLayoutInflater();
		activity = this;

		list = (ListView)findViewById(R.id.list);
		// A new adapter is bound on each setup; the click listener reads MarketAdapter.times
		// directly rather than through it.
		adapter = new MarketAdapter(this, this.getLayoutInflater(), R.layout.list_item, R.id.text1, R.id.text2, MarketAdapter.MODE_VARY_WIDTHS);
		list.setAdapter(adapter);
		list.setDividerHeight(0);
		list.setOnItemClickListener(listPairedClickItem);
		list.requestFocus();
		// An empty static team list means nothing has been loaded since the last exit, so the flag
		// strip is hidden and all loads start under a progress dialog; otherwise the cached teams
		// are reused and the strip is shown.
		if(MarketAdapter.times.isEmpty()){
			HSVImage.setVisibility(View.INVISIBLE);
			final WalletLoader wallet = new WalletLoader();
			final StockLoader stock = new StockLoader();
			final TeamLoader team = new TeamLoader();
			team.execute("MarketActivity");
			if(HomeActivity.userlogged){
				wallet.execute("MarketActivity");
				stock.execute("MarketActivity");
			}
			// The dialog is cancelable, and cancelling it cancels all three loaders, including the
			// wallet and stock ones that were never executed for a logged-out user.
			dialog = ProgressDialog.show(ctx, "Aguarde", "Carregando Times...", true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					team.cancel(true);
					wallet.cancel(true);
					stock.cancel(true);
				}
			});
		}else
			HSVImage.setVisibility(View.VISIBLE);
		voltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the static lists is what makes the next setup find times empty and
				// reload; onBackPressed does the same reset.
				MarketAdapter.times.clear();
				MarketAdapter.nationality.clear();
				first_run = true;
				currentNationality = 2;
				finish();
			}
		});

		Button buy = (Button)findViewById(R.id.buy);
		Button sell = (Button)findViewById(R.id.sell);

		// Buy and sell behave alike: logged-out users go to LoginActivity, logged-in users to
		// CarteiraActivity.
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!HomeActivity.userlogged) {
					Intent intent = new Intent(ctx, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ctx, CarteiraActivity.class);
					startActivity(intent);
				}
			}
		});

		sell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!HomeActivity.userlogged) {
					Intent intent = new Intent(ctx, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ctx, CarteiraActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	// Toggles the selection of the clicked team
	public static AdapterView.OnItemClickListener listPairedClickItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View viewClicked,
				final int positionClicked, final long idClicked) {

			// Positions index the first inner list of MarketAdapter.times. Clicking the selected
			// team (id 7 while currentTeamIdSelected is 7) sets it to -1; clicking any other team
			// stores its id, and notifyDataSetChanged redraws the rows.
			if(currentTeamIdSelected == MarketAdapter.times.get(0).get(positionClicked).getId())
				currentTeamIdSelected = -1;
		    else
		    	currentTeamIdSelected = MarketAdapter.times.get(0).get(positionClicked).getId();
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onBackPressed() {
		// After the default back handling, the same reset as the voltar button clears the shared
		// team and nationality lists.
		super.onBackPressed();
		MarketAdapter.times.clear();
		MarketAdapter.nationality.clear();
		first_run = true;
		currentNationality = 2;
		finish();
	}

	/**
	 * Runs the same load as the empty-list branch of setup, without hiding the flag strip; it
	 * relies on ctx set by onCreate and overwrites the static dialog.
	 */
	public static void getTeams(){
		final WalletLoader wallet = new WalletLoader();
		final StockLoader stock = new StockLoader();
		final TeamLoader team = new TeamLoader();
		team.execute("MarketActivity");
		if(HomeActivity.userlogged){
			wallet.execute("MarketActivity");
			stock.execute("MarketActivity");
		}
		dialog = ProgressDialog.show(ctx, "Aguarde", "Carregando Times...", true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				team.cancel(true);
				wallet.cancel(true);
				stock.cancel(true);
			}
		});
	}
}
