/*
 * Runs one scripted session against the real plugin and activity, printing every result the plugin
 * sends. It writes two PNG images: the window with the configured bar, then the open popup drawn
 * over it. The popup image needs the right press and a looper idle before it, so the steps must
 * stay in this order.
 */
package org.apache.cordova.plugins.actionbar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: Robolectric plays Android's part. Launches KZWebActivity, sends the page's calls
 * through the plugin, presses the bar's buttons, taps a menu row and saves the screen under
 * target/. Left out of the plain test run; started with mvn -B test -Dtest=KZWebActivityExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KZWebActivityExample {

    /** Prints each result where the page would receive it. */
    static CallbackContext page(final String call) {
        // A CallbackContext with no web view; overriding sendPluginResult sends results to
        // standard output instead of to a page.
        return new CallbackContext(call, null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // getStatus gives an ordinal, which values() turns back into the enum name.
                System.out.println(call + " -> " + PluginResult.Status.values()[result.getStatus()] + " "
                        + result.getMessage() + (result.getKeepCallback() ? " (kept)" : ""));
            }
        };
    }

    static void save(View window, View popup, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        if (popup != null) {
            int[] pos = new int[2];
            // The popup's root view is drawn separately, after moving the canvas to its screen
            // position, so it lands over the window image where it shows.
            popup.getLocationOnScreen(pos);
            canvas.translate(pos[0], pos[1]);
            popup.draw(canvas);
        }
        // The path is relative to the working directory, and FileOutputStream throws if target/ is
        // missing.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name);
    }

    @Test
    public void run() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.apache.cordova");
        KZWebActivity activity = Robolectric.buildActivity(KZWebActivity.class, launcher).setup().get();
        ViewGroup root = (ViewGroup) activity.mToolBar.getParent();
        // The web view is the root's second child, below the bar.
        SystemWebView webView = (SystemWebView) root.getChildAt(1);
        CordovaPlugin plugin = webView.getCordovaWebView().getPluginManager().getPlugin("KZActionBar");

        plugin.execute("config", "[{\"title\":\"Orders\",\"titleColor\":\"#FFFFFF\",\"actionBarColor\":\"#00796B\","
                + "\"statusBarColor\":\"#004D40\"}]", page("config"));
        plugin.execute("set_title", "[\"Orders today\"]", page("set_title"));
        plugin.execute("set_menu", "[[{\"name\":\"Share\"},{\"name\":\"Refresh\"},{\"name\":\"Help\"}]]",
                page("set_menu"));
        // Called on the main thread, runOnUiThread runs its action at once, so the title already
        // reads Orders today from set_title.
        System.out.println("bar title: " + activity.mToolBar.mTitleView.getText());
        // Runs pending main-looper work, such as layout, before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        save(window, null, "kz-window.png");

        System.out.println("press left");
        // config's callback is the back callback, so left prints config -> OK left (kept) and does
        // not navigate.
        activity.mToolBar.mLeftView.performClick();
        System.out.println("press right");
        // The menu has three rows, so right opens the popup instead of reporting.
        activity.mToolBar.mRightView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = activity.mPopupMenu.getContentView();
        save(window, popup.getRootView(), "kz-popup.png");

        System.out.println("tap row 1");
        ListView list = (ListView) ((ViewGroup) popup).getChildAt(0);
        // Row 1 is Refresh; the tap dismisses the popup and prints set_menu -> OK 1 (kept),
        // because set_menu holds the menu callback.
        list.performItemClick(list.getChildAt(1), 1, 1);
        System.out.println("popup showing: " + activity.mPopupMenu.isShowing());
        // exit finishes the activity, so the next line prints true.
        plugin.execute("exit", "[]", page("exit"));
        System.out.println("activity finishing: " + activity.isFinishing());
    }
}
