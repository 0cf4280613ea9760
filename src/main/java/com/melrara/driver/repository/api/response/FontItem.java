package com.melrara.driver.repository.api.response;

import android.graphics.Typeface;

/**
 * One sample row of the font catalogue screen: a label, a description of the style, the text
 * size, the typeface, the letter spacing, the typeface style and whether the sample is upper case.
 */
public class FontItem {

    private String title;
    private String description;
    private float size;
    private Typeface typeface;
    private float letterSpacing;
    private int style;
    private boolean allCaps;

    public FontItem(String title, String description, float size, Typeface typeface, float letterSpacing, int style, boolean allCaps) {
        this.title = title;
        this.description = description;
        this.size = size;
        this.typeface = typeface;
        this.letterSpacing = letterSpacing;
        this.style = style;
        this.allCaps = allCaps;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public float getSize() {
        return size;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public int getStyle() {
        return style;
    }

    public boolean isAllCaps() {
        return allCaps;
    }
}
