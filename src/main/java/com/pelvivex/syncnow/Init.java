package com.pelvivex.syncnow;

/**
 * Loads the native detector library, which holds the native methods of Core.
 */
class Init {

    static final String LIBRARY = "syncnow";

    Init() {
        System.loadLibrary(LIBRARY);
    }
}
