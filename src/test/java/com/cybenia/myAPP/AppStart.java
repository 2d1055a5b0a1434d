package com.cybenia.myAPP;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start here, run by the README's start command and not by the test run: with the
 * portal stand-in serving, it opens the app from its launcher entry and prints the first screen.
 */
public class AppStart extends AppDriver {

    @Test
    public void start() throws Exception {
        Activity home = launch();
        // The first line names the launched screen, and every visible text under its decor view
        // follows.
        System.out.println("== " + home.getTitle() + ": " + home.getLocalClassName());
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Visibility is checked per view only, so visible text inside a hidden container is still
        // printed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
