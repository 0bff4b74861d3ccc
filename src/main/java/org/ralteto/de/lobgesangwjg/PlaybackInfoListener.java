/*
 * Defines the callbacks a player reports to. Each has an empty body, so a subclass overrides only
 * what it needs. The State ints and convertStateToString give readable names for log lines.
 */
package org.ralteto.de.lobgesangwjg;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Receives what a PlayerAdapter does: its state changes, the end of a tune and log messages.
 */
public abstract class PlaybackInfoListener {

    /**
     * SOURCE retention means only lint checks the allowed values; at run time states are plain
     * ints.
     */
    @IntDef({State.INVALID, State.PLAYING, State.PAUSED, State.RESET, State.COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
        int INVALID = -1;
        int PLAYING = 0;
        int PAUSED = 1;
        int RESET = 2;
        int COMPLETED = 3;
    }

    public static String convertStateToString(@State int state) {
        switch (state) {
            case State.PLAYING:
                return "PLAYING";
            case State.PAUSED:
                return "PAUSED";
            case State.RESET:
                return "RESET";
            case State.COMPLETED:
                return "COMPLETED";
            // Any value other than the four named states, -1 included, reads as INVALID.
            default:
                return "INVALID";
        }
    }

    public void onLogUpdated(String message) {
    }

    public void onStateChanged(@State int state) {
    }

    public void onPlaybackCompleted() {
    }
}
