/*
 * Static helpers that run property animations on a view: a scale bounce, a flip around the Y axis,
 * and paired fade-and-slide moves that hide or show it. slideOut leaves the view GONE, faded and
 * shifted. slideIn sets alpha and translation from fixed start values, so the two can alternate on
 * the same view.
 */
package co.selrivo.educationgame.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationHelper {
    public static void bounce(final View view) {
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(view, "scaleX", 0.8f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(view, "scaleY", 0.8f);
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(view, "scaleX", 1.2f);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(view, "scaleY", 1.2f);
        ObjectAnimator scaleXNormal = ObjectAnimator.ofFloat(view, "scaleX", 1f);
        ObjectAnimator scaleYNormal = ObjectAnimator.ofFloat(view, "scaleY", 1f);

        AnimatorSet animatorSetNormal = new AnimatorSet();
        AnimatorSet animatorSetIn = new AnimatorSet();
        AnimatorSet animatorSetOut = new AnimatorSet();
        AnimatorSet animatorSetOutIn = new AnimatorSet();

        animatorSetNormal.playTogether(scaleXNormal, scaleYNormal);
        animatorSetIn.playTogether(scaleXIn, scaleYIn);
        animatorSetOut.playTogether(scaleXOut, scaleYOut);
        // Setting the duration on the outer set applies it to every child animation, so each of
        // the three stages lasts 100 ms and the whole bounce takes about 300 ms.
        animatorSetOutIn.setDuration(100);
        // grow, shrink, then return to normal size
        animatorSetOutIn.playSequentially(animatorSetOut, animatorSetIn, animatorSetNormal);

        animatorSetOutIn.start();
    }
    public static void flip(View view) {
        // Only end values are given, so each animator starts from the view's current rotationY.
        // With no duration set, both use the default length, turning to 270 degrees and then back
        // to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 270f);
        ObjectAnimator animatorReverse = ObjectAnimator.ofFloat(view, "rotationY", 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator, animatorReverse);
        animatorSet.start();
    }
    public static void slideOut(final View view, int duration, String direction) {
        // Any direction other than "up", including null, moves the view 500 pixels down. The alpha
        // animator fades from its current value to 0.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view,"translationY", 0f, "up".equals(direction) ? -500f : 500f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha",0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateY, alpha);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is applied only after the fade ends, and it also removes the view's space
                // from the layout.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }
    public static void slideIn(final View view, int duration, String direction) {
        // The view is made visible first so the slide can be seen even after slideOut left it
        // GONE.
        view.setVisibility(View.VISIBLE);
        // "up" starts 300 pixels below the resting place and rises to it; any other value starts
        // 300 pixels above and drops down.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view,"translationY","up".equals(direction) ? 300f : -300f, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha",0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateY, alpha);
        animatorSet.setDuration(duration);
        animatorSet.start();

    }
}
