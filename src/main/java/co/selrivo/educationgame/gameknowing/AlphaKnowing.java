/*
 * Shows an alphabet board. Once letter sounds load in the background, tapping a letter bounces it
 * and plays the sound mapped to that button's id. Further taps are then ignored for half a second.
 * A toggle rewrites all 26 button labels between uppercase and lowercase. A banner and an
 * interstitial are requested at creation, and the interstitial may show on back press once enough
 * time has passed.
 */
package co.selrivo.educationgame.gameknowing;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import co.selrivo.educationgame.FullScreenActivity;
import co.selrivo.educationgame.R;
import co.selrivo.educationgame.util.AdBanner;
import co.selrivo.educationgame.util.AdIds;
import co.selrivo.educationgame.util.AnimationHelper;
import co.selrivo.educationgame.util.SoundHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AlphaKnowing extends FullScreenActivity {

    /**
     * Serves two purposes. It stays false until the sounds have loaded, and afterwards it turns
     * false for 500 ms after each tap as a debounce.
     */
    Boolean ready = false;
    MediaPlayer player;
    SoundHelper gameSession;
    Bundle savedState;
    private long startTime;
    private InterstitialAd interstitial;
    /**
     * The "datapage" preferences. The string under pageName, with "Admob" as default, is handed to
     * applyLayout and showInterstitialIfDue.
     */
    private SharedPreferences pageData;
    /**
     * The "dataad" preferences, read for minPlayedInterShow.
     */
    private SharedPreferences adData;

    //Game setting
    int textMode = 2;
    String adDefault = "Admob";
    String pageName = "alphabet_know";
    /**
     * Overwritten in onCreate from minPlayedInterShow.
     */
    int minInterval = 1;

    // Apply page level layout,
    private void applyLayout(String pageLayout) {
        // Switch here to use different layout
        setContentView(R.layout.playing_alpha);

        // The interstitial is requested right after the layout is set, so it loads during play.
        loadInterstitial();
    }

    // Ad Management Section: Start
    private void setupBanner() {
        // Must run after applyLayout, since adsLayout is found in the content view.
        new AdBanner(this, findViewById(R.id.adsLayout)).loadAd();
    }

    private void showInterstitialIfDue(String titlePage) {
        long currentTime = (System.currentTimeMillis() / 1000);
        // Twelve seconds per interval unit. The default "2" with startTime 1000 gives endTime
        // 1024.
        long endTime = startTime + (minInterval * 12);
        // An interstitial still loading is skipped rather than awaited.
        if ((currentTime >= endTime) && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private void loadInterstitial() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AdIds.interstitialAdUnitId);
        // Three test device entries are read, so AdIds.testDeviceIds needs at least three.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdIds.testDeviceIds[0])
                .addTestDevice(AdIds.testDeviceIds[1])
                .addTestDevice(AdIds.testDeviceIds[2])
                .build();
        interstitial.loadAd(adRequest);
    }
    // Ad Management Section: End

    public void startGame() {
        gameSession = new SoundHelper(this, player);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread so the board appears at once; taps wait on ready.
                gameSession.loadLetterSounds();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Runs on the main thread; from here on, trigger accepts taps.
                ready = true;
            }
        }.execute();
    }

    /**
     * textMode records which case the labels show. The branch for 1 writes uppercase and sets 2,
     * and the other branch writes lowercase and sets 1. Because the field starts at 2, the first
     * tap writes lowercase.
     */
    public void changetype(View v) {
        AnimationHelper.bounce(v);
        if (textMode == 1) {
            ((Button)findViewById(R.id.btnA)).setText("A");
            ((Button)findViewById(R.id.btnB)).setText("B");
            ((Button)findViewById(R.id.btnC)).setText("C");
            ((Button)findViewById(R.id.btnD)).setText("D");
            ((Button)findViewById(R.id.btnE)).setText("E");
            ((Button)findViewById(R.id.btnF)).setText("F");
            ((Button)findViewById(R.id.btnG)).setText("G");
            ((Button)findViewById(R.id.btnH)).setText("H");
            ((Button)findViewById(R.id.btnI)).setText("I");
            ((Button)findViewById(R.id.btnJ)).setText("J");
            ((Button)findViewById(R.id.btnK)).setText("K");
            ((Button)findViewById(R.id.btnL)).setText("L");
            ((Button)findViewById(R.id.btnM)).setText("M");
            ((Button)findViewById(R.id.btnN)).setText("N");
            ((Button)findViewById(R.id.btnO)).setText("O");
            ((Button)findViewById(R.id.btnP)).setText("P");
            ((Button)findViewById(R.id.btnQ)).setText("Q");
            ((Button)findViewById(R.id.btnR)).setText("R");
            ((Button)findViewById(R.id.btnS)).setText("S");
            ((Button)findViewById(R.id.btnT)).setText("T");
            ((Button)findViewById(R.id.btnU)).setText("U");
            ((Button)findViewById(R.id.btnV)).setText("V");
            ((Button)findViewById(R.id.btnW)).setText("W");
            ((Button)findViewById(R.id.btnX)).setText("X");
            ((Button)findViewById(R.id.btnY)).setText("Y");
            ((Button)findViewById(R.id.btnZ)).setText("Z");
            textMode = 2;
        } else {
            ((Button)findViewById(R.id.btnA)).setText("a");
            ((Button)findViewById(R.id.btnB)).setText("b");
            ((Button)findViewById(R.id.btnC)).setText("c");
            ((Button)findViewById(R.id.btnD)).setText("d");
            ((Button)findViewById(R.id.btnE)).setText("e");
            ((Button)findViewById(R.id.btnF)).setText("f");
            ((Button)findViewById(R.id.btnG)).setText("g");
            ((Button)findViewById(R.id.btnH)).setText("h");
            ((Button)findViewById(R.id.btnI)).setText("i");
            ((Button)findViewById(R.id.btnJ)).setText("j");
            ((Button)findViewById(R.id.btnK)).setText("k");
            ((Button)findViewById(R.id.btnL)).setText("l");
            ((Button)findViewById(R.id.btnM)).setText("m");
            ((Button)findViewById(R.id.btnN)).setText("n");
            ((Button)findViewById(R.id.btnO)).setText("o");
            ((Button)findViewById(R.id.btnP)).setText("p");
            ((Button)findViewById(R.id.btnQ)).setText("q");
            ((Button)findViewById(R.id.btnR)).setText("r");
            ((Button)findViewById(R.id.btnS)).setText("s");
            ((Button)findViewById(R.id.btnT)).setText("t");
            ((Button)findViewById(R.id.btnU)).setText("u");
            ((Button)findViewById(R.id.btnV)).setText("v");
            ((Button)findViewById(R.id.btnW)).setText("w");
            ((Button)findViewById(R.id.btnX)).setText("x");
            ((Button)findViewById(R.id.btnY)).setText("y");
            ((Button)findViewById(R.id.btnZ)).setText("z");
            textMode = 1;
        }
    }

    @Override
    public void onBackPressed() {
        showInterstitialIfDue(pageData.getString(pageName, "Admob"));
        // Finishes whether or not an ad appeared.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are opened first because applyLayout reads pageData.
        pageData = getSharedPreferences("datapage", MODE_PRIVATE);
        adData = getSharedPreferences("dataad", MODE_PRIVATE);
        applyLayout(pageData.getString(pageName, "Admob"));

        this.savedState = savedInstanceState;
        setupBanner();
        startGame();

        startTime = (System.currentTimeMillis() / 1000);
        // A non-numeric stored value makes Integer.valueOf throw NumberFormatException.
        minInterval = Integer.valueOf(adData.getString("minPlayedInterShow", "2"));
    }

    public void trigger(final View v) {
        // Ignores taps while loading or within 500 ms of the previous accepted tap.
        if (ready) {
            AnimationHelper.bounce(v);
            // The button's view id is the key into the helper's sound map, so each letter plays
            // its own sound.
            gameSession.playMappedSound(v.getId());
            ready = false;

            // The Handler is bound to the thread delivering the tap, so ready is restored on that
            // same thread 500 ms later. A tap at 0 ms and another at 300 ms play only one sound.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the helper's sound resources when the activity ends.
        gameSession.release();
        super.onDestroy();
    }
}
