package co.selrivo.educationgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test host: every sound the app creates lasts 100 ms and is recorded in order, and background
 * loads run at once, their results posted to the main looper as usual.
 */
public final class Sounds {
    public static final int LENGTH_MS = 100;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    public Sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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

    /** The sounds played since the first {@code from}. */
    public List<Integer> since(int from) {
        return played().subList(from, players.size());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
