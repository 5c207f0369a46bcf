package co.selrivo.educationgame.gameask;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import co.selrivo.educationgame.FullScreenActivity;
import co.selrivo.educationgame.R;
import co.selrivo.educationgame.util.AnimationHelper;
import co.selrivo.educationgame.util.AdBanner;
import co.selrivo.educationgame.util.AdIds;
import co.selrivo.educationgame.util.SoundHelper;
import co.selrivo.educationgame.util.ViewUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import org.json.JSONException;

/**
 * Level two of the number quiz. It differs from level one only in its layout and in passing 2 to
 * loadNumberSounds.
 */
public class NumberAsk2 extends FullScreenActivity {
    private int correctId;
    private int answerReady;
    private SoundHelper quizHelper;
    private MediaPlayer player;
    AsyncTask<Void, Void, String> loadTask;
    Bundle savedState;
    Boolean questionsLoaded = false;
    int adShowCount = 2;
    String defaultAdType = "Admob";
    String pageKey = "number_ask";//page SP keys to be used in this activity
    private SharedPreferences pagePrefs;
    private SharedPreferences adPrefs;
    int adIntervalUnits = 1; //1 = 10 seconds interval b/w interstitials
    private InterstitialAd interstitialAd;
    /**
     * Counted in seconds. onCreate overwrites it, so the ad interval counts from when the screen
     * opened.
     */
    private long lastAdTime = System.currentTimeMillis() / 1000;
    private void setupLayout(String adType) {
        setContentView(R.layout.playing_number2);//setup layout
        loadInterstitialAd();
    }
    private void maybeShowInterstitial(String adType) {//show interstitial ad once the interval has passed and it is loaded
        // The wait is adIntervalUnits times 10 seconds. With the default "3" and lastAdTime 500,
        // an ad may show from second 530.
        if(System.currentTimeMillis()/1000 >= lastAdTime + (adIntervalUnits*10)){
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
    private void loadBannerAd(){
        new AdBanner(NumberAsk2.this, findViewById(R.id.adsLayout)).loadAd();
    }
    private void loadInterstitialAd(){
        // Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdIds.interstitialAdUnitId);
        //request setup
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdIds.testDeviceIds[0])
                .addTestDevice(AdIds.testDeviceIds[1])
                .addTestDevice(AdIds.testDeviceIds[2])
                .build();
        //load the request
        interstitialAd.loadAd(adRequest);
    }
    @Override
    public void onBackPressed()
    {
        // finish() runs whether or not the ad shows. The ad needs both the interval to have passed
        // and isLoaded().
        maybeShowInterstitial(pagePrefs.getString(pageKey,defaultAdType));
        finish();
    }
    void resetState() {
        this.answerReady = 0;
        this.correctId = 0;
    }
    /**
     * false means the last answer was wrong. correctId stays the same and that number is repeated.
     */
    public void askNextQuestion(Boolean random) {//ask next question
        this.answerReady = 0;
        this.hidePopups();
        if (random) {
            // The index points into the sound map keys. Each key must parse as an int equal to a
            // button's view id to be matched in trigger.
            int rand = quizHelper.randomInRange(0, quizHelper.getSoundMap().length() - 1, new Random());
            try {
                this.correctId = quizHelper.getSoundMap().names().getInt(rand);//getting answer id to be matched later
            } catch (JSONException e) {
                // If parsing fails, the previous correctId is kept and asked again.
                e.printStackTrace();
            }
        }
        Runnable nextHandler = new Runnable() {
            @Override
            public void run() {
                Runnable onAnswerReady = new Runnable() {
                    @Override
                    public void run() {
                        // Answers are accepted only after the mapped sound's callback fires.
                        answerReady = 1;//enabling answer now
                    }
                };
                quizHelper.playMappedSoundWithCallback(NumberAsk2.this.correctId, true, onAnswerReady);//now play the mapped sound with callback as the answer sound
            }
        };
        quizHelper.playSoundWithCallback(1, R.raw.ask_where, true, nextHandler);//play the given ask sound with last parameter as the callback method
    }
    void startLoadingQuestions(){//load the question sounds in background, then ask the first question
        // The guard makes sure the sounds load only once per activity instance.
        if (quizHelper == null) {
            quizHelper = new SoundHelper(NumberAsk2.this, player);
            loadTask = new AsyncTask<Void, Void, String>() {
                protected String backgroundWork(Void... params) {
                    quizHelper.loadNumberSounds(2);
                    return null;
                }
                protected void postExecuteWork(String result) {
                    super.onPostExecute(result);
                    questionsLoaded = true;
                    // This runs on the UI thread after onCreate has finished, so resetState has
                    // already run.
                    askNextQuestion(true);
                }
                @Override
                protected String doInBackground(Void... params) {
                    return this.backgroundWork(params);
                }
                @Override
                protected void onPostExecute(String result) {
                    this.postExecuteWork(result);
                }
            }.execute();
        }
    }
    public void showResultPopup(Boolean correct) {//show result popup and slide in the correct/wrong layout
        findViewById(R.id.mask_pop_layout).setVisibility(View.VISIBLE);
        findViewById(correct ? R.id.btn_correct : R.id.btn_wrong).setVisibility(View.VISIBLE);
        AnimationHelper.slideIn(findViewById(R.id.single_pop_layout), 300, "down");
    }

    public void hidePopups() {//hide both wrong and correct layout
        ViewUtils.makeInvisible(findViewById(R.id.mask_pop_layout), findViewById(R.id.single_pop_layout));
        ViewUtils.hideViews(findViewById(R.id.btn_correct), findViewById(R.id.btn_wrong));

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagePrefs = this.getSharedPreferences("datapage", MODE_PRIVATE);
        adPrefs = this.getSharedPreferences("dataad", MODE_PRIVATE);
        // The layout must be set before loadBannerAd and hidePopups look up their views.
        setupLayout(pagePrefs.getString(pageKey,defaultAdType));
        savedState = savedInstanceState;
        loadBannerAd();//loading banner ads right away
        startLoadingQuestions();
        resetState();
        lastAdTime = System.currentTimeMillis()/1000;//set ad timer
        // A non-numeric stored value makes Integer.valueOf throw NumberFormatException.
        adIntervalUnits = Integer.valueOf(adPrefs.getString("minPlayedInterShow","3"));//get the interval units between interstitial ads
    }
    @Override
    protected void onDestroy() {//cancel loading and release sound resources
        // A cancelled task skips onPostExecute, so no question starts on a destroyed activity.
        if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING))
            loadTask.cancel(true);
        quizHelper.release();
        super.onDestroy();
    }
    public void trigger(View view) {//trigger answer button from click
        Runnable callback;
        Boolean correct = false;
        int answerSound;
        if (this.answerReady == 1) {//if answer is ready, check the choice and play corresponding sound
            if (this.correctId == view.getId()) {
                answerSound = quizHelper.rightSoundId;
                correct = true;
            } else {
                answerSound = quizHelper.wrongSoundId;
                correct = false;
            }
            final Boolean answerCorrect = correct;
            callback = new Runnable() {
                @Override
                public void run() {
                    askNextQuestion(answerCorrect);
                }
            };
            quizHelper.playSoundWithCallback(1, answerSound, true, callback);
            showResultPopup(correct);
            // Stops a second tap while the result sound plays. answerReady comes back only after
            // the next question's sound.
            this.answerReady = 0;//disable the answer again. it will be restored after the next question is asked
        }
    }
}
