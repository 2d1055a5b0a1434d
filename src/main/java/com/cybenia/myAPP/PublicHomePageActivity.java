/*
 * Public start screen that links to login, a portal page and a bundled contacts page. When a
 * stored token refreshes successfully, it moves straight on to the private area.
 */
package com.cybenia.myAPP;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybenia.myAPP.utils.BaseActivity;
import com.cybenia.myAPP.utils.TokenKeeper;

public class PublicHomePageActivity extends BaseActivity implements TokenKeeper.TKInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TokenKeeper tk = TokenKeeper.getInstance(this);
        tk.delegate = this;
        // A refresh is attempted only when a token is stored; success arrives in
        // tokenKeeperUpdatedToken, which opens PrivateAreaActivity.
        if (tk.getToken() != null) {
            tk.refreshToken();
        }

        setContentView(R.layout.activity_public_home_page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TokenKeeper tk = TokenKeeper.getInstance(this);
        // Registered again on each resume because PrivateAreaActivity makes itself the delegate
        // while it runs.
        tk.delegate = this;
    }

    public void goToMyArea(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void goToReteAssistenza(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", BuildConfig.HOST + "area-personale/rete-assistenza");
        startActivity(intent);
    }

    public void goToContatti(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/rubrica_webview/rubrica.html");
        startActivity(intent);
    }

    @Override
    public void tokenKeeperUpdatedToken(int duration) {
        TokenKeeper.getInstance(this).refreshTokenInTheFuture(duration, this);
        Intent intent = new Intent(this, PrivateAreaActivity.class);
        startActivity(intent);
    }

    /**
     * A failed refresh leaves the user on this screen to log in by hand.
     */
    @Override
    public void tokenKeeperFailedToRefresh() {

    }
}
