/*
 * Runs a multiplication drill in which each round draws two numbers whose product is at most 10,
 * pops them onto the screen and plays the clips for the first number, the operator, the second
 * number and equals in a callback chain. A tapped button is compared with the product. A right
 * answer shows the correct popup, plays the number and a "right" clip, hides the popup and starts
 * a fresh round a second later. A wrong answer only shows and hides the wrong popup, so the same
 * problem remains. Operands and sound ids are shared fields set by onCreate and startRound, and
 * delayed steps run on one main-thread handler.
 */
package co.selrivo.educationgame.gamemath;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.selrivo.educationgame.R;
import co.selrivo.educationgame.util.AdBanner;
import co.selrivo.educationgame.util.AnimationHelper;
import co.selrivo.educationgame.util.SoundHelper;
import co.selrivo.educationgame.util.ViewUtils;

import java.util.Random;

public class MathTimes extends Activity {
	
	/**
	 * ================
	 * PROPERTIES
	 * ================
	 */
	
	//Game Properties
	MediaPlayer mediaPlayer;
	/**
	 * Current operands and the raw ids of their clips; the operator and equals ids are fixed in
	 * onCreate, and the number ids are replaced on every startRound.
	 */
	int firstNumber,
		secondNumber,
		firstNumberSoundId,
		operatorSoundId,
		secondNumberSoundId,
		equalsSoundId;

	//Views
	private TextView firstDigitView,
					secondDigitView,
					operatorView;
	
	//SoundHelper
	private SoundHelper soundPlayer;
	/**
	 * Built with the activity, so every posted Runnable runs on the UI thread; onDestroy cancels
	 * any that are still waiting.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * ================
	 * GAME METHODS
	 * ================
	 */
	
	/**
	 * 
	 * startRound() to start new round
	 * picks two random numbers whose product is at most 10
	 * and selects the sound for each of them
	 * 
	 */
	private void startRound(int roundNumber){
		// Removes any popup left from the last answer before new numbers show.
		resetPopups();
		
		// Pairs are redrawn until the product is at most 10, for example 3 and 4 give 12 and are
		// drawn again, while 2 and 5 give 10 and are kept; the redraw passes 4 rather than 5 as
		// the upper argument for the second number.
		firstNumber = ViewUtils.randomInRange(1, 5, new Random());
		secondNumber = ViewUtils.randomInRange(1, 5, new Random());
		while((firstNumber*secondNumber) > 10 ){
			firstNumber = ViewUtils.randomInRange(1, 5, new Random());
			secondNumber = ViewUtils.randomInRange(1, 4, new Random());
		}
		
		// Maps each operand to its spoken number clip, with cases for 1 to 10 matching the answer
		// buttons.
		switch(firstNumber){
		case 1:
			firstNumberSoundId = R.raw.number_id_one;
			break;
		case 2:
			firstNumberSoundId = R.raw.number_id_two;
			break;
		case 3:
			firstNumberSoundId = R.raw.number_id_three;
			break;
		case 4:
			firstNumberSoundId = R.raw.number_id_four;
			break;
		case 5:
			firstNumberSoundId = R.raw.number_id_five;
			break;
		case 6:
			firstNumberSoundId = R.raw.number_id_six;
			break;	
		case 7:
			firstNumberSoundId = R.raw.number_id_seven;
			break;
		case 8:
			firstNumberSoundId = R.raw.number_id_eight;
			break;
		case 9:
			firstNumberSoundId = R.raw.number_id_nine;
			break;
		case 10:
			firstNumberSoundId = R.raw.number_id_ten;
			break;
		}
		
		switch(secondNumber){
		case 1:
			secondNumberSoundId = R.raw.number_id_one;
			break;
		case 2:
			secondNumberSoundId = R.raw.number_id_two;
			break;
		case 3:
			secondNumberSoundId = R.raw.number_id_three;
			break;
		case 4:
			secondNumberSoundId = R.raw.number_id_four;
			break;
		case 5:
			secondNumberSoundId = R.raw.number_id_five;
			break;
		case 6:
			secondNumberSoundId = R.raw.number_id_six;
			break;	
		case 7:
			secondNumberSoundId = R.raw.number_id_seven;
			break;
		case 8:
			secondNumberSoundId = R.raw.number_id_eight;
			break;
		case 9:
			secondNumberSoundId = R.raw.number_id_nine;
			break;
		case 10:
			secondNumberSoundId = R.raw.number_id_ten;
			break;
		}
	
		// Runs last so the digits and clips reflect the pair just drawn.
		updateDisplay();
	}
	
