/*
 * Checks Home while logged out and its analytics hit. With no user, every figure reads zero. The
 * league, create and search buttons all lead to Login, while market and match open their own
 * screens without a login.
 */
package com.elravex.premiere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.LoginActivity;
import com.elravex.premiere.Controller.MarketActivity;
import com.elravex.premiere.Controller.MatchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class HomeTest extends AppTest {

    @Test
    public void loggedOutHomeShowsZeroFiguresAndOpensItsScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The label starts with a space, as the user name does once logged in.
        assertEquals(" Fazer Login", text(home, R.id.usuario));
        assertEquals("0", text(home, R.id.vl_patrimonio));
        // Zero shows as "0" plus ".00".
        assertEquals(".00", text(home, R.id.vl_patrimonio_decimal));
        assertEquals("0", text(home, R.id.vl_cash));
        assertEquals(".00", text(home, R.id.vl_cashinstock_decimal));

        home.findViewById(R.id.home_liga_button).performClick();
        // open checks and takes the next started intent, so each click's intent is checked on its
        // own.
        open(home, LoginActivity.class);
        home.findViewById(R.id.home_criar).performClick();
        open(home, LoginActivity.class);
        home.findViewById(R.id.home_buscar).performClick();
        open(home, LoginActivity.class);
        home.findViewById(R.id.home_market_button).performClick();
        // Only the target class is checked; these screens are not started.
        assertEquals(MarketActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_match_button).performClick();
        assertEquals(MatchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeSendsItsScreenViewToTheTracker() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first hit is a screenview; "&t" is the hit type and "&cd" the screen name.
        Map<String, String> hit = HomeActivity.mTracker.getHits().get(0);
        assertEquals("screenview", hit.get("&t"));
        assertEquals("HomeViewController", hit.get("&cd"));
        // getDefaultTracker creates the tracker once and returns the same one afterwards, so Home
        // must hold that instance.
        assertTrue(((AnalyticsApplication) home.getApplication()).getDefaultTracker() == HomeActivity.mTracker);
    }
}
