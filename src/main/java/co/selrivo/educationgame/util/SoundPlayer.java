/*
 * Plays one raw clip at a time through a static MediaPlayer shared by every caller. It runs an
 * optional callback when the clip ends, or at once if playback cannot start.
 */
package co.selrivo.educationgame.util;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer {
    public static MediaPlayer player;

    public static void playSound(Context context, int soundId, final Runnable onComplete) {
        try {
            if (player != null) {
                try {
                    // If the old player was already released by its completion listener, these
                    // calls can throw and player is not nulled here. It is overwritten by create
                    // below in any case.
                    if (player.isPlaying()) player.stop();
                    player.release();
                    player.reset();
                    player = null;
                } catch (IllegalStateException e) {
                }
            }
            // If create returns null, start throws, and the outer catch runs onComplete at once.
            player = MediaPlayer.create(context, soundId);
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // Runs synchronously inside onCompletion, after the player has been released,
                    // with no Handler post.
                    if (null != onComplete) onComplete.run();
                }
            });
        } catch (Exception ex) {
            // Any failure, such as a bad resource id, still runs onComplete, so callers that chain
            // work on it are not left waiting.
            if (null != onComplete) onComplete.run();
        }
    }
}
