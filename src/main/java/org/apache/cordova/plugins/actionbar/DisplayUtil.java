/*
 * Converts dp to whole pixels by display density, gives the screen width in pixels, and loads
 * drawables by API level.
 */
package org.apache.cordova.plugins.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Screen size and unit helpers shared by the bar and the popup menu.
 */
public class DisplayUtil {

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest: 45 dp at density 1.5 gives 67.5 + 0.5, so
        // 68.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Drawable getDrawable(Context context, int res) {
        if (Build.VERSION.SDK_INT >= 21) {
            return context.getDrawable(res);
        } else {
            return context.getResources().getDrawable(res);
        }
    }
}
