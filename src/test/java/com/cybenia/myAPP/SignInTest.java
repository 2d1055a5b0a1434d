/*
 * Tests the login screen against the portal server. A good login stores the tokens and the typed
 * credentials and schedules a refresh. A wrong password or an unknown address only shows a toast.
 * A token kept in storage makes the next start skip the home screen.
 */
package com.cybenia.myAPP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.cybenia.myAPP.utils.ALDCostants;
import com.cybenia.myAPP.utils.FutureTokenRefreshService;
import com.cybenia.myAPP.utils.TokenKeeper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppDriver {

    @Test
    public void loginStoresTokensAndCredentialsAndOpensPrivateArea() throws Exception {
        PrivateAreaActivity area = signIn();

        assertTrue(TokenKeeper.getInstance(null).getToken().startsWith("Bearer "));
        SharedPreferences credentials = area.getSharedPreferences(ALDCostants.SP_LOGIN_CRED_PREFS, Context.MODE_PRIVATE);
        assertEquals(USER, credentials.getString(ALDCostants.SP_LOGIN_USER_KEY, null));
        assertEquals(PASSWORD, credentials.getString(ALDCostants.SP_LOGIN_PSW_KEY, null));
        Intent refresh = shadowOf(area.getApplication()).getNextStartedService();
        assertEquals(FutureTokenRefreshService.class.getName(), refresh.getComponent().getClassName());
        // The delay equals the 3600 seconds the driver's portal server was started with.
        assertEquals(3600, refresh.getIntExtra("secondsToRefresh", 0));
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.email)).setText(USER);
        ((EditText) login.findViewById(R.id.password)).setText("sbagliata");
        click(login, "Accedi");
        // The login answers on another thread, so the test waits for the toast before checking
        // that nothing was started.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(login.getString(R.string.login_fallito), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordResetSaysSuccessOrError() throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.email)).setText(USER);
        click(login, "Password dimenticata");
        // Waiting on a toast count keeps the second wait from ending on the first reset's toast.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(login.getString(R.string.reset_inviato), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.email)).setText("nessuno@example.com");
        click(login, "Password dimenticata");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(login.getString(R.string.reset_fallito), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedTokenOpensPrivateAreaAtStart() throws Exception {
        Activity first = launch();
        // Idling lets start-up work run before the check that home opened nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("no token, stays home", shadowOf(first).getNextStartedActivity());

        signIn();
        newProcess();  // the app starts again: the token comes from storage

        Activity home = launch();
        // Peeks so the intent stays queued for the assertion below.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(PrivateAreaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
