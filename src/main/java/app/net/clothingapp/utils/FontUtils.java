/*
 * Returns typefaces by role: four base methods create them from system font family names with a
 * normal or bold style, and every other method delegates to one of those four, so changing a base
 * method restyles all its aliases.
 */
package app.net.clothingapp.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces the screens ask for, taken from the platform's sans-serif family.
 */
public class FontUtils {

    public static Typeface getRegularTypeface(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public static Typeface getLightTypeface(Context context) {
        // Light and medium weights are chosen by family name, since Typeface style constants only
        // cover normal, bold and italic.
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getPriceTypeface(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    /**
     * Regular backs the body, name, custom and generic methods; bold backs title and heading; the
     * medium family backs amounts.
     */
    public static Typeface getRegularFont(Context context) {
        return getRegularTypeface(context);
    }

    public static Typeface getBoldFont(Context context) {
        return getBoldTypeface(context);
    }

    public static Typeface getLightFont(Context context) {
        return getLightTypeface(context);
    }

    public static Typeface getTypeface(Context context) {
        return getRegularTypeface(context);
    }

    public static Typeface getCustomFont(Context context) {
        return getRegularTypeface(context);
    }

    public static Typeface getBodyTypeface(Context context) {
        return getRegularTypeface(context);
    }

    public static Typeface getNameTypeface(Context context) {
        return getRegularTypeface(context);
    }

    public static Typeface getTitleTypeface(Context context) {
        return getBoldTypeface(context);
    }

    public static Typeface getHeadingTypeface(Context context) {
        return getBoldTypeface(context);
    }

    public static Typeface getAmountTypeface(Context context) {
        return getPriceTypeface(context);
    }
}
