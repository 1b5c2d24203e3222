/*
 * Dumps what HomeActivity shows once loaded: print walks the window's decor view depth first, in
 * child order, writing one line per shown TextView with non-empty text.
 */
package com.elravex.premiere;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;

/**
 * The start (see README): runs the game server stand-in with stubs/server/data.json, points the
 * app at it, launches HomeActivity in Robolectric and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(new FileInputStream("stubs/server/data.json"));
        // These static fields are set before setup(), so anything the activity fetches while it is
        // being created already goes to the stub's loopback port.
        HomeActivity.serverIP = "http://127.0.0.1";
        HomeActivity.serverPort = "" + server.getPort();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        System.out.println("== HomeActivity ==");
        print(home.getWindow().getDecorView());
        server.stop();
    }

    static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so returning here skips
        // the whole hidden subtree.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
