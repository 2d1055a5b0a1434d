/*
 * Callbacks for the login outcome; success carries the server's expires_in value.
 */
package com.cybenia.myAPP.api.interfaces;

public interface OnLoginResponseListener {
    void onLoginSuccess(int expiresIn);
    void onLoginFail();
}
