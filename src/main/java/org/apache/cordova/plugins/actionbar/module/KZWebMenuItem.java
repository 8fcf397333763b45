package org.apache.cordova.plugins.actionbar.module;

/**
 * Plain data holder for one popup menu row; iconRes is a drawable resource id, 0 for none.
 */
public class KZWebMenuItem {
    public String name;
    /**
     * Gson leaves it 0 when the JSON has no iconRes.
     */
    public int iconRes;
}
