/*
 * A Cordova plugin that forwards JavaScript action-bar calls to the hosting KZWebActivity. execute
 * matches the action name against four string constants. It passes the raw argument string and the
 * callback context to the matching activity method. Unknown actions return false, which Cordova
 * reports as an invalid action. The host activity must be a KZWebActivity, because every branch
 * casts cordova.getActivity() to it.
 */
package org.apache.cordova.plugins.actionbar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class KZActionBar extends CordovaPlugin {
    static String SET_TITLE = "set_title";
    static String SET_MENU = "set_menu";
    static String CONFIG = "config";
    static String EXIT = "exit";

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        PluginResult r;
        KZWebActivity actWeb;
        if (CONFIG.equals(action)) { //触发actionbar设置并且按钮监听
            actWeb = (KZWebActivity) cordova.getActivity();
            try {
                actWeb.configActionbar(rawArgs, callbackContext);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            // Keeping the callback lets later results sent on this callbackContext, which the
            // activity also received, reach the JavaScript side after this first OK.
            r = new PluginResult(PluginResult.Status.OK, "success_callback");
            r.setKeepCallback(true);
            callbackContext.sendPluginResult(r);
            return true;
        } else if (SET_TITLE.equals(action)) {
            actWeb = (KZWebActivity) cordova.getActivity();
            try {
                actWeb.setTitle(rawArgs, callbackContext);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            callbackContext.success();
            return true;
        } else if (SET_MENU.equals(action)) {
            actWeb = (KZWebActivity) cordova.getActivity();
            try {
                actWeb.setMenu(rawArgs, callbackContext);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            r = new PluginResult(PluginResult.Status.OK, "success_callback");
            r.setKeepCallback(true);
            callbackContext.sendPluginResult(r);

            return true;
        } else if (EXIT.equals(action)) {
            // The exit action sends no plugin result. Unlike the other branches, any exception
            // from the cast or the call propagates out of execute.
            actWeb = (KZWebActivity) cordova.getActivity();
            actWeb.exitWebService();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        // The activity's back-click override is cleared before each navigation, and then the
        // default CordovaPlugin decision is returned.
        KZWebActivity actWeb = (KZWebActivity) cordova.getActivity();
        actWeb.unsetBackClick();
        return super.onOverrideUrlLoading(url);
    }


}
