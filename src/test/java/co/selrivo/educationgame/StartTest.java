/*
 * Starts the app the way the launcher would, from the manifest's MAIN/LAUNCHER entries, and
 * follows each start to the main menu while Sounds holds the clock still. The splash must hand
 * over after about three seconds, and the intro when its sound ends, or at once if the sound
 * fails. Back during the splash must cancel the hand-over. Each screen reached is built from the
 * intent the previous screen started, so whatever that intent carries reaches MainMenu.
 */
package co.selrivo.educationgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.View;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The start: each launcher entry that the manifest names. Prints the screens reached. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Sounds sounds;

    @Before
    public void setUp() {
        sounds = new Sounds();
    }

    @Test
    public void launcherSplashSlidesInThenOpensMainMenuAfterThreeSeconds() {
        // Taken before launch, so the wait below counts from the splash's own start, whatever time
        // building it used.
        long opened = SystemClock.uptimeMillis();
        Activity splash = launch(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.textView1).getVisibility());

        // Brings the clock to 2990 ms after that mark: if setup took 40 ms, this idles 2950 ms,
        // and a negative amount idles nothing. Nothing may have started by then, but the next 200
        // ms, up to 3190 ms, must start MainMenu.
        Sounds.idle(opened + 2990 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getNextStartedActivity());
        Sounds.idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        Activity menu = start(MainMenu.class, next);
        assertFalse(menu.isFinishing());
    }

    @Test
    public void launcherIntroStartsAdsPlaysItsSoundThenOpensMainMenu() {
        Activity intro = launch(Intro.class);
        // A log line under the MobileAds tag is taken here as the sign that the ad library was
        // initialized.
        assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        // rcm2 must be the latest sound created, and the intro must wait for it: nothing starts
        // until Sounds.end moves the clock past its 100 ms.
        assertEquals(R.raw.rcm2, sounds.last());
        assertNull(shadowOf(intro).getNextStartedActivity());

        Sounds.end();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        Activity menu = start(MainMenu.class, next);
        assertFalse(menu.isFinishing());
    }

    @Test
    public void backDuringTheSplashLeavesWithoutOpeningMainMenu() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // One second in, well before the three-second hand-over.
        Sounds.idle(1000);
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        // The splash is torn down and the clock moved far past three seconds; a hand-over still
        // scheduled after destroy would appear here as a started intent.
        Sounds.idle(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void introWhoseSoundCannotPlayStillOpensMainMenu() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric throws this IOException when a player is given this resource's URI, so rcm2
        // cannot load.
        ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.rcm2), new IOException("cannot decode"));
        Activity intro = launch(Intro.class);
        // No clock is moved after launch, so MainMenu must already have been started during setup
        // itself.
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /**
     * Starts the screen from its MAIN/LAUNCHER entry, as the host's launcher lists the package's
     * entries: SplashActivity and Intro.
     */
    private static Activity launch(Class<?> screen) {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Set<String> entries = new HashSet<>();
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) entries.add(entry.activityInfo.name);
        // Fails if the manifest adds or drops a launcher entry, which keeps both entries covered.
        assertEquals(new HashSet<>(Arrays.asList(SplashActivity.class.getName(), Intro.class.getName())), entries);
        return start(screen, main.setClassName(app, screen.getName()));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Class<?> screen, Intent intent) {
        // Passing the intent lets the built activity read getIntent() as it would on a device.
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        System.out.println("screen: " + screen.getSimpleName());
        return activity;
    }
}
