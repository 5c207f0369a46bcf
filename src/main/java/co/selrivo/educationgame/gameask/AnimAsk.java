/*
 * Runs an animal-sound quiz. onCreate sets the layout, requests an interstitial ad, shows a
 * banner, and starts a background task that loads animal sounds and then asks the first question.
 * A question plays a prompt and then the sound mapped to a random key. When both have played,
 * state becomes 1 and trigger compares the tapped view's id with that key. A right tap leads to a
 * new random key; a wrong tap repeats the current one. changetype swaps every animal button
 * between two image sets, and back may show the interstitial before finishing.
 */
package co.selrivo.educationgame.gameask;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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

public class AnimAsk extends FullScreenActivity {
    Bundle savedState;
    Boolean loaded = false;
    /**
     * Starts at 1, so the first changetype call loads the images whose names end in _r and sets it
     * to 2; each later call switches to the other set.
     */
    int type = 1;
    AsyncTask<Void, Void, String> loadTask;

    private void showLayout(String adType) {
        setContentView(R.layout.playing_animal);
        loadInterstitial();
    }

    private void showInterstitialIfDue(String adType) {
        // Times are whole seconds. With minPlayedInterShow at its default "2", the ad is eligible
        // only 10 * 2 = 20 seconds after onCreate. The clock is checked first, so
        // interstitialAd.isLoaded() is not called before then.
        if (System.currentTimeMillis() / 1000 >= startTime + 10 * minInterval && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void showBanner() {
        new AdBanner(AnimAsk.this, findViewById(R.id.adsLayout)).loadAd();
    }

    /**
     * Key picked from the sound map and compared with v.getId() in trigger, so map keys must equal
     * the ids of the animal buttons for a right answer to register.
     */
    private int correctId;

    private InterstitialAd interstitialAd;
    private SharedPreferences prefs;
    private SharedPreferences adPrefs;
    String defaultKey = "Admob";
    String progressKey = "animal_ask";
    /**
     * Gate for taps: 1 only after the prompt and the mapped animal sound have both finished, 0
     * otherwise.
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
     * Replaced in onCreate by the minPlayedInterShow preference, default "2"; the interstitial
     * waits ten times this many seconds.
     */
    int minInterval = 1;
    /**
     * Set only in onCreate, in whole seconds; it stays 0 until then.
     */
    private long startTime;

    void resetState() {
        state = 0;
        correctId = 0;
    }

    public void askQuestion(Boolean isRandomNeeded) {
        state = 0;
        hidePopup();
        if (isRandomNeeded) {
            // The index runs between 0 and one less than the number of keys, and the key name at
            // that index is parsed as an int to become the answer id.
            int randomIndex = helper.randomInRange(0, helper.getSoundMap().length() - 1, new Random());
            try {
                // On a JSONException the trace is printed and correctId is left unchanged, so the
                // previous animal is asked again.
                correctId = helper.getSoundMap().names().getInt(randomIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Chained callbacks keep the order fixed: prompt, then the mapped animal sound for
        // correctId, then state = 1.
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
        // Unlike a guarded loader, each call builds a new helper and starts another loading task,
        // replacing the references held in helper and loadTask.
        helper = new SoundHelper(this, mediaPlayer);
        loadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                helper.loadAnimalSounds();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The first question is asked here, on the main thread after loading ends; loaded
                // is set only after askQuestion returns.
                askQuestion(true);
                loaded = true;
            }
        }.execute();
    }

    public void trigger(View v) {
        Boolean playCheerSound = false;
        if (state == 1) {
            int answerSound;
            // Right only when the tapped view's id equals correctId; any other tapped view counts
            // as wrong.
            if (correctId == v.getId()) {
                answerSound = helper.rightSoundId;
                playCheerSound = true;
            } else {
                answerSound = helper.wrongSoundId;
            }
            // A final copy is needed for the callback; true makes the next askQuestion choose a
            // new random key, false keeps the same key for a retry.
            final Boolean playCheer = playCheerSound;
            helper.playSoundWithCallback(1, answerSound, true, new Runnable() {
                @Override
                public void run() {

                    askQuestion(playCheer);
                }
            });
            showResult(playCheer);
            // Cleared as soon as the answer sound is queued, so further taps are ignored until the
            // next question has played.
            state = 0;
        }
    }

    /**
     * Shows the mask and only the marker matching isTrue, then slides the popup in over a duration
     * of 300; it stays up until askQuestion calls hidePopup after the answer sound.
     */
    public void showResult(Boolean isTrue) {
        findViewById(R.id.mask_pop_layout).setVisibility(View.VISIBLE);
        findViewById(isTrue ? R.id.btn_correct : R.id.btn_wrong).setVisibility(View.VISIBLE);


        AnimationHelper.slideIn(findViewById(R.id.single_pop_layout), 300, "down");
    }

    public void hidePopup() {
        ViewUtils.makeInvisible(findViewById(R.id.mask_pop_layout), findViewById(R.id.single_pop_layout));
        ViewUtils.hideViews(findViewById(R.id.btn_correct), findViewById(R.id.btn_wrong));
    }

    public void changetype(View target) {
        AnimationHelper.bounce(target);

        // Both branches set the same eighteen buttons, so an id added to one branch must be added
        // to the other or that button keeps its old image after a switch.
        if (type == 1) {
            ((ImageView) findViewById(R.id.btn_snake)).setImageResource(R.mipmap.animal_snake_r);
            ((ImageView) findViewById(R.id.btn_lion)).setImageResource(R.mipmap.animal_lion_r);
            ((ImageView) findViewById(R.id.btn_horse)).setImageResource(R.mipmap.animal_horse_r);
            ((ImageView) findViewById(R.id.btn_cat)).setImageResource(R.mipmap.animal_cat_r);
            ((ImageView) findViewById(R.id.btn_dog)).setImageResource(R.mipmap.animal_dog_r);
            ((ImageView) findViewById(R.id.btn_chicken)).setImageResource(R.mipmap.animal_chicken_r);
            ((ImageView) findViewById(R.id.btn_cow)).setImageResource(R.mipmap.animal_cow_r);
            ((ImageView) findViewById(R.id.btn_bird)).setImageResource(R.mipmap.animal_bird_r);
            ((ImageView) findViewById(R.id.btn_duck)).setImageResource(R.mipmap.animal_duck_r);
            ((ImageView) findViewById(R.id.btn_elephant)).setImageResource(R.mipmap.animal_elephant_r);
            ((ImageView) findViewById(R.id.btn_frog)).setImageResource(R.mipmap.animal_frog_r);
            ((ImageView) findViewById(R.id.btn_goat)).setImageResource(R.mipmap.animal_goat_r);
            ((ImageView) findViewById(R.id.btn_fish)).setImageResource(R.mipmap.animal_fish_r);
            ((ImageView) findViewById(R.id.btn_rabbit)).setImageResource(R.mipmap.animal_rabbit_r);
            ((ImageView) findViewById(R.id.btn_cicak)).setImageResource(R.mipmap.animal_cicak_r);
            ((ImageView) findViewById(R.id.btn_zebra)).setImageResource(R.mipmap.animal_zebra_r);
            ((ImageView) findViewById(R.id.btn_camel)).setImageResource(R.mipmap.animal_camel_r);
            ((ImageView) findViewById(R.id.btn_butterfly)).setImageResource(R.mipmap.animal_butterfly_r);

            type = 2;
        } else {
            ((ImageView) findViewById(R.id.btn_snake)).setImageResource(R.mipmap.animal_snake);
            ((ImageView) findViewById(R.id.btn_lion)).setImageResource(R.mipmap.animal_lion);
            ((ImageView) findViewById(R.id.btn_horse)).setImageResource(R.mipmap.animal_horse);
            ((ImageView) findViewById(R.id.btn_cat)).setImageResource(R.mipmap.animal_cat);
            ((ImageView) findViewById(R.id.btn_dog)).setImageResource(R.mipmap.animal_dog);
            ((ImageView) findViewById(R.id.btn_chicken)).setImageResource(R.mipmap.animal_chicken);
            ((ImageView) findViewById(R.id.btn_cow)).setImageResource(R.mipmap.animal_cow);
            ((ImageView) findViewById(R.id.btn_bird)).setImageResource(R.mipmap.animal_bird);
            ((ImageView) findViewById(R.id.btn_duck)).setImageResource(R.mipmap.animal_duck);
            ((ImageView) findViewById(R.id.btn_elephant)).setImageResource(R.mipmap.animal_elephant);
            ((ImageView) findViewById(R.id.btn_frog)).setImageResource(R.mipmap.animal_frog);
            ((ImageView) findViewById(R.id.btn_goat)).setImageResource(R.mipmap.animal_goat);
            ((ImageView) findViewById(R.id.btn_fish)).setImageResource(R.mipmap.animal_fish);
            ((ImageView) findViewById(R.id.btn_rabbit)).setImageResource(R.mipmap.animal_rabbit);
            ((ImageView) findViewById(R.id.btn_cicak)).setImageResource(R.mipmap.animal_cicak);
            ((ImageView) findViewById(R.id.btn_zebra)).setImageResource(R.mipmap.animal_zebra);
            ((ImageView) findViewById(R.id.btn_camel)).setImageResource(R.mipmap.animal_camel);
            ((ImageView) findViewById(R.id.btn_butterfly)).setImageResource(R.mipmap.animal_butterfly);
            type = 1;
        }
    }

    @Override
    public void onBackPressed() {
        String adType = prefs.getString(progressKey, "Admob");
        showInterstitialIfDue(adType);
        // The activity finishes on back whether or not the interstitial was loaded and shown.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content is set before the banner looks up adsLayout. startLoading returns at once, and
        // its onPostExecute cannot run until onCreate ends, so resetState does not overwrite the
        // first question. A non-numeric stored interval makes Integer.valueOf throw.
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
        minInterval = Integer.valueOf(adPrefs.getString("minPlayedInterShow", "2"));
    }

    @Override
    protected void onDestroy() {
        // Cancelling a pending or running load keeps onPostExecute from asking a question after
        // destruction; the helper is then released before the superclass call.
        if (loadTask != null
                && (loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING)) {
            loadTask.cancel(true);
        }
        helper.release();
        super.onDestroy();
    }
}
