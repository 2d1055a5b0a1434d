/*
 * Base activity whose onCreate only calls through to AppCompatActivity, adding no behaviour of its
 * own.
 */
package com.cybenia.myAPP.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
