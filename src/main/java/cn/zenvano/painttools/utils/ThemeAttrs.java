/*
 * Resolves theme attributes into one shared TypedValue, so each call overwrites the value an
 * earlier caller got, and results must be read before the next call.
 */
package cn.zenvano.painttools.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ThemeAttrs {

    private static TypedValue sharedTypedValue = new TypedValue();

    public static TypedValue resolveThemeAttr(Context context, int resId){
        Resources.Theme theme = context.getTheme();
        resolveAttribute(theme, resId);
        return sharedTypedValue;
    }

    public static TypedValue resolveAttribute(Resources.Theme theme, int attr){
        // Passing true follows references through to their final value.
        theme.resolveAttribute(attr, sharedTypedValue, true);
        return sharedTypedValue;
    }
}
