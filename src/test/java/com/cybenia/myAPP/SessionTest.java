/*
 * Tests how the session survives token expiry. Covered are a refresh scheduled through
 * FutureTokenRefreshService, another refresh on resuming the private area, and refresh retries
 * that end in a new login. Also covered is the dialog shown when the menu cannot load. Tests stop
 * or replace the portal server mid-test to force failures, and count calls from the server's
 * recorded requests.
 */
package com.cybenia.myAPP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cybenia.myAPP.utils.ALDCostants;
import com.cybenia.myAPP.utils.FutureTokenRefreshService;
import com.cybenia.myAPP.utils.TokenKeeper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

public class SessionTest extends AppDriver {

    private static final String LOGIN_PATH = "/area-personale/oauth/v2/token";

    @Test
    public void tokenIsRefreshedBeforeExpiryAndOnReturn() throws Exception {
        // The 3600-second server on the same host is shut first. A new one is started with 60, so
        // the login gets a short expiry.
        portal.server.shutdown();
        portal = new PortalServer(BuildConfig.HOST, 60);
        LoginActivity login = logIn();
        // The intent for the refresh service that the login scheduled. Robolectric only records
        // started services, so the test runs it by hand.
        Intent refresh = shadowOf(login.getApplication()).getNextStartedService();
        ActivityController<PrivateAreaActivity> area =
                Robolectric.buildActivity(PrivateAreaActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        TokenKeeper keeper = TokenKeeper.getInstance(null);
        String first = keeper.getToken();

        Robolectric.buildService(FutureTokenRefreshService.class, refresh).create().startCommand(0, 1);
        waitFor(() -> !first.equals(keeper.getToken()));
        // The refreshed header must be Bearer followed by the stored access token, and a new
        // refresh is then scheduled.
        assertEquals(keeper.getToken(), "Bearer " + tokens(login).getString(ALDCostants.SP_ACCESS_TOKEN_KEY, null));
        waitFor(() -> shadowOf(login.getApplication()).peekNextStartedService() != null);

        String second = keeper.getToken();
        // Pausing and resuming the private area triggers another refresh.
        area.pause().resume();
        waitFor(() -> !second.equals(keeper.getToken()));
    }

    @Test
    public void refusedRefreshIsRetriedThreeTimesThenLogsInAgain() throws Exception {
        PrivateAreaActivity area = signIn();
        String spent = tokens(area).getString(ALDCostants.SP_REFRESH_TOKEN_KEY, null);
        // Spends the current refresh token by calling the refresh endpoint directly, so the app's
        // own refresh with it is refused.
        new OkHttpClient().newCall(new Request.Builder()
                .url(BuildConfig.HOST + "/oauth/v2/token?grant_type=refresh_token&refresh_token=" + spent).build())
                .execute().close();
        TokenKeeper keeper = TokenKeeper.getInstance(null);
        String before = keeper.getToken();

        keeper.refreshToken();
        waitFor(() -> !before.equals(keeper.getToken()));
        // Skips past the sign-in's own login, so the loop counts only refresh calls made before
        // the next login.
        requested(LOGIN_PATH);
        int refreshes = 0;
        for (RecordedRequest r = requested("/"); !r.getPath().equals(LOGIN_PATH); r = requested("/")) {
            refreshes += r.getPath().startsWith("//oauth/v2/token") ? 1 : 0;
        }
        assertEquals("the spending one, then the app's first try and three retries", 5, refreshes);
    }

    @Test
    public void failedMenuAsksToLogInAgainOrLogsOut() throws Exception {
        LoginActivity login = logIn();
        Intent privateArea = shadowOf(login).getNextStartedActivity();
        // With the server down the menu request fails, which brings up the dialog.
        portal.server.shutdown();
        PrivateAreaActivity area = start(privateArea);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(area.getString(R.string.dialog_menu_ttl), shadowOf(dialog).getTitle());
        assertEquals(area.getString(R.string.dialog_menu_msg), shadowOf(dialog).getMessage());
        WebView webview = area.findViewById(R.id.webview);
        shadowOf(webview).getWebViewClient().onPageFinished(webview, BuildConfig.HOST + "area-personale/dashboard");
        shadowOf(webview).getLastEvaluatedJavascriptCallback().onReceiveValue("\"dashboard\"");
        assertFalse("a page may finish before the menu is there", area.isFinishing());

        portal = new PortalServer(BuildConfig.HOST, 3600);
        TokenKeeper keeper = TokenKeeper.getInstance(null);
        String before = keeper.getToken();
        // The positive button logs in again against a restarted server, which gives a new token
        // and keeps the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !before.equals(keeper.getToken()));
        assertFalse(area.isFinishing());

        portal.server.shutdown();
        PrivateAreaActivity again = start(privateArea);
        // Waits for a different dialog object, because the old one stays the latest until the new
        // one shows.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // The negative button logs out: the screen finishes and the access token is stored as an
        // empty string.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals("", tokens(again).getString(ALDCostants.SP_ACCESS_TOKEN_KEY, null));
    }
}
