/*
 * Loads the JSON action description bundled in the app's assets, saves it to shared preferences
 * and hands it to ZenvinexControl, and holds helpers that download per-channel videos and action
 * frame images into the app's external Movies directory. onHandleIntent runs on the IntentService
 * worker thread: it records the bundleId extra, binds the PREFERENCES file to sharedpreferences,
 * then calls fetchJsonActionsOffline, which reads the asset and sets the videoExist flag.
 * checkVideoVersions walks a channel map parsed from that JSON and compares each channel's
 * videoVersion with versions stored as a serialized SparseIntArray. For a changed channel it
 * downloads the video, then the camera frame images, and records the new version.
 * sharedpreferences must be set by onHandleIntent before fetchJsonActionsOffline or downloadVideo
 * write the flag through it.
 */
package com.alderia.sdkgroovidi.main;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseIntArray;

import com.alderia.sdkgroovidi.structure.utils.Constants;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the IntentService worker thread. Two preference files are used: "com.alderia.sdkgroovidi"
 * for jsonActions and video_versions, PREFERENCES for the videoExist flag.
 */
public class UpdateIntentService extends IntentService {

    /**
     * Serves as the log tag and, through the constructor, as the name of the IntentService worker
     * thread.
     */
    private static final String TAG = "UpdateService";

    public static final String JSON_ACTIONS_URL_BASE = "https://s3-us-west-2.amazonaws.com/zenvinex/content/";
    public static final String JSON_ACTIONS_URL_SUFFIX = "/Json.json";

    /**
     * Both timeouts are in milliseconds and are applied to every image and video connection.
     */
    final int TIMEOUT_CONNECTION = 5000;//5sec
    final int TIMEOUT_SOCKET = 30000;//30sec

    private static final String VIDEO_URL = "videoUrl";
    private static final String VIDEO_VERSION = "videoVersion";
    /**
     * Name of the preference file that sharedpreferences opens; it holds only the videoExist flag,
     * while versions and actions go to Constants.PREFS_NAME.
     */
    public static String PREFERENCES = "SpVideoPath";
    private SharedPreferences sharedpreferences;
    private String bundleId;
    private Boolean changePath = false;
    /**
     * Key under which the per-channel version map is stored as Gson-serialized JSON.
     */
    private static final String VIDEO_VERSIONS = "video_versions";

