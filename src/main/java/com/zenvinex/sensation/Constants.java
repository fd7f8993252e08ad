/*
 * Holds font asset file names as static fields that are not final, so code may reassign them.
 */
package com.zenvinex.sensation;

public class Constants {

    public static String FONT_HEAVY = "futurapt_heavy.ttf";
    public static String FONT_TITLE = "futurapt_demi.ttf";
    public static String FONT_PARAGRAPH = "futurapt_medium.ttf";
}
