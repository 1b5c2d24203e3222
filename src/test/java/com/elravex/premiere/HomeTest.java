package com.elravex.premiere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void loggedOutHomeShowsZeroFiguresAndLigasOpensLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(" Fazer Login", ((TextView) home.findViewById(R.id.usuario)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.vl_patrimonio)).getText().toString());
        assertEquals(".00", ((TextView) home.findViewById(R.id.vl_cash_decimal)).getText().toString());
        home.findViewById(R.id.home_liga_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
