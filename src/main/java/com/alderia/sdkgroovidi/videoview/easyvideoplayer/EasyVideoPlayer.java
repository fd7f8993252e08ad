/*
 * Plays a video through one MediaPlayer drawn on a full-size TextureView, with a centred button.
 * setSource resets the player and calls prepareAsync. onPrepared then sets prepared, which gates
 * start, stop, seekTo, the position and the duration. Failures from setSource or from
 * MediaPlayer's onError go through fail, which turns the button into RETRY; the next press
 * prepares the same source again. The surface is attached both when the texture appears and in
 * setSource if it already exists, so the two may happen in either order.
 */
package com.alderia.sdkgroovidi.videoview.easyvideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Video view on MediaPlayer. Setting a source prepares it; a play/pause control toggles playback
 * unless the controls are disabled, and a tap on the video shows or hides that control.
 */
public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "EasyVideoPlayer";

    /**
     * A single MediaPlayer serves the view's whole life; setSource and reset return it to idle
     * between sources.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Button control;
    private EasyVideoCallback callback;
    private Uri source;
    private Surface surface;
    /**
     * Set only by onPrepared; cleared by setSource, stop, reset and fail.
     */
    private boolean prepared = false;
    /**
     * Set only by fail and cleared by setSource; it decides whether the button retries or toggles
     * playback.
     */
    private boolean failed = false;
    /**
     * Nothing shown clears it, so once disabled, taps no longer toggle the button.
     */
    private boolean controlsDisabled = false;
    /** The position a seek is heading for until it completes; -1 when none is under way. */
    private volatile int seekingTo = -1;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every MediaPlayer event is routed back to this view, which updates its flags and
        // forwards the event to the callback.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap flips the button between VISIBLE and GONE, and the callback hears the tap even
        // when the controls are disabled.
        textureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!controlsDisabled) {
                    control.setVisibility(control.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
                if (callback != null) {
                    callback.onClickVideoFrame(EasyVideoPlayer.this);
                }
            }
        });

        control = new Button(context);
        control.setText("PLAY");
        control.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failure, a press only prepares again; playback needs another press once
                // onPrepared has set prepared.
                if (failed) {
                    if (callback != null) {
                        // onRetry comes before setSource, so the callback sees it before
                        // onPreparing.
                        callback.onRetry(EasyVideoPlayer.this, source);
                    }
                    setSource(source);
                } else if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the source asynchronously; onPrepared follows, or onError when it can't be played.
     */
    public void setSource(Uri source) {
        this.source = source;
        prepared = false;
        failed = false;
        try {
            // reset puts the player back to idle so that setDataSource is accepted after an
            // earlier source or an error.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getContext(), source);
            // Without a surface yet, onSurfaceTextureAvailable attaches one later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            if (callback != null) {
                callback.onPreparing(this);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    public void start() {
        // Before onPrepared this does nothing, with no callback.
        if (prepared) {
            mediaPlayer.start();
            control.setText("PAUSE");
            if (callback != null) {
                callback.onStarted(this);
            }
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            control.setText("PLAY");
            if (callback != null) {
                callback.onPaused(this);
            }
        }
    }

    public void stop() {
        // After stop the player must be prepared again, so start does nothing until the next
        // setSource.
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
            control.setText("PLAY");
        }
    }

    /**
     * Leaves the player without a prepared source.
     */
    public void reset() {
        // Unlike setSource, this keeps source and failed as they are.
        mediaPlayer.reset();
        prepared = false;
        control.setText("PLAY");
    }

    public void seekTo(int position) {
        if (prepared) {
            // Recorded before the call, so getCurrentPosition reports the target at once. For
            // example, after seekTo(30000) it returns 30000 until onSeekComplete clears the field.
            seekingTo = position;
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Milliseconds; 0 without a prepared source. While a seek is under way, the position it heads for.
     */
    public int getCurrentPosition() {
        return !prepared ? 0 : seekingTo >= 0 ? seekingTo : mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void disableControls() {
        controlsDisabled = true;
        hideControls();
    }

    public void hideControls() {
        control.setVisibility(GONE);
    }

    private void fail(Exception e) {
        // This is reached from setSource on the caller's thread or from MediaPlayer's error
        // callback.
        Log.w(TAG, "Unable to play " + source, e);
        prepared = false;
        failed = true;
        control.setText("RETRY");
        if (callback != null) {
            callback.onError(this, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A seek still pending from an earlier source must not mask the new source's position.
        seekingTo = -1;
        if (callback != null) {
            callback.onPrepared(this);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        seekingTo = -1;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // prepared stays true, so the button's next press calls start again.
        control.setText("PLAY");
        if (callback != null) {
            callback.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(new Exception("MediaPlayer error " + what + ", " + extra));
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (callback != null) {
            callback.onBuffering(percent);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface is kept so that setSource can attach it to later sources.
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the Surface is released, so it never draws into a released
        // Surface.
        mediaPlayer.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
