/*
 * Gathers the string keys and integer codes the SDK shares: preference file and key names, field
 * names for notification, action and styling data, frame geometry keys, and numbered action kinds.
 * ZenvinexSharedPreferences takes its file name, storage key and date key from here, so renaming
 * any of them leaves records saved under the old name unread. The fields are compile-time
 * constants, so code compiled against them keeps the old value until it is rebuilt.
 */
package com.alderia.sdkgroovidi.structure.utils;

public final class Constants {

    public static final String CALLER_NORMAL = "normal";
    public static final String CALLER_REBOOT_RECEIVER = "RebootReceiver";

    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String TIMESTAMP = "time_stamp";
    public static final String COUNTDOWN = "countdown";
    public static final String COLOR = "color";
    public static final String SAVE_ONLINE = "saveOnline";
    /**
     * This is a different file name from SHARED_PREFERENCE_ZENVINEX, so anything saved under it is
     * kept apart from the notification store.
     */
    public static final String PREFS_NAME = "com.alderia.sdkgroovidi";
    public static final String PREFS_ACTIONS = "jsonActions";
    public static final String ACTIONS = "actions";
    public static final String START = "start";
    public static final String DURATION = "duration";
    public static final String FONT_TYPE = "fontType";
    public static final String FONT_COLOR = "fontColor";
    public static final String BORDER = "border";
    public static final String BORDER_COLOR = "borderColor";
    public static final String BACKGROUND_IMAGE = "backgroundImage";
    public static final String CALLER = "caller";
    /**
     * File name that ZenvinexSharedPreferences opens in private mode; its deleteAll path clears
     * every key in this file, not only the notification map.
     */
    public static final String SHARED_PREFERENCE_ZENVINEX = "shared.preference.zenvinex";
    public static final String SHARED_PREFERENCE_ZENVINEX_ID = "shared.preference.zenvinex.id";
    /**
     * Keys beginning "shared.preference.zenvinex." name entries inside one stored notification
     * map.
     */
    public static final String SHARED_PREFERENCE_ZENVINEX_TILE = "shared.preference.zenvinex.title";
    public static final String SHARED_PREFERENCE_ZENVINEX_MESSAGE = "shared.preference.zenvinex.message";
    /**
     * Single key under which the whole ID-to-notification map is kept as one JSON string.
     */
    public static final String SHARED_PREFERENCE_ZENVINEX_NOTIFICATIONS = "shared.preference.zenvinex.notifications";
    /**
     * Read by clearOldestNotifications and parsed with the pattern yyyy-MM-dd HH:mm:ss. A missing
     * value or one in another form is skipped and kept, while a parsed time earlier than now
     * removes the record.
     */
    public static final String SHARED_PREFERENCE_ZENVINEX_DATE = "shared.preference.zenvinex.date";
    public static final String INTENT_BUNDLE_ID_EXTRA = "bundleId";

    public static final String TARGET = "target";
    public static final String FRAME = "frame";
    public static final String WIDTH = "w";
    public static final String HEIGHT = "h";
    public static final String COORDINATES_IN_X = "x";
    public static final String COORDINATES_IN_Y = "y";

    public static final String NOTIFICATIONS = "notifications";


    //  zenvinex action
    public static final int FLASH = 1;
    public static final int VIBRATION = 2;
    public static final int FRONT_CAMERA = 3;
    public static final int BACK_CAMERA = 4;
    public static final int WEB_BUTTON = 5;
    public static final int LIKE_BUTTON = 6;
    public static final int SHARE_BUTTON = 7;
    public static final int ADVANCED_BUTTON = 8;
    public static final int TEXT_INPUT = 9;
    public static final int NOTIFICATION = 10;

    // actions
    public static final String TIME_TO_SHOW = "timeToShow";

    // flash
    public static final String CAMERA_FLASH = "flash";
    public static final int NOTIFICATION_ID = 2097152;

}
