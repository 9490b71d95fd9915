/*
 * Resolves resource IDs at run time from a name and a resource type, using Resources.getIdentifier
 * in the package of the context. Each type has two overloads: a deprecated one that takes a
 * Context, and one that uses AppManager's context. Because the lookup uses the context's own
 * package name, a context from another package would search that package. getIdentifier returns 0
 * when nothing matches, so callers must check for 0 before inflating or reading. For example,
 * getLayoutId("missing_name") returns 0, and inflating ID 0 throws Resources.NotFoundException.
 */
package com.velvonex.base.utils;

import android.content.Context;

/**
 * 获取R资源类
 */
public class ResourceUtils {

    @Deprecated
    public static int getLayoutId(Context context, String layoutName) {
        // getIdentifier also accepts a qualified name such as "string/app_name"; the type given
        // here is only the default when the name carries no type of its own.
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getLayoutId(String layoutName) {
        // Requires AppManager to be initialised with a context; otherwise the call below fails
        // before any lookup.
        Context context = AppManager.getInstance().getContext();
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    @Deprecated
    public static int getStringId(Context context, String stringName) {
        return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }

    public static int getStringId(String stringName) {
        Context context = AppManager.getInstance().getContext();
        // Returns 0 for an unknown name, just like the layout lookup.
        return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }

    @Deprecated
    public static int getStyleId(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    public static int getStyleId(String styleName) {
        Context context = AppManager.getInstance().getContext();
        // Styles nested with dots keep the dots in their name, for example "Theme.Custom", which
        // is unlike the underscore form used by R fields.
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    @Deprecated
    public static int getDrawableId(Context context, String drawableId) {
        return context.getResources().getIdentifier(drawableId, "drawable", context.getPackageName());
    }

    public static int getDrawableId(String drawableName) {
        Context context = AppManager.getInstance().getContext();
        // A drawable name is given without its file extension.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    @Deprecated
    public static int getColorId(Context context, String colorId) {
        return context.getResources().getIdentifier(colorId, "color", context.getPackageName());
    }

    public static int getColorId(String colorName) {
        Context context = AppManager.getInstance().getContext();
        // Finds only color resources declared in this package, not android:color entries, because
        // the package is fixed to the context's package.
        return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
    }

    @Deprecated
    public static int getDimenId(Context context, String dimenName) {
        return context.getResources().getIdentifier(dimenName, "dimen", context.getPackageName());
    }

    public static int getDimenId(String dimenName) {
        Context context = AppManager.getInstance().getContext();
        // The result is an ID; the actual size still has to be read through Resources.getDimension
        // or a similar call.
        return context.getResources().getIdentifier(dimenName, "dimen", context.getPackageName());
    }

    @Deprecated
    public static int getId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getId(String idName) {
        Context context = AppManager.getInstance().getContext();
        // Resolves view IDs declared with @+id, for use with findViewById.
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    @Deprecated
    public static int getRawId(Context context, String rawId) {
        return context.getResources().getIdentifier(rawId, "raw", context.getPackageName());
    }

    public static int getRawId(String rawId) {
        Context context = AppManager.getInstance().getContext();
        // The returned ID can be passed to Resources.openRawResource.
        return context.getResources().getIdentifier(rawId, "raw", context.getPackageName());
    }
}
