/*
 * Runs a letter-listening quiz. It sets the layout, requests an interstitial ad and shows a
 * banner, then loads letter sounds on a background task whose completion asks the first question.
 * Each question plays a prompt and then the sound mapped to a randomly chosen key. Only after that
 * does state switch to 1, so trigger can judge a tapped button. A right tap plays the right sound
 * and asks a new random key; a wrong tap plays the wrong sound and repeats the same key. Pressing
 * back may show the interstitial once enough seconds have passed since onCreate.
 */
package co.selrivo.educationgame.gameask;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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

public class AlphaAsk extends FullScreenActivity {
  Bundle savedState;
  Boolean loaded = false;
  /**
   * Starts at 2, so the first changetype call writes lowercase letters and sets it to 1; after
   * that the two branches alternate on every call.
   */
  int type = 2;
  AsyncTask<Void, Void, String> loadTask;


  private void showLayout(String adType) {
      setContentView(R.layout.playing_alpha);
      loadInterstitial();
  }

  private void showInterstitialIfDue(String adType) {
      // Times are whole seconds. With minPlayedInterShow at its default "2", the ad is eligible
      // only 10 * 2 = 20 seconds after onCreate. The clock is checked first, so interstitialAd.isLoaded()
      // is not called before then.
      if (System.currentTimeMillis() / 1000 >= startTime + 10 * minInterval && interstitialAd.isLoaded()) {
          interstitialAd.show();
      }
  }

  private void showBanner() {
      new AdBanner(AlphaAsk.this, findViewById(R.id.adsLayout)).loadAd();
  }

  /**
   * Sound-map key of the current answer, compared directly with the tapped view's id, so a map key
   * must equal a button id for a tap to count as right.
   */
  private int correctId;

  private InterstitialAd interstitialAd;
  private SharedPreferences prefs;
  private SharedPreferences adPrefs;
  String progressKey = "alphabet_know";
  /**
   * 0 while sounds play or an answer is being handled, 1 only after the question's mapped sound
   * has finished; trigger ignores taps unless it is 1.
   */
  private int state;
  private SoundHelper helper;

