package co.selrivo.educationgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test host: every sound the app creates lasts 100 ms and is recorded in order, background loads
 * run at once (or wait while held) and hand their results to the main looper as usual, and the
 * clock moves only when a test moves it, animations and screen frames included.
 */
public final class Sounds {
    public static final int LENGTH_MS = 100;
    /** Longer than a screen frame, which may hold back what the looper runs next. */
    public static final int FRAME_MS = 20;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final List<Runnable> heldLoads = new ArrayList<>();
    private boolean holding;

    public Sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowChoreographer.setPaused(true);
        ShadowPausedAsyncTask.overrideExecutor(load -> {
            if (holding) heldLoads.add(load);
            else load.run();
        });
    }

    public void holdLoads() {
        holding = true;
    }

    /** Runs the held loads and delivers their results. */
    public void finishLoads() {
        holding = false;
        for (Runnable load : heldLoads) load.run();
        heldLoads.clear();
        idle(FRAME_MS);
    }

    /** The raw resources played so far, oldest first. */
    public List<Integer> played() {
        List<Integer> ids = new ArrayList<>();
        for (ShadowMediaPlayer player : players) ids.add(player.getSourceResId());
        return ids;
    }

    public int count() {
        return players.size();
    }

    public int last() {
        return players.get(players.size() - 1).getSourceResId();
    }

    /** Whether the sound that started last is still playing. */
    public boolean lastPlays() {
        return players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** Moves the clock until the next sound starts, and returns it. */
    public int next() {
        int count = players.size();
        for (int waited = 0; players.size() == count; waited += 10) {
            if (waited > 2000) throw new AssertionError("no sound after " + played());
            idle(10);
        }
        return last();
    }

    /** Moves the clock past the end of the sound that has just started. */
    public static void end() {
        idle(LENGTH_MS + FRAME_MS);
    }

    /** Moves the clock in steps of 10 ms, as screen frames would come. */
    public static void idle(long millis) {
        for (long step; millis > 0; millis -= step) {
            step = Math.min(10, millis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }
}
