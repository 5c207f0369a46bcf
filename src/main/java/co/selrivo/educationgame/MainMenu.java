/*
 * Runs the main menu. A category button stores a pair of activity classes in static fields, one
 * for the knowing mode and one for the question mode, then slides a popup in; that popup's mode
 * buttons start whichever class was stored. The math button opens a separate popup whose plus,
 * minus and times buttons start their activities directly. Back closes an open popup first,
 * otherwise it asks whether to quit or rate the app. Setup wires every listed button to onClick
 * and loads a banner ad.
 */
package co.selrivo.educationgame;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import co.selrivo.educationgame.util.AdBanner;
import co.selrivo.educationgame.util.AnimationHelper;
import co.selrivo.educationgame.gameask.AlphaAsk;
import co.selrivo.educationgame.gameask.AnimAsk;
import co.selrivo.educationgame.gameask.BodyAsk;
import co.selrivo.educationgame.gameask.ColorAsk;
import co.selrivo.educationgame.gameask.FruitAsk;
import co.selrivo.educationgame.gameask.MusicAsk;
import co.selrivo.educationgame.gameask.NumberAskSelection;
import co.selrivo.educationgame.gameask.ShapeAsk;
import co.selrivo.educationgame.gameask.ToolsAsk;
import co.selrivo.educationgame.gameask.TransportAsk;
import co.selrivo.educationgame.gameask.VegsAsk;
import co.selrivo.educationgame.gameknowing.AlphaKnowing;
import co.selrivo.educationgame.gameknowing.AnimKnowing;
import co.selrivo.educationgame.gameknowing.BodyKnowing;
import co.selrivo.educationgame.gameknowing.ColorKnowing;
import co.selrivo.educationgame.gameknowing.FruitKnowing;
import co.selrivo.educationgame.gameknowing.MusicKnowing;
import co.selrivo.educationgame.gameknowing.NumberKnowingSelection;
import co.selrivo.educationgame.gameknowing.ShapeKnowing;
import co.selrivo.educationgame.gameknowing.ToolsKnowing;
import co.selrivo.educationgame.gameknowing.TransportKnowing;
import co.selrivo.educationgame.gameknowing.VegsKnowing;
import co.selrivo.educationgame.gamemath.MathMinus;
import co.selrivo.educationgame.gamemath.MathPlus;
import co.selrivo.educationgame.gamemath.MathTimes;

public class MainMenu extends FullScreenActivity implements View.OnClickListener {

	/**
	 * Also holds the math mode buttons, so setButtonsEnabled toggles those too. Every id must
	 * exist in activity_main_menu, or the lookups return null.
	 */
	static int[] categoryButtonIds = { R.id.btn_alphabet, R.id.btn_animal, R.id.btn_body,
			R.id.btn_color, R.id.btn_fruit, R.id.btn_math, R.id.btn_music, R.id.btn_number,
			R.id.btn_shape, R.id.btn_tools, R.id.btn_transportation, R.id.btn_mode_dividen, 
			R.id.btn_mode_minus, R.id.btn_mode_plus, R.id.btn_mode_times, R.id.btn_vegs };

	/**
	 * The knowing and question buttons in the double popup; onClick launches knowingActivity or
	 * askActivity for them, so a category must be chosen before either is pressed.
	 */
	static int[] modeButtonIds = { R.id.btn_mode_knowing, R.id.btn_mode_question };
	/**
	 * Written only by category clicks in onClick; being static, the last choice is kept and shared
	 * by every MainMenu instance.
	 */
	static Class<?> askActivity ; 
	static Class<?> knowingActivity; 
	private SharedPreferences prefs;
	/**
	 * Static flag that onBackPressed reads to choose between closing the popup and showing the
	 * quit dialog; showPopup sets it and hidePopup clears it.
	 */
	static Boolean popupShowing = false;
	private Boolean adReady = false;

	// Setup game button listener
	void setupButtons() {
		for (int i : categoryButtonIds) {
			findViewById(i).setOnClickListener(this);
		}

		for (int i : modeButtonIds) {
			findViewById(i).setOnClickListener(this);
		}
		
		setButtonsEnabled("activate");
		prefs = getSharedPreferences("datamain", MODE_PRIVATE);		
		loadAds();
	}

	/**
	 * "double" and "math" each show the mask layout, slide the other popup out and their own in,
	 * both downward over 100 ms; "single" or any other string only sets the flag.
	 */
	public void showPopup(String type) {
		popupShowing = true;
		switch(type) {
		case "single":
			break;
		case "double":
			findViewById(R.id.mask_pop_layout).setVisibility(View.VISIBLE);
			AnimationHelper.slideOut(findViewById(R.id.math_pop_layout), 100, "down");
			AnimationHelper.slideIn(findViewById(R.id.single_pop_layout), 100, "down");
			break;
		case "math":
			findViewById(R.id.mask_pop_layout).setVisibility(View.VISIBLE);
			AnimationHelper.slideOut(findViewById(R.id.single_pop_layout), 100, "down");
			AnimationHelper.slideIn(findViewById(R.id.math_pop_layout), 100, "down");
			break;
		}
	}

	/**
	 * Builds a banner for the adsLayout container and requests an ad.
	 */
	void loadAds() {		
		new AdBanner(this, findViewById(R.id.adsLayout)).loadAd();
	}

