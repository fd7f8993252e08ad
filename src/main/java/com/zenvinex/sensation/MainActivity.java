/*
 * Runs the home screen. onCreate inflates the layout, reads the saved city type from preferences
 * and wires the drawer entries and dialogs. It then calls init and initSDK, and the Zenvinex SDK
 * reports back through onRegistrationSuccessful, which starts the video surface. Drawer taps swap
 * a fragment into R.id.fragment and record the open entry in the static idActualMenu, which
 * callbackWMK reads before it lets SDK events change the video layouts. Many UI steps are posted
 * to a main-thread Handler so they run after the current callback returns, and the lifecycle
 * callbacks stop the shared Trailer player.
 */
package com.zenvinex.sensation;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alderia.sdkgroovidi.main.Zenvinex;
import com.alderia.sdkgroovidi.main.ZenvinexActivity;
import com.alderia.sdkgroovidi.main.ZenvinexLayout;
import com.alderia.sdkgroovidi.registration.RegistrationListener;
import com.zenvinex.sensation.font.FontManager;
import com.zenvinex.sensation.menu.CitiesFragment;
import com.zenvinex.sensation.menu.FestivalInfo;
import com.zenvinex.sensation.menu.Trailer;
import com.zenvinex.sensation.menu.timetable.TimetableFragment;
import com.zenvinex.sensation.notifications.NotificationManager;
import com.zenvinex.sensation.util.GifView;

/**
 * Home screen. It hosts the Zenvinex video surface and a drawer of menu entries. The static fields
 * are shared by every instance of this activity.
 */
