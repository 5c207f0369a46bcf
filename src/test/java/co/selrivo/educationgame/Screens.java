package co.selrivo.educationgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Test helper: the views of a screen that a child taps, and what the screen shows of them. */
public final class Screens {

    /** The items of the screen's grid, in layout order: a picture without the word drawn on it. */
    public static List<View> items(Activity screen) {
        List<View> items = new ArrayList<>();
        GridLayout grid = find(screen.findViewById(android.R.id.content), GridLayout.class);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            items.add(item instanceof FrameLayout ? ((FrameLayout) item).getChildAt(0) : item);
        }
        return items;
    }

    /** The button that switches letter case or pictures. */
    public static View changeType(Activity screen) {
        View grid = find(screen.findViewById(android.R.id.content), GridLayout.class);
        ViewGroup column = (ViewGroup) grid.getParent();
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof Button) return column.getChildAt(i);
        }
        throw new AssertionError("no changetype button");
    }

    /** The word drawn on a picture button. */
    public static TextView word(View button) {
        return (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
    }

    /**
     * Taps the middle of the word drawn on a picture button, through the window as a finger
     * would, and returns the word.
     */
    public static String tapWord(View button) {
        Sounds.idle(500);
        TextView word = word(button);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            button.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        Sounds.idle(Sounds.FRAME_MS);
        return word.getText().toString();
    }

    /** Fails where a shown view of the window reaches past its left or right edge. */
    public static void assertWhole(Activity screen) {
        Sounds.idle(500);
        View window = screen.getWindow().getDecorView();
        assertWhole(window, window.getWidth(), screen.getClass().getSimpleName());
    }

    private static void assertWhole(View view, int width, String screen) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) assertWhole(group.getChildAt(i), width, screen);
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (at[0] < 0 || at[0] + view.getWidth() > width) {
            throw new AssertionError(screen + ": " + view + " cut off at " + at[0] + ".." + (at[0] + view.getWidth()));
        }
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What an item shows: a button its word, a picture the name of its image. */
    public static String shown(View item) {
        if (item instanceof TextView) return ((TextView) item).getText().toString();
        int id = shadowOf(((ImageView) item).getDrawable()).getCreatedFromResId();
        return item.getResources().getResourceEntryName(id);
    }

    /**
     * Opens a learn or quiz screen with the given ad interval (null: the screen's own default),
     * presses Back, checks that the screen closes and tells whether an interstitial showed.
     */
    @SuppressWarnings("unchecked")
    public static boolean backShowsInterstitial(Object screen, String interval) {
        ShadowLog.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("dataad", Context.MODE_PRIVATE)
                .edit().putString("minPlayedInterShow", interval).commit();
        ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen).setup();
        controller.get().onBackPressed();
        if (!controller.get().isFinishing()) throw new AssertionError(screen + " stays open");
        controller.pause().stop().destroy();
        return !ShadowLog.getLogsForTag("InterstitialAd").isEmpty();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
