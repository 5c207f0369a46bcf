/*
 * Runs a full-screen tapping page for the transport sounds: tapping a view bounces it and plays
 * the sound mapped to its view id. onCreate reads two SharedPreferences files, sets
 * playing_transport and begins loading an interstitial, loads the banner, and starts an AsyncTask
 * for loadTransportSounds. The canTrigger flag keeps taps out until the sounds are loaded and for
 * 550 ms after each accepted tap. On back press, the seconds since startTime are compared with
 * minInterval times 12 to decide whether the loaded interstitial is shown before finish.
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

public class TransportKnowing extends FullScreenActivity {

    private InterstitialAd interstitialAd;

    /**
     * Stays false until onLoaded runs, so the page ignores taps while sounds load.
     */
    Boolean canTrigger = false;
    SoundHelper gameHelper;
    MediaPlayer mediaPlayer;

    int counter = 1;
    Bundle savedState;

    String adSource = "Admob";
    String pageKey = "transport_know";
    private long startTime;
    int minInterval = 1;

    private SharedPreferences pageData;
    private SharedPreferences adData;

    private void setPlayingLayout(String adSourceName) {
        setContentView(R.layout.playing_transport);
        loadInterstitial();
    }

    private void loadBannerAd() {
        // Depends on setContentView having run first, since adsLayout lives in the inflated
        // layout.
        new AdBanner(TransportKnowing.this, findViewById(R.id.adsLayout)).loadAd();
    }

    // Shows the interstitial only once minInterval * 12 seconds have passed since the page opened.
    private void showInterstitialIfDue(String adSourceName) {
        long now = System.currentTimeMillis() / 1000;
        // Example: minInterval 1 is 12 seconds, so a page opened at second 2000 shows the ad on
        // back press from second 2012 on, if it has loaded.
        boolean timeElapsed = now >= startTime + minInterval * 12;
        if(timeElapsed && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(TransportKnowing.this);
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

        // doInBackground does the loading off the main thread; onPostExecute runs on the main
        // thread and reaches onLoaded, which allows taps.
        new AsyncTask<Void, Void, String>() {
            protected String loadSoundsInBackground(Void... params) {
                gameHelper.loadTransportSounds();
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
        // Read after startTime is set; an absent value gives 2, that is 24 seconds, and a
        // non-numeric stored string throws NumberFormatException.
        minInterval = Integer.valueOf(adData.getString("minPlayedInterShow", "2"));
    }

    public void trigger(View v) {
        if(this.canTrigger) {
            AnimationHelper.bounce(v);
            gameHelper.playMappedSound(v.getId());
            // Any tap in the following 550 ms is ignored until the posted Runnable resets the
            // flag.
            this.canTrigger = false;
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    TransportKnowing.this.canTrigger = true;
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
