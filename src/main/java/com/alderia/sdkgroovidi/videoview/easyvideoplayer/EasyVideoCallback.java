package com.alderia.sdkgroovidi.videoview.easyvideoplayer;

import android.net.Uri;

/**
 * Events of an EasyVideoPlayer, each called on the main thread when it happens.
 */
public interface EasyVideoCallback {

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    /**
     * The control was pressed after an error; the player prepares the source again.
     */
    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);

    default void onClickVideoFrame(EasyVideoPlayer player) {
    }
}