	/**
	 * 
	 * Check the correctness of the answer, play the selected number
	 * followed by the right or wrong sound
	 * start new round when correct value is detected
	 * 
	 */	
	private void checkAnswer(final int inputNumber, final int inputNumberSoundId){
		// The expected answer; with 2 and 3 it is 6, so only button6 counts as correct.
		int solution = firstNumber * secondNumber;
		
		// On a right answer the popup shows at once, then the tapped number's clip, the "right"
		// clip, hidePopup and the next startRound run in turn through nested callbacks.
		if( inputNumber == solution ){
			showPopup(true);
			soundPlayer.playSoundWithCallback(1,
				   					inputNumberSoundId, 
				   					true,
									new Runnable() {
				 	 			        public void run() {
				 	 			        	soundPlayer.playSoundWithCallback(1,
				     											R.raw.op_id_right, 
				     											true,
				     											new Runnable(){
				 	 			        	   						public void run(){
				 	 			        	   							hidePopup();
				 	 			        	   							
			 	 			        	   								// The 1000 ms wait outlasts the 500 ms slide-out
			 	 			        	   								// begun by hidePopup, so startRound's resetPopups
			 	 			        	   								// runs after the panel has finished moving.
			 	 			        	   								handler.postDelayed(new Runnable() {
			 	 			        	   								   public void run() {
			 	 			        	   								        // Called when the timer expires
			 	 			        	   									startRound(2);
			 	 			        	   								   }
			 	 			        	   								}, 1000 );
				 	 			        	   						}
				 	 			        	   						}
				 			        							);
				 	 			        }
				 	 			   	}
									);
		} else {
			// A wrong answer plays the tapped number and the "wrong" clip, then hides the popup;
			// no round is started, so the same product is asked again.
			showPopup(false);
			soundPlayer.playSoundWithCallback(1,
													inputNumberSoundId,
													true,
													new Runnable(){
														public void run(){
															soundPlayer.playSoundWithCallback(1,
																			R.raw.op_id_wrong,
																			true,
																			new Runnable(){
																				public void run(){
																					hidePopup();
																				}
																			});
														}
													});
	
		}
	}
		
	/**
	 * Plays the problem as four clips, each later call made only from the callback given to the
	 * previous one, fixing the order as first number, operator, second number, equals. The final
	 * call passes false and null, ending the chain.
	 */
	private void playSoundSequence(
			final int firstNumberSoundId,
			final int operatorSoundId,
			final int secondNumberSoundId,
			final int equalsSoundId){
	    soundPlayer.playSoundWithCallback(1,
	    									firstNumberSoundId,
	    									true, 
	    									new Runnable(){
	    										public void run() {
	    										soundPlayer.playSoundWithCallback(1,
												   				operatorSoundId, 
												   				true,
												   				new Runnable(){
												   					public void run() {
												   						soundPlayer.playSoundWithCallback(1,
												   										secondNumberSoundId, 
												   										true,
												   										new Runnable(){
												   											public void run() {
												   											soundPlayer.playSoundWithCallback(1,
												   															equalsSoundId, 
												   															false, 
												   															null);
												   							}
												   						});
												   					}
				 	 			    						});
	    										}
	    									});
	}
	
