/*
 * Tests the private area after a real sign-in. It covers the downloaded side menu in the drawer,
 * its submenus and header, and the highlighted entry for a finished page. It also covers how the
 * WebViewClient fetches own-host pages and hands other sites off, the profile menu, Back,
 * downloads, and a refused token at start. menu waits for the list to fill, because rows exist
 * only once the menu response has been handled on the main looper.
 */
package com.cybenia.myAPP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.myAPP.menu.MenuRecyclerAdapter;
import com.cybenia.myAPP.menu.SubMenuRecyclerAdapter;
import com.cybenia.myAPP.model.VoceMenu;
import com.cybenia.myAPP.utils.ALDCostants;
import com.cybenia.myAPP.utils.TokenKeeper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.RecordedRequest;
import okio.Okio;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PrivateAreaTest extends AppDriver {

    /**
     * The first page the private area loads, and the page the logo goes back to. Tests compare
     * whole URLs with it.
     */
    private static final String DASHBOARD = BuildConfig.HOST + "area-personale/dashboard";

    private static RecyclerView menu(PrivateAreaActivity area) throws InterruptedException {
        RecyclerView list = area.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.node_value)).getText().toString();
    }

    private static String lastUrl(PrivateAreaActivity area) {
        return shadowOf((WebView) area.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void menuIsDownloadedIntoDrawerAndHamburgerTogglesIt() throws Exception {
        PrivateAreaActivity area = signIn();
        RecyclerView list = menu(area);
        assertEquals(2, list.getChildCount());
        assertEquals("Veicolo", label(list, 0));
        assertEquals("Utente", label(list, 1));
        ImageView icon = list.getChildAt(0).findViewById(R.id.image);
        // The icon comes from the URL in the menu data. The wait ends once the drawable is a
        // BitmapDrawable, which the test takes as the loaded image.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(DASHBOARD, lastUrl(area));
        assertEquals(View.VISIBLE, area.findViewById(R.id.webview).getVisibility());

        ImageView hamburger = area.findViewById(R.id.menu_btn);
        // The drawer is taken to be the list's direct parent, so wrapping the list in another view
        // breaks this lookup.
        View drawer = (View) list.getParent();
        // Each click flips both things: an open drawer shows the close icon, and a closed one
        // shows the hamburger again.
        hamburger.performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(R.drawable.close_3x, shadowOf(hamburger.getDrawable()).getCreatedFromResId());
        hamburger.performClick();
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals(R.drawable.ico_hamburger_menu_3x, shadowOf(hamburger.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuEntryOpensSubmenuAndHeaderGoesBack() throws Exception {
        PrivateAreaActivity area = signIn();
        RecyclerView list = menu(area);
        View header = area.findViewById(R.id.side_menu_header);
        assertEquals(View.GONE, header.getVisibility());

        // Clicking a top entry replaces the same list's rows with its children and shows the
        // header with the parent's label. Clicking the header restores the top level.
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Veicolo", ((TextView) area.findViewById(R.id.submenu_header_title)).getText().toString());
        assertEquals("Il mio veicolo", label(list, 0));
        assertEquals("Manutenzioni", label(list, 1));

        header.performClick();
        assertEquals(View.GONE, header.getVisibility());
        assertEquals("Veicolo", label(list, 0));
        assertEquals("Utente", label(list, 1));
    }

    @Test
    public void submenuEntryLoadsPageAndClosesDrawerOrLogsOut() throws Exception {
        PrivateAreaActivity area = signIn();
        RecyclerView list = menu(area);
        View drawer = (View) list.getParent();
        area.findViewById(R.id.menu_btn).performClick();
        // Opens the drawer, enters the first entry's submenu and clicks its second child. That
        // child's page loads and the drawer closes.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(BuildConfig.HOST + "area-personale/driver/manutenzioni/dettaglio/123", lastUrl(area));
        assertEquals(View.GONE, drawer.getVisibility());

        // Goes back to the top level, then into the second entry, whose second child is Esci.
        // Clicking it finishes the activity.
        area.findViewById(R.id.side_menu_header).performClick();
        list.getChildAt(1).performClick();
        assertEquals("Esci", label(list, 1));
        list.getChildAt(1).performClick();
        assertTrue(area.isFinishing());
    }

    @Test
    public void finishedPageHighlightsItsEntryInItsSubmenu() throws Exception {
        PrivateAreaActivity area = signIn();
        RecyclerView list = menu(area);
        WebView webview = area.findViewById(R.id.webview);
        // Makes the shadow WebView fire the page-started and page-finished callbacks on later
        // loads, so the loadUrl below runs the client's finish logic.
        shadowOf(webview).performSuccessfulPageLoadClientCallbacks();
        webview.loadUrl(BuildConfig.HOST + "area-personale/driver/manutenzioni/dettaglio/123");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, area.findViewById(R.id.loading_screen).getVisibility());
        // On finish the client hides the loading screen and asks the page for its name with
        // JS_FUNC_GETNAME. The test then plays the page's answer through the recorded callback.
        assertEquals(ALDCostants.JS_FUNC_GETNAME, shadowOf(webview).getLastEvaluatedJavascript());
        // evaluateJavascript hands back a JSON-encoded value, hence the quotes. The name
        // maintenance_driver_show must open the Veicolo submenu and color its Manutenzioni row
        // cyan.
        shadowOf(webview).getLastEvaluatedJavascriptCallback().onReceiveValue("\"maintenance_driver_show\"");

        assertEquals(View.VISIBLE, area.findViewById(R.id.side_menu_header).getVisibility());
        assertEquals("Veicolo", ((TextView) area.findViewById(R.id.submenu_header_title)).getText().toString());
        assertEquals(Color.CYAN, ((TextView) withText(list, "Manutenzioni")).getCurrentTextColor());
        assertNotEquals(Color.CYAN, ((TextView) withText(list, "Il mio veicolo")).getCurrentTextColor());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void recycledRowKeepsNothingOfItsFormerItem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VoceMenu withIcon = new VoceMenu(new JSONObject().put("label", "Veicolo").put("name", "vehicle")
                .put("icon", BuildConfig.HOST + "area-personale/icons/veicolo.png").put("uri", "#"), null);
        VoceMenu plain = new VoceMenu(new JSONObject().put("label", "Utente").put("name", "user")
                .put("icon", "").put("uri", "#"), null);
        withIcon.selected = true;
        ArrayList<VoceMenu> items = new ArrayList<>(Arrays.asList(withIcon, plain));
        // Built with a null second argument and given a context directly, outside any activity, so
        // only creating and binding rows is exercised.
        MenuRecyclerAdapter menu = new MenuRecyclerAdapter(items, null);
        menu.context = context;
        SubMenuRecyclerAdapter subMenu = new SubMenuRecyclerAdapter(items, null);
        subMenu.context = context;

        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[] {menu, subMenu}) {
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new LinearLayout(context), 0);
            ImageView image = row.itemView.findViewById(R.id.image);
            TextView text = row.itemView.findViewById(R.id.node_value);
            adapter.onBindViewHolder(row, 0);
            // Waits for the first icon to load, so the rebind below has an old image to clear.
            waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
            adapter.onBindViewHolder(row, 1);
            assertEquals(R.drawable.voce_menu, shadowOf(image.getDrawable()).getCreatedFromResId());
            assertNotEquals(Color.CYAN, text.getCurrentTextColor());
        }
    }

    @Test
    public void ownHostIsFetchedWithUserAuthorizationOtherSitesOpenElsewhere() throws Exception {
        PrivateAreaActivity area = signIn();
        WebView webview = area.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webview).getWebViewClient();

        // A GET to the own host is fetched by the app and returned as UTF-8 HTML, with the
        // dashboard page as its body.
        WebResourceResponse page = client.shouldInterceptRequest(webview, request("GET", DASHBOARD));
        assertEquals("text/html", page.getMimeType());
        assertEquals("UTF-8", page.getEncoding());
        assertTrue(Okio.buffer(Okio.source(page.getData())).readUtf8().contains("\"dashboard\""));
        RecordedRequest sent = requested("/area-personale/dashboard");
        // The Authorization header carries getToken's value exactly. The template header is
        // webview, and no Cookie header is sent while CookieManager holds none for the host.
        assertEquals(TokenKeeper.getInstance(null).getToken(), sent.getHeader("Authorization"));
        assertEquals("webview", sent.getHeader("X-ALD-Template"));
        assertNull(sent.getHeader("Cookie"));

        // Once the CookieManager has a cookie for the host, it is copied onto the app's own
        // request.
        CookieManager.getInstance().setCookie(BuildConfig.HOST, "sessione=abc");
        client.shouldInterceptRequest(webview, request("GET", DASHBOARD));
        assertEquals("sessione=abc", requested("/area-personale/dashboard").getHeader("Cookie"));

        // Returning null lets the WebView load the request itself, as it must for a POST or
        // another host. An own-host page that does not exist still comes back intercepted, with
        // status 404.
        assertNull(client.shouldInterceptRequest(webview, request("POST", DASHBOARD)));
        assertNull(client.shouldInterceptRequest(webview, request("GET", "https://altro.example/pagina")));
        assertEquals(404, client.shouldInterceptRequest(webview, request("GET", DASHBOARD + "/nessuna")).getStatusCode());

        // Own-host links stay in the WebView. Another site returns true and is opened by an
        // activity started with that URL as its data.
        assertFalse(client.shouldOverrideUrlLoading(webview, DASHBOARD));
        assertTrue(client.shouldOverrideUrlLoading(webview, "https://altro.example/pagina"));
        assertEquals(Uri.parse("https://altro.example/pagina"), shadowOf(area).getNextStartedActivity().getData());
    }

    @Test
    public void logoAndProfileMenu() throws Exception {
        PrivateAreaActivity area = signIn();
        View profileMenu = area.findViewById(R.id.profiled_menu);
        assertEquals(View.GONE, profileMenu.getVisibility());
        click(area, "Profilo");
        assertEquals(View.VISIBLE, profileMenu.getVisibility());
        assertEquals(View.VISIBLE, area.findViewById(R.id.freccia).getVisibility());
        click(area, "Profilo");
        assertEquals(View.GONE, profileMenu.getVisibility());

        click(area, "Profilo");
        // The search starts at profileMenu so the menu's own Profilo entry is clicked. From the
        // window root, the first match is the toggle button, as the earlier clicks show.
        click(profileMenu, "Profilo");
        assertEquals(BuildConfig.HOST + ALDCostants.PROFILE_SUFFIX, lastUrl(area));
        assertEquals(View.GONE, profileMenu.getVisibility());
        click(area, "myAPP");
        assertEquals(DASHBOARD, lastUrl(area));

        click(area, "Profilo");
        click(profileMenu, "Logout");
        assertTrue(area.isFinishing());
        // Logout finishes the screen and stores the access token as an empty string instead of
        // removing it.
        assertEquals("", tokens(area).getString(ALDCostants.SP_ACCESS_TOKEN_KEY, null));
        TokenKeeper.getInstance(null).refreshToken();    // what a refresh scheduled before the logout does
        // After logout, a refresh must not bring a token back.
        assertNull(TokenKeeper.getInstance(null).getToken());
    }

    @Test
    public void backGoesBackThenDoubleBackLogsOut() throws Exception {
        PrivateAreaActivity area = signIn();
        WebView webview = area.findViewById(R.id.webview);
        // With history present, Back only calls goBack.
        shadowOf(webview).setCanGoBack(true);
        area.onBackPressed();
        assertEquals(1, shadowOf(webview).getGoBackInvocations());

        shadowOf(webview).setCanGoBack(false);
        area.onBackPressed();
        assertEquals("Tocca ancora INDIETRO per fare logout", ShadowToast.getTextOfLatestToast());
        // Idling 2100 ms of looper time makes the first press expire. The next press counts as a
        // first one again, and only the press after it finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        area.onBackPressed();
        assertFalse("the first back has expired", area.isFinishing());
        area.onBackPressed();
        assertTrue(area.isFinishing());
        assertEquals("", tokens(area).getString(ALDCostants.SP_ACCESS_TOKEN_KEY, null));
    }

    @Test
    public void downloadGoesToDownloadManagerWithCookiesAndPermissionIsAsked() throws Exception {
        PrivateAreaActivity area = signIn();
        // Storage permission is requested as soon as the screen has started.
        assertTrue(shadowOf(area).getLastRequestedPermission().requestedPermissions[0].endsWith("WRITE_EXTERNAL_STORAGE"));

        String url = BuildConfig.HOST + "area-personale/documenti/contratto.pdf";
        CookieManager.getInstance().setCookie(url, "sessione=abc");
        WebView webview = area.findViewById(R.id.webview);
        // Plays a download event from the WebView: URL, user agent, content disposition, mime type
        // and a length of 10.
        shadowOf(webview).getDownloadListener().onDownloadStart(url, "Agente/1.0",
                "attachment; filename=contratto.pdf", "application/pdf", 10);

        DownloadManager manager = (DownloadManager) area.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reaches DownloadManager. It carries the host's cookies under a
        // lowercase cookie header and the WebView's user agent.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request download = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(download).getUri());
        assertTrue(shadowOf(download).getRequestHeaders().contains(Pair.create("cookie", "sessione=abc")));
        assertTrue(shadowOf(download).getRequestHeaders().contains(Pair.create("User-Agent", "Agente/1.0")));
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedMenuTokenIsRefreshedAndScreenStaysUsable() throws Exception {
        LoginActivity login = logIn();
        TokenKeeper keeper = TokenKeeper.getInstance(null);
        String refreshToken = tokens(login).getString(ALDCostants.SP_REFRESH_TOKEN_KEY, null);
        // Swaps in an access token the portal refuses and keeps the real refresh token, all before
        // the private area starts.
        keeper.setTokenManually("scaduto", refreshToken);

        PrivateAreaActivity area = next(login);
        // getToken adds the Bearer prefix. The wait ends when the refused menu call has led to a
        // new token and the page is visible.
        waitFor(() -> !"Bearer scaduto".equals(keeper.getToken())
                && area.findViewById(R.id.webview).getVisibility() == View.VISIBLE);
        assertFalse(area.isFinishing());
        assertEquals(DASHBOARD, lastUrl(area));
        assertEquals(View.VISIBLE, area.findViewById(R.id.webview).getVisibility());
        // The drawer list is still empty at this point, yet the screen stays open on the
        // dashboard.
        assertEquals(0, ((RecyclerView) area.findViewById(R.id.my_recycler_view)).getChildCount());
    }
}
