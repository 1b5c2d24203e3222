/*
 * Walks logged-in joao from Home through the match screen to the wallet screen. It then checks the
 * stock rows, the selection of a row and pull-to-refresh, both when the answers come and when they
 * break off.
 */
package com.elravex.premiere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.elravex.premiere.Controller.CarteiraActivity;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.MatchActivity;

import org.junit.Test;

public class CarteiraTest extends AppTest {

    @Test
    public void walletListsTheUsersStocksAndPullReloadsThem() throws Exception {
        HomeActivity home = logIn().get();
        home.findViewById(R.id.home_match_button).performClick();
        MatchActivity matches = open(home, MatchActivity.class).get();
        matches.findViewById(R.id.carteira).performClick();
        CarteiraActivity screen = open(matches, CarteiraActivity.class).get();
        ListView list = screen.findViewById(R.id.list_carteira);
        // Waits for both the two rows and the header figure; neither alone shows that the load has
        // finished.
        waitFor(() -> list.getAdapter().getCount() == 2 && text(screen, R.id.patrimonio).equals("1045"));
        assertEquals(".75", text(screen, R.id.patrimonio_decimal));
        assertEquals("45", text(screen, R.id.cashinstock));

        View flamengo = row(list, 0);
        assertEquals("Flamengo", text(flamengo, R.id.carteira_textoequipa));
        // A price of 12.25 shows as "12" plus ".25".
        assertEquals("12", text(flamengo, R.id.carteira_textodolar));
        assertEquals(".25", text(flamengo, R.id.carteira_decimaldolar));
        // An amount of 3 reads "3 ações", while an amount of 1 reads "1 ação".
        assertEquals("3 ações", text(flamengo, R.id.carteira_quantidade_equipa));
        // The icon is identified by the resource id its bitmap was created from.
        assertEquals(R.drawable.icone_exchange_33px, shadowOf(bitmap(flamengo, R.id.carteira_icone_negociavel)).getCreatedFromResId());
        View benfica = row(list, 1);
        assertEquals("1 ação", text(benfica, R.id.carteira_quantidade_equipa));
        // The variation shows two decimals and a percent sign.
        assertEquals("3.66%", text(benfica, R.id.carteira_percentualequipa));

        list.performItemClick(benfica, 1, 0);
        // Clicking Benfica stores its team id, 4, in the static selection field.
        assertEquals(4, CarteiraActivity.currentTeamIdSelected);

        // a pull loads the stocks again into a new adapter
        Object before = list.getAdapter();
        SwipeRefreshLayout pull = screen.findViewById(R.id.pull_to_refresh_carteira);
        pull(pull);
        // Refreshing right after the gesture shows that the pull started a load.
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing());
        // A different adapter object proves the list was rebuilt, not only redrawn.
        assertNotSame(before, list.getAdapter());
        assertEquals("Benfica", text(row(list, 1), R.id.carteira_textoequipa));

        // a pull whose answers break off keeps the stocks and the figures
        breakAnswers();
        pull(pull);
        waitFor(() -> !pull.isRefreshing());
        // The rows and the patrimony still hold the last good values after the failed pull.
        assertEquals("Benfica", text(row(list, 1), R.id.carteira_textoequipa));
        assertEquals("1045", text(screen, R.id.patrimonio));
    }
}
