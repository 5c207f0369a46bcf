/*
 * Tests the plus, minus and times games by opening each as a Robolectric activity and answering
 * its rounds through the number buttons. open() waits just under three seconds and checks that
 * nothing has started, then answer() reads the two shown numbers. It checks the spoken question
 * and works out the answer with the game's operator. Each test either clicks that answer or a
 * wrong one, then checks the sounds heard, the popup visibility and how long it stays silent. The
 * Sounds instance, the current controller and the open game are shared by all of these steps.
 */
package co.selrivo.educationgame.gamemath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import co.selrivo.educationgame.R;
import co.selrivo.educationgame.Screens;
import co.selrivo.educationgame.Sounds;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntBinaryOperator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The plus, minus and times games, each opened as the menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class MathTest {
    /**
     * Entry 0 is padding, so NUMBERS[n] is the sound for n from 1 to 10; this is why answers must
     * stay in that range.
     */
    static final int[] NUMBERS = {0, R.raw.number_id_one, R.raw.number_id_two, R.raw.number_id_three,
            R.raw.number_id_four, R.raw.number_id_five, R.raw.number_id_six, R.raw.number_id_seven,
            R.raw.number_id_eight, R.raw.number_id_nine, R.raw.number_id_ten};
    /**
     * BUTTONS is indexed the same way, so BUTTONS[answer] is the button for that answer.
     */
    static final int[] BUTTONS = {0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10};
    /** Each game, its operator's sound and its answer. */
    static final Object[][] GAMES = {
            {MathPlus.class, R.raw.op_id_plus, (IntBinaryOperator) (a, b) -> a + b},
            {MathMinus.class, R.raw.op_id_min, (IntBinaryOperator) (a, b) -> a - b},
            {MathTimes.class, R.raw.op_id_kali, (IntBinaryOperator) (a, b) -> a * b}};
    private Sounds sounds;
    /**
     * Kept so that open() can destroy the previous game before starting the next.
     */
    private ActivityController<Activity> controller;
    private Activity game;

    @Before
    public void setUp() {
        sounds = new Sounds();
    }

    @Test
    public void threeSecondsInARoundShowsAndReadsTwoNumbersWithAnAnswerFromOneToTen() {
        for (Object[] each : GAMES) {
            open(each);
            // Thirty random rounds give each game many chances to ask a question whose answer
            // falls outside 1 to 10.
            for (int round = 0; round < 30; round++) {
                int answer = answer(each);
                assertTrue(each[0] + " asks " + Screens.text(game, R.id.digit1) + " and "
                        + Screens.text(game, R.id.digit2), answer >= 1 && answer <= 10);
                game.findViewById(BUTTONS[answer]).performClick();
                assertEquals(R.raw.op_id_right, sounds.next());
                // The result is dropped; this moves on to the next round's first number, which
                // answer() then picks up with last().
                sounds.next();
            }
        }
    }

    @Test
    public void theRightAnswerPlaysItsNumberAndRightThenANewRoundFollowsOneSecondLater() {
        for (Object[] each : GAMES) {
            open(each);
            int answer = answer(each);
            game.findViewById(BUTTONS[answer]).performClick();
            assertEquals(NUMBERS[answer], sounds.last());
            assertEquals(View.VISIBLE, game.findViewById(R.id.btn_correct).getVisibility());
            assertEquals(View.GONE, game.findViewById(R.id.btn_wrong).getVisibility());
            assertEquals(R.raw.op_id_right, sounds.next());
            // Half a second after the right sound the popup is gone. Another 400 ms, 900 ms in
            // all, still plays nothing, so the new round does not come early.
            Sounds.end();
            Sounds.idle(500);
            assertEquals(View.INVISIBLE, game.findViewById(R.id.mask_pop_layout).getVisibility());
            assertEquals(View.GONE, game.findViewById(R.id.single_pop_layout).getVisibility());
            int count = sounds.count();
            Sounds.idle(400);
            assertEquals(count, sounds.count());
            sounds.next();
            assertEquals(View.GONE, game.findViewById(R.id.btn_correct).getVisibility());
            answer(each);
        }
    }

    @Test
    public void aWrongAnswerPlaysItsNumberAndWrongAndKeepsTheSameNumbers() {
        for (Object[] each : GAMES) {
            open(each);
            int answer = answer(each);
            String question = Screens.text(game, R.id.digit1) + "," + Screens.text(game, R.id.digit2);
            // Takes the neighbouring number and wraps 10 round to 1, so the wrong choice is always
            // a valid button and never the answer: 4 gives 5, and 10 gives 1.
            int wrong = answer == 10 ? 1 : answer + 1;
            game.findViewById(BUTTONS[wrong]).performClick();
            assertEquals(NUMBERS[wrong], sounds.last());
            assertEquals(View.VISIBLE, game.findViewById(R.id.btn_wrong).getVisibility());
            assertEquals(View.GONE, game.findViewById(R.id.btn_correct).getVisibility());
            assertEquals(R.raw.op_id_wrong, sounds.next());
            int count = sounds.count();
            // Two silent seconds show that a wrong answer starts no new round.
            Sounds.idle(2000);
            assertEquals(count, sounds.count());
            assertEquals(View.INVISIBLE, game.findViewById(R.id.mask_pop_layout).getVisibility());
            assertEquals(question, Screens.text(game, R.id.digit1) + "," + Screens.text(game, R.id.digit2));
            // The unchanged question must still accept its right answer.
            game.findViewById(BUTTONS[answer]).performClick();
            assertEquals(R.raw.op_id_right, sounds.next());
        }
    }

    @Test
    public void plusAlsoAsksSecondNumbersAboveFive() {
        open(GAMES[0]);
        // Keeps answering until the second number is above 5, and fails if that takes 100 rounds.
        for (int round = 0; Integer.parseInt(Screens.text(game, R.id.digit2)) <= 5; round++) {
            assertTrue("no second number above 5 in 100 rounds", round < 100);
            game.findViewById(BUTTONS[answer(GAMES[0])]).performClick();
            assertEquals(R.raw.op_id_right, sounds.next());
            sounds.next();
        }
    }

    @Test
    public void leavingBeforeTheFirstRoundOrAfterARightAnswerStartsNoRound() {
        for (Object[] each : GAMES) {
            open(each);
            game.findViewById(BUTTONS[answer(each)]).performClick();
            assertEquals(R.raw.op_id_right, sounds.next());
            Sounds.end();
            controller.pause().stop().destroy();
            // Set to null so the next open() does not destroy this game a second time.
            controller = null;
            int count = sounds.count();
            Sounds.idle(1500);
            assertEquals("a round after leaving " + each[0], count, sounds.count());

            // This fresh game is left after 1000 ms, before its three-second lead-in ends. Waiting
            // 2500 ms more (3500 ms in all) shows that the delayed first round never starts.
            @SuppressWarnings("unchecked")
            ActivityController<Activity> left = Robolectric.buildActivity((Class<Activity>) each[0]).setup();
            Sounds.idle(1000);
            left.pause().stop().destroy();
            Sounds.idle(2500);
            assertEquals("a first round after leaving " + each[0], count, sounds.count());
        }
    }

    @Test
    public void backCloses() {
        for (Object[] each : GAMES) {
            open(each);
            game.onBackPressed();
            assertTrue(game.isFinishing());
        }
    }

    /** Hears a round out, checks what it read against what it shows, and returns its answer. */
    private int answer(Object[] each) {
        int first = Integer.parseInt(Screens.text(game, R.id.digit1));
        int second = Integer.parseInt(Screens.text(game, R.id.digit2));
        // The first number of the question was already played, so last() fetches it and next()
        // fetches the other three.
        List<Integer> read = Arrays.asList(sounds.last(), sounds.next(), sounds.next(), sounds.next());
        // For minus with 7 and 3, the expected sequence is number_id_seven, op_id_min,
        // number_id_three, op_id_equalto, and the method returns 4.
        assertEquals(Arrays.asList(NUMBERS[first], each[1], NUMBERS[second], R.raw.op_id_equalto), read);
        Sounds.end();
        return ((IntBinaryOperator) each[2]).applyAsInt(first, second);
    }

    @SuppressWarnings("unchecked")
    private void open(Object[] each) {
        // Only one game stays alive, so sounds from an earlier game cannot leak into this one.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity((Class<Activity>) each[0]).setup();
        game = controller.get();
        int count = sounds.count();
        // 2990 ms is just under the three-second lead-in, so the digits must still be empty and no
        // sound may have played yet.
        Sounds.idle(2990);
        assertEquals("", Screens.text(game, R.id.digit1));
        assertEquals(count, sounds.count());
        // Waits for the first round's opening sound, which answer() then reads with last().
        sounds.next();
    }
}
