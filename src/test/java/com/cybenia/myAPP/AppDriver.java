/*
 * Base class for the app's Robolectric tests. Before each test it drops the TokenKeeper singleton
 * and starts a PortalServer. After each test it shuts that server's mock server down. The helpers
 * chain into user steps: launch, click by visible text, next to build the activity that was
 * started, and logIn or signIn through the login form. Server replies come back on other threads,
 * so waitFor pumps the main looper and requested reads the server's recorded requests in order.
 */
package com.cybenia.myAPP;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.myAPP.utils.ALDCostants;
import com.cybenia.myAPP.utils.TokenKeeper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;
import portal.PortalServer;

/** Starts the portal stand-in on BuildConfig.HOST and drives the app's screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    static final String USER = "mario.rossi@example.com";
    static final String PASSWORD = "Segreta123";

    PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        newProcess();
        // SignInTest expects these 3600 seconds as the refresh delay, and SessionTest restarts the
        // server with 60.
        portal = new PortalServer(BuildConfig.HOST, 3600);
    }

    /** TokenKeeper is a process-wide singleton: a new process starts without one. */
    static void newProcess() throws Exception {
        // Sets the private static field to null by reflection, so the next getInstance call builds
        // a new keeper. SharedPreferences are not touched here.
        Field instance = TokenKeeper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopPortal() throws Exception {
        portal.server.shutdown();
    }

    /** Runs the main looper until the condition holds: requests answer on their own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds of wall time. Each pass runs the queued main-thread work,
        // then sleeps 20 ms so background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Where TokenKeeper stores the tokens. */
    static SharedPreferences tokens(Context context) {
        return context.getSharedPreferences(ALDCostants.SP_TOKEN_PREFS, Context.MODE_PRIVATE);
    }

    /** Opens the app from its launcher entry. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Creates and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the returned activity
        // already shows its layout.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the given one started last. */
    static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // yields the next intent, or null if there is none.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Depth-first search for the first view whose TextView text, or otherwise content description,
     * equals text exactly. A parent is tested before its children, and the search returns null
     * when nothing matches.
     */
    static View withText(View view, String text) {
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null && text.equals(shown.toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View view = withText(root, text);
        assertNotNull(text, view);
        view.performClick();
    }

    static LoginActivity openLogin() throws Exception {
        Activity home = launch();
        click(home, "Area personale");
        return next(home);
    }

    /** Signs in from the home page; returns the login screen once it has started the private area. */
    static LoginActivity logIn() throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.email)).setText(USER);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        click(login, "Accedi");
        // Peeks instead of taking, so the PrivateAreaActivity intent stays queued for next or for
        // the caller.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    static PrivateAreaActivity signIn() throws Exception {
        return next(logIn());
    }

    static WebResourceRequest request(String method, String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The next request the portal received whose path starts with the given one. */
    RecordedRequest requested(String path) throws InterruptedException {
        // Consumes and discards every recorded request whose path does not match, so later calls
        // cannot see them. Fails when a ten-second wait brings nothing.
        RecordedRequest request;
        do {
            request = portal.server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull(path, request);
        } while (!request.getPath().startsWith(path));
        return request;
    }
}
