/*
 * Holds the generated resource id of a transparent theme as a constant.
 */
package com.google.android.play.corecommon;

public final class R$style {
    public static final int Theme_PlayCore_Transparent = 2131952176;

    private R$style() {
    }
}
