/*
 * Runs a full-screen tapping page for the tools sounds loaded by loadObjectSounds; a tap bounces
 * the tapped view and plays the sound mapped to its id. onCreate reads the page and ad
 * SharedPreferences, inflates playing_tools and requests an interstitial, fills the banner, then
 * starts an AsyncTask that loads the sounds. canTrigger is the shared gate between loading and
 * tapping, closed until loading ends and for 550 ms after each tap. Leaving by back press may show
 * the interstitial, depending on how long the page has been open.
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

public class ToolsKnowing extends FullScreenActivity {

    private InterstitialAd interstitialAd;

    /**
     * False until the background load finishes, so early taps have no effect.
     */
    Boolean canTrigger = false;
    SoundHelper gameHelper;
    MediaPlayer mediaPlayer;

    int counter = 1;
    Bundle savedState;

    String adSource = "Admob";
    String pageKey = "tools_know";
    private long startTime;
    int minInterval = 1;

    private SharedPreferences pageData;
    private SharedPreferences adData;

    private void setPlayingLayout(String adSourceName) {
        setContentView(R.layout.playing_tools);
        loadInterstitial();
    }

    private void loadBannerAd() {
        // Only valid after setContentView in setPlayingLayout; before that, adsLayout cannot be
        // found.
        new AdBanner(ToolsKnowing.this, findViewById(R.id.adsLayout)).loadAd();
    }

    // Shows the interstitial only once minInterval * 12 seconds have passed since the page opened.
    private void showInterstitialIfDue(String adSourceName) {
        long now = System.currentTimeMillis() / 1000;
        // Example: minInterval 3 gives 36 seconds, so with startTime 500 the ad can show from
        // second 536, provided it has loaded by then.
        boolean timeElapsed = now >= startTime + minInterval * 12;
        if(timeElapsed && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(ToolsKnowing.this);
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

        // The load runs in doInBackground off the main thread; onPostExecute comes back on the
        // main thread, where onLoaded opens the tap gate.
        new AsyncTask<Void, Void, String>() {
            protected String loadSoundsInBackground(Void... params) {
                gameHelper.loadObjectSounds();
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
        // The default "2" means a 24 second wait; a stored value that does not parse as an int
        // throws NumberFormatException.
        minInterval = Integer.valueOf(adData.getString("minPlayedInterShow", "2"));
    }

    public void trigger(View v) {
        if(this.canTrigger) {
            AnimationHelper.bounce(v);
            gameHelper.playMappedSound(v.getId());
            // Closing the gate drops repeated taps for 550 ms; the delayed Runnable sets it back
            // to true.
            this.canTrigger = false;
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    ToolsKnowing.this.canTrigger = true;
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
