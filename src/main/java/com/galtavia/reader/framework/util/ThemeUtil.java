/*
 * Resolves theme attributes into drawables, resource ids and colors, and gives a view a rounded,
 * stroked background. Each theme helper writes the resolved attribute into the TypedValue the
 * caller passes in, so that object holds the last lookup after the call and can be reused across
 * calls.
 */
package com.galtavia.reader.framework.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

public class ThemeUtil {
    public static Drawable getThemeDrawable(Resources resources, Resources.Theme theme,
                                            TypedValue value, int id) {
        theme.resolveAttribute(id, value, true);
        // A resourceId of 0 means the attribute did not resolve to a resource reference, so null
        // is returned instead of a lookup.
        if(value.resourceId > 0){
            return resources.getDrawable(value.resourceId);
        }
        return null;
    }

    public static int getThemeDrawableId(Resources resources, Resources.Theme theme,
                                            TypedValue value, int id) {
        theme.resolveAttribute(id, value, true);
        // Returns 0 when the attribute resolves to no resource reference.
        return value.resourceId;
    }

    public static int getThemeColor(Resources resources, Resources.Theme theme,
                                    TypedValue value, int id) {
        theme.resolveAttribute(id, value, true);
        // Here 0 stands for "no resource", which the caller cannot tell apart from a fully
        // transparent color.
        if(value.resourceId == 0){
            return 0;
        }
        return resources.getColor(value.resourceId);
    }

    public static Drawable setRoundBackgroundColor(View view, int colorId, int strokeWide, float cornerRadius){
        Drawable background = view.getBackground();
        GradientDrawable gradientDrawable = null;
        // An existing GradientDrawable is reused and changed in place, so repeated calls do not
        // stack new backgrounds.
        if (background instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) background;
        } else {
            gradientDrawable = new GradientDrawable();
            view.setBackgroundDrawable(gradientDrawable);
        }
        gradientDrawable.setCornerRadius(cornerRadius);
        // colorId is used directly as the stroke color, so it must already be an ARGB value, not a
        // resource id.
        gradientDrawable.setStroke(strokeWide, colorId);
        return gradientDrawable;
    }
}