    public UpdateIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Without extras the field keeps whatever an earlier intent set, since the same service
        // instance can handle several intents in turn.
        if (intent != null && intent.getExtras() != null) {
            bundleId = intent.getStringExtra("bundleId");
        }
        // Must be assigned before fetchJsonActionsOffline runs, because that method and
        // downloadVideo write videoExist through this field.
        sharedpreferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        fetchJsonActionsOffline();
    }

    private JsonObject fetchJsonActionsOffline() {
        try {
            Log.i(TAG, "Updating local jsonActions...");
            // Builds a context for this app's own package, with no flags, and reads the Json.json
            // asset through it.
            Context context = this.getBaseContext().createPackageContext(this.getApplicationContext().getPackageName(), 0);
            InputStream is = context.getAssets().open("Json.json");
            try {
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                String jsonActionsString = readAll(rd);
                // readAll returns an empty string rather than null for an empty asset, so that
                // case also enters this branch; Gson then parses the empty text to null.
                if (jsonActionsString != null) {
                    getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE)
                            .edit()
                            .putString("jsonActions", jsonActionsString)
                            .apply();
                    //After updating the jsonActions, be sure to use the latest data
                    ZenvinexControl.setGsonActions(jsonActionsString);
                    // commit writes synchronously, so the flag is on disk before the parsed object
                    // is returned.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean("videoExist", true);
                    editor.commit();
                    // Malformed JSON throws here and returns null from the catch, after the text
                    // has already been stored and passed to ZenvinexControl.
                    return new Gson().fromJson(jsonActionsString, JsonObject.class);
                } else {
                    Log.w(TAG, "... Unable to fetch jsonActions!");
                }
            } finally {
                // Closes the asset stream whether reading succeeds or throws.
                is.close();
            }


        } catch (Exception e) {
            Log.e(TAG, "... Unable to fetch jsonActions!");
            e.printStackTrace();
        }
        return null;
    }

    private void checkVideoVersions(JsonObject jsonObject, Boolean changePath) {
        Log.d(TAG, "Checking video versions... ");

        //Retrieve the video versions from SharedPreferences, stored as a serialized SparseIntArray
        final Gson gson = new Gson();
        final SharedPreferences preferences = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
        // When no versions are stored yet, the default is an empty SparseIntArray serialized to
        // JSON, so the parse always starts from a valid map.
        final SparseIntArray videoVersions = gson.fromJson(
                preferences.getString(VIDEO_VERSIONS, gson.toJson(new SparseIntArray())),
                SparseIntArray.class);
        //Iterate through each channel entry

        JSONArray jsonActions = null;
        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            //Get the version of the local video
            final Integer channelId = Integer.valueOf(entry.getKey());
            // toString of a JSON number such as 3 gives "3", which Integer.valueOf accepts.
            final Integer remoteVideoVersion = Integer.valueOf(entry.getValue().getAsJsonObject().get(VIDEO_VERSION).toString());
            // SparseIntArray.get returns 0 for an unknown channel, so a new channel whose remote
            // version is 0 counts as up to date unless changePath is true.
            final Integer localVideoVersion = videoVersions.get(channelId);
            Log.v(TAG, "... channelId: " + channelId + ", local videoVersion: " + localVideoVersion + ", remote videoVersion: " + remoteVideoVersion);
            //If the version differs or the path changed, download it
            if (!remoteVideoVersion.equals(localVideoVersion) || changePath) {
                if (downloadVideo(channelId, entry.getValue().getAsJsonObject().get(VIDEO_URL).getAsString()))  {
                    try {
                        String jsonArray = entry.getValue().getAsJsonObject().get("actions").toString();
                        jsonActions = new JSONArray(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Actions that fail to parse fetch no frames.
                        jsonActions = new JSONArray();
                    }
                } else {
                    // A failed download keeps the stored version, so the channel is tried again.
                    continue;
                }

                // Runs only after a successful video download; an empty array from a parse failure
                // skips the loop but still records the new version.
                for (int j = 0; j < jsonActions.length(); j++) {
                    try {
                        JSONObject action = jsonActions.getJSONObject(j);
                        // Defaults to 0 when the action has no readable type, which matches
                        // neither camera case.
                        int type = 0;
                        try {
                            type = action.getInt("type");
                        } catch (Exception e) {
                        }
                        // Defaults to empty, which downloadImage turns into an immediate false
                        // without any network access.
                        String url = "";
                        try {
                            url = action.getString("frame");
                        } catch (Exception e) {
                        }
                        // Front and back camera actions both fetch the action's frame image; other
                        // types, including a missing type read as 0, are skipped.
                        switch (type) {
                            case Constants.FRONT_CAMERA:
                                downloadImage(channelId, url);
                                break;
                            case Constants.BACK_CAMERA:
                                downloadImage(channelId, url);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //Update the stored version
                videoVersions.put(channelId, remoteVideoVersion);
            }
        }
        //Serialize and store the updated array
        preferences.edit().putString(VIDEO_VERSIONS, gson.toJson(videoVersions)).apply();

    }

    private boolean downloadImage(int channelId, String urlImage) {
        Log.d(TAG, "... ... Downloading image for channelId: " + channelId);
        Log.v(TAG, "... ... from url: " + urlImage);
        boolean retVal = true;
        // An empty URL returns false right away.
        if (!urlImage.contentEquals("")) {
            // Drops the first 52 characters and flattens the rest into one file name, e.g. a
            // remainder "a/b/c.png" is saved as "a_b_c.png" under the Images directory.
            final String name = urlImage.substring(52, urlImage.length()).replace("/","_");
            try {
                //After getting the url, create save directory
                File path = getImageResourceFile(getBaseContext(), name);
                //Stream and download data to file
                URL url = new URL(urlImage);
                long startTime = System.currentTimeMillis();
                // openConnection does not connect yet, so the timeouts set next still apply to the
                // connect and read done by getInputStream.
                URLConnection ucon = url.openConnection();
                // 5 s to connect, 30 s to read.
                ucon.setReadTimeout(TIMEOUT_SOCKET);
                ucon.setConnectTimeout(TIMEOUT_CONNECTION);

                InputStream is = ucon.getInputStream();
                BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                FileOutputStream outStream = new FileOutputStream(path);
                byte[] buff = new byte[5 * 1024];
                //Read bytes (and store them) until there is nothing more to read(-1)
                int len;
                // Copies in 5 KB chunks until read returns -1 at end of stream; an existing file
                // at the path is overwritten.
                while ((len = inStream.read(buff)) != -1) {
                    outStream.write(buff, 0, len);
                }
                //Clean up
                outStream.flush();
                outStream.close();
                inStream.close();
                // Integer division, so a 2500 ms download logs as 2 seconds.
                Log.d(TAG, "... ... Download completed! Took: " + ((System.currentTimeMillis() - startTime) / 1000) + " seconds.");
                Log.v(TAG, "... ... path: " + path.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in connecting, reading or writing is reported as false, which makes
                // checkVideoVersions skip the channel.
                retVal = false;
            }
            return retVal;
        } else return false;
    }

    private boolean downloadVideo(int channelId, String urlVideo){
        Log.d(TAG, "... ... Downloading video for channelId: " + channelId);
        Log.v(TAG, "... ... from url: " + urlVideo);
        boolean retVal = true;
        try {
            //After getting the url, create save directory
            File path = getVideoResourceFile(getBaseContext(), String.valueOf(channelId));
            //Stream and download data to file
            URL url = new URL(urlVideo);
            long startTime = System.currentTimeMillis();
            URLConnection ucon = url.openConnection();
            ucon.setReadTimeout(TIMEOUT_SOCKET);
            ucon.setConnectTimeout(TIMEOUT_CONNECTION);

            InputStream is = ucon.getInputStream();
            BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
            FileOutputStream outStream = new FileOutputStream(path);
            byte[] buff = new byte[5 * 1024];
            //Read bytes (and store them) until there is nothing more to read(-1)
            int len;
            while ((len = inStream.read(buff)) != -1) {
                outStream.write(buff, 0, len);
            }
            //Clean up
            outStream.flush();
            outStream.close();
            inStream.close();
            // The flag is set only after the whole stream has been written without an exception.
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean("videoExist", true);
            editor.commit();
            Log.d(TAG, "... ... Download completed! Took: " + ((System.currentTimeMillis() - startTime) / 1000) + " seconds.");
            Log.v(TAG, "... ... path: " + path.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            retVal = false;
        }
        return retVal;
    }

    /**
     * Reads one char at a time until -1, so the result holds the full asset text; empty input
     * yields an empty string.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // True only for MEDIA_MOUNTED; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static File getVideoResourceFile(final Context ctx, final String channelId) {
        // Puts the video in the Videos subdirectory of the app's external Movies directory.
        return new File(getAlbumStorageDir(ctx, "Videos"), channelId + ".mp4");
    }

    public static File getImageResourceFile(final Context ctx, final String path) {
        return new File(getAlbumStorageDir(ctx, "Images"), path);
    }

    /**
     * Create specific resource directory
     */
    public static File getAlbumStorageDir(final Context ctx, final String albumName) {
        // getExternalFilesDir gives the app-specific Movies directory; mkdirs creates any missing
        // levels, and its result is ignored, so an existing directory is simply reused.
        final File file = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_MOVIES), albumName);
        file.mkdirs();
        return file;
    }
}
