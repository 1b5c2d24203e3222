/*
 * Tests sign-up, login and Home's wallet figures against the server that AppTest starts for each
 * test. Screens are reached by clicking as a user would: on a logged-out Home the league button
 * opens Login, and Login's sign-up button opens the registration screen. Results are checked in
 * HomeActivity's static fields, in the default shared preferences or in the latest toast.
 * Background answers are awaited by running the main looper.
 */
package com.elravex.premiere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elravex.premiere.Controller.CadastrarActivity;
import com.elravex.premiere.Controller.HomeActivity;
import com.elravex.premiere.Controller.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Both a refused name and a broken answer lead to this text, so the two checks compare the
     * same string.
     */
    private static final String SIGN_UP_FAILED = "Não foi possível criar o usuário. Verifique os dados ou tente novamente mais tarde.";

    /**
     * Works only while logged out; AppTest clears userlogged, so the league button starts Login
     * rather than the league list.
     */
    private LoginActivity loginScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_liga_button).performClick();
        return open(home, LoginActivity.class).get();
    }

    private CadastrarActivity signUpScreen() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.cadastrar_button).performClick();
        return open(login, CadastrarActivity.class).get();
    }

    /**
     * Fills the four fields in order and submits. The caller checks the outcome: a refused entry
     * shows a toast at once, while an accepted one finishes the screen only after the server
     * answers.
     */
    private void fill(CadastrarActivity screen, String name, String email, String password, String confirm) {
        type(screen, R.id.nome_usuario_cadastrar, name);
        type(screen, R.id.email_usuario_cadastrar, email);
        type(screen, R.id.password_usuario_cadastrar, password);
        type(screen, R.id.confirmar_password_usuario_cadastrar, confirm);
        screen.findViewById(R.id.confirmar_create).performClick();
    }

    @Test
    public void signUpStoresTheNewUserAndLogsIn() throws Exception {
        CadastrarActivity screen = signUpScreen();
        fill(screen, "ana", "ana@example.com", "segredo", "segredo");
        // The screen finishing is the sign that the answer arrived and was accepted.
        waitFor(screen::isFinishing);

        assertTrue(HomeActivity.userlogged);
        assertEquals("ana", HomeActivity.user.getUsername());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        // The key names must match the ones the app writes, or these reads fall back to "" and 0.
        assertEquals("ana", prefs.getString("magnatafc_user_name", ""));
        assertEquals(HomeActivity.user.getId(), prefs.getLong("magnatafc_user_id", 0));
    }

    @Test
    public void signUpRefusesEmptyFieldsUnequalPasswordsATakenNameAndABrokenAnswer() throws Exception {
        CadastrarActivity screen = signUpScreen();
        // An empty e-mail is caught before any request, so the toast is already there without
        // waiting.
        fill(screen, "ana", "", "segredo", "segredo");
        assertEquals("Por favor, preencha todos os campos.", ShadowToast.getTextOfLatestToast());
        fill(screen, "ana", "ana@example.com", "segredo", "outro");
        assertEquals("Por favor, verifique os campos de senhas.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // a taken name, or an answer that breaks off: the screen says so, stays open, nobody is logged in
        fill(screen, "joao", "joao@example.com", "segredo", "segredo");
        // The count of 3 covers the two validation toasts plus this one; waiting on the count
        // keeps the earlier toast from matching.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(SIGN_UP_FAILED, ShadowToast.getTextOfLatestToast());
        // After breakAnswers, "ana" is free but the answer's body breaks off, so the same failure
        // text must appear.
        breakAnswers();
        fill(screen, "ana", "ana@example.com", "segredo", "segredo");
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals(SIGN_UP_FAILED, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Both failures leave nobody logged in.
        assertFalse(HomeActivity.userlogged);
    }

    @Test
    public void logInStoresTheUser() throws Exception {
        logIn();
        assertTrue(HomeActivity.userlogged);
        // joao has id 1 in the server's data.
        assertEquals(1, HomeActivity.user.getId());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.ctx);
        assertEquals("joao", prefs.getString("magnatafc_user_name", ""));
        assertEquals(HomeActivity.user.getAuthToken(), prefs.getString("magnatafc_auth_token", ""));
    }

    @Test
    public void logInWithAWrongPasswordOrNoServerSaysWhy() throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.login_email, "joao");
        type(login, R.id.login_senha, "errada");
        login.findViewById(R.id.entrar_button).performClick();
        // This is the first toast of the test; a wrong password gets its own message, unlike a
        // network failure.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Usuário ou senha incorretos.", ShadowToast.getTextOfLatestToast());

        // With the server stopped and the password corrected, only the connection can fail.
        server.stop();
        type(login, R.id.login_senha, "senha123");
        login.findViewById(R.id.entrar_button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Por favor, verifique sua conexao com a Internet ou tente novamente mais tarde.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(HomeActivity.userlogged);
    }

    @Test
    public void homeShowsTheWalletFiguresAfterLogIn() throws Exception {
        ActivityController<HomeActivity> home = logIn();
        // Cycling pause and resume makes Home fetch the wallet now that joao is logged in.
        home.pause().resume();
        HomeActivity screen = home.get();
        // joao: cash 1000.50, 3 x 12.25 + 1 x 8.50 in stocks, so patrimony 1045.75
        waitFor(() -> text(screen, R.id.vl_patrimonio).equals("1045"));
        // The name is shown after a leading space.
        assertEquals(" joao", text(screen, R.id.usuario));
        assertEquals(".75", text(screen, R.id.vl_patrimonio_decimal));
        assertEquals("1000", text(screen, R.id.vl_cash));
        assertEquals(".50", text(screen, R.id.vl_cash_decimal));
        // The stock value 45.25 is split the same way: floored "45" and ".25".
        assertEquals("45", text(screen, R.id.vl_cashinstock));
        assertEquals(".25", text(screen, R.id.vl_cashinstock_decimal));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        // The patrimony is stored as a float, so it is compared within 0.001.
        assertEquals(1045.75f, prefs.getFloat("magnatafc_patrimony", 0), 0.001);
    }
}
