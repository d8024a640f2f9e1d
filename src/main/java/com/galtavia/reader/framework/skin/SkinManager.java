/*
 * Keeps, per view, an attribute name and a color resource name in a weak map. changeSkinByTag
 * records the pair and applies it at once. apply walks a view tree depth first and re-resolves
 * each recorded name, so the color comes from whatever that name resolves to at the time of the
 * call.
 */
package com.galtavia.reader.framework.skin;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 按资源名给 view 换肤: changeSkinByTag 记下 view 的属性与颜色资源名并立即应用, apply 对一棵 view 树重新应用
 */
public class SkinManager {

    private static final String ATTR_TEXT_COLOR = "textColor";
    private static final String ATTR_BACKGROUND = "background";

    private static SkinManager sInstance;

    /**
     * Weak keys let an entry disappear once its view is otherwise unreachable. Recording a view a
     * second time replaces its pair.
     */
    private final Map<View, String[]> mSkinViews = new WeakHashMap<>();

    public static synchronized SkinManager getInstance() {
        if (sInstance == null) {
            sInstance = new SkinManager();
        }
        return sInstance;
    }

    public void changeSkinByTag(TextView view, String attrName, String resName) {
        mSkinViews.put(view, new String[]{attrName, resName});
        applySkin(view, attrName, resName);
    }

    public void apply(View view) {
        String[] skin = mSkinViews.get(view);
        if (skin != null) {
            applySkin(view, skin[0], skin[1]);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The recursion reaches every descendant, including those inside nested groups.
                apply(group.getChildAt(i));
            }
        }
    }

    private void applySkin(View view, String attrName, String resName) {
        Resources res = view.getResources();
        // getIdentifier returns 0 for an unknown name, and the view is then left unchanged. Other
        // attribute names, or textColor on a view that is not a TextView, also change nothing.
        int colorId = res.getIdentifier(resName, "color", view.getContext().getPackageName());
        if (colorId == 0)
            return;
        if (ATTR_TEXT_COLOR.equals(attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(res.getColorStateList(colorId));
        } else if (ATTR_BACKGROUND.equals(attrName)) {
            view.setBackgroundColor(res.getColor(colorId));
        }
    }
}
