/*
 * Opens every quiz screen in turn within each test and checks the question cycle through the
 * sounds it plays: "where is", then a target sound of the category, then right or wrong after a
 * tap. The target is recognised through the category's sound map, read from SoundHelper and
 * inverted, so a heard sound leads to the item view that must be tapped. Only one screen is alive
 * at a time, because open destroys the previous one.
 */
package co.selrivo.educationgame.gameask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import co.selrivo.educationgame.R;
import co.selrivo.educationgame.Screens;
import co.selrivo.educationgame.Sounds;
import co.selrivo.educationgame.util.SoundHelper;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The quiz screens, each opened as the menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /** Each screen and how SoundHelper loads its category. */
    static final Object[][] SCREENS = {
            {AlphaAsk.class, (Consumer<SoundHelper>) SoundHelper::loadLetterSounds},
            {AnimAsk.class, (Consumer<SoundHelper>) SoundHelper::loadAnimalSounds},
            {BodyAsk.class, (Consumer<SoundHelper>) SoundHelper::loadBodySounds},
            {ColorAsk.class, (Consumer<SoundHelper>) SoundHelper::loadColorSounds},
            {FruitAsk.class, (Consumer<SoundHelper>) SoundHelper::loadFruitSounds},
            {MusicAsk.class, (Consumer<SoundHelper>) SoundHelper::loadMusicSounds},
            {NumberAsk1.class, (Consumer<SoundHelper>) helper -> helper.loadNumberSounds(1)},
            {NumberAsk2.class, (Consumer<SoundHelper>) helper -> helper.loadNumberSounds(2)},
            {NumberAsk.class, (Consumer<SoundHelper>) helper -> helper.loadNumberSounds(3)},
            {ShapeAsk.class, (Consumer<SoundHelper>) SoundHelper::loadShapeSounds},
            {ToolsAsk.class, (Consumer<SoundHelper>) SoundHelper::loadObjectSounds},
            {TransportAsk.class, (Consumer<SoundHelper>) SoundHelper::loadTransportSounds},
            {VegsAsk.class, (Consumer<SoundHelper>) SoundHelper::loadVegetableSounds}};
    private Sounds sounds;
    /**
     * One controller and one screen live at a time; open replaces both.
     */
    private ActivityController<Activity> controller;
    private Activity quiz;
    /** The item each of the category's sounds belongs to. */
    private Map<Integer, Integer> itemOfSound;

    @Before
    public void setUp() {
        sounds = new Sounds();
    }

    /**
     * Taps are checked at three points. During "where is" the last sound stays ask_where, during
     * the target no sound is added at all, and only after the target ends does a tap give a
     * verdict.
     */
    @Test
    public void asksWhereIsThenATargetAndTakesTapsOnlyAfterBoth() {
        for (Object[] screen : SCREENS) {
            open(screen);
            assertEquals(R.raw.ask_where, sounds.last());
            View anyItem = Screens.items(quiz).get(0);
            anyItem.performClick();
            assertEquals(R.raw.ask_where, sounds.last());
            // next() moves the clock until the target starts, and that sound must be one of the
            // category's.
            assertTrue(itemOfSound.containsKey(sounds.next()));
            int count = sounds.count();
            anyItem.performClick();
            assertEquals(count, sounds.count());
            Sounds.end();
            anyItem.performClick();
            // The first item may or may not be the target, so either verdict is accepted.
            assertTrue(sounds.last() == R.raw.op_id_right || sounds.last() == R.raw.op_id_wrong);
        }
    }

    /**
     * Three rounds in a row: each right answer must show btn_correct over the mask and hide it
     * again once the next "where is" starts, and then a new target follows.
     */
    @Test
    public void theTargetIsRightAndANewQuestionFollows() {
        for (Object[] screen : SCREENS) {
            open(screen);
            int target = target();
            for (int round = 0; round < 3; round++) {
                // itemOfSound turns the heard target into the view id of the item to press.
                quiz.findViewById(itemOfSound.get(target)).performClick();
                assertEquals(R.raw.op_id_right, sounds.last());
                assertEquals(View.VISIBLE, quiz.findViewById(R.id.btn_correct).getVisibility());
                assertEquals(View.GONE, quiz.findViewById(R.id.btn_wrong).getVisibility());
                assertEquals(View.VISIBLE, quiz.findViewById(R.id.mask_pop_layout).getVisibility());
                assertEquals(R.raw.ask_where, sounds.next());
                assertEquals(View.GONE, quiz.findViewById(R.id.btn_correct).getVisibility());
                target = target();
            }
        }
    }

    /**
     * Every wrong item is tried in turn against the same question. Each must play op_id_wrong and
     * show btn_wrong, then repeat "where is" with the unchanged target.
     */
    @Test
    public void anotherItemIsWrongAndTheSameTargetIsAskedAgain() {
        for (Object[] screen : SCREENS) {
            open(screen);
            int target = target();
            for (View item : Screens.items(quiz)) {
                if (item.getId() == itemOfSound.get(target)) continue;
                item.performClick();
                assertEquals(R.raw.op_id_wrong, sounds.last());
                assertEquals(View.VISIBLE, quiz.findViewById(R.id.btn_wrong).getVisibility());
                assertEquals(View.GONE, quiz.findViewById(R.id.btn_correct).getVisibility());
                assertEquals(R.raw.ask_where, sounds.next());
                // target() also waits for the repeated target to end, so the next wrong tap is
                // accepted.
                assertEquals(target, target());
            }
        }
    }

    /**
     * These rows are AlphaAsk, AnimAsk and FruitAsk, the screens checked here for a changetype
     * button. An item shows a letter or a picture, so its shown text or image name must differ
     * after one press.
     */
    @Test
    public void changetypeSwitchesLettersAndPicturesAndAnswersStillCount() {
        for (Object[] screen : new Object[][] {SCREENS[0], SCREENS[1], SCREENS[4]}) {
            open(screen);
            View item = quiz.findViewById(itemOfSound.get(target()));
            String before = Screens.shown(item);
            Screens.changeType(quiz).performClick();
            assertNotEquals(before, Screens.shown(item));
            item.performClick();
            // The item's identity, and with it the right answer, must survive the switch.
            assertEquals(R.raw.op_id_right, sounds.last());
        }
    }

    /**
     * With null the screen keeps its default interval, under which Back right after opening must
     * not show the ad; "0" must show it.
     */
    @Test
    public void backClosesAndShowsTheInterstitialOnlyOnceTheIntervalHasPassed() {
        for (Object[] screen : SCREENS) {
            assertFalse("interstitial before the interval on " + screen[0],
                    Screens.backShowsInterstitial(screen[0], null));
            assertTrue("no interstitial on " + screen[0], Screens.backShowsInterstitial(screen[0], "0"));
        }
    }

    /** Waits while "where is" plays and returns the target sound that follows it, once it ends. */
    private int target() {
        int target = sounds.next();
        assertTrue("not an item of the category: " + target, itemOfSound.containsKey(target));
        // Returns only after the target's 100 ms have passed, because taps during the target are
        // ignored.
        Sounds.end();
        return target;
    }

    @SuppressWarnings("unchecked")
    private void open(Object[] screen) {
        // A helper of its own, used only to read this category's sound map for the test.
        SoundHelper category = new SoundHelper(RuntimeEnvironment.getApplication(), null);
        ((Consumer<SoundHelper>) screen[1]).accept(category);
        itemOfSound = new HashMap<>();
        try {
            // The map's keys are item view ids as strings and its values are raw sound ids. They
            // are swapped here, so if two items shared a sound, only the later one would remain.
            JSONObject map = category.getSoundMap();
            for (Iterator<String> ids = map.keys(); ids.hasNext(); ) {
                String id = ids.next();
                itemOfSound.put(map.getInt(id), Integer.valueOf(id));
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        // The previous screen is paused, stopped and destroyed first, so its sounds are not
        // counted as the new screen's.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity((Class<Activity>) screen[0]).setup();
        quiz = controller.get();
    }
}
