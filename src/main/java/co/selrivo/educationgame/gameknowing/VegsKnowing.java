/*
 * Runs a full-screen tapping page for the vegetable sounds: each tap bounces the tapped view and
 * plays the sound SoundHelper maps to its id. onCreate opens the page and ad SharedPreferences,
 * inflates playing_vegs and requests an interstitial, loads the banner, and hands sound loading to
 * an AsyncTask. canTrigger links loading and tapping: it opens once loadVegetableSounds finishes
 * and shuts for 550 ms after each tap. On back press, the time since startTime decides whether the
 * interstitial is shown before finish.
 */
package co.selrivo.educationgame.gameknowing;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import co.selrivo.educationgame.FullScreenActivity;
import co.selrivo.educationgame.R;
import co.selrivo.educationgame.util.AdBanner;
import co.selrivo.educationgame.util.AdIds;
import co.selrivo.educationgame.util.AnimationHelper;
import co.selrivo.educationgame.util.SoundHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class VegsKnowing extends FullScreenActivity {

    private InterstitialAd interstitialAd;

    /**
     * Initially false, so nothing plays until the vegetable sounds are loaded.
     */
    Boolean canTrigger = false;
    SoundHelper gameHelper;
    MediaPlayer mediaPlayer;

    int counter = 1;
    Bundle savedState;

    String adSource = "Admob";
    String pageKey = "vegs_know";
    private long startTime;
    int minInterval = 1;

    private SharedPreferences pageData;
    private SharedPreferences adData;

    private void setPlayingLayout(String adSourceName) {
        setContentView(R.layout.playing_vegs);
        loadInterstitial();
    }

    private void loadBannerAd() {
        // Has to come after setContentView, or findViewById would not find adsLayout.
        new AdBanner(VegsKnowing.this, findViewById(R.id.adsLayout)).loadAd();
    }

    // Shows the interstitial only once minInterval * 12 seconds have passed since the page opened.
    private void showInterstitialIfDue(String adSourceName) {
        long now = System.currentTimeMillis() / 1000;
        // Example: the default minInterval of 2 gives 24 seconds, so a page opened at second 100
        // can show the ad from second 124.
        boolean timeElapsed = now >= startTime + minInterval * 12;
        if(timeElapsed && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(VegsKnowing.this);
        interstitialAd.setAdUnitId(AdIds.interstitialAdUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdIds.testDeviceIds[0])
                .addTestDevice(AdIds.testDeviceIds[1])
                .addTestDevice(AdIds.testDeviceIds[2])
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public void startGameSetup(){
        gameHelper = new SoundHelper(this, mediaPlayer);

        // Loading happens in doInBackground off the main thread; onPostExecute runs on the main
        // thread and calls onLoaded, which enables taps.
        new AsyncTask<Void, Void, String>() {
            protected String loadSoundsInBackground(Void... params) {
                gameHelper.loadVegetableSounds();
                return null;
            }
            protected void onLoaded(String result) {
                super.onPostExecute(result);
                canTrigger = true;
            }
            protected String doInBackground(Void... params) {
                return this.loadSoundsInBackground(params);
            }
            protected void onPostExecute(String result) {
                this.onLoaded(result);
            }
        }.execute();
    }
    @Override
    public void onBackPressed() {
        showInterstitialIfDue(pageData.getString(pageKey, "Admob"));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageData = getSharedPreferences("datapage", MODE_PRIVATE);
        adData = getSharedPreferences("dataad", MODE_PRIVATE);
        setPlayingLayout(pageData.getString(pageKey, "Admob"));
        savedState = savedInstanceState;
        loadBannerAd();
        startGameSetup();
        startTime = System.currentTimeMillis() / 1000;
        // Parsed from a stored string; missing means 2, and a value that is not a number throws
        // NumberFormatException.
        minInterval = Integer.valueOf(adData.getString("minPlayedInterShow", "2"));
    }

    public void trigger(View v) {
        if(this.canTrigger) {
            AnimationHelper.bounce(v);
            gameHelper.playMappedSound(v.getId());
            // The gate stays closed for 550 ms, dropping any taps in that window, until the
            // Runnable opens it again.
            this.canTrigger = false;
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    VegsKnowing.this.canTrigger = true;
                }
            }, 550L);
        }
    }

    @Override
    protected void onDestroy() {
        gameHelper.release();
        super.onDestroy();
    }
}
