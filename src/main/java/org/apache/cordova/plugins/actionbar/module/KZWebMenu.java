/*
 * Mutable holder of a title, color strings and a list of menu items, with no logic.
 */
package org.apache.cordova.plugins.actionbar.module;

import java.util.List;

public class KZWebMenu {
    public String title;
    public String titleColor;
    public String actionBarColor;
    public String statusBarColor;
    /**
     * Unset fields stay null, this list included.
     */
    public List<KZWebMenuItem> menus;
}
