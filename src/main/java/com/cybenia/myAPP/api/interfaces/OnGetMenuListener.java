/*
 * Callbacks through which the menu download reports its items or a failure.
 */
package com.cybenia.myAPP.api.interfaces;

import org.json.JSONArray;

public interface OnGetMenuListener {
    void onGetMenuSuccess(JSONArray menu);
    void onGetMenuFail();
}
