package com.elravex.premiere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.LigasActivity;
import com.elravex.premiere.Controller.LoginActivity;
import com.elravex.premiere.Controller.MarketActivity;
import com.elravex.premiere.Controller.MatchActivity;
import com.elravex.premiere.Controller.RankActivity;
import com.elravex.premiere.View.CarteiraAdapter;
import com.elravex.premiere.View.LigaAdapter;
import com.elravex.premiere.View.MarketAdapter;
import com.elravex.premiere.View.MatchAdapter;
import com.elravex.premiere.View.RankAdapter;
import com.elravex.premiere.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/**
 * Runs the game server stand-in for each test and points the app at it. The app keeps its state in
 * static fields, which outlive a test in Robolectric's sandbox, so they are reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected GameServer server;
    /**
     * Set only by breakAnswers, and stopped after the test if it was started.
     */
    private HttpServer broken;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test from the same data file, so what one test creates or joins is
        // gone for the next.
        server = GameServer.start(new FileInputStream("stubs/server/data.json"));
        // serverIP carries the scheme; the app appends ":" plus the port and the path.
        HomeActivity.serverIP = "http://127.0.0.1";
        HomeActivity.serverPort = "" + server.getPort();
        HomeActivity.userlogged = false;
        HomeActivity.user = null;
        HomeActivity.wallet = null;
        HomeActivity.stockList = null;
        HomeActivity.leagueList = null;
        // Adapters and screens keep lists and selections in statics; left over, they would put one
        // test's rows into the next.
        MarketAdapter.times.clear();
        MarketAdapter.nationality.clear();
        MarketActivity.first_run = true;
        MarketActivity.currentNationality = 2;
        MarketActivity.currentTeamIdSelected = -1;
        MatchAdapter.jogos.clear();
        MatchAdapter.campeonatos.clear();
        MatchActivity.offsetDay = 0;
        MatchActivity.lastOffsetDay = 0;
        MatchActivity.lastCampeonatos.clear();
        MatchActivity.lastJogos.clear();
        CarteiraAdapter.stocks.clear();
        CarteiraAdapter.nationality.clear();
        LigaAdapter.ligas.clear();
        LigaAdapter.nationality.clear();
        LigasActivity.currentLigaIdSelected = -1;
        RankAdapter.rank.clear();
        RankAdapter.nationality.clear();
        RankActivity.page = 0;
    }

    @After
    public void stopServer() {
        server.stop();
        if (broken != null)
            broken.stop(0);
    }

    /** Points the app at a server whose every answer is a 200 whose body breaks off. */
    protected void breakAnswers() throws IOException {
        // Port 0 lets the system pick a free port, read back below.
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            // Reads the whole request before answering so the client is not cut off while sending.
            exchange.getRequestBody().readAllBytes();
            // Declares 100 body bytes but sends only 9 and closes, so the client sees a 200 whose
            // JSON breaks off.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("[{\"id\":1\n".getBytes());
            exchange.getResponseBody().flush();
            exchange.close();
        });
        broken.start();
        // Only the port changes; serverIP already points at 127.0.0.1.
        HomeActivity.serverPort = "" + broken.getAddress().getPort();
    }

    /** Runs the main looper until the condition holds; background tasks post their results there. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Twenty seconds before the wait fails the test.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs what background tasks have posted; without it no onPostExecute would
            // ever run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting");
            // Gives the background threads time between polls.
            Thread.sleep(20);
        }
    }

    /** Starts the activity that the given one asked for, after checking that it is the expected one. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares class names, since the intent carries only the component.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Builds the activity from that same intent so its extras reach onCreate.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Opens Home, goes to the login screen through Ligas and logs joao in. */
    protected ActivityController<HomeActivity> logIn() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.home_liga_button).performClick();
        LoginActivity login = open(home.get(), LoginActivity.class).get();
        type(login, R.id.login_email, "joao");
        type(login, R.id.login_senha, "senha123");
        login.findViewById(R.id.entrar_button).performClick();
        waitFor(login::isFinishing);
        return home;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The item view of a list row, as the list's adapter draws it. */
    protected static View row(ListView list, int position) {
        // A fresh view each call, with no convertView, so checks never see a reused row.
        return list.getAdapter().getView(position, null, list);
    }

    protected static Bitmap bitmap(View parent, int id) {
        return ((BitmapDrawable) ((ImageView) parent.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Drags a finger down over the view, as a user pulls a list to refresh it. */
    protected static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves down in 50-pixel steps to y=1000, a drag long enough to start a SwipeRefreshLayout
        // refresh.
        for (int y = 50; y <= 1000; y += 50)
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, 10, 1000, 0));
    }
}
