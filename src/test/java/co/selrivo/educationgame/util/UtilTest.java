/*
 * Checks the helpers under the games. It covers random draws within inclusive bounds in ViewUtils
 * and SoundHelper, and which buttons each number level maps to sounds. It also checks that a sound
 * callback still runs when an item has no sound, and that the popup hiding helpers skip a null
 * view. Each test builds its own SoundHelper on the Robolectric application context.
 */
package co.selrivo.educationgame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import co.selrivo.educationgame.R;
import co.selrivo.educationgame.Sounds;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the games' rounds, levels and popups rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void randomInRangeCoversBothBoundsAndRejectsReversedOnes() {
        // A fixed seed makes the 500 draws the same on every run.
        Random random = new Random(7);
        Set<Integer> seen = new HashSet<>();
        Set<Integer> seenByHelper = new HashSet<>();
        SoundHelper helper = new SoundHelper(context, null);
        for (int i = 0; i < 500; i++) {
            seen.add(ViewUtils.randomInRange(1, 3, random));
            seenByHelper.add(helper.randomInRange(1, 3, random));
        }
        Set<Integer> oneToThree = new HashSet<>(Arrays.asList(1, 2, 3));
        assertEquals(oneToThree, seen);
        assertEquals(oneToThree, seenByHelper);
        // The full int range has a width, max − min + 1, that does not fit in an int. The
        // assertion is always true, so the point is that the call returns instead of throwing.
        int wide = ViewUtils.randomInRange(Integer.MIN_VALUE, Integer.MAX_VALUE, random);
        assertTrue(wide >= Integer.MIN_VALUE && wide <= Integer.MAX_VALUE);
        assertThrows(IllegalArgumentException.class, () -> ViewUtils.randomInRange(2, 1, random));
        assertThrows(IllegalArgumentException.class, () -> helper.randomInRange(2, 1, random));
    }

    @Test
    public void numberLevelsMapOneToTenElevenToTwentyOrAllTwentyAndNoOtherLevel() {
        SoundHelper helper = new SoundHelper(context, null);
        // Each row holds the level, the expected map size, and the first and last button ids that
        // must be keys. Level 1 maps b1 to b10 (10 keys), level 2 maps b11 to b20, and level 3
        // maps all 20.
        int[][] levels = {{1, 10, R.id.b1, R.id.b10}, {2, 10, R.id.b11, R.id.b20}, {3, 20, R.id.b1, R.id.b20}};
        for (int[] level : levels) {
            helper.loadNumberSounds(level[0]);
            assertEquals(level[1], helper.getSoundMap().length());
            assertTrue(helper.getSoundMap().has(helper.toKey(level[2])));
            assertTrue(helper.getSoundMap().has(helper.toKey(level[3])));
        }
        // After level 3 mapped b11, reloading level 1 drops it, so each load replaces the map
        // rather than adding to it.
        helper.loadNumberSounds(1);
        assertFalse(helper.getSoundMap().has(helper.toKey(R.id.b11)));
        // Any level other than 1 to 3 leaves the map empty.
        helper.loadNumberSounds(4);
        assertEquals(0, helper.getSoundMap().length());
    }

    @Test
    public void anItemWithoutASoundStillHandsOnSoTheQuizGoesOn() {
        Sounds sounds = new Sounds();
        SoundHelper helper = new SoundHelper(context, null);
        helper.loadLetterSounds();
        boolean[] handedOn = {false};
        // R.id.b1 has no entry after only letter sounds are loaded, so this takes the no-sound
        // path.
        helper.playMappedSoundWithCallback(R.id.b1, false, () -> handedOn[0] = true);
        // One frame is enough, so the callback is not held back waiting for a sound.
        Sounds.idle(Sounds.FRAME_MS);
        assertTrue(handedOn[0]);
        assertEquals(0, sounds.count());
    }

    @Test
    public void hidingPopupViewsGoesOnPastAMissingView() {
        View correct = new View(context);
        View mask = new View(context);
        // A null first view must not stop the later views from being hidden.
        ViewUtils.hideViews(null, correct);
        ViewUtils.makeInvisible(null, mask);
        assertEquals(View.GONE, correct.getVisibility());
        assertEquals(View.INVISIBLE, mask.getVisibility());
    }
}
