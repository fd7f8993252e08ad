/*
 * Decodes a GIF resource into a Movie. In onDraw it picks the frame from the time elapsed since
 * play, modulo the GIF's duration, and stretches it to fill the view. While playing, each draw
 * asks for the next animation frame. Before play, or when the duration is zero, frame 0 is shown.
 */
package com.zenvinex.sensation.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws an animated GIF resource, scaled to the view, and steps through its frames while playing.
 */
public class GifView extends View {

    private Movie movie;
    private boolean playing = false;
    private long playStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(int resourceId) {
        movie = Movie.decodeStream(getResources().openRawResource(resourceId));
        invalidate();
    }

    public void play() {
        playing = true;
        playStart = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing stops early without a movie or with zero size, which would otherwise divide by
        // zero in the scale below.
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        int duration = movie.duration();
        // For example, with a duration of 1200 ms and 2500 ms since play, it shows the frame at
        // 2500 % 1200 = 100 ms.
        movie.setTime(playing && duration > 0 ? (int) ((System.currentTimeMillis() - playStart) % duration) : 0);
        canvas.save();
        // Width and height are scaled separately, so the GIF's aspect ratio is not kept.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
