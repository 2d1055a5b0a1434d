/*
 * Talks to the backend for password reset, login, menu download and token refresh. Each public
 * static method starts a one-shot AsyncTask. Its doInBackground makes a blocking OkHttp call to an
 * address built from BuildConfig.HOST and parses the reply, and its onPostExecute reports the
 * outcome to the listener on the UI thread. Login stores the received tokens in TokenKeeper, and
 * the menu download asks TokenKeeper for a refresh when the server answers invalid_grant.
 */
package com.cybenia.myAPP.api;

import android.os.AsyncTask;
import android.util.Log;

import com.cybenia.myAPP.BuildConfig;
import com.cybenia.myAPP.api.interfaces.OnGetMenuListener;
import com.cybenia.myAPP.api.interfaces.OnLoginResponseListener;
import com.cybenia.myAPP.api.interfaces.OnRefreshTokenListener;
import com.cybenia.myAPP.api.interfaces.OnResetPasswordListener;
import com.cybenia.myAPP.utils.TokenKeeper;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

    public static void resetPassword(String email, OnResetPasswordListener listener){
        ResetPasswordTask resetPasswordTask = new ResetPasswordTask(email, listener);
        // The (Void) null argument gives execute a one-element params array. No task here reads
        // its params.
        resetPasswordTask.execute((Void) null);
    }
    public static void login(String email, String password, OnLoginResponseListener listener) {
        UserLoginTask userLoginTask= new UserLoginTask(email, password,listener);
        userLoginTask.execute((Void) null);
    }
    public static void downloadMenu(String token, OnGetMenuListener listener) {
        GetMenuTask getMenuTask = new GetMenuTask(token, listener);
        getMenuTask.execute((Void) null);

    }
    public static void refreshToken(String refreshToken, OnRefreshTokenListener listener) {
        RefreshTokenTask refreshTokenTask= new RefreshTokenTask(refreshToken, listener);
        refreshTokenTask.execute((Void) null);
    }

    /**
     * Swaps a refresh token for a new token pair with a GET request that carries the credentials
     * in the query string. Success is reported from doInBackground, on the background thread.
     * Failure is reported later from onPostExecute, on the UI thread.
     */
    private static class RefreshTokenTask extends AsyncTask<Void, Void, Boolean>  {
        OkHttpClient client = new OkHttpClient();
        private String refreshToken;
        private OnRefreshTokenListener mListener;

        RefreshTokenTask(String refreshToken, OnRefreshTokenListener listener) {
            this.refreshToken = refreshToken;
            this.mListener= listener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String getBody = "" +
                    "?grant_type=refresh_token" +
                    "&client_id="+ "YOUR_CLIENT_ID"  +
                    "&client_secret=" + "YOUR_CLIENT_SECRET" +
                    "&refresh_token=" + refreshToken;
            Request requestNewToken = new Request.Builder()
                    .url(BuildConfig.HOST + "/oauth/v2/token" + getBody)
                    .build();
            // This stays empty if the call fails, so the JSONObject constructor below throws and
            // the task returns false.
            String rispostaNewToken = "";
            try {
                Response response = client.newCall(requestNewToken).execute();
                rispostaNewToken = response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                JSONObject risposta = new JSONObject(rispostaNewToken);
                Log.d("REFRESH", "risposta ricevuta");
                // A reply that lacks either token, or expires_in, makes getString or getInt throw
                // JSONException, which also gives false. The literal "undefined" in either token
                // counts as failure too.
                if (!risposta.getString("access_token").equalsIgnoreCase("undefined")
                        && !risposta.getString("refresh_token").equalsIgnoreCase("undefined")) {

                    mListener.onRefreshTokenSuccess(risposta.getString("access_token"),risposta.getString("refresh_token"), risposta.getInt("expires_in"));
                    return true;
                }
                else {
                    Log.e("REFRESH", "refresh fallito");
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Login", "errore nello json");
                return false ;
            }

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Only failure is reported here, because a true result has already reached the
            // listener from doInBackground. Cancellation reports nothing.
            if (success != true) {
                mListener.onRefreshTokenFail();

            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Downloads the menu JSON, sending the token unchanged as the Authorization header value, and
     * keeps the reply's "items" array for onPostExecute.
     */
    private static class GetMenuTask extends AsyncTask<Void, Void, Boolean>{

        private OnGetMenuListener mListener;
        private String mToken;
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        private JSONArray menuResponse;

        GetMenuTask(String token, OnGetMenuListener listener) {
            mToken = token;
            this.mListener= listener;
        }

        OkHttpClient client = new OkHttpClient();

        @Override
        protected Boolean doInBackground(Void... params) {
            Request request = new Request.Builder()
                    .url(BuildConfig.HOST + "area-personale/menu.json")
                    .addHeader("Authorization", mToken)
                    .build();
            String res;
            try {
                Response response = client.newCall(request).execute();
                res = response.body().string();

            } catch (IOException e) {
                // A network failure ends the task with false before any parsing.
                return false;
            }
            try{
                menuResponse = new JSONObject(res)
                        .getJSONArray("items");
                return true;
            } catch (JSONException e) {
                // Reached when the reply has no "items" array or is not JSON, so an "error" field
                // is looked for next. For example, a reply of {"error":"invalid_grant"} starts a
                // token refresh and still counts as success with an empty array, so the listener
                // gets [] instead of a failure.
                try {
                    String error = new JSONObject(res).getString("error");
                    if (error.equalsIgnoreCase("invalid_grant")) {
                        TokenKeeper.getInstance(null).refreshToken();
                        menuResponse = new JSONArray();    // the token is being renewed: go on with an empty menu
                        return true;
                    } else return false;
                } catch (JSONException e1) {
                    // If neither items nor error can be read, control falls through to the final
                    // false.
                    e1.printStackTrace();

                }
            }
            return false;

        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (success) {
                mListener.onGetMenuSuccess(menuResponse);
            } else {
                mListener.onGetMenuFail();
            }
        }

        @Override
        protected void onCancelled() {
        }

    }
    /**
     * Posts the username, password and client credentials as a form to the token endpoint. When
     * the reply holds both tokens, they are stored in TokenKeeper before the listener hears of
     * success. expires_in reaches onPostExecute through expirationTime.
     */
    private static class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        private final OnLoginResponseListener mListener;
        private final String mEmail;
        private final String mPassword;
        private int expirationTime;
        private static final String TAG = "UserLoginTask";
        OkHttpClient client = new OkHttpClient();
        UserLoginTask(String email, String password, OnLoginResponseListener listener) {
            mEmail = email;
            mPassword = password;
            mListener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            RequestBody formBody = new FormBody.Builder()
                    .add("client_id", "YOUR_CLIENT_ID")
                    .add("client_secret", "YOUR_CLIENT_SECRET")
                    .add("grant_type", "http://grants.example/grants/app")
                    .add("password", this.mPassword)
                    .add("username", this.mEmail)
                    .build();
            Request request = new Request.Builder()
                    .url(BuildConfig.HOST + "area-personale/oauth/v2/token")
                    .post(formBody)
                    .build();
            // As in the refresh task, an IO failure leaves this empty, so the JSON parse throws
            // and the login fails.
            String rispostaLogin = "";
            try {
                Response response = client.newCall(request).execute();
                rispostaLogin = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONObject risposta = new JSONObject(rispostaLogin);
                Log.d(TAG, "risposta ricevuta");
                if (!risposta.getString("access_token").equalsIgnoreCase("undefined")
                        && !risposta.getString("refresh_token").equalsIgnoreCase("undefined")) {
                    String token = risposta.getString("access_token");
                    String refreshToken = risposta.getString("refresh_token");
                    expirationTime = risposta.getInt("expires_in");
                    TokenKeeper.getInstance(null).setTokenManually(token, refreshToken);
                    return true;
                }
                Log.e("Login", "login fallita");
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Login", "errore nello json");
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                mListener.onLoginSuccess(expirationTime);
            } else {
                mListener.onLoginFail();

            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Posts the email as username together with the client credentials. Only an HTTP 200 status
     * counts as success, and the response body is never read.
     */
    private static class ResetPasswordTask extends AsyncTask<Void, Void, Boolean> {

        private final String mEmail;
        OnResetPasswordListener mListener;


        ResetPasswordTask(String email, OnResetPasswordListener listener) {
            mListener = listener;
            mEmail = email;

        }

        OkHttpClient client = new OkHttpClient();

        @Override
        protected Boolean doInBackground(Void... params) {

            RequestBody formBody = new FormBody.Builder()
                    .add("client_id", "YOUR_CLIENT_ID")
                    .add("client_secret", "YOUR_CLIENT_SECRET")
                    .add("grant_type", "http://grants.example/grants/app")
                    .add("username", mEmail)
                    .build();

            Request request = new Request.Builder()
                    .url(BuildConfig.HOST + "area-personale/api/reset-password")
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                response.close();
                return response.code() == 200;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                mListener.onResetPasswordSuccess();
            } else {
                mListener.onResetPasswordError();

            }
        }

        @Override
        protected void onCancelled() {
            // Unlike the other tasks, this one reports cancellation to the listener as an error.
            mListener.onResetPasswordError();
        }
    }

}
