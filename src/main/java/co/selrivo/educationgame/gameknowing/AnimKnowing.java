/*
 * Shows a board of animal pictures. After animal sounds load in the background, tapping a picture
 * bounces it and plays the sound mapped to its view id. Further taps are then blocked for 550 ms.
 * A toggle swaps all 18 pictures between a plain image set and an alternate "_r" set. A banner and
 * an interstitial are requested at creation, and the interstitial may show on back press once its
 * time is due.
 */
package co.selrivo.educationgame.gameknowing;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import co.selrivo.educationgame.FullScreenActivity;
import co.selrivo.educationgame.R;
import co.selrivo.educationgame.util.AdBanner;
import co.selrivo.educationgame.util.AdIds;
import co.selrivo.educationgame.util.AnimationHelper;
import co.selrivo.educationgame.util.SoundHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AnimKnowing extends FullScreenActivity {

    /**
     * Serves two purposes. It stays false until loading ends, and afterwards it drops to false for
     * 550 ms after each accepted tap.
     */
    Boolean ready = false;
    MediaPlayer player;
    SoundHelper gameSession;
    Bundle savedState;
    private long startTime;
    private InterstitialAd interstitial;
    /**
     * The "datapage" preferences. The value under pageName, defaulting to "Admob", is passed to
     * applyLayout and showInterstitialIfDue.
     */
    private SharedPreferences pageData;
    /**
     * The "dataad" preferences, consulted for minPlayedInterShow.
     */
    private SharedPreferences adData;

    //Game setting
    int textMode = 1;
    String adDefault = "Admob";
    String pageName = "animal_know";
    /**
     * Replaced in onCreate by the stored interval.
     */
    int minInterval = 1;

    // Apply page level layout,
    private void applyLayout(String pageLayout) {
        // Switch here to use different layout
        setContentView(R.layout.playing_animal);

        // Requesting the interstitial as soon as the layout exists gives it the whole visit to
        // load.
        loadInterstitial();
    }

    // Ad Management Section: Start
    private void setupBanner() {
        // Depends on the layout being set, because adsLayout is looked up in it.
        new AdBanner(this, findViewById(R.id.adsLayout)).loadAd();
    }

    private void showInterstitialIfDue(String titlePage) {
        long currentTime = (System.currentTimeMillis() / 1000);
        // Twelve seconds per unit. The default "2" makes the ad due 24 seconds after creation, so
        // startTime 2000 gives 2024.
        long endTime = startTime + (minInterval * 12);
        // Both the time and a finished load are required, so an unready ad is skipped.
        if ((currentTime >= endTime) && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private void loadInterstitial() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AdIds.interstitialAdUnitId);
        // Reads three entries from AdIds.testDeviceIds, which must therefore hold at least three.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdIds.testDeviceIds[0])
                .addTestDevice(AdIds.testDeviceIds[1])
                .addTestDevice(AdIds.testDeviceIds[2])
                .build();
        interstitial.loadAd(adRequest);
    }
    // Ad Management Section: End

    public void startGame() {
        // The helper is built on the main thread before loading starts, so it exists when trigger
        // and onDestroy use it.
        gameSession = new SoundHelper(this, player);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Loading runs off the main thread, while ready keeps taps out until it ends.
                gameSession.loadAnimalSounds();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Set on the main thread after loading, opening the board to taps.
                ready = true;
            }
        }.execute();
    }

    /**
     * textMode tracks which image set is shown. At 1 every picture switches to its "_r" image and
     * the mode becomes 2; at 2 the plain images return and the mode becomes 1. Because it starts
     * at 1, the first tap shows the "_r" set.
     */
    public void changetype(View v) {
        AnimationHelper.bounce(v);
        // All 18 pictures change together, so the board never mixes the two sets.
        if (textMode == 1) {
            ((ImageView)findViewById(R.id.btn_snake)).setImageResource(R.mipmap.animal_snake_r);
            ((ImageView)findViewById(R.id.btn_lion)).setImageResource(R.mipmap.animal_lion_r);
            ((ImageView)findViewById(R.id.btn_horse)).setImageResource(R.mipmap.animal_horse_r);
            ((ImageView)findViewById(R.id.btn_cat)).setImageResource(R.mipmap.animal_cat_r);
            ((ImageView)findViewById(R.id.btn_dog)).setImageResource(R.mipmap.animal_dog_r);
            ((ImageView)findViewById(R.id.btn_chicken)).setImageResource(R.mipmap.animal_chicken_r);
            ((ImageView)findViewById(R.id.btn_cow)).setImageResource(R.mipmap.animal_cow_r);
            ((ImageView)findViewById(R.id.btn_bird)).setImageResource(R.mipmap.animal_bird_r);
            ((ImageView)findViewById(R.id.btn_duck)).setImageResource(R.mipmap.animal_duck_r);
            ((ImageView)findViewById(R.id.btn_elephant)).setImageResource(R.mipmap.animal_elephant_r);
            ((ImageView)findViewById(R.id.btn_frog)).setImageResource(R.mipmap.animal_frog_r);
            ((ImageView)findViewById(R.id.btn_goat)).setImageResource(R.mipmap.animal_goat_r);
            ((ImageView)findViewById(R.id.btn_fish)).setImageResource(R.mipmap.animal_fish_r);
            ((ImageView)findViewById(R.id.btn_rabbit)).setImageResource(R.mipmap.animal_rabbit_r);
            ((ImageView)findViewById(R.id.btn_cicak)).setImageResource(R.mipmap.animal_cicak_r);
            ((ImageView)findViewById(R.id.btn_zebra)).setImageResource(R.mipmap.animal_zebra_r);
            ((ImageView)findViewById(R.id.btn_camel)).setImageResource(R.mipmap.animal_camel_r);
            ((ImageView)findViewById(R.id.btn_butterfly)).setImageResource(R.mipmap.animal_butterfly_r);
            textMode = 2;
        } else {
            ((ImageView)findViewById(R.id.btn_snake)).setImageResource(R.mipmap.animal_snake);
            ((ImageView)findViewById(R.id.btn_lion)).setImageResource(R.mipmap.animal_lion);
            ((ImageView)findViewById(R.id.btn_horse)).setImageResource(R.mipmap.animal_horse);
            ((ImageView)findViewById(R.id.btn_cat)).setImageResource(R.mipmap.animal_cat);
            ((ImageView)findViewById(R.id.btn_dog)).setImageResource(R.mipmap.animal_dog);
            ((ImageView)findViewById(R.id.btn_chicken)).setImageResource(R.mipmap.animal_chicken);
            ((ImageView)findViewById(R.id.btn_cow)).setImageResource(R.mipmap.animal_cow);
            ((ImageView)findViewById(R.id.btn_bird)).setImageResource(R.mipmap.animal_bird);
            ((ImageView)findViewById(R.id.btn_duck)).setImageResource(R.mipmap.animal_duck);
            ((ImageView)findViewById(R.id.btn_elephant)).setImageResource(R.mipmap.animal_elephant);
            ((ImageView)findViewById(R.id.btn_frog)).setImageResource(R.mipmap.animal_frog);
            ((ImageView)findViewById(R.id.btn_goat)).setImageResource(R.mipmap.animal_goat);
            ((ImageView)findViewById(R.id.btn_fish)).setImageResource(R.mipmap.animal_fish);
            ((ImageView)findViewById(R.id.btn_rabbit)).setImageResource(R.mipmap.animal_rabbit);
            ((ImageView)findViewById(R.id.btn_cicak)).setImageResource(R.mipmap.animal_cicak);
            ((ImageView)findViewById(R.id.btn_zebra)).setImageResource(R.mipmap.animal_zebra);
            ((ImageView)findViewById(R.id.btn_camel)).setImageResource(R.mipmap.animal_camel);
            ((ImageView)findViewById(R.id.btn_butterfly)).setImageResource(R.mipmap.animal_butterfly);
            textMode = 1;
        }
    }

    @Override
    public void onBackPressed() {
        showInterstitialIfDue(pageData.getString(pageName, "Admob"));
        // Finishes whether or not the interstitial appeared.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are opened before applyLayout, which reads pageData.
        pageData = getSharedPreferences("datapage", MODE_PRIVATE);
        adData = getSharedPreferences("dataad", MODE_PRIVATE);
        applyLayout(pageData.getString(pageName, "Admob"));

        this.savedState = savedInstanceState;
        // The banner comes after the layout so that adsLayout can be found.
        setupBanner();
        startGame();

        // Starts the ad timer. minInterval, read next, is only used later, at back press.
        startTime = (System.currentTimeMillis() / 1000);
        // A stored value that is not a whole number makes Integer.valueOf throw
        // NumberFormatException.
        minInterval = Integer.valueOf(adData.getString("minPlayedInterShow", "2"));
    }

    public void trigger(final View v) {
        // Taps are dropped while loading, and for 550 ms after each accepted one.
        if (ready) {
            AnimationHelper.bounce(v);
            // The picture's view id selects its sound from the helper's map.
            gameSession.playMappedSound(v.getId());
            ready = false;

            // The Handler posts back to the thread delivering the tap, so ready returns on that
            // thread 550 ms later. Taps at 0 and 400 ms give one sound, and a tap at 600 ms plays
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            }, 550);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the helper's sound resources.
        gameSession.release();
        super.onDestroy();
    }
}
