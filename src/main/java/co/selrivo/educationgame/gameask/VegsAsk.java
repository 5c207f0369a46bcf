/*
 * Plays a vegetable listening quiz. Background loading fills the helper's sound map, then each
 * round plays a "where" prompt followed by one drawn vegetable's sound. A tap is judged by
 * comparing the view's id with the drawn key, and a right or wrong sound and popup follow. When
 * that sound ends, the round restarts with a fresh item after a right answer, or the same one
 * after a wrong answer. Ads are requested at creation, and an interstitial may show on back press
 * after a minimum time.
 */
package co.selrivo.educationgame.gameask;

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

// ------------------------------------- Where is the VEGETABLE launcher
public class VegsAsk extends FullScreenActivity {

    /**
     * Set true after loading finishes and the first question has been launched.
     */
    Boolean ready = false;
    MediaPlayer player;
    SoundHelper gameSession;
    Bundle savedState;
    private long startTime;
    private InterstitialAd interstitial;
    private SharedPreferences pageData;
    /**
     * The "dataad" preferences, read only for minPlayedInterShow.
     */
    private SharedPreferences adData;

    // Just for our control
    private int correctId;
    /**
     * Gate for taps: 1 only after both question sounds have finished, and 0 otherwise.
     */
    private int answerReady;

    // Async loading
    AsyncTask<Void, Void, String> loadTask;

    // Game setting
    int textMode = 1;
    String adDefault = "Admob";
    String pageName = "vegs_ask";
    /**
     * Replaced in onCreate by the stored minPlayedInterShow value.
     */
    int minInterval = 1;

    // Apply page level layout,
    private void applyLayout(String pageLayout) {
        // Switch here to use different layout
        setContentView(R.layout.playing_vegs);
        // Requested straight after the layout is set, giving the ad the whole session to load
        // before a back press.
        loadInterstitial();
    }

    // Ad Management Section: Start
    private void showInterstitialIfDue(String titlePage) {
        long currentTime = (System.currentTimeMillis() / 1000);
        // The delay is ten seconds per interval unit. A stored "3" with startTime 500 makes the ad
        // due at 530.
        long endTime = startTime + (minInterval * 10);
        // A not-yet-loaded ad is skipped, and finish still follows.
        if ((currentTime >= endTime) && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private void setupBanner() {
        // Runs after applyLayout, because adsLayout exists only once the content view is set.
        new AdBanner(this, findViewById(R.id.adsLayout)).loadAd();
    }

    private void loadInterstitial() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AdIds.interstitialAdUnitId);
        // Reads three entries of AdIds.testDeviceIds, so fewer than three would throw.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdIds.testDeviceIds[0])
                .addTestDevice(AdIds.testDeviceIds[1])
                .addTestDevice(AdIds.testDeviceIds[2])
                .build();
        interstitial.loadAd(adRequest);
    }
    // Ad Management Section: End

    void resetState() {
        answerReady = 0;
        // Zero means nothing has been drawn yet; the first round overwrites it.
        correctId = 0;
    }

    public void startRound(Boolean pickNew) {
        answerReady = 0;
        // Removes the last result popup before the new question.
        hidePopups();
        if (pickNew) {
            // A random index picks one of the map's keys, which is parsed as an int and must equal
            // the id of the matching view.
            int randPosition = gameSession.randomInRange(0, gameSession.getSoundMap().length() - 1, new Random());
            try {
                correctId = gameSession.getSoundMap().names().getInt(randPosition);
            } catch (JSONException e) {
                // A parse failure is only printed, and correctId stays as it was.
                e.printStackTrace();
            }
        }
        // Chained callbacks play the prompt, then the item, then open the gate, so input waits for
        // the full question.
        gameSession.playSoundWithCallback(1, (R.raw.ask_where), true, new Runnable() {
            @Override
            public void run() {
                gameSession.playMappedSoundWithCallback(correctId, true, new Runnable() {
                    @Override
                    public void run() {
                        answerReady = 1;
                    }
                });
            }
        });
    }

    public void startGame() {
        // Created on the main thread before the task starts, so later rounds always find it.
        gameSession = new SoundHelper(this, player);
        loadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                gameSession.loadVegetableSounds();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The first question runs on the main thread once loading ends; onCreate has
                // returned by then, so its resetState call has already happened.
                startRound(true);
                ready = true;
            }
        }.execute();
    }

    public void showResult(Boolean status) {
        findViewById(R.id.mask_pop_layout).setVisibility(View.VISIBLE);
        if (status) {
            findViewById(R.id.btn_correct).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_wrong).setVisibility(View.VISIBLE);
        }
        AnimationHelper.slideIn(findViewById(R.id.single_pop_layout), 300, "down");
    }

    public void hidePopups() {
        ViewUtils.makeInvisible(findViewById(R.id.mask_pop_layout), findViewById(R.id.single_pop_layout));
        // Every result view is hidden so that showResult can reveal only the one it needs.
        ViewUtils.hideViews(findViewById(R.id.btn_correct), findViewById(R.id.btn_wrong));
    }

    @Override
    public void onBackPressed() {
        showInterstitialIfDue(pageData.getString(pageName, "Admob"));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageData = getSharedPreferences("datapage", MODE_PRIVATE);
        adData = getSharedPreferences("dataad", MODE_PRIVATE);
        applyLayout(pageData.getString(pageName, "Admob"));
        this.savedState = savedInstanceState;
        setupBanner();
        startGame();
        resetState();
        startTime = (System.currentTimeMillis() / 1000);
        // A non-numeric stored value makes Integer.valueOf throw NumberFormatException.
        minInterval = Integer.valueOf(adData.getString("minPlayedInterShow", "2"));
    }

    @Override
    protected void onDestroy() {
        // Cancelling an unfinished task stops onPostExecute from starting a round on a destroyed
        // activity.
        if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING)) {
            loadTask.cancel(true);
        }
        gameSession.release();
        super.onDestroy();
    }

    public void trigger(View view) {
        Boolean answer = false;
        if (answerReady == 1) {
            int soundId;
            // Right only when the tapped view's id equals the drawn key; any other view counts as
            // wrong.
            if (correctId == view.getId()) {
                soundId = gameSession.rightSoundId;
                answer = true;
            } else {
                soundId = gameSession.wrongSoundId;
            }

            final Boolean answered = answer;
            gameSession.playSoundWithCallback(1, soundId, true, new Runnable() {
                @Override
                public void run() {
                    // true draws a new vegetable, while false asks the same one again.
                    startRound(answered);
                }
            });

            // The popup stays up during the result sound and is cleared by hidePopups when the
            // next round begins.
            showResult(answer);
            answerReady = 0;
        }
    }
}
// ------------------------------------- End where is VEGETABLE
