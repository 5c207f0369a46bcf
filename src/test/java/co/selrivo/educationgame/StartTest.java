package co.selrivo.educationgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: the launcher as the manifest names it, and the intro. Prints the screens reached. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Sounds sounds;

    @Before
    public void setUp() {
        sounds = new Sounds();
    }

    @Test
    public void launcherSlidesInThenOpensMainMenuAfterThreeSeconds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long opened = SystemClock.uptimeMillis();
        Activity splash = start(Class.forName(launch.getComponent().getClassName()), launch);
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.textView1).getVisibility());

        Sounds.idle(opened + 2990 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getNextStartedActivity());
        Sounds.idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        Activity menu = start(MainMenu.class, next);
        assertFalse(menu.isFinishing());
    }

    @Test
    public void introStartsAdsPlaysItsSoundThenOpensMainMenu() {
        Activity intro = start(Intro.class, null);
        assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        assertEquals(R.raw.rcm2, sounds.last());
        assertNull(shadowOf(intro).getNextStartedActivity());

        Sounds.end();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Class<?> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        System.out.println("screen: " + screen.getSimpleName());
        return activity;
    }
}
