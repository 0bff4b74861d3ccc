/*
 * Wraps one android MediaPlayer at a time for a raw resource and forwards its state changes to an
 * optional PlaybackInfoListener. loadMedia must come before play, pause, seekTo or the progress
 * report. Until then, or when creation fails, mMediaPlayer is null and those calls do nothing.
 * reset goes through loadMedia, which releases the old player first, so only one player is held at
 * a time.
 */
package org.ralteto.de.lobgesangwjg;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw audio resource at a time through android.media.MediaPlayer and reports to a
 * PlaybackInfoListener.
 */
public class MediaPlayerHolder implements PlayerAdapter {
    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private int mResourceId;
    private PlaybackInfoListener mPlaybackInfoListener;

    public MediaPlayerHolder(Context context) {
        // The application context outlives any activity, so the held player keeps no activity in
        // memory.
        mContext = context.getApplicationContext();
    }

    public void setPlaybackInfoListener(PlaybackInfoListener listener) {
        mPlaybackInfoListener = listener;
    }

    private void reportState(@PlaybackInfoListener.State int state) {
        if (mPlaybackInfoListener != null) {
            mPlaybackInfoListener.onStateChanged(state);
        }
    }

    /**
     * Replaces any earlier player with a new one prepared for the resource.
     */
    @Override
    public void loadMedia(int resourceId) {
        // Frees the previous player before creating its replacement; without this the old one
        // would stay allocated.
        release();
        mResourceId = resourceId;
        mMediaPlayer = MediaPlayer.create(mContext, resourceId);
        // MediaPlayer.create returns null when it fails. The holder then stays empty, and the
        // listener hears nothing of it.
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // COMPLETED is reported before onPlaybackCompleted, so a listener sees the state
                // before it moves on to other work.
                reportState(PlaybackInfoListener.State.COMPLETED);
                if (mPlaybackInfoListener != null) {
                    mPlaybackInfoListener.onPlaybackCompleted();
                }
            }
        });
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void play() {
        // The isPlaying check keeps PLAYING from being reported twice for one tune.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            reportState(PlaybackInfoListener.State.PLAYING);
        }
    }

    /**
     * Loads the current resource again, so that the next play starts from the beginning.
     */
    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            // The fresh player starts at position zero; mResourceId still names the resource,
            // because loadMedia stores it again.
            loadMedia(mResourceId);
            reportState(PlaybackInfoListener.State.RESET);
        }
    }

    @Override
    public void pause() {
        // isPlaying also covers a null player, so pausing with nothing loaded reports nothing.
        if (isPlaying()) {
            mMediaPlayer.pause();
            reportState(PlaybackInfoListener.State.PAUSED);
        }
    }

    @Override
    public void seekTo(int position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }

    /**
     * Reports the current position and the length of the loaded tune once.
     */
    @Override
    public void initializeProgressCallback() {
        if (mMediaPlayer != null && mPlaybackInfoListener != null) {
            // For example, 250 ms into a 1000 ms tune this sends "position 250 of 1000 ms".
            mPlaybackInfoListener.onLogUpdated(String.format("position %d of %d ms",
                    mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration()));
        }
    }
}
