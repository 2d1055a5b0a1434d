/*
 * Callbacks for a token refresh: the new token pair with expires_in, or a failure.
 */
package com.cybenia.myAPP.api.interfaces;

public interface OnRefreshTokenListener {
    void onRefreshTokenSuccess(String accessToken, String refreshToken, int expiresIn);
    void onRefreshTokenFail();

}