  private MediaPlayer mediaPlayer;
  /**
   * A new ad object is created on each call, and the request adds the first three entries of
   * AdIds.testDeviceIds, so that array needs at least three elements.
   */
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
   * Overwritten in onCreate from the dataad preferences; the value stays 1 only until then.
   */
  int minInterval = 1;
  private long startTime = System.currentTimeMillis() / 1000;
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
        // If the key name at the chosen index is not an int, the exception is only printed and
        // correctId keeps its old value, so the previous question (or key 0 after resetState) is
        // asked again.
        correctId = helper.getSoundMap().names().getInt(randomIndex);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // The prompt plays first, then the mapped sound for correctId; state becomes 1 only when that
    // second sound ends, so taps during either sound are ignored.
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
  void startLoading() {
    // Only the first call builds the helper and starts loading; later calls do nothing while
    // helper is set.
    if (helper == null) {
      helper = new SoundHelper(this, mediaPlayer);
      loadTask = new AsyncTask<Void, Void, String>() {
        @Override
        protected String doInBackground(Void... params) {
          helper.loadLetterSounds();
          return null;
        }
        @Override
        protected void onPostExecute(String result) {
          super.onPostExecute(result);
          loaded = true;
          // onPostExecute runs on the main thread after onCreate has returned, so the resetState
          // call in onCreate cannot undo the first question chosen here.
          askQuestion(true);
        }
      }.execute();
    }
  }
  public void trigger(View v) {
    Boolean playCheerSound = false;
    if (state == 1) {
      int answerSound;
      if (correctId == v.getId()) {
        answerSound = helper.rightSoundId;
        playCheerSound = true;
      } else {
        answerSound = helper.wrongSoundId;
      }
      // playCheer picks which marker the popup shows and decides what follows the answer sound:
      // true asks a new random key, false re-asks the same one.
      final Boolean playCheer = playCheerSound;
      helper.playSoundWithCallback(1, answerSound, true, new Runnable() {
        @Override
        public void run() {

          askQuestion(playCheer);
        }
      });
      showResult(playCheer);
      // Cleared right after the answer sound is queued, so extra taps are ignored until the next
      // question's sounds finish.
      state = 0;
    }
  }
  /**
   * Makes the mask and one of the correct or wrong markers visible, then slides the popup in with
   * a duration of 300; hidePopup, called at the start of askQuestion, hides all of them again.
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

      if (type == 1) {
          ((Button) findViewById(R.id.btnA)).setText("A");
          ((Button) findViewById(R.id.btnB)).setText("B");
          ((Button) findViewById(R.id.btnC)).setText("C");
          ((Button) findViewById(R.id.btnD)).setText("D");
          ((Button) findViewById(R.id.btnE)).setText("E");
          ((Button) findViewById(R.id.btnF)).setText("F");
          ((Button) findViewById(R.id.btnG)).setText("G");
          ((Button) findViewById(R.id.btnH)).setText("H");
          ((Button) findViewById(R.id.btnI)).setText("I");
          ((Button) findViewById(R.id.btnJ)).setText("J");
          ((Button) findViewById(R.id.btnK)).setText("K");
          ((Button) findViewById(R.id.btnL)).setText("L");
          ((Button) findViewById(R.id.btnM)).setText("M");
          ((Button) findViewById(R.id.btnN)).setText("N");
          ((Button) findViewById(R.id.btnO)).setText("O");
          ((Button) findViewById(R.id.btnP)).setText("P");
          ((Button) findViewById(R.id.btnQ)).setText("Q");
          ((Button) findViewById(R.id.btnR)).setText("R");
          ((Button) findViewById(R.id.btnS)).setText("S");
          ((Button) findViewById(R.id.btnT)).setText("T");
          ((Button) findViewById(R.id.btnU)).setText("U");
          ((Button) findViewById(R.id.btnV)).setText("V");
          ((Button) findViewById(R.id.btnW)).setText("W");
          ((Button) findViewById(R.id.btnX)).setText("X");
          ((Button) findViewById(R.id.btnY)).setText("Y");
          ((Button) findViewById(R.id.btnZ)).setText("Z");
          type = 2;
      } else {
          ((Button) findViewById(R.id.btnA)).setText("a");
          ((Button) findViewById(R.id.btnB)).setText("b");
          ((Button) findViewById(R.id.btnC)).setText("c");
          ((Button) findViewById(R.id.btnD)).setText("d");
          ((Button) findViewById(R.id.btnE)).setText("e");
          ((Button) findViewById(R.id.btnF)).setText("f");
          ((Button) findViewById(R.id.btnG)).setText("g");
          ((Button) findViewById(R.id.btnH)).setText("h");
          ((Button) findViewById(R.id.btnI)).setText("i");
          ((Button) findViewById(R.id.btnJ)).setText("j");
          ((Button) findViewById(R.id.btnK)).setText("k");
          ((Button) findViewById(R.id.btnL)).setText("l");
          ((Button) findViewById(R.id.btnM)).setText("m");
          ((Button) findViewById(R.id.btnN)).setText("n");
          ((Button) findViewById(R.id.btnO)).setText("o");
          ((Button) findViewById(R.id.btnP)).setText("p");
          ((Button) findViewById(R.id.btnQ)).setText("q");
          ((Button) findViewById(R.id.btnR)).setText("r");
          ((Button) findViewById(R.id.btnS)).setText("s");
          ((Button) findViewById(R.id.btnT)).setText("t");
          ((Button) findViewById(R.id.btnU)).setText("u");
          ((Button) findViewById(R.id.btnV)).setText("v");
          ((Button) findViewById(R.id.btnW)).setText("w");
          ((Button) findViewById(R.id.btnX)).setText("x");
          ((Button) findViewById(R.id.btnY)).setText("y");
          ((Button) findViewById(R.id.btnZ)).setText("z");
          type = 1;
      }
  }

  @Override
  public void onBackPressed() {
      String adType = prefs.getString(progressKey, "Admob");
      showInterstitialIfDue(adType);
      // finish runs whether or not the ad was shown.
      finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      // The layout is set first because showBanner looks up adsLayout in it. startTime and
      // minInterval are assigned last, and showInterstitialIfDue is only reached from
      // onBackPressed, after these assignments. A non-numeric stored minPlayedInterShow makes
      // Integer.valueOf throw NumberFormatException here.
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
      // cancel(true) on a pending or running task stops onPostExecute from being delivered, so no
      // question is asked after the activity is destroyed.
      if (loadTask != null
              && (loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING)) {
          loadTask.cancel(true);
      }
      helper.release();
      super.onDestroy();

  }
}
