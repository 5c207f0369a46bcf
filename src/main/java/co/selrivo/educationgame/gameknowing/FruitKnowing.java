/*
 * Runs a fruit lesson where tapping a fruit bounces it and plays its mapped sound, and a separate
 * control swaps every fruit picture between two image sets. onCreate sets up the layout, the
 * interstitial, the banner and a background load of fruit sounds. trigger ignores taps until that
 * load completes and for 750 ms after each tap. changetype does not check the sound gate and can
 * run at any time. Pressing back shows the interstitial only if enough time has passed, then
 * finishes.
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

public class FruitKnowing extends FullScreenActivity {
	Boolean inputReady=false;
	/**
	 * Tracks which picture set is on screen: 1 for the plain images and 2 for the _r images;
	 * changetype flips it.
	 */
	int imageSet=1;
	String defaultValue="Admob";
	String pageKey="fruit_know";
	SoundHelper lessonPlayer;
	MediaPlayer player;
	Bundle savedState;
	private SharedPreferences pageData;
	private SharedPreferences adData;
	private InterstitialAd interstitialAd;
	private long lastShowTime;
	/**
	 * Multiplier for the interstitial spacing, replaced in onCreate by the stored value or the
	 * default of 3.
	 */
	int showInterval=1;

	private void setupLayout(String adType) {
		setContentView(R.layout.playing_fruit);
		// Create the interstitial.
		loadInterstitial();
	}

	private void loadBanner(){
		new AdBanner(this, findViewById(R.id.adsLayout)).loadAd();
	}

	@Override
	public void onBackPressed() {
		String adType=pageData.getString(pageKey, defaultValue);
		showInterstitialIfDue(adType);
		finish();
	}

	private void showInterstitialIfDue(String adType){
		long now=System.currentTimeMillis() / 1000;
		// With the default of 3 the threshold is 3 × 12 = 36 seconds after onCreate; a stored 5
		// would make it 60.
		if (now>=(lastShowTime+(showInterval*12))) {
			// Show the ad if it's ready.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	}

	private void loadInterstitial(){
		// Create an ad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AdIds.interstitialAdUnitId);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdIds.testDeviceIds[0])
				.addTestDevice(AdIds.testDeviceIds[1])
				.addTestDevice(AdIds.testDeviceIds[2])
				.build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageData = getSharedPreferences("datapage", MODE_PRIVATE);
		adData = getSharedPreferences("dataad", MODE_PRIVATE);
		String adType= pageData.getString(pageKey,defaultValue);
		setupLayout(adType);
		savedState=savedInstanceState;
		loadBanner();
		loadGame();
		lastShowTime = System.currentTimeMillis() / 1000;
		// The default of 3 applies only when the key is absent; a non-numeric stored value makes
		// Integer.valueOf throw.
		showInterval = Integer.valueOf(adData.getString("minPlayedInterShow","3"));
	}

	public void loadGame(){
		//load the lesson sounds in the background
		lessonPlayer=new SoundHelper(this,player);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs on a worker thread, so the screen stays responsive while the sounds load.
				lessonPlayer.loadFruitSounds();
				return null;
			}

			@Override
			protected void onPostExecute(String feed) {
				super.onPostExecute(feed);
				// Back on the main thread, this enables taps only after every fruit sound has
				// loaded.
				inputReady=true;
			}
		}.execute();
	}

	/**
	 * Swaps all fourteen fruit buttons in one pass, so the images always come from a single set.
	 */
	public void changetype(View view){
		AnimationHelper.bounce(view);
		// Starting from 1, the first call shows the _r images and stores 2, and the next call
		// restores the plain ones and stores 1; any value other than 1 takes the else branch.
		if(imageSet==1){
			((ImageView) findViewById(R.id.btn_apple)).setImageResource(R.mipmap.fruit_apple_r);
			((ImageView) findViewById(R.id.btn_avocado)).setImageResource(R.mipmap.fruit_avocado_r);
			((ImageView) findViewById(R.id.btn_banana)).setImageResource(R.mipmap.fruit_banana_r);
			((ImageView) findViewById(R.id.btn_cherry)).setImageResource(R.mipmap.fruit_cherry_r);
			((ImageView) findViewById(R.id.btn_grape)).setImageResource(R.mipmap.fruit_grape_r);
			((ImageView) findViewById(R.id.btn_jambu)).setImageResource(R.mipmap.fruit_jambu_r);
			((ImageView) findViewById(R.id.btn_kiwi)).setImageResource(R.mipmap.fruit_kiwi_r);
			((ImageView) findViewById(R.id.btn_mango)).setImageResource(R.mipmap.fruit_mango_r);
			((ImageView) findViewById(R.id.btn_melon)).setImageResource(R.mipmap.fruit_melon_r);
			((ImageView) findViewById(R.id.btn_orange)).setImageResource(R.mipmap.fruit_orange_r);
			((ImageView) findViewById(R.id.btn_pear)).setImageResource(R.mipmap.fruit_pear_r);
			((ImageView) findViewById(R.id.btn_pineaple)).setImageResource(R.mipmap.fruit_pineapple_r);
			((ImageView) findViewById(R.id.btn_straw)).setImageResource(R.mipmap.fruit_straw_r);
			((ImageView) findViewById(R.id.btn_watermelon)).setImageResource(R.mipmap.fruit_watermelon_r);
			// Set only after all fourteen images are replaced, so the next call takes the other
			// branch.
			imageSet=2;
		}else{
			((ImageView) findViewById(R.id.btn_apple)).setImageResource(R.mipmap.fruit_apple);
			((ImageView) findViewById(R.id.btn_avocado)).setImageResource(R.mipmap.fruit_avocado);
			((ImageView) findViewById(R.id.btn_banana)).setImageResource(R.mipmap.fruit_banana);
			((ImageView) findViewById(R.id.btn_cherry)).setImageResource(R.mipmap.fruit_cherry);
			((ImageView) findViewById(R.id.btn_grape)).setImageResource(R.mipmap.fruit_grape);
			((ImageView) findViewById(R.id.btn_jambu)).setImageResource(R.mipmap.fruit_jambu);
			((ImageView) findViewById(R.id.btn_kiwi)).setImageResource(R.mipmap.fruit_kiwi);
			((ImageView) findViewById(R.id.btn_mango)).setImageResource(R.mipmap.fruit_mango);
			((ImageView) findViewById(R.id.btn_melon)).setImageResource(R.mipmap.fruit_melon);
			((ImageView) findViewById(R.id.btn_orange)).setImageResource(R.mipmap.fruit_orange);
			((ImageView) findViewById(R.id.btn_pear)).setImageResource(R.mipmap.fruit_pear);
			((ImageView) findViewById(R.id.btn_pineaple)).setImageResource(R.mipmap.fruit_pineapple);
			((ImageView) findViewById(R.id.btn_straw)).setImageResource(R.mipmap.fruit_straw);
			((ImageView) findViewById(R.id.btn_watermelon)).setImageResource(R.mipmap.fruit_watermelon);
			// Returning to 1 closes the two-state cycle that the next tap repeats.
			imageSet=1;
		}
	}

	public void trigger(View view){
		if (inputReady) {
			AnimationHelper.bounce(view);
			// The view id is the lookup key, so a button whose id SoundHelper has no mapping for
			// gets whatever playMappedSound does with an unknown id.
			lessonPlayer.playMappedSound(view.getId());
			inputReady = false;
			// The Handler is bound to the tapping thread's looper, so the 750 ms re-enable runs on
			// that same thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					inputReady = true;
				}
			}, 750);
		}
	}

	@Override
	protected void onDestroy() {
		lessonPlayer.release();
		super.onDestroy();
	}
}