public class MainActivity extends ZenvinexActivity
        implements NavigationView.OnNavigationItemSelectedListener, RegistrationListener {

    public static final String TAG = "FlyingDutch";

    /**
     * Holds the activity itself so the anonymous click listeners below can pass it to Dialog,
     * where a bare this would be the listener object.
     */
    final Context context = this;
    /**
     * Which drawer entry is open: 0 is the video home, 2 timetable, 3 festival info and 4 cities.
     * Being static, it outlives a single instance, and callbackWMK only changes layouts while it
     * is 0.
     */
    public static int idActualMenu = 0;
    public static SharedPreferences sharedpreferences;
    /**
     * Built in code rather than found in the layout; its click listener is the reload path,
     * returning to home and refetching the remote actions.
     */
    public static Button reloadCity;
    public static LinearLayout lay_contet_menu;
    /**
     * Static like the menu container above; the reload path resets its image to the menu icon
     * through the class name.
     */
    public static ImageView img_open_menu;
    private TextView tv_headliners, tv_section_title, tv_headliners_2;
    private RelativeLayout lay_main_v;
    private TextView tv_cities, tv_engaging, tv_festival_info, tv_engage, tv_and;
    private TextView tv_timetable, tv_notification;
    private FragmentTransaction fragment_transaction;
    /**
     * The last fragment passed to changeFragment; removeFragmentMenu removes it from the manager
     * but keeps this reference.
     */
    private Fragment fragment_menu = null;
    /**
     * Name of the private preferences file that holds the "type" key read into typeCity.
     */
    public static String MyPREFERENCES = "SPcity";
    public static int type = 1;
    /**
     * City type passed to fetchRemoteActions; stays 1 when the preferences have no "type" key.
     */
    public static int typeCity = 1;
    private DrawerLayout drawer;
    private ImageView img_powered, img_ing, img_update;
    private LinearLayout lay_zenvinex;
    private FrameLayout lay_engaging;
    private ZenvinexLayout surface;
    /**
     * Per-instance guard so callbackWMK builds the id 2 notification at most once for each
     * activity instance.
     */
    private boolean isLiveNotificationScheduled = false;

    /**
     * Passed with bundleId to Zenvinex.initialize in initSDK.
     */
    public static String appId = "1234";
    public static String bundleId = "com.zenvinex.tfd";

    GifView gif_spinner;
    /**
     * Created as the last step of onCreate and used by the registration and WMK callbacks to
     * schedule notifications.
     */
    NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flyingdutch);
        ButterKnife.bind(this);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The stored value wins; with nothing saved under "type", the current default of 1 is
        // kept.
        typeCity = sharedpreferences.getInt("type", typeCity);
        reloadCity = new Button(this);
        reloadCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failing step skips the steps after it, including updateVideo, and is logged.
                try {
                    // Resetting to 0 first lets callbackWMK act on the video layouts again once
                    // the menu fragment is gone.
                    idActualMenu = 0;
                    removeFragmentMenu();
                    // Makes both video layouts visible again before the refetch in updateVideo.
                    clearVideoSurface();
                    MainActivity.img_open_menu.setImageResource(R.drawable.s_btn_menu);
                    updateVideo();
                } catch (Exception d) {
                    Log.w(TAG, "reloadCity: the reload stopped", d);
                }
            }
        });

        // UI ELEMENTS
        lay_engaging = (FrameLayout) findViewById(R.id.lay_engaging);
        lay_zenvinex = (LinearLayout) findViewById(R.id.lay_zenvinex);
        lay_contet_menu = (LinearLayout) findViewById(R.id.lay_contet_menu);
        surface = (ZenvinexLayout) findViewById(R.id.surface);

        tv_engage = (TextView) findViewById(R.id.tv_engage);
        tv_timetable = (TextView) findViewById(R.id.tv_timetable);
        tv_festival_info = (TextView) findViewById(R.id.tv_festival_info);
        tv_cities = (TextView) findViewById(R.id.tv_cities);
        tv_engaging = (TextView) findViewById(R.id.tv_engaging);
        tv_headliners = (TextView) findViewById(R.id.tv_time);
        tv_headliners_2 = (TextView) findViewById(R.id.tv_headliners_2);
        tv_notification = (TextView) findViewById(R.id.tv_notification);
        tv_and = (TextView) findViewById(R.id.tv_and);


        // SET FONTS
        String futuraHeavy = Constants.FONT_HEAVY;
        tv_engage.setTypeface(FontManager.getInstance(getAssets()).getFont(futuraHeavy));
        tv_and.setTypeface(FontManager.getInstance(getAssets()).getFont(futuraHeavy));
        tv_timetable.setTypeface(FontManager.getInstance(getAssets()).getFont(futuraHeavy));
        tv_festival_info.setTypeface(FontManager.getInstance(getAssets()).getFont(futuraHeavy));
        tv_engaging.setTypeface(FontManager.getInstance(getAssets()).getFont(futuraHeavy));
        tv_headliners.setTypeface(FontManager.getInstance(getAssets()).getFont(futuraHeavy));
        tv_headliners_2.setTypeface(FontManager.getInstance(getAssets()).getFont(futuraHeavy));
        tv_cities.setTypeface(FontManager.getInstance(getAssets()).getFont(futuraHeavy));
        tv_notification.setTypeface(FontManager.getInstance(getAssets()).getFont(futuraHeavy));

        img_update = (ImageView) findViewById(R.id.img_update);

        // GIF LOADER
        gif_spinner = (GifView) findViewById(R.id.gif_spinner);
        gif_spinner.setGifResource(R.drawable.s_loader);
        // A zero delay still posts the start to the main looper, so the loader plays after
        // onCreate returns; a failure is printed instead of ending the activity.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    gif_spinner.play();
                    gif_spinner.setVisibility(View.VISIBLE);
                } catch (Exception d) {
                    d.printStackTrace();
                }

            }
        }, 0);

        // Locks the screen to portrait; each drawer entry and onBackPressed request portrait
        // again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to the drawer so syncState can match its indicator to the drawer's
        // open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // onNavigationItemSelected only closes the drawer; the entries that change content are the
        // text views wired in init.
        navigationView.setNavigationItemSelectedListener(this);

        lay_main_v = (RelativeLayout) findViewById(R.id.lay_main_zenvinex);
        lay_main_v.setVisibility(View.VISIBLE);

        img_open_menu = (ImageView) findViewById(R.id.img_open_menu);
        img_open_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawer.openDrawer(GravityCompat.START);
                    }
                }, 0);
            }
        });
        // Opens the update dialog; its button dismisses it and hands off to contentUpdatingDialog,
        // which starts the refetch.
        img_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.alert_update);
                LinearLayout btn_update = (LinearLayout) dialog.findViewById(R.id.btn_update);
                TextView tv_update_content = (TextView) dialog.findViewById(R.id.tv_update_content);
                TextView tv_subtitle_1 = (TextView) dialog.findViewById(R.id.tv_subtitle_1);
                TextView tv_subtitle_2 = (TextView) dialog.findViewById(R.id.tv_subtitle_2);
                TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);

                tv_update_content.setTypeface(FontManager.getInstance(getAssets()).getFont("collegia.ttf"));
                tv_subtitle_1.setTypeface(FontManager.getInstance(getAssets()).getFont("collegia.ttf"));
                tv_subtitle_2.setTypeface(FontManager.getInstance(getAssets()).getFont("collegia.ttf"));
                tv_update.setTypeface(FontManager.getInstance(getAssets()).getFont("collegia.ttf"));

                btn_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        contentUpdatingDialog();
                    }
                });
                dialog.show();
            }
        });

        // init wires the drawer entries, then initSDK starts registration, whose result arrives
        // through onRegistrationSuccessful or onRegistrationFailed.
        init();
        initSDK();

        notificationManager = new NotificationManager(getApplicationContext());
    }


    /* <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    /
    /   SDK METHODS
    / <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    */

    private void initSDK() {

        // Initializes the Zenvinex SDK; registration result arrives via RegistrationListener.
        Zenvinex.initialize(getBaseContext(), appId, bundleId, this);

        // The album name is set right after initialize, with a fixed string.
        Zenvinex.albumName("Flying Dutch");
    }


    private void init() {
        // Each entry follows one pattern: if it is not already open, record its id, force portrait
        // and swap content; tapping the open entry only closes the drawer. For example, with the
        // timetable open (2), tapping the timetable just closes the drawer, while tapping cities
        // sets 4 and replaces the fragment.
        tv_engage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idActualMenu != 0) {
                    idActualMenu = 0;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    removeFragmentMenu();
                    img_open_menu.setImageResource(R.drawable.s_btn_menu);
                } else {
                    drawer.closeDrawers();
                }
            }
        });
        tv_timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idActualMenu != 2) {
                    idActualMenu = 2;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Timetable, festival info and cities first make the video layouts visible,
                    // then post the fragment swap.
                    clearVideoSurface();
                    changeFragment(new TimetableFragment());
                } else {
                    drawer.closeDrawers();
                }
            }
        });
        tv_festival_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idActualMenu != 3) {
                    idActualMenu = 3;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    clearVideoSurface();
                    changeFragment(new FestivalInfo());
                } else {
                    drawer.closeDrawers();
                }
            }
        });
        tv_cities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idActualMenu != 4) {
                    idActualMenu = 4;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    clearVideoSurface();
                    changeFragment(new CitiesFragment());
                } else {
                    drawer.closeDrawers();
                }
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeFragmentMenu();
            }
        }, 0);
    }

    private void contentUpdatingDialog() {

        // The refetch starts before the progress dialog is shown, so the dialog does not wait on
        // it.
        updateVideo();

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_content_updating);
        // Not cancelable, so Back or an outside touch leaves it open; only the cancel button or
        // the timer below closes it.
        dialog.setCancelable(false);
        LinearLayout btn_update = (LinearLayout) dialog.findViewById(R.id.btn_cancel);
        TextView tv_downloading = (TextView) dialog.findViewById(R.id.tv_downloading);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        tv_downloading.setTypeface(FontManager.getInstance(getAssets()).getFont("collegia.ttf"));
        tv_cancel.setTypeface(FontManager.getInstance(getAssets()).getFont("collegia.ttf"));

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        // Closes the dialog after 5000 ms whether or not the refetch has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 5000);
    }


    /**
     * Fetches the remote actions for the currently selected city.
     */

    public void updateVideo() {
        // fetchRemoteActions comes from ZenvinexActivity and reads typeCity at call time, so a
        // changed city takes effect on the next update.
        fetchRemoteActions(typeCity);
    }

    /**
     * Shows both video layouts again, undoing the INVISIBLE that callbackWMK sets for id 1; any
     * exception is printed.
     */
    private void clearVideoSurface() {
        try {
            lay_engaging.setVisibility(View.VISIBLE);
            lay_zenvinex.setVisibility(View.VISIBLE);
        } catch (Exception d) {
            d.printStackTrace();
        }
    }


    /* <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    /
    /   CALLBACK METHODS
    / <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    */

    @Override
    public void onRegistrationSuccessful() {
        Log.i(TAG, "Registration Successful! Starting SDK");

        // startZenvinex, inherited from ZenvinexActivity, receives the licence string resource and
        // the surface view, so the surface starts only after registration succeeds.
        startZenvinex(getResources().getString(R.string.licence), (ZenvinexLayout) findViewById(R.id.surface));

        // Two notifications are built each time registration succeeds, each with its own message
        // and timestamp string; the other arguments go to NotificationManager.buildNotification
        // unchanged.
        notificationManager.buildNotification(this, 0, 12332, 0, "Open your Sensation app to engage with The Show", "2017-07-08 22:59:00");
        notificationManager.buildNotification(this, 0, 12333, 0, "Open your Sensation app to engage with The Mega Mix", "2017-07-09 00:59:00");

    }

    @Override
    public void onRegistrationFailed(String statusMsg) {
        // Only logs the status; startZenvinex is not called on this path.
        Log.e(TAG, "Registration Unsuccessful! Unable to start SDK: " + statusMsg);
    }

    /**
     * WHEN ADVANCED ACTION IS STARTED, THIS METHOD IS CALLED
     *
     * @param action
     */

    @Override
    public void callbackAdvanced(String action) {
    }

    /**
     * WHEN WMK ACTION IS STARTED, THIS METHOD IS CALLED
     *
     * @param id
     * @param action
     */

    @Override
    public void callbackWMK(int id, String action) {
        Log.i("callbackWMK", "ID: " + id + " ,  info: " + action);
        // Layout changes apply only while the home view (0) is shown, so SDK events do not alter
        // the video layouts behind an open menu fragment.
        if (idActualMenu == 0) {

            if (id == 0) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                }
                            });
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                }
                            });

                        } catch (Exception d) {
                            d.printStackTrace();
                        }
                    }
                };
                thread.start();
            } else if (id == 1) {
                // Id 1 forces portrait and hides both video layouts; runOnUiThread runs the change
                // at once on the main thread and otherwise posts it there.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                try {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            lay_zenvinex.setVisibility(View.INVISIBLE);
                            lay_engaging.setVisibility(View.INVISIBLE);
                        }
                    });
                } catch (Exception d) {
                    d.printStackTrace();
                }
            } else if (id == 3 || id == 4) {
                // Ids 3 and 4 make both layouts visible again, posting the changes to the main
                // thread from a new thread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    lay_engaging.setVisibility(View.VISIBLE);
                                    lay_zenvinex.setVisibility(View.VISIBLE);
                                }
                            });
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    lay_engaging.setVisibility(View.VISIBLE);
                                }
                            });

                        } catch (Exception d) {
                            d.printStackTrace();
                        }
                    }
                };
                thread.start();

            }

        }


        // Checked whatever menu is open: the first callback with id 2 and action "16" builds the
        // notification and sets the flag, so a second such callback builds nothing.
        if (id == 2 && "16".equals(action) && !isLiveNotificationScheduled) {
            notificationManager.buildNotification(this, 875, 12331, 0, "Open up your Sensation app to engage with the Rhythm of the Night", null);
            isLiveNotificationScheduled = true;
        }
    }

