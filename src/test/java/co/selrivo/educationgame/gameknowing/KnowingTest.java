/*
 * Opens each learn screen and checks that tapping an item plays that item's own sound, within the
 * rules of loading and a tap cooldown. Further tests cover the changetype switch, taps on a
 * picture's word, stopping sound on leave and the Back interstitial. Screens built with open are
 * never destroyed, so sounds from earlier screens stay in the recorder and counts are compared as
 * differences.
 */
package co.selrivo.educationgame.gameknowing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import co.selrivo.educationgame.R;
import co.selrivo.educationgame.Screens;
import co.selrivo.educationgame.Sounds;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The learn screens, each opened as the menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class KnowingTest {
    /** Each screen, one of its items, and that item's own sound. */
    static final Object[][] SCREENS = {
            {AlphaKnowing.class, R.id.btnA, R.raw.al_a},
            {AnimKnowing.class, R.id.btn_cat, R.raw.pet_id_cat},
            {BodyKnowing.class, R.id.btn_eye, R.raw.bo_eye},
            {ColorKnowing.class, R.id.btRed, R.raw.color_id_red},
            {FruitKnowing.class, R.id.btn_apple, R.raw.fruit_id_apple},
            {MusicKnowing.class, R.id.btn_piano, R.raw.mus_piano},
            {NumberKnowing1.class, R.id.b7, R.raw.number_id_seven},
            {NumberKnowing2.class, R.id.b12, R.raw.number_id_twelve},
            {NumberKnowing.class, R.id.b20, R.raw.number_id_twenty},
            {ShapeKnowing.class, R.id.segitiga, R.raw.shape_id_segitiga},
            {ToolsKnowing.class, R.id.btn_clock, R.raw.to_clock},
            {TransportKnowing.class, R.id.btn_bus, R.raw.tra_bus},
            {VegsKnowing.class, R.id.btn_carrot, R.raw.veg_carrot}};
    private Sounds sounds;

    @Before
    public void setUp() {
        sounds = new Sounds();
    }

    /**
     * Loads are held while the screen opens, so the first tap comes before any sound is ready and
     * must play nothing. After finishLoads, one tap plays the item's sound, an immediate second
     * tap is swallowed, and a tap 800 ms later plays again: the count goes from before to before +
     * 1, stays there, then reaches before + 2.
     */
    @Test
    public void eachItemPlaysItsOwnSoundOnceLoadedAndNotWithinTheCooldown() {
        for (Object[] screen : SCREENS) {
            sounds.holdLoads();
            Activity learn = open(screen[0]);
            View item = learn.findViewById((Integer) screen[1]);
            int before = sounds.count();
            item.performClick();
            assertEquals("tap before loading on " + screen[0], before, sounds.count());

            sounds.finishLoads();
            item.performClick();
            assertEquals(screen[2], sounds.last());
            item.performClick();
            assertEquals("tap within the cooldown on " + screen[0], before + 1, sounds.count());
            Sounds.idle(800);
            item.performClick();
            assertEquals(before + 2, sounds.count());

            // Each item is tapped 800 ms after the last to clear the cooldown and must add exactly
            // one sound. No two items may share a sound, since the set size must equal the item
            // count.
            Set<Integer> heard = new HashSet<>();
            for (View each : Screens.items(learn)) {
                Sounds.idle(800);
                int count = sounds.count();
                each.performClick();
                assertEquals("no sound for an item of " + screen[0], count + 1, sounds.count());
                heard.add(sounds.last());
            }
            assertEquals("items sharing a sound on " + screen[0], Screens.items(learn).size(), heard.size());
        }
    }

    /**
     * On AlphaKnowing, the first press must show the letters in lower case in layout order and the
     * second must bring back upper case. On the animal and fruit screens, the first press must
     * switch every picture to an image whose resource name ends in _r, and the second must switch
     * them all back.
     */
    @Test
    public void changetypeSwitchesLetterCaseAndPictureSetsAndBack() {
        AlphaKnowing alpha = (AlphaKnowing) open(AlphaKnowing.class);
        for (String letters : new String[] {"abcdefghijklmnopqrstuvwxyz", "ABCDEFGHIJKLMNOPQRSTUVWXYZ"}) {
            Screens.changeType(alpha).performClick();
            int i = 0;
            for (View item : Screens.items(alpha)) {
                assertEquals(String.valueOf(letters.charAt(i++)), Screens.shown(item));
            }
        }
        for (Class<?> pictures : new Class<?>[] {AnimKnowing.class, FruitKnowing.class}) {
            Activity screen = open(pictures);
            for (boolean second : new boolean[] {true, false}) {
                Screens.changeType(screen).performClick();
                for (View item : Screens.items(screen)) {
                    assertEquals(second, Screens.shown(item).endsWith("_r"));
                }
            }
        }
    }

    @Test
    public void aTapOnAPicturesWordPlaysThatItem() {
        // These are the animal and fruit rows, whose items have a drawn word. The word must equal
        // the item's content description, and tapping it must play the item's sound.
        for (Object[] screen : new Object[][] {SCREENS[1], SCREENS[4]}) {
            View item = open(screen[0]).findViewById((Integer) screen[1]);
            assertEquals(item.getContentDescription(), Screens.tapWord(item));
            assertEquals(screen[2], sounds.last());
        }
    }

    @Test
    public void leavingAScreenStopsTheSoundItPlays() {
        for (Object[] screen : SCREENS) {
            @SuppressWarnings("unchecked")
            ActivityController<Activity> learn = Robolectric.buildActivity((Class<Activity>) screen[0]).setup();
            // One frame of clock delivers the loaded sounds before the tap; destroying the screen
            // must take the last player out of the STARTED state.
            Sounds.idle(Sounds.FRAME_MS);
            learn.get().findViewById((Integer) screen[1]).performClick();
            assertTrue(sounds.lastPlays());
            learn.pause().stop().destroy();
            assertFalse("sound still playing after leaving " + screen[0], sounds.lastPlays());
        }
    }

    /**
     * Same check as the quiz screens: no ad on Back under the default interval, an ad once the
     * interval is "0".
     */
    @Test
    public void backClosesAndShowsTheInterstitialOnlyOnceTheIntervalHasPassed() {
        for (Object[] screen : SCREENS) {
            assertFalse("interstitial before the interval on " + screen[0],
                    Screens.backShowsInterstitial(screen[0], null));
            assertTrue("no interstitial on " + screen[0], Screens.backShowsInterstitial(screen[0], "0"));
        }
    }

    /**
     * Keeps no controller, so the screen stays alive until the test ends.
     */
    @SuppressWarnings("unchecked")
    static Activity open(Object screen) {
        return Robolectric.buildActivity((Class<Activity>) screen).setup().get();
    }
}
