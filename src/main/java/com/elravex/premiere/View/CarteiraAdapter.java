/*
 * Feeds a sectioned grid of portfolio stocks. The static stocks list holds one inner list per
 * section, and the static nationality list gives each section's header at the same index. The
 * sectionable base class asks for counts, the section of a flat position and the headers, then
 * calls bindView for each cell, which maps the flat position back to a Stock through getItem. Both
 * lists are shared by every adapter instance, so they must be filled, with matching sizes, before
 * the grid asks for data.
 */
package com.elravex.premiere.View;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravex.premiere.Controller.CarteiraActivity;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.ImageLoader;
import com.elravex.premiere.Model.Stock;
import com.elravex.premiere.R;

import java.util.ArrayList;

public class CarteiraAdapter extends SectionableAdapter {

    /**
     * Header text per section; it must hold at least stocks.size() entries, or getHeaderForSection
     * throws.
     */
    public static final ArrayList<String> nationality = new ArrayList<>();
    private Activity activity;
    public ImageLoader imageLoader;

    /**
     * The outer index is the section and each inner list holds its stocks in display order; flat
     * positions run through the sections in this order.
     */
    public static ArrayList<ArrayList<Stock>> stocks = new ArrayList<>();

    public CarteiraAdapter(Activity a,LayoutInflater inflater, int rowResID,
            int headerID,
            int itemHolderID,
            int flagID,
            int resizeMode) {
        super(inflater, rowResID, headerID, itemHolderID, resizeMode);
        activity = a;
        // One loader per adapter, used in bindView to fetch each team icon by URL.
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public Object getItem(int position) {
        Stock item = null;
        // Walks the sections, subtracting each size until the position fits: with sizes [3, 2],
        // position 4 becomes index 1 in section 1. A position at or past the total returns null.
        for (int i = 0; i < stocks.size(); i++) {
            if (position < stocks.get(i).size()) {
                item = stocks.get(i).get(position);
                break;
            }
            position -= stocks.get(i).size();
        }
        return item;
    }

    @Override
    protected int getDataCount() {
        int counts = 0;
        for (int i = 0; i < stocks.size(); i++) {
            counts += stocks.get(i).size();
        }
        return counts;
    }

    @Override
    protected int getSectionsCount() {
        return stocks.size();
    }

    @Override
    protected int getCountInSection(int section) {
        return stocks.get(section).size();
    }

    @Override
    protected int getTypeFor(int position) {

        // scan counts the items in earlier sections; sizes [3, 2] give section 0 for positions
        // 0-2, section 1 for 3-4, and -1 past the end.
        int type = -1;
        int scan = 0;
        for (int i = 0; i < stocks.size(); i++) {
            int l = stocks.get(i).size();
            if (position < scan + l) {
                type = i;
                break;
            } else {
                scan += l;
            }
        }
        return type;
    }

    @Override
    protected String getHeaderForSection(int section) {
        return nationality.get(section);
    }

    @Override
    protected void bindView(View v, int position) {

        // All four fonts are loaded from HomeActivity.ctx assets on every bind, so that static
        // context must be set before the grid is drawn.
        Typeface face = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "magnatateamname.otf");
        Typeface face2 = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "ea_sports.ttf");
        Typeface face3 = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "SF Sports Night NS Upright.ttf");
        Typeface face4 = Typeface.createFromAsset(HomeActivity.ctx.getAssets(), "fonte_magnata.otf");

        Stock obj = (Stock) getItem(position);

        ImageView statusIcon = (ImageView) v.findViewById(R.id.carteira_icone_negociavel);
        ImageView icon_trend_portfolio = (ImageView) v.findViewById(R.id.carteira_icone_sobe_desce);
        ImageView iconTeam = (ImageView) v.findViewById(R.id.carteira_iconeequipa);
        ImageView carteira_icone_quantidade_equipa = (ImageView) v.findViewById(R.id.carteira_icone_quantidade_equipa);
        TextView textTeam = (TextView) v.findViewById(R.id.carteira_textoequipa);
        TextView carteira_decimaldolar = (TextView) v.findViewById(R.id.carteira_decimaldolar);
        TextView carteira_textodolar = (TextView) v.findViewById(R.id.carteira_textodolar);
        TextView carteira_percentualequipa = (TextView) v.findViewById(R.id.carteira_percentualequipa);
        TextView carteira_textopercentual = (TextView) v.findViewById(R.id.carteira_textopercentual);
        TextView carteira_quantidade_equipa=(TextView) v.findViewById(R.id.carteira_quantidade_equipa);

        // getItem yields null for positions past the data, and then the row's views are not
        // touched.
        if (obj != null) {
            textTeam.setText(obj.getTeam().getName().replace("ã", "a").replace("ö", "o"));
            carteira_textodolar.setText(HomeActivity.util.formatter.format(obj.getTeam().getStockValue()));
            carteira_decimaldolar.setText(HomeActivity.util.formatterDecimal.format(obj.getTeam().getStockValueDecimal()));
            carteira_percentualequipa.setText(HomeActivity.util.precision.format(obj.getTeam().getVariation()) + "%");
            // Zero variation counts as rising and gets the same arrow as a positive one; the
            // drawables come from CarteiraActivity.ctx, another static context that must be set.
            if (obj.getTeam().getVariation() >= 0) {
                icon_trend_portfolio.setImageBitmap(BitmapFactory.decodeResource(CarteiraActivity.ctx.getResources(), R.drawable.seta_verde_acima_33px));
            } else {
                icon_trend_portfolio.setImageBitmap(BitmapFactory.decodeResource(CarteiraActivity.ctx.getResources(), R.drawable.seta_vermelha_abaixo_33px));
            }

            // Hidden first, then shown only when a user is logged in and HomeActivity.stockList
            // holds a stock with the same team id.
            carteira_icone_quantidade_equipa.setVisibility(View.GONE);
            if (HomeActivity.userlogged) {
                if (HomeActivity.stockList != null) {
                    for (int i2 = 0; i2 < HomeActivity.stockList.size(); i2++) {
                        if (HomeActivity.stockList.get(i2).getTeam().getId() == obj.getTeam().getId()) {
                            carteira_icone_quantidade_equipa.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            imageLoader.DisplayImage(obj.getTeam().getIconUrl(), iconTeam);
            textTeam.setTypeface(face, Typeface.NORMAL);
            carteira_percentualequipa.setTypeface(face2, Typeface.NORMAL);
            carteira_textopercentual.setTypeface(face2, Typeface.NORMAL);
            carteira_textodolar.setTypeface(face3, Typeface.NORMAL);
            carteira_quantidade_equipa.setTypeface(face4, Typeface.NORMAL);
            carteira_decimaldolar.setTypeface(face3, Typeface.NORMAL);

            // Only amounts above 1 take the plural label, so 0 and 1 both get the singular.
            if(obj.getAmount() > 1){
                carteira_quantidade_equipa.setText(obj.getAmount()+" ações");
            }else{
                carteira_quantidade_equipa.setText(obj.getAmount()+" ação");
            }

            // Unboxes the Boolean, so a team with no tradability set throws here; false shows the
            // blocked icon and true the exchange icon.
            if (!obj.getTeam().getAvailableToNegotiate()) {
                statusIcon.setImageBitmap(BitmapFactory.decodeResource(CarteiraActivity.ctx.getResources(), R.drawable.icone_blocked_27px));
            } else {
                statusIcon.setImageBitmap(BitmapFactory.decodeResource(CarteiraActivity.ctx.getResources(), R.drawable.icone_exchange_33px));
            }
        }

    }
}
