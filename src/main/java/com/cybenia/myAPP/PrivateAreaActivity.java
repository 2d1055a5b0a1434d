/*
 * Hosts the logged-in area of the portal in a WebView next to a drawer menu built from a JSON tree
 * that is fetched from the server. Requests for pages on the configured host are sent again
 * through OkHttp with the current token as an Authorization header. Cookies are copied both ways
 * between OkHttp and the WebView's CookieManager. When a page finishes loading, the page's own
 * currentPage() script returns a name. That name is matched against the menu tree to mark the
 * entry and open its submenu. The first onResume downloads the menu, later ones refresh the token,
 * and the results come back through the listener and TokenKeeper callbacks this activity
 * implements.
 */
package com.cybenia.myAPP;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.myAPP.api.ServerApi;
import com.cybenia.myAPP.api.interfaces.OnGetMenuListener;
import com.cybenia.myAPP.menu.MenuRecyclerAdapter;
import com.cybenia.myAPP.menu.SubMenuRecyclerAdapter;
import com.cybenia.myAPP.model.VoceMenu;
import com.cybenia.myAPP.utils.BaseActivity;
import com.cybenia.myAPP.utils.TokenKeeper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for menu taps, submenu taps, the menu download and
 * TokenKeeper, so all of those call back into this one instance and share its fields.
 */
public class PrivateAreaActivity extends BaseActivity implements MenuRecyclerAdapter.OnMenuItemClicked, SubMenuRecyclerAdapter.OnSubMenuItemClicked, OnGetMenuListener, TokenKeeper.TKInterface {

    private static final String TAG = "PrivateAreaActivity";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer for the storage
     * permission.
     */
    private static final int PERMISSION_REQUEST_CODE = 666;
    private WebView webview;
    private LinearLayout loadingScreen;
    private MenuRecyclerAdapter mAdapterMenu;
    private LinearLayout sideMenuHeader;
    private ImageView subMenuHeaderImage;
    private TextView subMenuTitle;
    private View lineaSide;
    private LinearLayout menuUser;
    private ImageView freccia;
    private ImageView menuButton;

