/*
 * Shared base for the app's activities: on creation it casts the Application to MyApplication and
 * fetches its app tracker, on every pause it pauses the shared player through MyApplication, and
 * on every resume it rolls a one-in-six chance of loading an interstitial ad that shows itself
 * once loaded. Subclasses inherit app, analyticsTracker and startAppAd, and the interstitial is
 * destroyed with the activity.
 */
package com.norleria.musicdownloader;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.StartAppAd;

import java.util.Random;

public class BaseActivity extends AppCompatActivity {
    protected MyApplication app;
    protected Tracker analyticsTracker;
    protected StartAppAd startAppAd;
    private InterstitialAd interstitialAd;

    public BaseActivity() {
        // Created in the constructor, before onCreate runs, so subclasses such as MainActivity can
        // use startAppAd from any lifecycle callback.
        this.startAppAd = new StartAppAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (MyApplication) getApplication();
        this.analyticsTracker = app.getTracker(MyApplication.TrackerName.APP_TRACKER);
        this.analyticsTracker.c(true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback lives in MyApplication and outlives any one activity, so leaving any screen
        // pauses it; MusicActivity resets its play icon to match.
        this.app.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Random rand = new Random();
        // nextInt(6) yields 0 to 5, and only the value 2 shows an ad, so about one resume in six
        // triggers an interstitial.
        int randomNum = rand.nextInt(6);
        if (randomNum == 2) {
            this.showInterstitialAd();
        }
    }

    protected void showInterstitialAd() {
        // Each call destroys the previous instance before replacing it, so onDestroy handles the
        // only one left.
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        this.interstitialAd = new InterstitialAd(this, getResources().getString(R.string.ad_interstitial_id));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as loading finishes; onError is empty, so a failed load
                // simply shows nothing.
                if (interstitialAd != null) interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        this.interstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