	/**
	 * Three steps run with the default animator duration: both scales go from 0 to 1, then from 1
	 * to 3, then back to 1, because the last pair gets only an end value and starts from the
	 * current scale of 3.
	 */
	private void animatePop(View v) {

        // Pop animation: grow from nothing, enlarge, then settle back to normal size
        float startScale = 0f;
        float middleScaleX = 1f;
        float middleScaleY = 1f;
        float endScale = 1f;

        ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(v, "scaleX", startScale, middleScaleX);
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(v, "scaleY", startScale, middleScaleY);
        ObjectAnimator scaleDown3 = ObjectAnimator.ofFloat(v, "scaleX", middleScaleX, 3f);
        ObjectAnimator scaleDown4 = ObjectAnimator.ofFloat(v, "scaleY", middleScaleY, 3f);
        ObjectAnimator scaleDown5 = ObjectAnimator.ofFloat(v, "scaleX", endScale);
        ObjectAnimator scaleDown6 = ObjectAnimator.ofFloat(v, "scaleY", endScale);

        AnimatorSet scaleDown1n2 = new AnimatorSet();
        AnimatorSet scaleDown3n4 = new AnimatorSet();
        AnimatorSet scaleDown5n6 = new AnimatorSet();
        AnimatorSet scaleDownPop = new AnimatorSet();

        scaleDown1n2.playTogether(scaleDown1, scaleDown2);
        scaleDown3n4.playTogether(scaleDown3, scaleDown4);
        scaleDown5n6.playTogether(scaleDown5, scaleDown6);
        // Each pair starts only after the previous pair has ended, while scaleX and scaleY within
        // a pair move together.
        scaleDownPop.playSequentially(scaleDown1n2, scaleDown3n4, scaleDown5n6);

        scaleDownPop.start();
	}
	
	/**
	 * The three views begin their pops together, and playSoundSequence is then called without
	 * waiting for them to finish.
	 */
	private void updateDisplay(){
		
		//display
		animatePop(firstDigitView);
		firstDigitView.setText(String.valueOf(firstNumber));
		
		//operator
		animatePop(operatorView);
		
		//display
		animatePop(secondDigitView);
        secondDigitView.setText(String.valueOf(secondNumber));
        
        //Play sound
        playSoundSequence(
        		firstNumberSoundId,
        		operatorSoundId,
        		secondNumberSoundId,
        		equalsSoundId);
	}
	
	/**
	 * 
	 * Button Handler
	 * 
	 */
	public void Clicked(View v){
		
		// Hides a popup still showing from an earlier tap before this tap is handled.
		resetPopups();
		AnimationHelper.flip(v);
		
		//Decide which button clicked
		//update answer and correct answer value
		int selectedNumber = 0;
		int selectedNumberSoundId = 0;
		
		// Each button id yields its value from 1 to 10 and its clip; any other id returns early,
		// so the 0 placeholders never reach checkAnswer.
		switch(v.getId()){
		case R.id.button1 :
			selectedNumber = 1;
			selectedNumberSoundId = R.raw.number_id_one;
			break;
		case R.id.button2 :
			selectedNumber = 2;
			selectedNumberSoundId = R.raw.number_id_two;
			break;
		case R.id.button3 :
			selectedNumber = 3;
			selectedNumberSoundId = R.raw.number_id_three;
			break;
		case R.id.button4 :
			selectedNumber = 4;
			selectedNumberSoundId = R.raw.number_id_four;
			break;
		case R.id.button5 :
			selectedNumber = 5;
			selectedNumberSoundId = R.raw.number_id_five;
			break;
		case R.id.button6 :
			selectedNumber = 6;
			selectedNumberSoundId = R.raw.number_id_six;
			break;
		case R.id.button7 :
			selectedNumber = 7;
			selectedNumberSoundId = R.raw.number_id_seven;
			break;
		case R.id.button8 :
			selectedNumber = 8;
			selectedNumberSoundId = R.raw.number_id_eight;
			break;
		case R.id.button9 :
			selectedNumber = 9;
			selectedNumberSoundId = R.raw.number_id_nine;
			break;
		case R.id.button10 :
			selectedNumber = 10;
			selectedNumberSoundId = R.raw.number_id_ten;
			break;
		default:
			return;
		}
	
		//after selectedNumber determined.. check the value
		checkAnswer(selectedNumber, selectedNumberSoundId);
		
	}
	
