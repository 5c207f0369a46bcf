/*
 * Runs a body-part listening quiz. It sets the layout, requests an interstitial ad, shows a
 * banner, and loads body sounds on a background task that then asks a question. The question plays
 * a prompt and the sound for a random map key, and only after both does state become 1 so trigger
 * accepts a tap. A right tap moves to a new random key; a wrong one repeats the same key. Back may
 * show the interstitial before the activity finishes.
 */
package co.selrivo.educationgame.gameask;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import co.selrivo.educationgame.FullScreenActivity;
import co.selrivo.educationgame.R;
import co.selrivo.educationgame.util.AdBanner;
import co.selrivo.educationgame.util.AdIds;
import co.selrivo.educationgame.util.AnimationHelper;
import co.selrivo.educationgame.util.SoundHelper;
import co.selrivo.educationgame.util.ViewUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import org.json.JSONException;

public class BodyAsk extends FullScreenActivity {
    Bundle savedState;
    Boolean loaded = false;
    int type = 1;
    AsyncTask<Void, Void, String> loadTask;

    private void showLayout(String adType) {
        setContentView(R.layout.playing_body);
        loadInterstitial();
    }

    private void showInterstitialIfDue(String adType) {
        if (System.currentTimeMillis() / 1000 >= startTime + 10 * minInterval && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void showBanner() {
        new AdBanner(BodyAsk.this, findViewById(R.id.adsLayout)).loadAd();
    }

    private int correctId;

    private InterstitialAd interstitialAd;
    private SharedPreferences prefs;
    private SharedPreferences adPrefs;
    String defaultKey = "Admob";
    /**
     * Key read from the datapage preferences in onCreate and onBackPressed, with "Admob" as the
     * fallback.
     */
    String progressKey = "body_ask";
    /**
     * 0 blocks taps; it becomes 1 only in the callback after the mapped body-part sound ends.
     */
    private int state;
    SoundHelper helper;

    MediaPlayer mediaPlayer;

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdIds.interstitialAdUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdIds.testDeviceIds[0])
                .addTestDevice(AdIds.testDeviceIds[1])
                .addTestDevice(AdIds.testDeviceIds[2])
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * onCreate replaces this with minPlayedInterShow, whose default here is "3": the interstitial
     * becomes eligible 10 * 3 = 30 seconds after onCreate.
     */
    int minInterval = 1;
    private long startTime;

    void resetState() {
        state = 0;
        correctId = 0;
    }

    public void askQuestion(Boolean isRandomNeeded) {
        state = 0;
        hidePopup();
        if (isRandomNeeded) {
            int randomIndex = helper.randomInRange(0, helper.getSoundMap().length() - 1, new Random());
            try {
                // If the key name cannot be read as an int, the trace is printed and correctId
                // keeps its previous value, repeating the last question.
                correctId = helper.getSoundMap().names().getInt(randomIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        helper.playSoundWithCallback(1, R.raw.ask_where, true, new Runnable() {
            @Override
            public void run() {
                helper.playMappedSoundWithCallback(correctId, true, new Runnable() {
                    @Override
                    public void run() {
                        state = 1;
                    }
                });
            }
        });
    }

    public void startLoading() {
        // Every call creates a new helper and a new loading task; nothing checks for an earlier
        // one.
        helper = new SoundHelper(this, mediaPlayer);
        loadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                helper.loadBodySounds();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // askQuestion runs on the main thread once loading ends, which is after onCreate
                // has finished and called resetState.
                askQuestion(true);
                loaded = true;
            }
        }.execute();
    }

    public void showResult(Boolean isTrue) {
        findViewById(R.id.mask_pop_layout).setVisibility(View.VISIBLE);
        findViewById(isTrue ? R.id.btn_correct : R.id.btn_wrong).setVisibility(View.VISIBLE);


        AnimationHelper.slideIn(findViewById(R.id.single_pop_layout), 300, "down"); //membuat mask_pop_layout menjadi terlihat lalu buat muncul
    }

    /**
     * Hides the mask, the popup and both markers that showResult may have made visible.
     */
    public void hidePopup() {
        ViewUtils.makeInvisible(findViewById(R.id.mask_pop_layout), findViewById(R.id.single_pop_layout));
        ViewUtils.hideViews(findViewById(R.id.btn_correct), findViewById(R.id.btn_wrong));
    }

    @Override
    public void onBackPressed() {
        String adType = prefs.getString(progressKey, "Admob");
        showInterstitialIfDue(adType);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("datapage", Context.MODE_PRIVATE);
        adPrefs = getSharedPreferences("dataad", Context.MODE_PRIVATE);
        String adType = prefs.getString(progressKey, "Admob");
        showLayout(adType);
        this.savedState = savedInstanceState;
        showBanner();
        startLoading();
        resetState();
        startTime = System.currentTimeMillis() / 1000;
        // Integer.valueOf throws NumberFormatException here if the stored value is not a whole
        // number.
        minInterval = Integer.valueOf(adPrefs.getString("minPlayedInterShow", "3"));
    }

    @Override
    protected void onDestroy() {
        // Only a task that has not finished is cancelled, so onPostExecute cannot ask a question
        // once the activity is being destroyed.
        if (loadTask != null
                && (loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING)) {
            loadTask.cancel(true);
        }
        helper.release();
        super.onDestroy();
    }

    public void trigger(View v) {
        Boolean playCheerSound = false;
        if (state == 1) {
            int answerSound;
            // The tapped view's id is compared with the chosen map key, so a right answer needs
            // the button id to match that key.
            if (correctId == v.getId()) {
                answerSound = helper.rightSoundId;
                playCheerSound = true;
            } else {
                answerSound = helper.wrongSoundId;
            }
            // The final copy carries the result into the callback: true picks a new random key
            // after the answer sound, false asks the same one again.
            final Boolean playCheer = playCheerSound;
            helper.playSoundWithCallback(1, answerSound, true, new Runnable() {
                @Override
                public void run() {

                    askQuestion(playCheer);
                }
            });
            showResult(playCheer);
            // Reset straight after queuing the answer sound, so repeated taps are ignored until
            // the next question has played.
            state = 0;
        }
    }
}
