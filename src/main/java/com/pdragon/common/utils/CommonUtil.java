/*
 * Screen size through BaseActivityHelper, and conversion from px to dp.
 */
package com.pdragon.common.utils;

import android.content.Context;

import com.pdragon.common.BaseActivityHelper;

public class CommonUtil {
    public static int getScreenWidth(Context context) {
        return BaseActivityHelper.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return BaseActivityHelper.getScreenHeight(context);
    }

    public static int px2dip(Context context, float px) {
        // Adding 0.5 before the cast rounds to nearest: 45 px at density 2 gives 22.5 + 0.5, so
        // 23.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
