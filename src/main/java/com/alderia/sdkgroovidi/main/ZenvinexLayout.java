package com.alderia.sdkgroovidi.main;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alderia.sdkgroovidi.R;
import com.alderia.sdkgroovidi.structure.advancedbutton.AdvancedActionInterface;
import com.alderia.sdkgroovidi.structure.wmkcallback.WMKZenvinex;
import com.alderia.sdkgroovidi.structure.wmkcallback.WMKInterface;

/**
 * Hosts the inflated zenvinex_layout and forwards recognition events to ZenvinexControl and to the
 * WMK callback with codes 1 (watermark), 2 (track id) and 0 (no track).
 */
public class ZenvinexLayout extends FrameLayout {

    private final String TAG = "ZenvinexLayout";

    private double watermark = 0.0;
    private double lastWatermark = 0.0;
    private View groodiviView;
    private AdvancedActionInterface advancedActionInterface;
    private ZenvinexControl zenvinexControl;

    private WMKZenvinex wmkZenvinex;

    public ZenvinexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        startLayout(context);
    }

    public ZenvinexLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        startLayout(context);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZenvinexLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        startLayout(context);
    }

    public ZenvinexLayout(Context context, AdvancedActionInterface advancedActionInterface) {
        super(context);
        this.advancedActionInterface = advancedActionInterface;
        startLayout(context);
        // Replaces the control that startLayout bound to this layout with one bound to the
        // inflated child, and sets that one up in turn.
        zenvinexControl = new ZenvinexControl(context, groodiviView);
        zenvinexControl.initializeVideo();
        zenvinexControl.buildLayout();
    }


    private void startLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groodiviView = inflater.inflate(R.layout.zenvinex_layout, null, false);
        addView(groodiviView);

        if (zenvinexControl == null) {
            zenvinexControl = new ZenvinexControl(context, this);
        }
        try {
            // A context that does not implement WMKInterface throws here, leaving wmkZenvinex null
            // and skipping both setup calls below.
            wmkZenvinex = new WMKZenvinex((WMKInterface) context);
            zenvinexControl.initializeVideo();
            zenvinexControl.buildLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Call when receive second of recognition audio.
     *
     * @param timer time of second in track asset.
     */
    public void onDetectingSecondOfTrack(final double timer, double confidence) {
        // Example: a timer of 12.50 gives 12.48.
        watermark = timer - 0.02;
        //WMK callback
        try {
            wmkZenvinex.newWMK(1, watermark + "");
        } catch (Exception e) {
            Log.i("SDK", "Not implement WMK Callback");
        }

        Log.v(TAG, "onDetectingSecondOfTrack: confidence: " + confidence +" \n Resync "+" DELTA = "+Math.abs(lastWatermark - watermark) +  "\nTimeControl = " + lastWatermark + " wmk = " + watermark +" round: " +Math.round(watermark));

        // Seeks only when confidence is at least 1 and the watermark moved over 0.04 s: 12.48 then
        // 12.50 is ignored, 12.48 then 12.60 seeks to 12600 ms.
        if(Math.abs(lastWatermark - watermark)> 0.04 && confidence >=1) {
            zenvinexControl.synchronizedVideoWithTimer((int) (watermark * 1000));
        }
        // Updated even without a seek, so each delta compares consecutive detections.
        lastWatermark = watermark;
    }

    /**
     * Call when a specific track is detected, passes its id on to the control.
     *
     * @param trackId detected track id.
     */
    public synchronized void onDetectedChannelId(String trackId) {
        Log.i(TAG, "onDetectedChannelId: id " + trackId);
        try {
            zenvinexControl.setChannelId(trackId);
        }catch (Exception e){
        }

        //WMK callback
        try {
            if(wmkZenvinex != null) {
                wmkZenvinex.newWMK(2, trackId);
            }
        } catch (Exception e) {
            Log.i("SDK", "Not implement WMK Callback", e);
        }
    }

    public void noDetectTrack(){

        //WMK callback
        try {
            wmkZenvinex.newWMK(0, "No detect audio.");
        } catch (Exception e) {
            Log.i("SDK", "Not implement WMK Callback");
        }

        zenvinexControl.noDetectTrack();
    }

    public synchronized void timerFromChronometer(double timerFromChronometer){
        zenvinexControl.receiveTimerFromChronometer(timerFromChronometer);
    }
}
