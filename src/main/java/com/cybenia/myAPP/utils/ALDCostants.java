/*
 * Collects the string constants shared across the app: SharedPreferences file and key names,
 * server path suffixes, OAuth grant types and client credentials, and HTTP header names and
 * values. No class here holds state or logic.
 */
package com.cybenia.myAPP.utils;

/**
 * Costanti per tutta l'applicazione
 */
public class ALDCostants {

    /**
     * Key of an Intent extra; its value is a flag telling the receiver whether the token should be
     * refreshed.
     */
    public static final String EXTRAS_KEY_SHOULD_REFRESH_TKN = "shouldRefreshToken";
    public static final String URL_LOCAL_RUBRICA = "file:///android_asset/rubrica_webview/rubrica.html";
    /**
     * Name of the SharedPreferences file that TokenKeeper reads the access and refresh tokens from
     * at creation and writes them back to, under the two keys below.
     */
    public static final String SP_TOKEN_PREFS = "tokens";
    public static final String SP_ACCESS_TOKEN_KEY = "access_token";
    public static final String SP_REFRESH_TOKEN_KEY = "refresh_token";
    public static final String LOGIN_SERVICE_SUFFIX = "area-personale/oauth/v2/token";
    public static final String REFRESH_TOKEN_SERVICE_SUFFIX = "/oauth/v2/token";
    public static final String MENU_SERVICE_SUFFIX = "area-personale/menu.json";
    public static final String RESET_PASSWORD_SERVICE_SUFFIX = "area-personale/api/reset-password";
    public static final String PUSH_INIT_SUFFIX = "area-personale/api/user/init-mobile-device";
    public static final String PROFILE_SUFFIX = "area-personale/profilo-utente/personale";
    public static final String RETE_ASSISTENZA_SUFFIX = "area-personale/rete-assistenza";
    /**
     * Separate SharedPreferences file from which TokenKeeper.refreshTokenWithLogin reads the saved
     * username and password, under the two keys below; a missing key is read as an empty string.
     */
    public static final String SP_LOGIN_CRED_PREFS = "login";
    public static final String SP_LOGIN_USER_KEY = "user";
    public static final String SP_LOGIN_PSW_KEY = "pass";
    public static final String HEADER_AUTH = "Authorization";

    public static final String SP_PUSH_PREFS = "pushNotifications";

    /**
     * A JavaScript expression kept as source text, meant to be evaluated in a page rather than
     * called from Java.
     */
    public static final String JS_FUNC_GETNAME = "currentPage()";
    /**
     * Header name paired with the value on the next line.
     */
    public static final String HEADER_GET_APP_PAGE_KEY = "X-ALD-Template";
    public static final String HEADER_GET_APP_PAGE_VALUE = "webview";
    public static final String DASHBOARD_SUFFIX = "area-personale/dashboard";
    public static final String SP_IS_PUSH_INIT = "pushInitialized";
    public static final String LOGIN_GRANT_TYPE = "http://grants.example/grants/my-app";
    /**
     * The standard OAuth 2 grant type value for exchanging a refresh token for a new access token.
     */
    public static final String REFRESH_TOKEN_GRANT_TYPE = "refresh_token";

    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    public static final String BASE_URL = "https://portal.example/";
}
