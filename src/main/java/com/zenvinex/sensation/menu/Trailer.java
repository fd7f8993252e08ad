/*
 * Shows a trailer screen: a header whose color follows MainActivity.typeCity, and a player loaded
 * with a video bundled in the app's raw resources. onCreateView inflates the layout and only then
 * calls startVideo, which needs rootView to be set. The header layout and the player are kept in
 * static fields so the static onChangeOrientation can reach them without an instance. That method
 * hides the header half a second after a non-portrait value arrives and shows it again for
 * portrait. The fragment is its own player callback, but only the pause and error events do
 * anything.
 */
package com.zenvinex.sensation.menu;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderia.sdkgroovidi.videoview.easyvideoplayer.EasyVideoCallback;
import com.alderia.sdkgroovidi.videoview.easyvideoplayer.EasyVideoPlayer;
import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;
import com.zenvinex.sensation.font.FontManager;

public class Trailer extends Fragment implements EasyVideoCallback {

    /**
     * Static so onChangeOrientation can reach it; null until the first onCreateView runs, which is
     * why the delayed tasks check it.
     */
    public static LinearLayout lay_header_trailer;
    private View rootView;
    private TextView tv_trailer;

    /**
     * Static reference to the player in the current layout, replaced on each startVideo call.
     */
    public static EasyVideoPlayer player;
    private String videoUrl;

    public Trailer() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {

        // Resets the shared menu button icon in MainActivity when this screen opens.
        MainActivity.img_open_menu.setImageResource(R.drawable.s_btn_menu);

        rootView = inflater.inflate(R.layout.fragment_trailer, container, false);
        lay_header_trailer = (LinearLayout) rootView.findViewById(R.id.lay_header_trailer);
        tv_trailer = (TextView)rootView.findViewById(R.id.tv_trailer);
        tv_trailer.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont("collegia.ttf"));

        // typeCity 1 gives red, 2 grey, and any other value blue.
        if(MainActivity.typeCity == 1){
            lay_header_trailer.setBackgroundColor(getContext().getResources().getColor(R.color.colorRed));
        }else if(MainActivity.typeCity == 2){
            lay_header_trailer.setBackgroundColor(getContext().getResources().getColor(R.color.colorGris));
        }else{
            lay_header_trailer.setBackgroundColor(getContext().getResources().getColor(R.color.colorBlue));
        }


        // Lets the activity follow the device orientation while this fragment is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Records this screen as menu entry 1 in the shared MainActivity state; TimetableFragment
        // sets 2.
        MainActivity.idActualMenu = 1;
        startVideo();

        return rootView;
    }

    protected void startVideo() {
        videoUrl = "android.resource://" + rootView.getContext().getPackageName() + "/raw/video";

        player = (EasyVideoPlayer) rootView.findViewById(R.id.player);
        // Registers this fragment for the player's events before the source is given.
        player.setCallback(this);
        player.setSource(Uri.parse(videoUrl));
    }

    //******* EASY VIDEO ***************
    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
        // The parameter shadows the static field, so this pauses the player that raised the event.
        player.pause();
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        // On a playback error the player that reported it is paused; no message is shown.
        player.pause();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    public static void onChangeOrientation(int value) {

        // Any value other than portrait, landscape included, hides the header; both branches wait
        // 500 ms before changing it.
        if (value != Configuration.ORIENTATION_PORTRAIT) {
            // Hide the header
            try {
                // new Handler() binds to the calling thread's Looper and throws on a thread
                // without one; the empty catch then leaves the header as it is.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Checked when the task runs, since the field may still be null half a
                        // second later.
                        if (lay_header_trailer != null) {
                            lay_header_trailer.setVisibility(View.GONE);
                        }
                    }
                }, 500);
            }catch(Exception e){}

        } else {
            // Show the header
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (lay_header_trailer != null) {
                            lay_header_trailer.setVisibility(View.VISIBLE);
                        }
                    }
                }, 500);
            }catch(Exception e){}
        }
    }
}
