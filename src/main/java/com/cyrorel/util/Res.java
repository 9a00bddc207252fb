package com.cyrorel.util;

import android.content.Context;

import com.cyrorel.os.MyEngine;

/**
 * By-name lookup of the SDK's own resources: every name gets the prefix "cyrorel_" and is looked
 * up in the package of MyEngine's context. The id getters return 0 for a missing name; getString
 * throws Resources.NotFoundException like Resources.getString does.
 */
public class Res {

    /**
     * Also returned by getPrefix, so callers can build full names the same way.
     */
    private static final String PREFIX = "cyrorel_";

    public static String getPrefix() {
        return PREFIX;
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    /**
     * Game-specific variant of a layout, named "cyrorel_config_" + name.
     */
    public static int getConfigLayoutId(String name) {
        // Example: getConfigLayoutId("pay") looks up layout "cyrorel_config_pay".
        return getId("config_" + name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static String getString(String name) {
        // A missing name gives id 0 here, and getString(0) throws Resources.NotFoundException.
        return MyEngine.getEngine().getContext().getString(getStringId(name));
    }

    private static int getId(String name, String type) {
        Context context = MyEngine.getEngine().getContext();
        // Returns 0 when no resource of that type has the name. Callers must check for 0 before
        // using the id.
        return context.getResources().getIdentifier(PREFIX + name, type, context.getPackageName());
    }

}
