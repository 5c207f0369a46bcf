/*
 * Static view helpers: one returns a bounded random integer, and the others hide a batch of views
 * as GONE or INVISIBLE.
 */
package co.selrivo.educationgame.util;

import android.view.View;

import java.util.Random;

public class ViewUtils {
    /**
     * Uses the same inclusive min-to-max computation as SoundHelper.randomInRange.
     */
    public static int randomInRange(int min, int max, Random rand) {
        if (min > max) {
            throw new IllegalArgumentException("Start cannot exceed End.");
        }
        long range = (long)max - (long)min + 1;
        return (int)((long)(range * rand.nextDouble()) + min);
    }
    public static void hideViews(View ...views){
        if(views != null) {
            for(View v : views) {
                // The per-view catch skips a null entry without stopping the loop. GONE also frees
                // the view's layout space.
                try{v.setVisibility(View.GONE);}catch(Exception ex){}
            }
        }
    }
    public static void makeInvisible(View ...views){
        if(views != null) {
            for(View v : views) {
                // INVISIBLE hides the view but keeps its layout space, unlike hideViews.
                try{v.setVisibility(View.INVISIBLE);}catch(Exception ex){}
            }
        }
    }
}
