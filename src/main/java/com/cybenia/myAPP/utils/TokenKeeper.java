/*
 * Keeps the access and refresh tokens in one process-wide instance, loads them from
 * SharedPreferences when it is created and writes both back after each change. Renewal goes either
 * through ServerApi.refreshToken with the refresh token or through ServerApi.login with saved
 * credentials. Both report back through the listener methods here, which pass the new lifetime or
 * a failure on to the delegate. refreshTokenInTheFuture hands a delay to
 * FutureTokenRefreshService, which later calls refreshToken on this instance.
 */
package com.cybenia.myAPP.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.cybenia.myAPP.api.ServerApi;
import com.cybenia.myAPP.api.interfaces.OnLoginResponseListener;
import com.cybenia.myAPP.api.interfaces.OnRefreshTokenListener;

import java.util.Timer;

/**
 * Classe che mantiene il Token
 */

public class TokenKeeper implements OnRefreshTokenListener, OnLoginResponseListener {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static TokenKeeper instance = null;
    private Timer refreshTimer = null;
    private SharedPreferences sharedPref;

    /**
     * Callbacks for the owner of the tokens; tokenDuration is the expires_in value passed on
     * unchanged from the server reply.
     */
    public interface TKInterface {
        void tokenKeeperFailedToRefresh();
        void tokenKeeperUpdatedToken(int tokenDuration);
    }

    // Instance Variables
    private String mToken;
    private String mRefreshToken;
    /**
     * May be null; every callback checks for null before calling it.
     */
    public TKInterface delegate;

    /**
     * Missing keys default to "", so getToken returns null until a token is stored; context must
     * be non-null here.
     */
    private TokenKeeper(Context context) {
        sharedPref = context.getSharedPreferences(ALDCostants.SP_TOKEN_PREFS, Context.MODE_PRIVATE);
        mToken = sharedPref.getString(ALDCostants.SP_ACCESS_TOKEN_KEY,"");
        mRefreshToken = sharedPref.getString(ALDCostants.SP_REFRESH_TOKEN_KEY,"");
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it, which is
     * why null is accepted then.
     */
    public static TokenKeeper getInstance(Context context) {
        if(instance == null) {
            instance = new TokenKeeper(context);
        }
        return instance;
    }

    /**
     * A token "abc" gives "Bearer abc", ready for the Authorization header; an empty token gives
     * null.
     */
    public String getToken() {
        if (mToken.length() > 0) {
            return "Bearer " + mToken;
        } else
            return null;
    }

    /**
     * Both values must be non-null, since getToken and refreshToken call length() on them; empty
     * strings mean no token.
     */
    public void setTokenManually(String token, String refreshToken) {
        mToken = token;
        mRefreshToken = refreshToken;
        saveAccessToken();
    }

    /**
     * throw a background service that will perform the refresh request after N second (60 second are subtracted from the call)
     * @param secondsToRefresh
     * @param context
     */
    public void refreshTokenInTheFuture(int secondsToRefresh, Context context) {
        // Only the raw lifetime is passed; the 60-second margin is subtracted inside the service.
        Intent i= new Intent(context, FutureTokenRefreshService.class);
        i.putExtra("secondsToRefresh",secondsToRefresh);
        context.startService(i);
    }

    private void stopRefreshToken(){
        if (refreshTimer != null)
            refreshTimer.cancel();
    }

    /**
     * An empty refresh token reports failure to the delegate at once without a network call;
     * otherwise the outcome arrives later through onRefreshTokenSuccess or onRefreshTokenFail.
     */
    public void refreshToken(){
        // lancia richiesta rinnovo token all'endpoint
        if (mRefreshToken != null && mRefreshToken.length() > 0)
            ServerApi.refreshToken(mRefreshToken, this);
        else if (delegate != null)
            delegate.tokenKeeperFailedToRefresh();
    }

    // SAVES THE TOKEN
    private void saveAccessToken() {
        // apply() writes in the background, but the fields are already updated, so getToken sees
        // the new value at once.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ALDCostants.SP_ACCESS_TOKEN_KEY, this.mToken);
        editor.putString(ALDCostants.SP_REFRESH_TOKEN_KEY, this.mRefreshToken);
        editor.apply();
    }

    /**
     * Clears the tokens in memory and their stored copies, and drops the delegate, so that a
     * refresh already scheduled finds nothing to renew.
     */
    public void deleteAccessToken() {
        stopRefreshToken();
        setTokenManually("", "");
        delegate = null;
    }

    @Override
    public void onRefreshTokenSuccess(String token, String refreshToken, int expires_in) {
        Log.d("onRefreshTokenSuccess", "Token refreshed");
        mToken = token;
        mRefreshToken = refreshToken;
        saveAccessToken();
        if (this.delegate != null)
            this.delegate.tokenKeeperUpdatedToken(expires_in);
    }

    @Override
    public void onRefreshTokenFail() {
        if (this.delegate != null)
            this.delegate.tokenKeeperFailedToRefresh();
    }

    /**
     * This local sharedPref hides the field and opens the separate login-credentials file; missing
     * credentials are sent as empty strings, and the result arrives through onLoginSuccess or
     * onLoginFail.
     */
    public void refreshTokenWithLogin(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(ALDCostants.SP_LOGIN_CRED_PREFS, Context.MODE_PRIVATE);
        String username = sharedPref.getString(ALDCostants.SP_LOGIN_USER_KEY,"");
        String password = sharedPref.getString(ALDCostants.SP_LOGIN_PSW_KEY,"");

        ServerApi.login(username, password,this);
    }

    @Override
    public void onLoginSuccess(int expires_in) {
        if (this.delegate != null)
            this.delegate.tokenKeeperUpdatedToken(expires_in);
    }

    @Override
    public void onLoginFail() {
        if (this.delegate != null)
            this.delegate.tokenKeeperFailedToRefresh();
    }
}