/* <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    /
    / APP SPECIFIC METHODS
    / <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    */

    private void changeFragment(final Fragment fragment) {
        // Posted so the transaction runs after the current click handler; the fragment replaces
        // whatever is in R.id.fragment and goes on the back stack, so Back pops it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment_menu = fragment;
                fragment_transaction = getSupportFragmentManager().beginTransaction();
                fragment_transaction.replace(R.id.fragment, fragment_menu);
                fragment_transaction.addToBackStack(null);
                fragment_transaction.commit();
                // closeDrawer ignores its view argument, so passing null is enough.
                closeDrawer(null);
            }
        }, 0);
    }

    /**
     * ButterKnife binds this to img_exit through MainActivity_ViewBinding, and changeFragment also
     * calls it directly; the drawer closes 50 ms later.
     */
    @OnClick(R.id.img_exit)
    public void closeDrawer(View view) {
        Log.d(TAG,"close drawer");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawer.closeDrawers();
            }
        }, 50);
    }

    private void removeFragmentMenu() {
        // Does nothing until changeFragment has stored a fragment; the reference stays set after
        // removal.
        if (fragment_menu != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment_menu).commit();
            drawer.closeDrawers();
        }
    }

/* <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    /
    / ACTIVITY CYCLE AND NAVIGATION
    / <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    */

    @Override
    public void onBackPressed() {
        // Requests portrait before handling Back, whichever branch follows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is only closed; otherwise the default Back runs, which pops the entry
        // that changeFragment added.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
        // Returns idActualMenu to 0 unless the fragment retains its instance; if no fragment was
        // ever chosen, the call throws, the exception is printed and idActualMenu keeps its value.
        try {
            if (fragment_menu.getRetainInstance() == false) {
                idActualMenu = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The selected item is not examined: any selection closes the drawer and is reported as
        // handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape is passed to Trailer as 0 and portrait as 1; any other orientation value calls
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Trailer.onChangeOrientation(0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Trailer.onChangeOrientation(1);
        }
    }

    @Override
    public void onDestroy() {
        // super runs first and the shared Trailer player is stopped after it; an exception from
        // either step is printed, so one thrown by super skips the stop.
        try {
            super.onDestroy();

            Trailer.player.stop();
        } catch (Exception d) {
            d.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Pause stops the Trailer player, just as stop and destroy do.
        try {
            super.onPause();
            Trailer.player.stop();
        } catch (Exception d) {
            d.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            Trailer.player.stop();
        } catch (Exception d) {
            d.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            // Wraps only the super call, printing any exception from it.
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
