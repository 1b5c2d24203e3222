/*
 * Checks the matches screen, reached by HomeActivity's match button, against the data the test
 * server serves. One test pages through today, tomorrow and yesterday with the next, previous and
 * Hoje controls. The other makes the request for the next day fail and expects the screen to fall
 * back to today's games. Day headers are compared with day(offset), built from the machine's own
 * clock, so the expected text changes with the day the tests run. MatchActivity.offsetDay and
 * dialog are static and read from the class.
 */
package com.elravex.premiere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.MatchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MatchTest extends AppTest {

    /**
     * Formats today shifted by offset days as dd/MM, in the default time zone and locale.
     * Calendar.add rolls across month and year ends, so offset 1 on a month's last day gives the
     * 1st of the next month.
     */
    private static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd/MM").format(cal.getTime());
    }

    @Test
    public void matchesOfTodayTomorrowAndYesterdayUnderTheirChampionships() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_match_button).performClick();
        MatchActivity screen = open(home, MatchActivity.class).get();
        ListView list = screen.findViewById(R.id.listMatches);
        // Three matches are expected for today, so the checks wait for the adapter to hold exactly
        // that many rows.
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertEquals("Hoje, " + day(0), text(screen, R.id.hoje));
        View first = row(list, 0);
        // text_clube_casa holds the championship title. It is shown on the first row of a
        // championship (rows 0 and 2) and hidden on row 1.
        assertEquals("Brasileirão", text(first, R.id.text_clube_casa));
        assertEquals("COR", text(first, R.id.mandante_txt));
        assertEquals("SAN", text(first, R.id.visitante_txt));
        assertEquals("1", text(first, R.id.visitante_pontos_txt));
        assertEquals("0", text(first, R.id.versus_pontos_txt));
        assertEquals("16:00", text(first, R.id.match_hour_txt));
        assertEquals(R.drawable.started, shadowOf(bitmap(first, R.id.status_tv)).getCreatedFromResId());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.text_clube_casa).getVisibility());
        View third = row(list, 2);
        assertEquals("Champions League", text(third, R.id.text_clube_casa));
        assertEquals(R.drawable.not_started, shadowOf(bitmap(third, R.id.status_tv)).getCreatedFromResId());

        // Each step waits on the header text, because the list for the new day arrives after the
        // click returns.
        screen.findViewById(R.id.proximo).performClick();
        waitFor(() -> text(screen, R.id.hoje).endsWith(day(1)));
        assertEquals("Champions League", text(row(list, 0), R.id.text_clube_casa));
        assertEquals("POR", text(row(list, 0), R.id.mandante_txt));

        // The first click on antecedente only comes back to today. The wait lets it finish before
        // the second click moves to yesterday.
        screen.findViewById(R.id.antecedente).performClick();
        waitFor(() -> text(screen, R.id.hoje).equals("Hoje, " + day(0)));
        screen.findViewById(R.id.antecedente).performClick();
        waitFor(() -> text(screen, R.id.hoje).endsWith(day(-1)));
        View yesterday = row(list, 0);
        assertEquals("FLA", text(yesterday, R.id.mandante_txt));
        // A variation shows with an explicit sign and two decimals, as in "+3.50%".
        assertEquals("+3.50%", text(yesterday, R.id.mandante_variation_points_txt));
        assertEquals(R.drawable.finished, shadowOf(bitmap(yesterday, R.id.status_tv)).getCreatedFromResId());
        // a match's variation keeps its own sign, whatever the team's overall one
        View benfica = row(list, 1);
        assertEquals("-0.50%", text(benfica, R.id.mandante_variation_points_txt));
        assertEquals("+0.50%", text(benfica, R.id.visitante_variation_points_txt));

        // From yesterday (offset -1), one click on hoje jumps straight to today and resets
        // offsetDay to 0.
        screen.findViewById(R.id.hoje).performClick();
        waitFor(() -> text(screen, R.id.hoje).equals("Hoje, " + day(0)));
        assertEquals(0, MatchActivity.offsetDay);
    }

    @Test
    public void aFailedLoadKeepsTheLastDayThatLoaded() throws Exception {
        // With AsyncTask work routed to a paused executor, background work runs only at
        // tasks.runAll(). Idling the main looper afterwards runs what each task posts back, so
        // every step below happens in a fixed order.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_match_button).performClick();
        MatchActivity screen = open(home, MatchActivity.class).get();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.listMatches);
        assertEquals(3, list.getAdapter().getCount());

        // Stopping the test server makes the next request, for tomorrow, fail.
        server.stop();
        screen.findViewById(R.id.proximo).performClick();
        // the list, emptied for the request, is laid out again before the request ends
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failure the loading dialog is gone, offsetDay is still 0 and the header reads
        // today again.
        assertFalse(MatchActivity.dialog.isShowing());
        assertEquals(0, MatchActivity.offsetDay);
        assertTrue(text(screen, R.id.hoje).startsWith("Hoje"));
        // the games of that day are shown again
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("COR", text(row(list, 0), R.id.mandante_txt));
    }
}
