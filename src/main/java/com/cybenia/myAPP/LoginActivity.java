/*
 * Signs a user in, or asks for a password reset, with the text of the two fields that onCreate
 * binds. The buttons call login or resetPassword, and ServerApi answers through this activity's
 * listener callbacks. On success the typed credentials are stored, TokenKeeper is given the expiry
 * so it can plan a refresh, and the private area replaces this screen. Failures only show a toast
 * and leave the screen open.
 */
package com.cybenia.myAPP;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cybenia.myAPP.api.ServerApi;
import com.cybenia.myAPP.api.interfaces.OnLoginResponseListener;
import com.cybenia.myAPP.api.interfaces.OnResetPasswordListener;
import com.cybenia.myAPP.utils.ALDCostants;
import com.cybenia.myAPP.utils.BaseActivity;
import com.cybenia.myAPP.utils.TokenKeeper;

public class LoginActivity extends BaseActivity implements OnLoginResponseListener, OnResetPasswordListener {

    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
    }

    /**
     * Reads the fields when the button is clicked and sends their text as typed. The result
     * arrives later in onLoginSuccess or onLoginFail.
     */
    public void login(View v) {
        ServerApi.login(email.getText().toString(), password.getText().toString(), this);
    }

    public void resetPassword(View v) {
        ServerApi.resetPassword(email.getText().toString(), this);
    }

    @Override
    public void onLoginSuccess(int expiresIn) {
        // saved credentials let TokenKeeper log in again when refreshing fails
        SharedPreferences.Editor editor = getSharedPreferences(ALDCostants.SP_LOGIN_CRED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(ALDCostants.SP_LOGIN_USER_KEY, email.getText().toString());
        editor.putString(ALDCostants.SP_LOGIN_PSW_KEY, password.getText().toString());
        editor.apply();

        // Passes the server's expiresIn seconds and this context to the keeper before the screen
        // goes. finish then removes the login screen, so Back from the private area does not lead
        // to it.
        TokenKeeper.getInstance(this).refreshTokenInTheFuture(expiresIn, this);
        Intent intent = new Intent(this, PrivateAreaActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginFail() {
        Toast.makeText(this, R.string.login_fallito, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResetPasswordSuccess() {
        Toast.makeText(this, R.string.reset_inviato, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResetPasswordError() {
        Toast.makeText(this, R.string.reset_fallito, Toast.LENGTH_LONG).show();
    }
}