	/**
	 * Any string other than "activate" makes every listed button unclickable; a null status throws
	 * NullPointerException from equals.
	 */
	public void setButtonsEnabled(String status) {
		if(status.equals("activate")) 
			for (int i : categoryButtonIds) 
				findViewById(i).setClickable(true);
		else 
			for (int i : categoryButtonIds) 
				findViewById(i).setClickable(false);
	}

	/**
	 * Slides both popups out upward over 300 ms, whichever is showing, and hides the mask only
	 * after the same 300 ms through a Handler on the current thread's looper, so the mask stays
	 * until the animations end.
	 */
	public void hidePopup(){
		popupShowing = false;
		AnimationHelper.slideOut(findViewById(R.id.single_pop_layout), 300, "up");
		AnimationHelper.slideOut(findViewById(R.id.math_pop_layout), 300, "up");
		new Handler().postDelayed(new Runnable() {
			public void run() {
				findViewById(R.id.mask_pop_layout).setVisibility(View.INVISIBLE);
			}

		}, 300);
	}

	@Override
	public void onBackPressed() 
	{
		// An open popup takes the Back press, so the first Back closes it and only a second one
		// offers to quit.
		if (MainMenu.popupShowing) 
			hidePopup();
		else 
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(getString(R.string.app_name)); 

			alertDialog.setIcon(R.mipmap.ic_launcher);

			alertDialog.setMessage("Quit App?");
			// Quit finishes only this activity.
			alertDialog.setPositiveButton("Quit", new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which){ finish(); }
					});
			alertDialog.setNegativeButton("Rate App!", new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {  
							final String appPackageName = getPackageName();
							// The market URI is tried first; if no app can handle it,
							// startActivity throws ActivityNotFoundException and the store web
							// page is opened instead.
							try 
							{
								startActivity(
										new Intent(Intent.ACTION_VIEW, 
												Uri.parse("market://details?id=" + appPackageName)));
							}
							catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(Intent.ACTION_VIEW, 
										Uri.parse("http://play.google.com/store/details?id=" 
												+ appPackageName))); }
						}
					});
			alertDialog.show();
		}
	}

	// Handle button selection - Category and popup
	@Override
	public void onClick(final View v) 
	{		
		// Category buttons only record which two activities the popup's mode buttons will start
		// and then show the popup; mode and math-operation buttons close the popup and start an
		// activity. An id with no case does nothing.
		switch(v.getId()) 
		{
		case R.id.btn_mode_knowing:
			hidePopup();
			startActivity(new Intent(MainMenu.this, knowingActivity));
			break;
		case R.id.btn_mode_question:
			hidePopup();
			startActivity(new Intent(MainMenu.this, askActivity));
			break;
		// Stores the same class pair as btn_number, but shows the math popup instead of the double
		// one.
		case R.id.btn_math:
			knowingActivity = NumberKnowingSelection.class;
			askActivity = NumberAskSelection.class;
			showPopup("math");
			break;
		case R.id.btn_mode_plus:
			hidePopup();
			startActivity(new Intent(MainMenu.this, MathPlus.class));
			break;
		case R.id.btn_mode_minus:
			hidePopup();
			startActivity(new Intent(MainMenu.this, MathMinus.class));
			break;
		case R.id.btn_mode_times:
			hidePopup();
			startActivity(new Intent(MainMenu.this, MathTimes.class));
			break;

		// menentukan activity yang sesuai dengan tombol yang ditekan
		case R.id.btn_alphabet:
			knowingActivity = AlphaKnowing.class;
			askActivity = AlphaAsk.class;
			showPopup("double");
			break;
		case R.id.btn_number:
			knowingActivity = NumberKnowingSelection.class;
			askActivity = NumberAskSelection.class;
			showPopup("double");
			break;
		case R.id.btn_animal:
			knowingActivity = AnimKnowing.class;
			askActivity = AnimAsk.class;
			showPopup("double");
			break;
		case R.id.btn_body:
			knowingActivity = BodyKnowing.class;
			askActivity = BodyAsk.class;
			showPopup("double");
			break;
		case R.id.btn_vegs:
			knowingActivity = VegsKnowing.class;
			askActivity = VegsAsk.class;
			showPopup("double");
			break;
		case R.id.btn_color:
			knowingActivity = ColorKnowing.class;
			askActivity = ColorAsk.class;
			showPopup("double");
			break;
		case R.id.btn_shape:
			knowingActivity = ShapeKnowing.class;
			askActivity = ShapeAsk.class;
			showPopup("double");
			break;
		case R.id.btn_fruit:
			knowingActivity = FruitKnowing.class;
			askActivity = FruitAsk.class;
			showPopup("double");
			break;
		case R.id.btn_tools:
			knowingActivity = ToolsKnowing.class;
			askActivity = ToolsAsk.class;
			showPopup("double");
			break;
		case R.id.btn_transportation:
			knowingActivity = TransportKnowing.class;
			askActivity = TransportAsk.class;
			showPopup("double");
			break;
		case R.id.btn_music:
			knowingActivity = MusicKnowing.class;
			askActivity = MusicAsk.class;
			showPopup("double");
			break;


		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);

		setupButtons();
	}

	// Load from activity back
	@Override
	protected void onResume() {
		super.onResume();

		// When adReady is true, the ad image slides in upward over 600 ms each time the menu
		// resumes, such as on return from a game.
		if (adReady) {
			AnimationHelper.slideIn(
					findViewById(R.id.imgAd), 600, "up");
		}
	}

	/**
	 * onStart and onStop only call through to the base class.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
