/*
 * Runs a spoken subtraction quiz: two numbers with a positive difference are drawn, shown with a
 * pulse animation on each digit and the operator, and read aloud as number, minus, number, equals.
 * The player taps one of ten buttons; Clicked maps the button to a value and a sound, and
 * checkAnswer compares it with firstNumber minus secondNumber. Sounds are chained through
 * playSoundWithCallback so each starts when the previous one ends, and a correct answer leads to a
 * new question one second after the popup hides. All delayed work goes through one Handler, which
 * onDestroy clears.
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

public class MathMinus extends Activity {
	/**
	 * Operands of the current question, set in generateQuestion and read by showQuestion and
	 * checkAnswer.
	 */
	private int secondNumber;
	private int firstNumber;
    private TextView digit1View;
    private TextView digit2View;
    private TextView operatorView;

    MediaPlayer mediaPlayer;
    private SoundHelper soundPlayer;
    /**
     * One handler carries every delayed step, so onDestroy can cancel them all with a single call.
     */
    private final Handler handler = new Handler();

    /**
     * Raw resource ids for the spoken question; the two number sounds change with each question,
     * while minus and equals are fixed in onCreate.
     */
    private int firstNumberSound;
    private int secondNumberSound;
    private int equalsSound;
    private int minusSound;

    private void generateQuestion(int roundNumber) {
		hidePopupViews();
		this.firstNumber = ViewUtils.randomInRange(1, 10, new Random());
	    this.secondNumber = ViewUtils.randomInRange(1, 9, new Random());
		// Redraw until the difference is at least 1.
		while(this.firstNumber - this.secondNumber < 1) {
			// Example: a first draw of 3 and 7 gives -4, so both are drawn again from these
			// narrower ranges, say 9 and 2, giving 7.
			this.firstNumber = ViewUtils.randomInRange(5, 10, new Random());
     		this.secondNumber = ViewUtils.randomInRange(1, 8, new Random());
		}
		// Maps each operand to its spoken number; a value outside 1 to 10 matches no case and
		// leaves the previous question's sound id in place.
		switch(this.firstNumber) {
			case 1:
				this.firstNumberSound = R.raw.number_id_one;
				break;
			case 2:
				this.firstNumberSound = R.raw.number_id_two;
				break;
			case 3:
				this.firstNumberSound = R.raw.number_id_three;
				break;
			case 4:
				this.firstNumberSound = R.raw.number_id_four;
				break;
			case 5:
				this.firstNumberSound = R.raw.number_id_five;
				break;
			case 6:
				this.firstNumberSound = R.raw.number_id_six;
				break;
			case 7:
				this.firstNumberSound = R.raw.number_id_seven;
				break;
			case 8:
				this.firstNumberSound = R.raw.number_id_eight;
				break;
			case 9:
				this.firstNumberSound = R.raw.number_id_nine;
				break;
			case 10:
				this.firstNumberSound = R.raw.number_id_ten;
				break;
		}
		switch(this.secondNumber) {
			case 1:
				this.secondNumberSound = R.raw.number_id_one;
				break;
			case 2:
				this.secondNumberSound = R.raw.number_id_two;
				break;
			case 3:
				this.secondNumberSound = R.raw.number_id_three;
				break;
			case 4:
				this.secondNumberSound = R.raw.number_id_four;
				break;
			case 5:
				this.secondNumberSound = R.raw.number_id_five;
				break;
			case 6:
				this.secondNumberSound = R.raw.number_id_six;
				break;
			case 7:
				this.secondNumberSound = R.raw.number_id_seven;
				break;
			case 8:
				this.secondNumberSound = R.raw.number_id_eight;
				break;
			case 9:
				this.secondNumberSound = R.raw.number_id_nine;
				break;
			case 10:
				this.secondNumberSound = R.raw.number_id_ten;
				break;
		}
		this.showQuestion();
    }
    
    private void checkAnswer(int inputNumber, int inputSound) {
    	// Example: for 7 minus 3 only an input of 4 is right; after a wrong answer the same
    	// question stays, since only the correct branch schedules generateQuestion.
    	if(inputNumber == this.firstNumber - this.secondNumber) {
			this.showResultPopup(true);
        	// Order: the tapped number is spoken, then the right cue, then the popup hides and
        	// 1000 ms later a new question is drawn, so the next question waits until this
        	// feedback has played.
        	this.soundPlayer.playSoundWithCallback(1, inputSound, true, new Runnable() {
    			public void run() {
    				MathMinus.this.soundPlayer.playSoundWithCallback(1, R.raw.op_id_right, true, new Runnable() {
    					public void run() {
    						MathMinus.this.hideResultPopup();
    						handler.postDelayed(new Runnable() {
    							public void run() {
									MathMinus.this.generateQuestion(2);
								}}, 1000);
    					}});
       				}
       		});
       	} else {
       		this.showResultPopup(false);
       		this.soundPlayer.playSoundWithCallback(1, inputSound, true, new Runnable() {
				public void run() {
					MathMinus.this.soundPlayer.playSoundWithCallback(1, R.raw.op_id_wrong, true, new Runnable() {
						public void run() {
							MathMinus.this.hideResultPopup();
						}});
					}
			});
       	}
    }
    
    private void playSoundSequence(final int number1Sound, final int minusSound, final int number2Sound, final int equalsSound) {
    	// Each callback starts the next clip, so the four clips play one after another rather than
    	// over each other; the last call passes no callback because nothing follows it.
    	this.soundPlayer.playSoundWithCallback(1, number1Sound, true, new Runnable() {
			public void run() {
				MathMinus.this.soundPlayer.playSoundWithCallback(1, minusSound, true, new Runnable() {
					public void run() {
						MathMinus.this.soundPlayer.playSoundWithCallback(1, number2Sound, true, new Runnable() {
							public void run() {
								MathMinus.this.soundPlayer.playSoundWithCallback(1, equalsSound, false, null);
							}});
					}});
			}});
    }
    
    private void pulseView(View view) {
    	// Three steps run in order: scale from 0 to 1, then from 1 to 3, then back to 1, each with
    	// the default animator duration.
    	ObjectAnimator growX = ObjectAnimator.ofFloat(view, "scaleX", 0.0F, 1.0F);
    	ObjectAnimator growY = ObjectAnimator.ofFloat(view, "scaleY", 0.0F, 1.0F);
    	ObjectAnimator enlargeX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 3.0F);
    	ObjectAnimator enlargeY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 3.0F);
    	// Given only an end value, these start from whatever scale the view has when they run,
    	// which after the enlarge step is 3.
    	ObjectAnimator settleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F);
    	ObjectAnimator settleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F);
    	AnimatorSet grow = new AnimatorSet();
    	AnimatorSet enlarge = new AnimatorSet();
    	AnimatorSet settle = new AnimatorSet();
    	AnimatorSet pulse = new AnimatorSet();
    	grow.playTogether(growX, growY);
    	enlarge.playTogether(enlargeX, enlargeY);
    	settle.playTogether(settleX, settleY);
    	pulse.playSequentially(grow, enlarge, settle);
    	pulse.start();
    }
    
    private void showQuestion() {
		this.pulseView(this.digit1View);
		this.digit1View.setText(String.valueOf(this.firstNumber));
		this.pulseView(this.operatorView);
		this.pulseView(this.digit2View);
		this.digit2View.setText(String.valueOf(this.secondNumber));
		this.playSoundSequence(this.firstNumberSound, this.minusSound, this.secondNumberSound, this.equalsSound);
    }

    public void Clicked(View view) {
    	// Clears any popup left from the previous answer before the new tap is judged.
    	this.hidePopupViews();
		AnimationHelper.flip(view);
		int inputNumber = 0;
		int inputSound = 0;
		switch(view.getId()) {
			case R.id.button1:
				inputNumber = 1;
				inputSound = R.raw.number_id_one;
				break;
			case R.id.button2:
				inputNumber = 2;
				inputSound = R.raw.number_id_two;
				break;
			case R.id.button3:
				inputNumber = 3;
				inputSound = R.raw.number_id_three;
				break;
			case R.id.button4:
				inputNumber = 4;
				inputSound = R.raw.number_id_four;
				break;
			case R.id.button5:
				inputNumber = 5;
				inputSound = R.raw.number_id_five;
				break;
			case R.id.button6:
				inputNumber = 6;
				inputSound = R.raw.number_id_six;
				break;
			case R.id.button7:
				inputNumber = 7;
				inputSound = R.raw.number_id_seven;
				break;
			case R.id.button8:
				inputNumber = 8;
				inputSound = R.raw.number_id_eight;
				break;
			case R.id.button9:
				inputNumber = 9;
				inputSound = R.raw.number_id_nine;
				break;
			case R.id.button10:
				inputNumber = 10;
				inputSound = R.raw.number_id_ten;
				break;
			default:
				// Taps on any view other than the ten buttons stop here without a check.
				return;
		}
		this.checkAnswer(inputNumber, inputSound);
    }
    
    public void loadBannerAd() {
        new AdBanner(this, findViewById(R.id.adsLayout)).loadAd();
    }

    public void showResultPopup(Boolean answer) {
    	findViewById(R.id.mask_pop_layout).setVisibility(View.VISIBLE);
    	// A true answer shows the correct marker and false the wrong one, on top of the mask made
    	// visible just before.
    	findViewById(answer ? R.id.btn_correct : R.id.btn_wrong).setVisibility(View.VISIBLE);
    	AnimationHelper.slideIn(findViewById(R.id.single_pop_layout), 500, "down");
    }
    
    public void hidePopupViews() {
    	ViewUtils.hideViews(findViewById(R.id.btn_correct), findViewById(R.id.btn_wrong));
    	ViewUtils.makeInvisible(findViewById(R.id.mask_pop_layout), findViewById(R.id.single_pop_layout));
    }
    
    public void hideResultPopup() {
    	AnimationHelper.slideOut(findViewById(R.id.single_pop_layout), 500, "up");
    	// The mask is hidden after 300 ms, while the 500 ms slide-out is still running.
    	handler.postDelayed(new Runnable(){
    		public void run() {
    			MathMinus.this.findViewById(R.id.mask_pop_layout).setVisibility(View.INVISIBLE);
    		}}, 300);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        super.finish();
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playing_math_minus);
        // The volume keys adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.loadBannerAd();
        this.minusSound = R.raw.op_id_min;
        this.equalsSound = R.raw.op_id_equalto;
        this.digit1View = this.findViewById(R.id.digit1);
        this.digit2View = this.findViewById(R.id.digit2);
        this.operatorView = this.findViewById(R.id.plus);
        // The first question comes 3000 ms after creation; the soundPlayer assignment below still
        // happens first, because a posted Runnable cannot run until onCreate has returned.
        handler.postDelayed(new Runnable() {
			public void run() {
				MathMinus.this.generateQuestion(1);
			}
		}, 3000L);
    	this.soundPlayer = new SoundHelper(getApplicationContext(), this.mediaPlayer);
    }
    
    @Override
    public void onDestroy() {
    	 // A player that is still playing is stopped, reset and released; one that is not playing
    	 // is only dropped, not released.
    	 if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
             this.mediaPlayer.stop();
             this.mediaPlayer.reset();
             this.mediaPlayer.release();
             this.mediaPlayer = null;
         } else if(this.mediaPlayer != null) {
             this.mediaPlayer = null;
         }
    	this.soundPlayer.release();
    	// Removes pending Runnables such as a delayed generateQuestion or mask hide, so none of
    	// them reaches the views or the released soundPlayer after destruction.
    	this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }
}
