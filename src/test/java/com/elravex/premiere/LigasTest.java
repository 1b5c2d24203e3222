/*
 * Tests the league list, search, join, creation and ranking for logged-in joao. ligas() logs in,
 * opens the list from Home and waits for its loading dialog to close, so each test starts with
 * joao's leagues shown. Rows are compared as "name / members" strings built from each row's views,
 * so one check covers both columns. Failures are forced either with port "1", where no connection
 * succeeds, or with breakAnswers.
 */
package com.elravex.premiere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elravex.premiere.Controller.CreateLeagueActivity;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.LigasActivity;
import com.elravex.premiere.Controller.RankActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LigasTest extends AppTest {

    private ActivityController<LigasActivity> ligas() throws Exception {
        HomeActivity home = logIn().get();
        home.findViewById(R.id.home_liga_button).performClick();
        ActivityController<LigasActivity> ligas = open(home, LigasActivity.class);
        // The dialog is static and shown while the list loads; its closing marks the end of the
        // first load.
        waitFor(() -> !LigasActivity.dialog.isShowing());
        return ligas;
    }

    /**
     * Each row is drawn anew through the adapter, so the strings reflect the adapter's current
     * data.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(text(row(list, i), R.id.team_name) + " / " + text(row(list, i), R.id.league_members));
        return names;
    }

    @Test
    public void leaguesAreListedFoundAndJoined() throws Exception {
        LigasActivity screen = ligas().get();
        ListView list = screen.findViewById(R.id.list_ligas);
        // The member count reads "participantes" for 2 and "participante" for 1.
        assertEquals(List.of("Liga dos Amigos / 2 participantes", "Liga do Trabalho / 1 participante"), names(list));
        // A league joao already belongs to shows no join icon.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.join_icon).getVisibility());

        // a name with a character that URLs reserve is searched as written
        type(screen, R.id.destino_cidade_edit, "100%");
        screen.findViewById(R.id.ligas_buscaicon).performClick();
        // The search replaces the list with its results.
        waitFor(() -> names(list).equals(List.of("Amigos 100% / 1 participante")));

        type(screen, R.id.destino_cidade_edit, "brasil");
        screen.findViewById(R.id.ligas_buscaicon).performClick();
        waitFor(() -> names(list).equals(List.of("Liga Brasileira / 2 participantes")));
        View found = row(list, 0);
        // A found league joao is not in shows the join icon.
        assertEquals(View.VISIBLE, found.findViewById(R.id.join_icon).getVisibility());

        // a join that gets no answer ends its dialog and says why
        int port = server.getPort();
        // Port "1" makes the join's connection fail.
        HomeActivity.serverPort = "1";
        found.findViewById(R.id.join_icon).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Por favor, verifique sua conexao com a Internet ou tente novamente mais tarde.", ShadowToast.getTextOfLatestToast());
        // The failure both shows the toast and closes the dialog.
        assertFalse(LigasActivity.dialog.isShowing());

        // With the port restored, the same row view is clicked again.
        HomeActivity.serverPort = "" + port;
        found.findViewById(R.id.join_icon).performClick();
        // After the join, the list shows joao's leagues again, with the new one third at 3 members
        // and no join icon.
        waitFor(() -> names(list).size() == 3);
        assertEquals("Liga Brasileira / 3 participantes", names(list).get(2));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.join_icon).getVisibility());
    }

    @Test
    public void createdLeagueIsListed() throws Exception {
        ActivityController<LigasActivity> ligas = ligas();
        ligas.get().findViewById(R.id.ligas_addicon).performClick();
        CreateLeagueActivity create = open(ligas.get(), CreateLeagueActivity.class).get();
        // Pausing Ligas here lets the later resume reload the list, as a return from the create
        // screen would.
        ligas.pause();

        create.findViewById(R.id.confirmar_create_league).performClick();
        // An empty name is refused at once, with no request sent.
        assertEquals("Por favor, preencha todos os campos.", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        type(create, R.id.nome_liga_create, "Liga Nova");
        type(create, R.id.mensagem_liga_create, "Boa sorte!");
        int port = server.getPort();
        HomeActivity.serverPort = "1";
        create.findViewById(R.id.confirmar_create_league).performClick();
        // The count of 2 is the validation toast plus the connection toast.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Por favor, verifique sua conexao com a Internet ou tente novamente mais tarde.", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        HomeActivity.serverPort = "" + port;
        create.findViewById(R.id.confirmar_create_league).performClick();
        // A successful create closes the screen.
        waitFor(create::isFinishing);

        ligas.resume();
        ListView list = ligas.get().findViewById(R.id.list_ligas);
        // The new league is listed with one member.
        waitFor(() -> names(list).contains("Liga Nova / 1 participante"));
    }

    @Test
    public void rankingShowsTheLeagueAndItsMembersByWeeklyPatrimony() throws Exception {
        LigasActivity ligas = ligas().get();
        ListView leagues = ligas.findViewById(R.id.list_ligas);
        // Clicking the first league opens its ranking, which shows that league's name and message.
        leagues.performItemClick(row(leagues, 0), 0, 0);
        RankActivity rank = open(ligas, RankActivity.class).get();
        assertEquals("Liga dos Amigos", text(rank, R.id.nameleague));
        assertEquals("Bem-vindos!", text(rank, R.id.msgleague));

        ListView list = rank.findViewById(R.id.listviewrank);
        // Waits for both members and for the ranking's own loading dialog to close.
        waitFor(() -> list.getAdapter().getCount() == 2 && !RankActivity.dialog.isShowing());
        View first = row(list, 0);
        assertEquals("1. maria", text(first, R.id.personName));
        // A total of 1500.50 shows as "1500" plus ".50".
        assertEquals("1500", text(first, R.id.totalPoints));
        assertEquals(".50", text(first, R.id.totalPointsDecimals));
        // The icons differ per member and are checked by the resource id each bitmap was created
        // from.
        assertEquals(R.drawable.not_started, shadowOf(bitmap(first, R.id.personMatchesKickOff)).getCreatedFromResId());
        View second = row(list, 1);
        assertEquals("2. joao", text(second, R.id.personName));
        assertEquals(R.drawable.started, shadowOf(bitmap(second, R.id.personMatchesKickOff)).getCreatedFromResId());

        ImageView image = rank.findViewById(R.id.imgleaguerank);
        // The league image is set only after its download ends, so it is awaited.
        waitFor(() -> image.getDrawable() != null);

        // a pull whose answers break off keeps the ranking
        breakAnswers();
        SwipeRefreshLayout pull = rank.findViewById(R.id.pull_to_refresh);
        pull(pull);
        waitFor(() -> !pull.isRefreshing());
        // The ranking keeps its rows after the failed pull.
        assertEquals("1. maria", text(row(list, 0), R.id.personName));
    }
}
