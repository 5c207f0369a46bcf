/*
 * Runs a full-screen tapping page for the shape sounds: each tap on a view bounces it and plays
 * the sound SoundHelper maps to that view's id. onCreate opens two SharedPreferences files, sets
 * the layout and starts loading an interstitial, fills the banner, and loads the sounds with an
 * AsyncTask. The canTrigger flag gates taps: it opens when loading ends and closes for 550 ms
 * after each tap. On back press, startTime and minInterval decide whether the interstitial is
 * shown before finish.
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

public class ShapeKnowing extends FullScreenActivity {

    private InterstitialAd interstitialAd;

    /**
     * Starts false, so taps made before the sounds finish loading are ignored.
     */
    Boolean canTrigger = false;
    SoundHelper gameHelper;
    MediaPlayer mediaPlayer;

    int counter = 1;
    Bundle savedState;

    String adSource = "Admob";
    String pageKey = "shape_know";
    private long startTime;
    int minInterval = 1;

    private SharedPreferences pageData;
    private SharedPreferences adData;

    private void setPlayingLayout(String adSourceName) {
        setContentView(R.layout.playing_shape);
        loadInterstitial();
    }

    private void loadBannerAd() {
        // Must follow setContentView, because findViewById only finds adsLayout once the layout
        // has been inflated.
        new AdBanner(ShapeKnowing.this, findViewById(R.id.adsLayout)).loadAd();
    }

    // Shows the interstitial only once minInterval * 12 seconds have passed since the page opened.
    private void showInterstitialIfDue(String adSourceName) {
        long now = System.currentTimeMillis() / 1000;
        // Example: minInterval 2 and startTime 1000 make the ad eligible from second 1024 on; both
        // times are whole seconds, truncated by the division.
        boolean timeElapsed = now >= startTime + minInterval * 12;
        if(timeElapsed && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(ShapeKnowing.this);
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

        // doInBackground loads the shape sounds off the main thread; onPostExecute then runs on
        // the main thread and, through onLoaded, sets canTrigger.
        new AsyncTask<Void, Void, String>() {
            protected String loadSoundsInBackground(Void... params) {
                gameHelper.loadShapeSounds();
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
        // With nothing stored the value is 2, a 24 second wait; a stored string that is not a
        // number makes Integer.valueOf throw NumberFormatException here.
        minInterval = Integer.valueOf(adData.getString("minPlayedInterShow", "2"));
    }

    public void trigger(View v) {
        if(this.canTrigger) {
            AnimationHelper.bounce(v);
            gameHelper.playMappedSound(v.getId());
            // Further taps in the next 550 ms do nothing, not even the bounce; the posted Runnable
            // reopens the gate.
            this.canTrigger = false;
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    ShapeKnowing.this.canTrigger = true;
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
