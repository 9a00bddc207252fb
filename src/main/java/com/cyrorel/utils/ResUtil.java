package com.cyrorel.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cyrorel.os.MyEngine;

/**
 * Looks resources up by their exact name (the caller adds any prefix) in the package of
 * MyEngine's context. A missing name throws Resources.NotFoundException, which callers catch to
 * fall back to their defaults.
 */
public class ResUtil {

    public static String getString(String name) {
        Context context = MyEngine.getEngine().getContext();
        return context.getString(getId(context, name, "string"));
    }

    public static int getDrawableId(String name) {
        return getId(MyEngine.getEngine().getContext(), name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier returns 0 for an unknown name. Throwing here keeps a missing resource from
        // being used as id 0.
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }

}
