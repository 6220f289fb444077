// Stand-in for the maker's ResHelper, which no registry serves: resources looked up by name.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