	/**
	 * Builds the banner helper with this activity and its adsLayout container and asks it to load;
	 * it is called from onCreate after setContentView.
	 */
	public void loadAds(){
		new AdBanner(MathTimes.this, MathTimes.this.findViewById(R.id.adsLayout)).loadAd();
	}
	
	/**
	 * Shows the mask and the marker chosen by the flag, then slides the popup panel in from above
	 * over 500 ms.
	 */
	public void showPopup(Boolean correct){
		View pop = findViewById(R.id.mask_pop_layout);
		pop.setVisibility(View.VISIBLE);
		
		if(correct){
			View correctButton = findViewById(R.id.btn_correct);
			correctButton.setVisibility(View.VISIBLE);
		} else {
			View wrongButton = findViewById(R.id.btn_wrong);
			wrongButton.setVisibility(View.VISIBLE);
		}
		
		View mainPopLayout = findViewById(R.id.single_pop_layout);
		AnimationHelper.slideIn(mainPopLayout, 500, "down");
		
	}
	
	/**
	 * Returns the popup to its idle state: the mask and panel go through makeInvisible, and both
	 * markers go through hideViews.
	 */
	public void resetPopups(){
		ViewUtils.makeInvisible(findViewById(R.id.mask_pop_layout),
				 				findViewById(R.id.single_pop_layout));
		
		ViewUtils.hideViews(findViewById(R.id.btn_correct),
							findViewById(R.id.btn_wrong));

	}
	
	/**
	 * The panel slides up over 500 ms while the mask is hidden after 300 ms, before the slide has
	 * ended.
	 */
	public void hidePopup(){
		View mainPopLayout = findViewById(R.id.single_pop_layout);
		AnimationHelper.slideOut(mainPopLayout, 500, "up");
		
		handler.postDelayed(new Runnable() {
		   public void run() {
		        // Called when the timer expires
			   findViewById(R.id.mask_pop_layout).setVisibility(View.INVISIBLE);
		   }
		}, 300 );
	}
	
	/**
	 * After the default back handling, finish is called on this activity as well.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView; the fullscreen flag hides
		// the status bar.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	     		   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.playing_math_times);
		
		// The volume keys control the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
										
		loadAds();
		
		//Sounds
		operatorSoundId = R.raw.op_id_kali;
		equalsSoundId = R.raw.op_id_equalto;
		 
		//Views
		firstDigitView = findViewById(R.id.digit1);
		secondDigitView = findViewById(R.id.digit2);	
		operatorView = findViewById(R.id.plus);
		
		// The first round waits 3000 ms; soundPlayer is assigned further down, but the handler
		// runs this only after onCreate has returned.
		handler.postDelayed(new Runnable() {
		   public void run() {
		        // Called when the timer expires
			   startRound(1);
		   }
		}, 3000 );
		
		soundPlayer = new SoundHelper(getApplicationContext(), mediaPlayer);
	}

	@Override
	public void onDestroy(){
		// The player is stopped, reset and released only while it is playing; otherwise only the
		// reference is cleared.
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			} else {
				mediaPlayer = null;
			}
		}
		 
		soundPlayer.release();
		// Cancels all pending Runnables so no delayed round or mask hide runs after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * These lifecycle overrides only pass control to the superclass.
	 */
	@Override
    public void onPause(){
		super.onPause();
	}
	
	@Override
    public void onResume(){
		super.onResume();
	}
	
	@Override
    public void onStart(){
		super.onStart();
	}
	
	@Override
    public void onStop(){
		super.onStop();
	}
	
}
