/*
 * Drives the market screen in Robolectric with the helpers of AppTest. Each test reaches
 * MarketActivity from HomeActivity by the market button, waits for the team list to fill, then
 * checks rows, clicks and the screen that a button opens. The first test starts from logIn() and
 * checks the default nationality's four teams, the selection toggle and Buy. The second builds
 * HomeActivity directly, swipes the flag gallery to another nationality and checks a
 * pull-to-refresh that fails. MarketActivity.currentTeamIdSelected and currentNationality are
 * static and are read from the class.
 */
package com.elravex.premiere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elravex.premiere.Controller.CarteiraActivity;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.LoginActivity;
import com.elravex.premiere.Controller.MarketActivity;
import com.elravex.premiere.View.CenteringHorizontalScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MarketTest extends AppTest {

    /**
     * Returns the controller, not the activity, so that a caller can also drive the lifecycle, as
     * the second test does with pause and resume. The wait for more than one row means every
     * caller starts from a list the server's teams have already filled.
     */
    private ActivityController<MarketActivity> market(HomeActivity home) throws Exception {
        home.findViewById(R.id.home_market_button).performClick();
        ActivityController<MarketActivity> market = open(home, MarketActivity.class);
        waitFor(() -> market.get().<ListView>findViewById(R.id.list).getAdapter().getCount() > 1);
        return market;
    }

    @Test
    public void marketListsTheTeamsOfTheDefaultNationality() throws Exception {
        HomeActivity home = logIn().get();
        MarketActivity market = market(home).get();
        ListView list = market.findViewById(R.id.list);
        // The row checks below include the owned marker, so the test also waits for
        // HomeActivity.stockList to be set before reading any row.
        waitFor(() -> HomeActivity.stockList != null);
        assertEquals(4, list.getAdapter().getCount());

        View flamengo = row(list, 0);
        assertEquals("Flamengo", text(flamengo, R.id.team_name));
        // A stock value is shown as two texts: the whole part, and the decimal part with its
        // point. A value of 12.25 would read "12" and ".25".
        assertEquals("12", text(flamengo, R.id.team_value));
        assertEquals(".25", text(flamengo, R.id.team_value_decimal));
        // Here the market percent has no plus sign, unlike the signed match variations that
        // MatchTest checks.
        assertEquals("3.55%", text(flamengo, R.id.team_percent));
        assertEquals(View.VISIBLE, flamengo.findViewById(R.id.team_owned).getVisibility());
        // Flamengo gets the green up arrow and Palmeiras the red down arrow. For tradeability, row
        // 0 shows the exchange icon and row 3 the blocked one.
        assertEquals(R.drawable.seta_verde_acima_33px, shadowOf(bitmap(flamengo, R.id.team_variation_icon)).getCreatedFromResId());
        assertEquals(R.drawable.icone_exchange_33px, shadowOf(bitmap(flamengo, R.id.team_tradeable)).getCreatedFromResId());
        // Only star4 and star5 are checked. For Flamengo the fourth star is full and the fifth is
        // half. For Palmeiras the fourth is already empty.
        assertEquals(R.drawable.star_full, shadowOf(bitmap(flamengo, R.id.star4)).getCreatedFromResId());
        assertEquals(R.drawable.star_half, shadowOf(bitmap(flamengo, R.id.star5)).getCreatedFromResId());

        View palmeiras = row(list, 1);
        assertEquals(View.GONE, palmeiras.findViewById(R.id.team_owned).getVisibility());
        assertEquals(R.drawable.seta_vermelha_abaixo_33px, shadowOf(bitmap(palmeiras, R.id.team_variation_icon)).getCreatedFromResId());
        assertEquals(R.drawable.star_empty, shadowOf(bitmap(palmeiras, R.id.star4)).getCreatedFromResId());
        assertEquals(R.drawable.icone_blocked_27px, shadowOf(bitmap(row(list, 3), R.id.team_tradeable)).getCreatedFromResId());

        // the team icon comes from the URL that the server gave
        ImageView icon = flamengo.findViewById(R.id.team_icon);
        waitFor(() -> icon.getDrawable() != null);

        // Clicking the same row twice toggles the selection: the first click selects team id 2,
        // and the second clears the selection back to -1.
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals(2, MarketActivity.currentTeamIdSelected);
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals(-1, MarketActivity.currentTeamIdSelected);

        market.findViewById(R.id.buy).performClick();
        open(market, CarteiraActivity.class);
    }

    @Test
    public void pagingTheFlagGalleryLoadsAnotherNationality() throws Exception {
        // Unlike the first test, there is no logIn() here; HomeActivity is built and set up
        // directly.
        ActivityController<MarketActivity> controller = market(Robolectric.buildActivity(HomeActivity.class).setup().get());
        // coming back to the screen shows the same ten flags
        controller.pause().resume();
        MarketActivity market = controller.get();
        assertEquals(10, market.<LinearLayout>findViewById(R.id.image_gallery).getChildCount());
        CenteringHorizontalScrollView gallery = market.findViewById(R.id.scrollView);
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. This is a
        // drag 200 pixels to the left (x 300 to 100) over 100 ms, which the test expects to settle
        // the gallery on nationality 3.
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 10, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 10, 0));
        assertEquals(3, MarketActivity.currentNationality);

        ListView list = market.findViewById(R.id.list);
        // The list is refilled for the new nationality, so the count is read only after the first
        // row has become Benfica. An earlier read could still see the old teams.
        waitFor(() -> "Benfica".equals(text(row(list, 0), R.id.team_name)));
        assertEquals(3, list.getAdapter().getCount());

        // a pull whose answer breaks off keeps the teams and stops spinning
        breakAnswers();
        SwipeRefreshLayout pull = market.findViewById(R.id.swipe_container);
        pull(pull);
        waitFor(() -> !pull.isRefreshing());
        assertEquals("Benfica", text(row(list, 0), R.id.team_name));

        // No one went through logIn() in this test, and here Sell is expected to lead to
        // LoginActivity, while in the first test Buy leads to CarteiraActivity.
        market.findViewById(R.id.sell).performClick();
        open(market, LoginActivity.class);
    }
}