    /**
     * Set by the first back press on a page with no history and cleared again two seconds later; a
     * second press while it is true logs out.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Name returned by the page's currentPage() script; entries with this name are marked selected
     * when the tree is built or searched.
     */
    private String voceSelected = "";

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Mirrors the drawer state from the toggle callbacks, so toggleSideMenu knows whether to open
     * or close the drawer.
     */
    private boolean isDrawerOpen;
    private RecyclerView mRecyclerView;
    /**
     * Top-level entries built by createMenu; onMenuItemClicked and subMenuBack read this list, so
     * it must match the adapter currently shown.
     */
    private ArrayList<VoceMenu> vociMenuList = new ArrayList<>();
    private AlertDialog tokenDialog;
    /**
     * Raw menu JSON; an empty array in onCreate until onGetMenuSuccess replaces it.
     */
    private JSONArray cachedItems = null;
    /**
     * Counts failed refreshes: values 0, 1 and 2 each lead to a plain retry, so after three
     * retries the fourth failure resets it to 0 and falls back to a login refresh.
     */
    private int tokenRefreshRetries = 0;
    /**
     * True until the first onResume, which downloads the menu instead of refreshing the token.
     */
    private boolean firstActivityLaunch = true;

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_area);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // get references to views
        sideMenuHeader = findViewById(R.id.side_menu_header);
        subMenuHeaderImage = findViewById(R.id.submenu_header_image);
        subMenuTitle = findViewById(R.id.submenu_header_title);
        menuButton = findViewById(R.id.menu_btn);
        lineaSide = findViewById(R.id.lineaSide);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        ImageView spinner = findViewById(R.id.spinner);
        spinner.setBackgroundResource(R.drawable.spinner);
        AnimationDrawable frameAnimation = (AnimationDrawable) spinner.getBackground();
        frameAnimation.start();

        menuUser = findViewById(R.id.profiled_menu);
        freccia = findViewById(R.id.freccia);
        // The profile menu starts hidden; null is passed because closeProfileMenu does not read
        // its View argument.
        closeProfileMenu(null);

        loadingScreen = findViewById(R.id.loading_screen);
        // The overlay covers the screen until the first page finishes or a token update arrives.
        showLoading();

        // setup hamburger button
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            // Swaps the hamburger icon for the close icon and back, and keeps isDrawerOpen in step
            // with the real drawer state.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                menuButton.setImageResource(R.drawable.ico_hamburger_menu_3x);
                isDrawerOpen = false;

            }
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                menuButton.setImageResource(R.drawable.close_3x);
                isDrawerOpen = true;
            }
        };

        // tap the submenu header to go back to the main menu
        sideMenuHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subMenuBack();
            }
        });
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // setup webview
        webview = findViewById(R.id.webview);
        // GET requests to the app host are fetched here so the token can be attached; every other
        // request falls through to the WebView's default loading.
        WebViewClient wvc = new WebViewClient() {

            // One client is created for this WebViewClient and reused for every intercepted
            // request.
            OkHttpClient httpClient = new OkHttpClient();

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    // POST requests are not sent again because WebResourceRequest does not expose
                    // a request body, so they reach the server through the WebView unchanged.
                    if (request.getMethod().equalsIgnoreCase("POST")) {
                        Log.d("shouldInterceptRequest", "is post");
                        return super.shouldInterceptRequest(view, request);
                    } else if (!isAppHost(request.getUrl())) {
                        // Requests to other hosts get the default handling, so the token header is
                        // added only for the configured scheme and host.
                        return super.shouldInterceptRequest(view, request);
                    } else {
                        // Builds a new GET for the same URL; the original request's headers are
                        // not carried over, only the token, the fixed headers below and the
                        // cookies.
                        Request.Builder r = new Request.Builder()
                                .url(request.getUrl().toString())
                                    .addHeader("Authorization", TokenKeeper.getInstance(null).getToken())
                                    .addHeader("Access-Control-Allow-Origin","*")
                                    .addHeader("Access-Control-Max-Age", "600")
                                    .addHeader("Access-Control-Allow-Credentials", "true")
                                    .addHeader("Access-Control-Allow-Headers", "accept, authorization, Content-Type")
                                    .addHeader("X-ALD-Template", "webview");
                        // OkHttp keeps no cookies by default, so the WebView's cookies for this
                        // URL are attached by hand.
                        String cookie = CookieManager.getInstance().getCookie(request.getUrl().toString());
                        if (cookie != null) {
                            r.addHeader("Cookie", cookie);
                        }

                        // Blocking call; shouldInterceptRequest runs off the UI thread, so waiting
                        // here does not hold up the UI.
                        Response response = httpClient.newCall(r.build()).execute();
                        Log.d("WEBVIEW", "" + response.code());
                        // Keeps one value per header name; when a name repeats, response.header
                        // returns the last value, which is why Set-Cookie is read separately
                        // below.
                        Map<String, String> headers = new HashMap<>();
                        for (String name : response.headers().names()) {
                            headers.put(name, response.header(name));
                        }
                        // the WebView does not take cookies from a response handed to it
                        for (String setCookie : response.headers("Set-Cookie")) {
                            CookieManager.getInstance().setCookie(request.getUrl().toString(), setCookie);
                        }
                        // Splits Content-Type into the parts WebResourceResponse takes; for
                        // example, text/html; charset=utf-8 gives mimeType text/html and encoding
                        // UTF-8, and a missing charset gives a null encoding.
                        MediaType type = response.body().contentType();
                        String mimeType = type == null ? null : type.type() + "/" + type.subtype();
                        String encoding = type == null || type.charset() == null ? null : type.charset().name();
                        // HTTP/2 gives no reason phrase, and WebResourceResponse needs one
                        String reason = response.message().isEmpty() ? String.valueOf(response.code()) : response.message();
                        // The WebView reads the body stream directly, so the response stays open
                        // while the page consumes it.
                        return new WebResourceResponse(mimeType, encoding, response.code(), reason, headers, response.body().byteStream());
                    }
                } catch (Exception e) {
                    return null;    // null lets the WebView load the resource itself
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("WEBVIEW", "onPageStarted: " + url);
                // Every navigation shows the overlay again, and onPageFinished hides it.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("WEBVIEW", "onPageFinished: " + url);
                hideLoading();

                // evaluateJavascript returns the result as a JSON value, so a string arrives in
                // quotes, and the quotes are stripped before matching; for example, "\"abc\""
                // becomes abc.
                webview.evaluateJavascript("currentPage()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        apertaPagina(s.replace("\"", ""));
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // During automated monkey testing, no external app is launched and every URL stays
                // in the WebView.
                if (!ActivityManager.isUserAMonkey()) {
                    // Returning true cancels the WebView load after handing the URL to another
                    // app; returning false lets the WebView load the URL itself.
                    if (!isAppHost(Uri.parse(url))) {
                        // open links outside our host in an external app
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                }

                return false;
            }

        };

        WebSettings webSettings = webview.getSettings();
        // JavaScript is required for the currentPage() call made after each page load.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(true);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAppCacheEnabled(true);

        // enable remote debugging of web contents in debuggable builds only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webview.setWebChromeClient(new WebChromeClient());

        webview.setWebViewClient(wvc);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // start with an empty menu
        cachedItems = new JSONArray();

        TokenKeeper.getInstance(this).delegate = this;

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are kept so embedded content from other sites can keep its session
        // inside this WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        // Hidden until createMenu runs after the menu download, even though loading starts just
        // below.
        webview.setVisibility(View.GONE);

        // The dashboard starts loading at once; createMenu loads it again once the menu arrives.
        webview.loadUrl(BuildConfig.HOST + "area-personale/dashboard");

        // From Android 6 on, the storage permission is requested at runtime if it is not already
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()==false){

                requestPermission();
            }
        }

        webview.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,long contentLength) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !checkPermission()) {
                    // before Android 10 a public folder can't be written without this permission
                    requestPermission();
                    return;
                }
                // The file goes to the system DownloadManager with the WebView's cookies and user
                // agent, so the server sees the same session as the page.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                request.setMimeType(mimetype);
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file...");
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saved under the public Downloads folder with a name guessed from the URL, the
                // Content-Disposition header and the MIME type.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading File", //To notify the Client that the file is being downloaded
                        Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every return; it is hidden by a finished page or by tokenKeeperUpdatedToken.
        showLoading();
        // The first resume fetches the menu with the current token. Later resumes refresh the
        // token, and the result comes back through tokenKeeperUpdatedToken or
        // tokenKeeperFailedToRefresh.
        if (!firstActivityLaunch) {
            TokenKeeper.getInstance(this).refreshToken();
        }
        else {
            firstActivityLaunch = false;
            downloadJsonMenu();
        }
    }

    private void downloadJsonMenu(){
        // The result arrives in onGetMenuSuccess or onGetMenuFail on this activity.
        ServerApi.downloadMenu(TokenKeeper.getInstance(this).getToken(), this);
    }

    private static boolean isAppHost(Uri url) {
        Uri base = Uri.parse(BuildConfig.HOST);
        return url != null
                && base.getHost() != null && base.getHost().equalsIgnoreCase(url.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(url.getScheme());
    }

    private void createMenu(){
        // Rebuilt from cachedItems on every call, so any selection flags held by the old list are
        // lost.
        vociMenuList = new ArrayList<>();

        // iterate through all top-level menu items
        for(int i=0; i<cachedItems.length(); i++) {
            // A node that fails to parse at any depth is logged, and its whole top-level entry is
            // skipped; the other entries still load.
            try {
                JSONObject node = cachedItems.getJSONObject(i);
                VoceMenu voce = new VoceMenu(node, null);
                // Top-level nodes get their children without an isLeaf check, so one with no items
                // array throws and is skipped by the catch below.
                voce.addSubMenu(getSubMenu(node, voce));
                vociMenuList.add(voce);
            }
            catch (JSONException ex) {
                Log.e("menu", "Errore nel json");
            }
        }

        // hide the submenu header
        sideMenuHeader.setVisibility(View.GONE);
        lineaSide.setVisibility(View.GONE);

        // create the main menu
        mAdapterMenu = new MenuRecyclerAdapter(vociMenuList, this);
        mAdapterMenu.context = getBaseContext();
        mRecyclerView.setAdapter(mAdapterMenu);

        // load page
        webview.loadUrl(BuildConfig.HOST + "area-personale/dashboard");
        // Made visible only now, so the page never shows without a menu beside it.
        webview.setVisibility(View.VISIBLE);
    }

    /**
     * Recursively turns the node's items array into children of parent. It descends only into
     * entries that are not leaves and marks any entry whose name equals voceSelected. It throws
     * JSONException when node has no items array.
     */
    private ArrayList<VoceMenu> getSubMenu(JSONObject node, VoceMenu parent) throws JSONException {
        JSONArray items = node.getJSONArray("items");

        ArrayList<VoceMenu> menu = new ArrayList<>();

        for(int i=0; i<items.length(); i++){
            JSONObject item = items.getJSONObject(i);
            VoceMenu voce = new VoceMenu(item, parent);
            if (!voce.isLeaf()) {
                voce.addSubMenu(getSubMenu(item, voce));
            }

            // This name match is case-sensitive, while cercaPagina compares names ignoring case.
            if (voce.getName().equals(voceSelected)) {
                voce.selected = true;
            }

            menu.add(voce);
        }
        return menu;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the hamburger indicator in line with the drawer's state once the activity is
        // fully created.
        mDrawerToggle.syncState();
    }

    private void apertaPagina (String name) {
        Log.d("apertaPagina", name);
        // Stored before the search so that a later createMenu marks the same entry.
        voceSelected = name;
        cercaPagina(vociMenuList);
        hideLoading();
    }

    /**
     * Search for a page and open the submenu if found
     * @param vociMenuList the submenu to search
     */
    private void cercaPagina(ArrayList<VoceMenu> vociMenuList) {
        // Depth-first walk: entries with a submenu are searched but never marked themselves, and
        // each leaf is either selected or cleared. Only a leaf that has a parent can match. If
        // several leaves match, the submenu of the last one found stays on screen.
        for (int i = 0; i < vociMenuList.size(); i++) {
            VoceMenu voce = vociMenuList.get(i);
            if (voce.getSubMenu() != null) {
                cercaPagina(voce.getSubMenu());
            }
            else if (voce.getName().equalsIgnoreCase(voceSelected) && voce.getParent() != null) {
                voce.selected = true;
                subMenuTitle.setText(voce.getParent().label);
                String icon = voce.getParent().imgUrl;
                if (icon != null && icon.length() > 0)
                    Picasso.with(this).load(icon).into(subMenuHeaderImage);
                // open sub menu
                SubMenuRecyclerAdapter mAdapterSubMenu = new SubMenuRecyclerAdapter(voce.getParent().getSubMenu(), this);
                mAdapterSubMenu.context = getBaseContext();
                // Shows the matched leaf's siblings under its parent's label and icon, so the
                // drawer opens on the current section.
                mRecyclerView.setAdapter(mAdapterSubMenu);
                sideMenuHeader.setVisibility(View.VISIBLE);
                lineaSide.setVisibility(View.VISIBLE);
            }
            else {
                voce.selected = false;
            }
        }
    }

    private void logout () {
        TokenKeeper.getInstance(this).deleteAccessToken();
        finish();
    }

    /**
     * Back button
     */
    @Override
    public void onBackPressed() {

        // Every back press first hides the profile menu.
        closeProfileMenu(null);

        // Back moves through the WebView history first; only when there is no history left does it
        // count towards logging out.
        if(this.webview.canGoBack()) {
            this.webview.goBack();
        }
        else {
            // double tap the back to log out and exit
            if (doubleBackToExitPressedOnce) {
                logout();
                super.onBackPressed();
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Tocca ancora INDIETRO per fare logout", Toast.LENGTH_SHORT).show();

                // The flag resets after 2000 ms, so the two presses must fall within two seconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    public void onLogoTouched(View v) {
        closeProfileMenu(null);
        mDrawerLayout.closeDrawer(Gravity.LEFT);
       webview.loadUrl(BuildConfig.HOST + "area-personale/dashboard");

    }

    /**
     * Closes the drawer first so the drawer and the profile menu never show together; a second tap
     * hides the menu again.
     */
    public void openProfileMenu(View v) {
        mDrawerLayout.closeDrawer(Gravity.LEFT);

        if (menuUser.getVisibility() == View.VISIBLE) {
            closeProfileMenu(null);
        }
        else {
            menuUser.setVisibility(View.VISIBLE);
            freccia.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The View parameter fits the signature of a layout click handler; calls from code pass null.
     */
    public void closeProfileMenu(View v) {
        menuUser.setVisibility(View.GONE);
        freccia.setVisibility(View.GONE);
    }

    public void goToProfile(View v) {
        closeProfileMenu(null);
        webview.loadUrl(BuildConfig.HOST + "area-personale/profilo-utente/personale");
    }

    public void pressedLogout(View v) {
        logout();
    }

    /**
     * runOnUiThread runs at once on the UI thread and posts the task otherwise, so WebViewClient
     * and TokenKeeper callbacks can call this from any thread; hideLoading works the same way.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingScreen.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingScreen.setVisibility(View.GONE);
            }
        });
    }

    @SuppressLint("RtlHardcoded")
    public void toggleSideMenu(View v) {
        closeProfileMenu(null);
        // Relies on isDrawerOpen from the toggle callbacks rather than asking the DrawerLayout.
        if (isDrawerOpen) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /** OnMenuItemClicked interface
     * handle a click on a menu item
     * @param index the menu item index in the list
     */
    @Override
    public void onMenuItemClicked(int index) {

        // index is a position in vociMenuList, which is the list the main adapter was built from.
        VoceMenu voceCliccata  = vociMenuList.get(index);
        subMenuTitle.setText(voceCliccata.label);
        String icon = voceCliccata.imgUrl;
        if (icon != null && icon.length() > 0)
            Picasso.with(this).load(icon).into(subMenuHeaderImage);
        // Replaces the drawer list with the clicked entry's children and shows the header whose
        // tap returns through subMenuBack.
        ArrayList submenu = vociMenuList.get(index).getSubMenu();
        SubMenuRecyclerAdapter mAdapterSubMenu= new SubMenuRecyclerAdapter(submenu, this);
        mAdapterSubMenu.context = getBaseContext();
        mRecyclerView.setAdapter(mAdapterSubMenu);
        // show the back button header
        sideMenuHeader.setVisibility(View.VISIBLE);
        lineaSide.setVisibility(View.VISIBLE);
    }

    /** onSubMenuItemClicked interface
     * handles clicks on items in th submenu
     * @param urlOrLogout The page url to load, or "Logout"
     */
    @Override
    public void onSubMenuItemClicked(String urlOrLogout) {
        // Logout is matched ignoring case; an empty string or "#" does nothing and leaves the
        // drawer open.
        if (urlOrLogout.equalsIgnoreCase("Logout")) {
            logout();
        }
        else if (urlOrLogout.length() > 0 && !urlOrLogout.equalsIgnoreCase("#")) {
            webview.loadUrl(urlOrLogout);
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Handle the tapping of the submenu back button
     */
    public void subMenuBack() {
        // Builds a new adapter over the same vociMenuList, so the selection flags set by the last
        // search still show.
        sideMenuHeader.setVisibility(View.GONE);
        lineaSide.setVisibility(View.GONE);
        mAdapterMenu = new MenuRecyclerAdapter(vociMenuList, this);
        mAdapterMenu.context = getBaseContext();
        mRecyclerView.setAdapter(mAdapterMenu);
    }

    @Override
    public void onGetMenuSuccess(JSONArray items) {
        // Replaces the cached tree and rebuilds the menu, which also reloads the dashboard and
        // reveals the WebView.
        cachedItems = items;
        createMenu();
    }

    @Override
    public void onGetMenuFail() {
        // The dialog offers two ways out: OK tries a login refresh, and Cancel logs out and closes
        // the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(PrivateAreaActivity.this);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                TokenKeeper.getInstance(getBaseContext()).refreshTokenWithLogin(getBaseContext());
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logout();
            }
        });

        // Set the dialog message and title
        builder.setMessage(R.string.dialog_menu_msg)
                .setTitle(R.string.dialog_menu_ttl);

        AlertDialog menuDialog = builder.create();
        menuDialog.show();
    }

    @Override
    public void tokenKeeperUpdatedToken(int duration) {
        // Schedules the next refresh from the new token's duration, then removes the overlay that
        // onResume showed.
        TokenKeeper.getInstance(this).refreshTokenInTheFuture(duration, this);
        hideLoading();
    }

    @Override
    public void tokenKeeperFailedToRefresh() {
        // For example, starting from 0, three failures in a row give three plain refreshes, and
        // the fourth failure resets the count and asks for a login refresh.
        if (tokenRefreshRetries < 3) {
            tokenRefreshRetries++;
            TokenKeeper.getInstance(this).refreshToken();
        }
        else {
            // too many failures: log in again
            tokenRefreshRetries = 0;
            TokenKeeper.getInstance(getBaseContext()).refreshTokenWithLogin(getBaseContext());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // If the user has already refused once, a toast points to the app settings instead of
        // prompting again; otherwise the system dialog opens and its answer arrives in
        // onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
            Toast.makeText(this,"Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is checked, since a single permission is requested; the
                // outcome is only logged, so a download stopped for lack of permission has to be
                // started again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }
}
