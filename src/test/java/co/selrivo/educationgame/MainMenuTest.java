/*
 * Drives the main menu and the screens it opens under Robolectric, with the clock and sounds held
 * by Sounds. Each category button must show the single popup with its mask, and its learn or quiz
 * choice must start the matching screen. The math button does the same with its own popup and
 * three modes. Starts are read from the activity shadow's queue of started intents, one per
 * assertStarted call, so checks must follow clicks in the same order. Further tests cover the
 * number level pickers, the words drawn on buttons, screen widths, Back with the quit dialog and
 * its rate button, and the banner slot.
 */
package co.selrivo.educationgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import co.selrivo.educationgame.gameask.AlphaAsk;
import co.selrivo.educationgame.gameask.AnimAsk;
import co.selrivo.educationgame.gameask.BodyAsk;
import co.selrivo.educationgame.gameask.ColorAsk;
import co.selrivo.educationgame.gameask.FruitAsk;
import co.selrivo.educationgame.gameask.MusicAsk;
import co.selrivo.educationgame.gameask.NumberAsk;
import co.selrivo.educationgame.gameask.NumberAsk1;
import co.selrivo.educationgame.gameask.NumberAsk2;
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
import co.selrivo.educationgame.gameknowing.NumberKnowing;
import co.selrivo.educationgame.gameknowing.NumberKnowing1;
import co.selrivo.educationgame.gameknowing.NumberKnowing2;
import co.selrivo.educationgame.gameknowing.NumberKnowingSelection;
import co.selrivo.educationgame.gameknowing.ShapeKnowing;
import co.selrivo.educationgame.gameknowing.ToolsKnowing;
import co.selrivo.educationgame.gameknowing.TransportKnowing;
import co.selrivo.educationgame.gameknowing.VegsKnowing;
import co.selrivo.educationgame.gamemath.MathMinus;
import co.selrivo.educationgame.gamemath.MathPlus;
import co.selrivo.educationgame.gamemath.MathTimes;
import com.google.android.gms.ads.AdView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Rebuilt before each test, so the popups, the back state and the started-intent queue start
     * empty; tests that need other screens build those separately.
     */
    private MainMenu menu;

    @Before
    public void setUp() {
        // Constructing Sounds installs its hooks for this test: sounds last 100 ms, loads run
        // inline, and the clock moves only through Sounds.idle, which the popup and dialog checks
        // below rely on.
        new Sounds();
        // The flag is static and Robolectric keeps app classes loaded between tests.
        MainMenu.popupShowing = false;
        // setup() runs create, start and resume and makes the window visible, so the buttons are
        // laid out and clickable before any test touches them.
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    /**
     * The same menu instance serves every round, so a round passes only if the popup is fully
     * hidden again before the next category click; that is why the clock is moved 500 ms after
     * each start.
     */
    @Test
    public void eachCategoryOpensItsLearnAndQuizScreens() {
        // Each row holds the category button id, the screen for learning mode and the screen for
        // quiz mode; the number row opens level pickers rather than a screen.
        Object[][] categories = {
                {R.id.btn_alphabet, AlphaKnowing.class, AlphaAsk.class},
                {R.id.btn_number, NumberKnowingSelection.class, NumberAskSelection.class},
                {R.id.btn_animal, AnimKnowing.class, AnimAsk.class},
                {R.id.btn_body, BodyKnowing.class, BodyAsk.class},
                {R.id.btn_vegs, VegsKnowing.class, VegsAsk.class},
                {R.id.btn_color, ColorKnowing.class, ColorAsk.class},
                {R.id.btn_shape, ShapeKnowing.class, ShapeAsk.class},
                {R.id.btn_fruit, FruitKnowing.class, FruitAsk.class},
                {R.id.btn_tools, ToolsKnowing.class, ToolsAsk.class},
                {R.id.btn_transportation, TransportKnowing.class, TransportAsk.class},
                {R.id.btn_music, MusicKnowing.class, MusicAsk.class}};
        for (Object[] category : categories) {
            for (int mode : new int[] {R.id.btn_mode_knowing, R.id.btn_mode_question}) {
                click(menu, (Integer) category[0]);
                assertShown(R.id.single_pop_layout);
                click(menu, mode);
                // Index 1 is the learn screen and index 2 the quiz screen: btn_animal followed by
                // btn_mode_question must start AnimAsk.
                assertStarted(menu, (Class<?>) category[mode == R.id.btn_mode_knowing ? 1 : 2]);
                Sounds.idle(500);
                assertHidden();
            }
        }
    }

    /**
     * Each picker is built fresh for every level, because a pick must finish it; its buttons are
     * found by position, not by id.
     */
    @Test
    public void numberLevelsOpenTheirScreensAndCloseTheSelection() {
        Class<?>[][] levels = {
                {NumberKnowingSelection.class, NumberKnowing1.class, NumberKnowing2.class, NumberKnowing.class},
                {NumberAskSelection.class, NumberAsk1.class, NumberAsk2.class, NumberAsk.class}};
        for (Class<?>[] screens : levels) {
            for (int level = 1; level <= 3; level++) {
                Activity selection = Robolectric.buildActivity(screens[0].asSubclass(Activity.class)).setup().get();
                // The first child of the content root holds the level buttons in order, so level 2
                // presses child index 1 and must start NumberKnowing2 or NumberAsk2; reordering
                // the picker's layout changes which screen each index reaches.
                ViewGroup buttons = (ViewGroup) selection.findViewById(android.R.id.content);
                ((ViewGroup) buttons.getChildAt(0)).getChildAt(level - 1).performClick();
                // screens[level] maps levels 1 to 3 onto the row's first, second and third screen,
                // while screens[0] is the picker itself.
                assertStarted(selection, screens[level]);
                assertTrue(selection.isFinishing());
            }
        }
    }

    /**
     * Same cycle as the category test, but through the math popup, which must close after each
     * start before the next btn_math click is checked.
     */
    @Test
    public void mathPopupOpensPlusMinusAndTimes() {
        Object[][] modes = {
                {R.id.btn_mode_plus, MathPlus.class},
                {R.id.btn_mode_minus, MathMinus.class},
                {R.id.btn_mode_times, MathTimes.class}};
        for (Object[] mode : modes) {
            click(menu, R.id.btn_math);
            assertShown(R.id.math_pop_layout);
            click(menu, (Integer) mode[0]);
            assertStarted(menu, (Class<?>) mode[1]);
            Sounds.idle(500);
            assertHidden();
        }
    }

    /**
     * Covers both id arrays that MainMenu exposes. The word is the second child of the button's
     * parent, and its text must equal the button's content description.
     */
    @Test
    public void everyButtonShowsItsWordAndATapOnTheWordActsAsTheButton() {
        for (int[] ids : new int[][] {MainMenu.categoryButtonIds, MainMenu.modeButtonIds}) {
            for (int id : ids) {
                View button = menu.findViewById(id);
                assertEquals(button.getContentDescription(), Screens.word(button).getText().toString());
            }
        }
        // The taps go through the window at the centre of each word, so a touch landing on the
        // word must act as a click on its button: fruit then question starts FruitAsk, math then
        // times starts MathTimes.
        Screens.tapWord(menu.findViewById(R.id.btn_fruit));
        assertShown(R.id.single_pop_layout);
        Screens.tapWord(menu.findViewById(R.id.btn_mode_question));
        assertStarted(menu, FruitAsk.class);
        Screens.tapWord(menu.findViewById(R.id.btn_math));
        assertShown(R.id.math_pop_layout);
        Screens.tapWord(menu.findViewById(R.id.btn_mode_times));
        assertStarted(menu, MathTimes.class);
    }

    /**
     * Every activity the manifest declares is built and measured, so a new screen is checked
     * without editing this test; a declared name that does not resolve makes Class.forName throw.
     */
    @Test
    public void everyScreenShowsEachControlWholeOnTheDefaultScreen() throws Exception {
        for (ActivityInfo screen : menu.getPackageManager().getPackageInfo(
                menu.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Screens.assertWhole(Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class)).setup().get());
        }
        // The math popup is not VISIBLE until it is opened, and Screens.assertWhole skips views
        // that are not, so it is opened here to have its controls measured as well.
        click(menu, R.id.btn_math);
        Screens.assertWhole(menu);
    }

    /**
     * The first Back must only close the open popup and show no dialog; the quit dialog comes from
     * the next Back, inside quitDialog.
     */
    @Test
    public void backClosesAPopupFirstThenAsksBeforeQuitting() {
        click(menu, R.id.btn_fruit);
        menu.onBackPressed();
        Sounds.idle(500);
        assertHidden();
        // getLatestDialog stays null only while no dialog has been shown in this test.
        assertNull(ShadowDialog.getLatestDialog());

        AlertDialog dialog = quitDialog();
        assertEquals(menu.getString(R.string.app_name),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The message is matched as literal text, unlike the title, which is read from app_name.
        assertEquals("Quit App?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The icon is identified by the resource the drawable was created from, which Robolectric
        // records on the drawable's shadow.
        assertEquals(R.mipmap.ic_launcher, shadowOf(
                ((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
        // The positive button quits: after one frame of clock, the menu must be finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sounds.idle(Sounds.FRAME_MS);
        assertTrue(menu.isFinishing());
    }

    /**
     * In the first pass there is no activity check, so Robolectric only records the market intent
     * and the menu stays open. In the second pass a browser is registered for the web URL only,
     * and checkActivities makes starts of unresolved intents throw, so the market link fails and
     * the web address must be started instead.
     */
    @Test
    public void rateOpensTheMarketPageOrTheWebPageWhereNoAppTakesMarketLinks() {
        quitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Sounds.idle(Sounds.FRAME_MS);
        Intent market = shadowOf(menu).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=co.selrivo.educationgame"), market.getData());
        assertFalse(menu.isFinishing());

        Uri web = Uri.parse("http://play.google.com/store/details?id=co.selrivo.educationgame");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The shadow package manager resolves only an ACTION_VIEW intent with exactly this URI to
        // the fake browser.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(menu.getApplication()).checkActivities(true);
        quitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Sounds.idle(Sounds.FRAME_MS);
        assertEquals(web, shadowOf(menu).getNextStartedActivity().getData());
    }

    @Test
    public void bannerGoesIntoAdsLayout() {
        LinearLayout ads = menu.findViewById(R.id.adsLayout);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    /**
     * Presses Back with no popup open and returns the dialog it shows; the cast fails if the menu
     * shows a platform dialog instead of the androidx AlertDialog.
     */
    private AlertDialog quitDialog() {
        menu.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /**
     * Both the popup and the shared mask behind it must be visible.
     */
    private void assertShown(int popup) {
        assertEquals(View.VISIBLE, menu.findViewById(popup).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mask_pop_layout).getVisibility());
    }

    /**
     * Hidden means both popups GONE but the mask only INVISIBLE, so a mix-up between the two
     * states fails here.
     */
    private void assertHidden() {
        assertEquals(View.GONE, menu.findViewById(R.id.single_pop_layout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.math_pop_layout).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.mask_pop_layout).getVisibility());
    }

    /**
     * Clicks through performClick directly, bypassing touch dispatch, unlike Screens.tapWord.
     */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Pops the oldest unread started intent; if nothing was started, started is null and the
     * getComponent call throws instead of giving a clear assertion.
     */
    static void assertStarted(Activity from, Class<?> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
