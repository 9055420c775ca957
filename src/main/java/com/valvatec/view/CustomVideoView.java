/*
 * VideoView that, once a listener is set, reaches the hosting VideoPlayerActivity through that
 * listener when playback starts or pauses. Any listener passed to setPlayPauseListener must be a
 * VideoPlayerActivity.PlayPauseCallback, since start and pause cast it to that type and throw
 * ClassCastException otherwise.
 */
package com.valvatec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.valvatec.hider.viewers.VideoPlayerActivity;

public class CustomVideoView extends VideoView {
    public PlayPauseListener playPauseListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    public CustomVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomVideoView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    public CustomVideoView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            VideoPlayerActivity.PlayPauseCallback callback = (VideoPlayerActivity.PlayPauseCallback) playPauseListener;
            if (VideoPlayerActivity.isPlaybackActive(callback.activity)) {
                VideoPlayerActivity videoPlayerActivity = callback.activity;
                int gestureState = videoPlayerActivity.currentAction;
                int seekState = videoPlayerActivity.ACTIVE_SEEK;
            }
        }
    }

    /**
     * Starts playback first, then shows the activity's media controller through the callback's
     * activity field.
     */
    public void start() {
        super.start();
        if (playPauseListener != null) {
            VideoPlayerActivity.PlayPauseCallback callback = (VideoPlayerActivity.PlayPauseCallback) playPauseListener;
            VideoPlayerActivity.isPlaybackActive(callback.activity);
            callback.activity.mediaController.show();
        }
    }


    /**
     * Marker interface with no methods; the view reaches the activity only through the cast to
     * PlayPauseCallback.
     */
    public interface PlayPauseListener {
    }
}
