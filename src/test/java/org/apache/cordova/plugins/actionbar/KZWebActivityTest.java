/*
 * Tests KZWebActivity under Robolectric by sending page calls through the KZActionBar plugin, then
 * checking the bar, status bar, web view history and popup menu. Calls go either through
 * PluginManager.exec, as the JavaScript bridge would, or through the plugin's execute with the
 * recording Page, whose results the assertions read. A fresh activity is launched before each
 * test, and one test swaps page to keep two calls' callbacks apart.
 */
package org.apache.cordova.plugins.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.R;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KZWebActivityTest {

    KZWebActivity activity;
    SystemWebView webView;
    PluginManager pluginManager;
    /**
     * Receives every result of the calls made through call; one test replaces it.
     */
    Page page = new Page();

    /** Stands where the page's callback would: records every result the plugin sends. */
    static class Page extends CallbackContext {
        /**
         * Kept in arrival order: results.get(0) is the first result and last() the latest.
         */
        final List<PluginResult> results = new ArrayList<>();

        Page() {
            super("page", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        PluginResult last() {
            return results.get(results.size() - 1);
        }
    }

    @Before
    public void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.apache.cordova");
        activity = Robolectric.buildActivity(KZWebActivity.class, launcher).setup().get();
        // Checks the layout createViews builds: the content frame's first child is the vertical
        // root, with the bar at index 0 and the web view at index 1.
        LinearLayout root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(activity.mToolBar, root.getChildAt(0));
        webView = (SystemWebView) root.getChildAt(1);
        pluginManager = webView.getCordovaWebView().getPluginManager();
    }

    void call(String action, String rawArgs) throws Exception {
        CordovaPlugin plugin = pluginManager.getPlugin("KZActionBar");
        // True means the plugin recognised the action; bad arguments still return true and show up
        // as an ERROR result on page, as later tests check.
        assertTrue(plugin.execute(action, rawArgs, page));
    }

    @Test
    public void startShowsBarAboveTheWebViewWithTheStartPage() {
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) activity.mToolBar.getParent()).getOrientation());
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/index.html"));
    }

    @Test
    public void pageSetsTitleAndExitsThroughPluginManager() {
        // exec dispatches by service and action with a callback id, as the bridge does; its
        // results skip Page, so only the activity's state is checked.
        pluginManager.exec("KZActionBar", "set_title", "cb1", "[\"Orders\"]");
        assertEquals("Orders", activity.mToolBar.mTitleView.getText().toString());
        pluginManager.exec("KZActionBar", "exit", "cb2", "[]");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setTitleWithoutTitleReportsError() throws Exception {
        call("set_title", "[]");
        // getStatus returns an int, so statuses are compared by ordinal.
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(0).getStatus());
    }

    @Test
    public void configSetsTheBarAndStatusBar() throws Exception {
        call("config", "[{\"title\":\"Orders\",\"titleColor\":\"#FF0000\",\"actionBarColor\":\"#00FF00\","
                + "\"statusBarColor\":\"#0000FF\"}]");
        assertEquals("Orders", activity.mToolBar.mTitleView.getText().toString());
        // #FF0000 has no alpha part and parses to opaque 0xFFFF0000.
        assertEquals(0xFFFF0000, activity.mToolBar.mTitleView.getCurrentTextColor());
        assertEquals(0xFF00FF00, ((ColorDrawable) activity.mToolBar.getBackground()).getColor());
        assertEquals(0xFF0000FF, activity.getWindow().getStatusBarColor());
        assertEquals(PluginResult.Status.OK.ordinal(), page.last().getStatus());
    }

    @Test
    public void configLeavesUnsetFieldsAsTheyAre() throws Exception {
        call("set_title", "[\"Orders\"]");
        int barColor = ((ColorDrawable) activity.mToolBar.getBackground()).getColor();
        // Only titleColor is given, so the title and background stay as they were, and the 0x80
        // alpha of #80FF0000 carries into the text colour.
        call("config", "[{\"titleColor\":\"#80FF0000\"}]");
        assertEquals("Orders", activity.mToolBar.mTitleView.getText().toString());
        assertEquals(0x80FF0000, activity.mToolBar.mTitleView.getCurrentTextColor());
        assertEquals(barColor, ((ColorDrawable) activity.mToolBar.getBackground()).getColor());
    }

    @Test
    public void configReportsBadArgsAsErrors() throws Exception {
        // blue2 is no colour that parseColor knows, and an array holding a string has no object to
        // read; clearing between the calls keeps index 0 meaningful.
        call("config", "[{\"titleColor\":\"blue2\"}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(0).getStatus());
        page.results.clear();
        call("config", "[\"Orders\"]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(0).getStatus());
    }

    @Test
    public void barButtonsReachConfigCallbackUntilNavigation() throws Exception {
        // An empty object stores this call's callback for both buttons and changes nothing else.
        call("config", "[{}]");
        activity.mToolBar.mLeftView.performClick();
        assertEquals("left", page.last().getStrMessage());
        assertTrue(page.last().getKeepCallback());
        assertFalse(activity.isFinishing());
        activity.mToolBar.mRightView.performClick();
        assertEquals("right", page.last().getStrMessage());

        // A navigation reported to the plugin manager is expected to clear the back callback. The
        // next left press sends nothing and, with no history, finishes, while right still reports.
        pluginManager.onOverrideUrlLoading("https://localhost/next.html");
        int results = page.results.size();
        activity.mToolBar.mLeftView.performClick();
        assertEquals(results, page.results.size());
        assertTrue(activity.isFinishing());
        activity.mToolBar.mRightView.performClick();
        assertEquals("right", page.last().getStrMessage());
    }

    @Test
    public void leftButtonWithoutConfigGoesBackInHistory() {
        // With history available, backHistory goes back and the activity does not finish.
        shadowOf(webView).setCanGoBack(true);
        activity.mToolBar.mLeftView.performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    ListView openMenu() {
        activity.mToolBar.mRightView.performClick();
        // Idling runs posted main-looper work before the popup and its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mPopupMenu.isShowing());
        return (ListView) ((ViewGroup) activity.mPopupMenu.getContentView()).getChildAt(0);
    }

    static String rowTitle(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.menu_item_title)).getText().toString();
    }

    @Test
    public void setMenuOpensPopupBelowRightButtonAndReportsTappedRow() throws Exception {
        call("set_menu", "[[{\"name\":\"Share\"},{\"name\":\"Refresh\"},{\"name\":\"Help\"}]]");
        ListView list = openMenu();
        assertEquals(3, list.getChildCount());
        assertEquals("Share", rowTitle(list, 0));
        assertEquals("Help", rowTitle(list, 2));
        int[] button = new int[2];
        activity.mToolBar.mRightView.getLocationOnScreen(button);
        KZPopupWindowLayout popup = (KZPopupWindowLayout) activity.mPopupMenu.getContentView();
        // The popup's top is expected right at the right button's bottom edge on screen.
        assertEquals(button[1] + activity.mToolBar.mRightView.getHeight(), popup.getWindowRect().top);

        list.performItemClick(list.getChildAt(1), 1, 1);
        // The position is sent as a number, so its message reads 1, and the callback is kept open.
        assertEquals("1", page.last().getMessage());
        assertTrue(page.last().getKeepCallback());
        assertFalse(activity.mPopupMenu.isShowing());

        // A second set_menu replaces the rows, so only Close is listed afterwards.
        call("set_menu", "[[{\"name\":\"Close\"}]]");
        list = openMenu();
        assertEquals(1, list.getChildCount());
        assertEquals("Close", rowTitle(list, 0));
    }

    @Test
    public void iconModeOnlyWhenEveryItemHasAnIcon() throws Exception {
        int icon = R.drawable.kz_menu_icon;
        // One row without iconRes disables icons for the whole menu; once every row has an icon,
        // the icon view shows in the opened row.
        call("set_menu", "[[{\"name\":\"Share\",\"iconRes\":" + icon + "},{\"name\":\"Help\"}]]");
        assertFalse(activity.mMenusAdapter.mMenuWithIcon);
        call("set_menu", "[[{\"name\":\"Share\",\"iconRes\":" + icon + "}]]");
        assertTrue(activity.mMenusAdapter.mMenuWithIcon);
        assertTrue(openMenu().getChildAt(0).findViewById(R.id.menu_item_icon).isShown());
    }

    @Test
    public void configMenuReportsSelectionsOnConfigCallback() throws Exception {
        call("config", "[{\"menus\":[{\"name\":\"Share\"}]}]");
        // config with menus made its callback the menu callback; a fresh Page then separates the
        // later call's results from the menu taps, which still go to menuPage.
        Page menuPage = page;
        page = new Page();
        // An object where the row array belongs makes set_menu fail with ERROR and leaves config's
        // menu and callback in place.
        call("set_menu", "[{\"name\":\"Share\"}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(0).getStatus());
        ListView list = openMenu();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("0", menuPage.last().getMessage());
    }
}
