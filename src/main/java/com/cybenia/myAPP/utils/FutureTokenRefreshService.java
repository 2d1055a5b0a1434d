/*
 * Schedules one background token renewal. It reads a delay in seconds from the Intent, moves it 60
 * seconds earlier with a floor of zero, and starts a Timer whose task calls refreshToken on the
 * shared TokenKeeper. A CountDownTimer running over the same span only logs the remaining seconds.
 * TokenKeeper.refreshTokenInTheFuture starts it.
 */
package com.cybenia.myAPP.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Servizio che effettua il refresh del token alla scadenza. Da usare insieme a TokenKeeper
 */

public class FutureTokenRefreshService extends IntentService {


    public FutureTokenRefreshService() {
        super("FutureTokenRefreshService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // With no Intent or no extra the delay stays 0, so the refresh runs at once.
        int secondsToRefresh = 0;
        if (intent != null) {
            secondsToRefresh = intent.getIntExtra("secondsToRefresh",0);
        }

        // the refresh is scheduled 60 seconds before the token expires
        if (secondsToRefresh > 60)
            secondsToRefresh -= 60;
        else
            secondsToRefresh = 0;

        Timer refreshTimer = new Timer();

        // The delay is in milliseconds, so 3600 seconds becomes 3540 after the 60-second shift and
        // then 3,540,000 ms.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("tknRefreshService","refreshcalled");
                // Passing null works only because the instance already exists; a first getInstance
                // call with a null context would fail in the constructor.
                TokenKeeper.getInstance(null).refreshToken();
            }
        }, secondsToRefresh*1000);

        new CountDownTimer(secondsToRefresh * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("tknRefreshService","seconds remaining: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                Log.d("tknRefreshService", "done ");
            }
        }.start();

        Log.d("tknRefreshService","will refresh token in " + secondsToRefresh);
    }
}
