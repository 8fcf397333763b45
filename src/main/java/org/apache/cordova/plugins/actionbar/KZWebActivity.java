/*
 * Hosts the Cordova web view under a KZToolBar and applies the page's calls to the bar and a popup
 * menu. Each public entry parses its JSON on the calling thread, so bad input throws before any
 * view changes, and then posts the view work with runOnUiThread. Button presses come back through
 * KZToolbarListener. They are either reported through the stored callbacks or handled as
 * navigation, and one menu adapter is reused across calls.
 */
package org.apache.cordova.plugins.actionbar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.apache.cordova.R;
import org.apache.cordova.plugins.actionbar.module.KZWebMenu;
import org.apache.cordova.plugins.actionbar.module.KZWebMenuItem;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Cordova main activity with a KZToolBar above the web view; KZActionBar hands it the page's calls,
 * which may come off the UI thread, so every view change goes through runOnUiThread.
 */
public class KZWebActivity extends CordovaActivity implements KZToolBar.KZToolbarListener {

    /**
     * The menu width in pixels sizes both the adapter's rows and the popup window.
     */
    private static int MENU_ITEM_WIDTH_DP = 140;
    private static int MENU_ITEM_HEIGHT_DP = 44;
    private static int MENU_MARGIN_DP = 8;

    KZToolBar mToolBar;
    KZMenusAdapter mMenusAdapter;
    /**
     * Replaced on every showMenu; the row listener dismisses whichever window is current.
     */
    KZPopupMenuWindow mPopupMenu;
    // config's callback hears the right button; the left one only until unsetBackClick.
    CallbackContext mActionCallback;
    CallbackContext mBackClickCallback;
    /**
     * Callback of the last call that set rows, either configActionbar with menus or setMenu.
     */
    CallbackContext mMenuCallback;
    Gson mGson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before loadUrl, so it exists before the page can reach setMenuItems or
        // onActionRight.
        mMenusAdapter = new KZMenusAdapter(this, DisplayUtil.dip2px(this, MENU_ITEM_WIDTH_DP),
                DisplayUtil.dip2px(this, MENU_ITEM_HEIGHT_DP), false);
        loadUrl(launchUrl);
    }

    @Override
    protected void createViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolBar = new KZToolBar(this);
        mToolBar.setBackgroundResource(R.color.kz_tool_bar);
        mToolBar.setKZToolbarListener(this);
        root.addView(mToolBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(appView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        appView.getView().requestFocusFromTouch();
    }

    public void configActionbar(String rawArgs, final CallbackContext callbackContext) throws JSONException {
        // Only the first element is read, and it must be an object or getJSONObject throws; Gson
        // fills the fields present in it.
        final KZWebMenu menu = mGson.fromJson(new JSONArray(rawArgs).getJSONObject(0).toString(), KZWebMenu.class);
        // Colours are parsed here so that a bad one throws to the caller before anything changes.
        final Integer titleColor = parseColor(menu.titleColor);
        final Integer actionBarColor = parseColor(menu.actionBarColor);
        final Integer statusBarColor = parseColor(menu.statusBarColor);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both take this call's context, so a later config restores left-button reports
                // after unsetBackClick.
                mActionCallback = callbackContext;
                mBackClickCallback = callbackContext;
                // The null checks keep current values for absent fields, so a partial config
                // changes only what it names.
                if (menu.title != null) mToolBar.setTitle(menu.title);
                if (titleColor != null) mToolBar.setTitleColor(titleColor);
                if (actionBarColor != null) mToolBar.setBackgroundColor(actionBarColor);
                if (statusBarColor != null) getWindow().setStatusBarColor(statusBarColor);
                // Row taps from these menus are then reported to this config call's callback.
                if (menu.menus != null) setMenuItems(menu.menus, callbackContext);
            }
        });
    }

    public void setTitle(String rawArgs, CallbackContext callbackContext) throws JSONException {
        // An empty array throws here, before anything is posted to the UI thread.
        final String title = new JSONArray(rawArgs).getString(0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToolBar.setTitle(title);
            }
        });
    }

    public void setMenu(String rawArgs, final CallbackContext callbackContext) throws JSONException {
        // An object in place of an array makes getJSONArray throw; the TypeToken lets Gson build
        // KZWebMenuItem elements.
        final List<KZWebMenuItem> items = mGson.fromJson(new JSONArray(rawArgs).getJSONArray(0).toString(),
                new TypeToken<List<KZWebMenuItem>>() {}.getType());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMenuItems(items, callbackContext);
            }
        });
    }

    public void exitWebService() {
        finish();
    }

    public void unsetBackClick() {
        // Afterwards, left presses go back in history or finish, and right presses still reach
        // mActionCallback.
        mBackClickCallback = null;
    }

    @Override
    public void onActionLeft(View v) {
        if (mBackClickCallback != null) {
            sendKept(mBackClickCallback, new PluginResult(PluginResult.Status.OK, "left"));
        } else if (!appView.backHistory()) {
            finish();
        }
    }

    @Override
    public void onActionRight(View v) {
        // While the adapter has rows, a right press opens the menu and sends nothing.
        if (mMenusAdapter.getCount() > 0) {
            showMenu(v);
        } else if (mActionCallback != null) {
            sendKept(mActionCallback, new PluginResult(PluginResult.Status.OK, "right"));
        }
    }

    private void setMenuItems(List<KZWebMenuItem> items, CallbackContext callbackContext) {
        mMenuCallback = callbackContext;
        // ANDed once per row, so one row with iconRes 0 turns icons off for all of them; an empty
        // list keeps it true.
        boolean withIcon = true;
        for (KZWebMenuItem item : items) {
            withIcon &= item.iconRes != 0;
        }
        mMenusAdapter.mMenuWithIcon = withIcon;
        // Clearing first makes each call replace the rows rather than append to them.
        mMenusAdapter.clear();
        mMenusAdapter.addMenus(items);
    }

    private void showMenu(View anchor) {
        ListView list = new ListView(this);
        list.setAdapter(mMenusAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window closes first, then the zero-based row position is reported.
                mPopupMenu.dismiss();
                sendKept(mMenuCallback, new PluginResult(PluginResult.Status.OK, position));
            }
        });
        int margin = DisplayUtil.dip2px(this, MENU_MARGIN_DP);
        mPopupMenu = new KZPopupMenuWindow.Builder()
                .with(this)
                .width(DisplayUtil.dip2px(this, MENU_ITEM_WIDTH_DP))
                .contentView(list)
                .margins(new int[]{margin, 0, margin, 0})
                .build();
        mPopupMenu.showBelow(anchor);
    }

    private static void sendKept(CallbackContext callbackContext, PluginResult result) {
        // Keeping the callback open lets it receive every later press or tap, not only the first.
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    private static Integer parseColor(String color) {
        // Null passes through, so an absent field changes nothing; #80FF0000 gives
        // half-transparent red 0x80FF0000, and an unknown name such as blue2 throws
        // IllegalArgumentException.
        return color == null ? null : Color.parseColor(color);
    }
}
