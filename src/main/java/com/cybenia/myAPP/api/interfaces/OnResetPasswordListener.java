/*
 * Callbacks telling whether the password reset request got an HTTP 200.
 */
package com.cybenia.myAPP.api.interfaces;

public interface OnResetPasswordListener {
    void onResetPasswordSuccess();
    void onResetPasswordError();
}
