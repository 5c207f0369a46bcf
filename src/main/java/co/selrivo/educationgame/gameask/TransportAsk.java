/*
 * Runs a listening quiz over transport items. Once the sounds load in the background, each round
 * plays a "where" prompt and then the sound of one randomly drawn item, and the player taps the
 * picture that matches. Taps count only after both sounds finish. The tapped view's id is compared
 * with the drawn key, a right or wrong sound plays with a popup, and when that sound ends the next
 * round starts: a new item after a right answer, the same item after a wrong one. A banner and an
 * interstitial are requested at creation, and the interstitial may show on back press once enough
 * time has passed.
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

// ------------------------------------- Where is the TRANSPORT launcher
public class TransportAsk extends FullScreenActivity {

    /**
     * Becomes true once the background load has finished and the first round has been started.
     */
    Boolean ready = false;
    MediaPlayer player;
    SoundHelper gameSession;
    Bundle savedState;
    private long startTime;
    private InterstitialAd interstitial;
    /**
     * The "datapage" preferences. The string stored under pageName, defaulting to "Admob", is
     * passed to applyLayout and showInterstitialIfDue.
     */
    private SharedPreferences pageData;
    private SharedPreferences adData;

    // Just for our control
    private int correctId;
    /**
     * Input gate. It is 0 while sounds play or a result shows, and 1 once the prompt and item
     * sound have both finished; trigger acts only on 1.
     */
    private int answerReady;

    // Async loading
    AsyncTask<Void, Void, String> loadTask;

    // Game setting
    int textMode = 1;
    String adDefault = "Admob";
    String pageName = "transport_ask";
    /**
     * Multiplier for the interstitial delay, replaced in onCreate by the stored minPlayedInterShow
     * value.
     */
    int minInterval = 1;

    // Apply page level layout,
    private void applyLayout(String pageLayout) {
        // Switch here to use different layout
        setContentView(R.layout.playing_transport);

        // The interstitial request starts right after the layout is set, so it has the whole
        // session to load.
        loadInterstitial();
    }

    // Ad Management Section: Start
    private void showInterstitialIfDue(String titlePage) {
        // Both times are whole seconds. With the default interval of 2, startTime 1000 gives
        // endTime 1020, so the ad is due 20 seconds after creation.
        long currentTime = (System.currentTimeMillis() / 1000);
        long endTime = startTime + (minInterval * 10);
        // An ad that has not finished loading is skipped rather than waited for.
        if ((currentTime >= endTime) && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private void setupBanner() {
        // The layout must already be set, because adsLayout is looked up in the content view.
        new AdBanner(this, findViewById(R.id.adsLayout)).loadAd();
    }

    private void loadInterstitial() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AdIds.interstitialAdUnitId);
        // The first three entries of AdIds.testDeviceIds are read, so that array must hold at
        // least three.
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
        correctId = 0;
    }

    public void startRound(Boolean pickNew) {
        answerReady = 0;
        hidePopups();
        if (pickNew) {
            // Draws a position among the map's entries. The key there is read as an int and
            // becomes the answer, so keys must be numeric and equal to the answer views' ids.
            int randPosition = gameSession.randomInRange(0, gameSession.getSoundMap().length() - 1, new Random());
            try {
                correctId = gameSession.getSoundMap().names().getInt(randPosition);
            } catch (JSONException e) {
                // On a failed read the exception is only printed and correctId keeps its old
                // value, so the last item is asked again.
                e.printStackTrace();
            }
        }
        // The item sound starts in the prompt's completion callback, and the gate opens only in
        // the item's callback, so taps stay blocked until the whole question has played.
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
        gameSession = new SoundHelper(this, player);
        loadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                gameSession.loadTransportSounds();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread after onCreate returns, so the resetState
                // call that follows startGame cannot undo this first draw.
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
        // Preferences are opened before applyLayout because it reads pageData.
        pageData = getSharedPreferences("datapage", MODE_PRIVATE);
        adData = getSharedPreferences("dataad", MODE_PRIVATE);
        applyLayout(pageData.getString(pageName, "Admob"));
        this.savedState = savedInstanceState;
        setupBanner();
        startGame();
        resetState();
        startTime = (System.currentTimeMillis() / 1000);
        // A stored value that is not a whole number makes Integer.valueOf throw
        // NumberFormatException here.
        minInterval = Integer.valueOf(adData.getString("minPlayedInterShow", "2"));
    }

    @Override
    protected void onDestroy() {
        // Cancelling a pending or running task keeps onPostExecute, and with it startRound, from
        // running after the activity is gone.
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
                    // A right answer draws a new item. A wrong one replays the same question.
                    startRound(answered);
                }
            });

            showResult(answer);
            // Closing the gate at once stops a second tap from queuing another result before the
            // next question.
            answerReady = 0;
        }
    }
}
// ------------------------------------- End where is TRANSPORT
