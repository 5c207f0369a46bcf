/*
 * Runs a listen-and-tap number quiz. A background task loads the number sounds once, then each
 * round plays a prompt and the sound of a target drawn from the sound map, and accepts a tap only
 * when both have finished. The tapped view's id is compared with the target's key, a right or
 * wrong sound plays under a verdict popup, and its end starts the next round, with a new target
 * only after a right answer. answerReady and correctId are shared by the sound callbacks and the
 * click handler, and the back key may show an interstitial before finishing.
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

public class NumberAsk extends FullScreenActivity {
    private SoundHelper quiz;
    private MediaPlayer player;
    Boolean loaded = false;
    Bundle savedState;
    /**
     * 1 only from the end of the target sound until an answer is taken; trigger does nothing while
     * it is 0.
     */
    private int answerReady;
    /**
     * Sound map key of the current target as an int, matched against the tapped button's view id.
     */
    private int correctId;
    private InterstitialAd interstitial;
    /**
     * Initialized at construction, but onCreate sets it again, so the ad interval counts from
     * onCreate.
     */
    private long lastShownTime = System.currentTimeMillis() / 1000;
    String adKey = "Admob";
    String pageKey = "number_ask";
    int initialInterval = 2;
    /**
     * Ad spacing in tens of seconds, replaced in onCreate by the "minPlayedInterShow" preference.
     */
    int minInterval = 1;
    private SharedPreferences pagePrefs;
    private SharedPreferences adPrefs;
    AsyncTask<Void, Void, String> task;

    private void setupLayout(String adkey) {
        // layout for the game page

        setContentView(R.layout.playing_number);

        // The interstitial is created here, before onBackPressed can use it in maybeShowAd.
        loadInterstitial();
    }


    private void maybeShowAd(String adkey) {
        // Requires minInterval*10 seconds since onCreate and a loaded ad; e.g. the default 3 with
        // onCreate at second 2000 allows an ad from second 2030 on.
        if (System.currentTimeMillis() / 1000 >= (minInterval * 10) + lastShownTime)
            if (interstitial.isLoaded())
                interstitial.show();
    }

    private void addAdsBanner() {
        //This is the place to load ads dynamically if is there any
        new AdBanner(this, findViewById(R.id.adsLayout)).loadAd();
    }

    private void loadInterstitial() {
        //create the interstitial with its ad unit and load an ad

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AdIds.interstitialAdUnitId);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdIds.testDeviceIds[0])
                .addTestDevice(AdIds.testDeviceIds[1])
                .addTestDevice(AdIds.testDeviceIds[2])
                .build();
            interstitial.loadAd(adRequest);
    }


     void resetState(){
        answerReady = 0;
        correctId = 0;
    }

    public void askNextQuestion(Boolean randomize){
        answerReady = 0;

        hidePopups();

        if(randomize){
            // Index into the sound map's key list; a new draw may repeat the last target.
            int rand = quiz.randomInRange(0,quiz.getSoundMap().length()-1, new Random());

            try {
                // If this throws, correctId keeps its previous value and that target is asked
                // again.
                correctId = quiz.getSoundMap().names().getInt(rand);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
           // Prompt first, then the target's mapped sound, and only the second callback opens
           // answerReady.
           quiz.playSoundWithCallback(1,R.raw.ask_where, true, new Runnable() {
               @Override
               public void run() {
                   quiz.playMappedSoundWithCallback(correctId, true, new Runnable() {
                       @Override
                       public void run() {
                           answerReady = 1;
                       }
                   });
               }
           });

    }
    /**
     * The null check lets only the first call build the sound helper and start a load, so a
     * repeated call cannot start a second task.
     */
    void startQuiz(){
        //Begin the game, load sound resource and play the instructions
        if(quiz == null){
            quiz = new SoundHelper(this, player);
            task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    quiz.loadNumberSounds(3);
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // loaded is set on the main thread just before the first question, after
                    // loadNumberSounds has returned.
                    loaded = true;
                    askNextQuestion(true);
                }
            };
            task.execute();

        }
    }

    public void showResult(Boolean isRight){
        //finally show the result

        findViewById(R.id.mask_pop_layout).setVisibility(View.VISIBLE);

        if(isRight){
            findViewById(R.id.btn_correct).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.btn_wrong).setVisibility(View.VISIBLE);
        }
        AnimationHelper.slideIn(findViewById(R.id.single_pop_layout), 300, "down");
    }
    public void hidePopups(){
        ViewUtils.makeInvisible(findViewById(R.id.mask_pop_layout),findViewById(R.id.single_pop_layout));
        ViewUtils.hideViews(findViewById(R.id.btn_correct),findViewById(R.id.btn_wrong));
    }

    @Override
    public void onBackPressed() {
        maybeShowAd(pagePrefs.getString(pageKey, "Admob"));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pagePrefs = getSharedPreferences("datapage", MODE_PRIVATE);
        adPrefs = getSharedPreferences("dataad", MODE_PRIVATE);
        setupLayout(pagePrefs.getString(pageKey, "Admob"));
        savedState = savedInstanceState;

        addAdsBanner();
        startQuiz();

        // Does not clear the first pick: onPostExecute runs on the main thread only after onCreate
        // returns.
        resetState();

        lastShownTime = System.currentTimeMillis() / 1000;
        // A non-numeric stored string makes Integer.valueOf throw NumberFormatException; the
        // default "3" gives 30 seconds.
        minInterval = Integer.valueOf(adPrefs.getString("minPlayedInterShow", "3"));

    }

    /**
     * Cancelling a pending or running load means onCancelled runs instead of onPostExecute, so no
     * question starts on a destroyed activity; the sound helper is released afterwards.
     */
    @Override
    protected void onDestroy() {
        //cancel all running task

        if (task != null && (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING))
            task.cancel(true);

        quiz.release();
        super.onDestroy();
    }

    // Click handler for the answer buttons
    public void trigger(View view) {

        Boolean correct = false;
        int playingRes;

        // Taps before the prompt ends, or after an answer, are dropped.
        if(this.answerReady == 1){
            if(correctId == view.getId()){
                correct = true;
                playingRes = quiz.rightSoundId;
            }else{
                correct = false;
                playingRes = quiz.wrongSoundId;
            }

            // Wrong answers keep the target for the next round, and right answers draw a new one.
            final Boolean randomize = correct;

            quiz.playSoundWithCallback(1, playingRes, true, new Runnable() {
                @Override
                public void run() {
                    askNextQuestion(randomize);
                }
            });

            // The popup shows during the verdict sound; askNextQuestion hides it when the sound
            // ends.
            showResult(correct);
            // Reclosed so only one answer counts until the next prompt has played.
            this.answerReady = 0;
        }
    }
}
