// Replacement for Digits' ThemeUtils: the theme's accent colour and colour blending.
package com.digits.sdk.android.internal;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

public class ThemeUtils {
    /** The theme's android:colorAccent. */
    public static int getAccentColor(Resources resources, Resources.Theme theme) {
        final TypedValue value = new TypedValue();
        theme.resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    /** Whether the colour's perceived brightness is over half. */
    public static boolean isLightColor(int color) {
        final double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color);
        return brightness / 255 > 0.5;
    }

    /** An opaque colour: {@code overlay} laid with the given opacity over {@code color}. */
    public static int calculateOpacityTransform(double opacity, int overlay, int color) {
        return Color.rgb(
                blend(opacity, Color.red(overlay), Color.red(color)),
                blend(opacity, Color.green(overlay), Color.green(color)),
                blend(opacity, Color.blue(overlay), Color.blue(color)));
    }

    private static int blend(double opacity, int over, int under) {
        return (int) Math.round(opacity * over + (1 - opacity) * under);
    }
}
