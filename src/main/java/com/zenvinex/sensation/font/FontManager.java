package com.zenvinex.sensation.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces of the font files in assets, each file loaded once for the whole app.
 */
public class FontManager {

    private static FontManager instance;

    private final AssetManager assets;
    private final Map<String, Typeface> fonts = new HashMap<>();

    private FontManager(AssetManager assets) {
        this.assets = assets;
    }

    public static synchronized FontManager getInstance(AssetManager assets) {
        if (instance == null) {
            instance = new FontManager(assets);
        }
        return instance;
    }

    /**
     * @param fileName the font's file name in assets, e.g. "collegia.ttf"
     */
    public synchronized Typeface getFont(String fileName) {
        Typeface font = fonts.get(fileName);
        if (font == null) {
            font = Typeface.createFromAsset(assets, fileName);
            fonts.put(fileName, font);
        }
        return font;
    }
}
