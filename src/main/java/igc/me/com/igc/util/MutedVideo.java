/*
 * Mutes playback by setting both channel volumes to zero once the media player is prepared.
 */
package igc.me.com.igc.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that plays without sound. The completion listener is left to the caller.
 */
public class MutedVideo extends VideoView {

    public MutedVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnPreparedListener call replaces this listener, and the video then plays with
        // sound.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0f, 0f);
            }
        });
    }
}
