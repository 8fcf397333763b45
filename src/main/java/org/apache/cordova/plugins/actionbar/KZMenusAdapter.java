/*
 * A list adapter that turns KZWebMenuItem entries into popup menu rows. Callers fill it through
 * addMenus, addMenu or clear, and each of these calls notifyDataSetChanged so the attached list
 * redraws. getView reuses rows through a MenuHolder stored as the view tag. It sizes each row to
 * the width and height given at construction. A single withicon flag shows or hides the icon for
 * all rows.
 */
package org.apache.cordova.plugins.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.R;
import org.apache.cordova.plugins.actionbar.module.KZWebMenuItem;

public class KZMenusAdapter extends BaseAdapter {
    List<KZWebMenuItem> mMenuItems;
    LayoutInflater mLayoutInflater;
    Context mContext;

    private int width;
    private int height;
    boolean mMenuWithIcon;

    /**
     * width and height go straight into AbsListView.LayoutParams, so they may be pixel sizes or
     * the MATCH_PARENT and WRAP_CONTENT constants.
     */
    public KZMenusAdapter(Context context, int width, int height, boolean withicon) {
        mMenuItems = new ArrayList<>();
        mContext = context;
        this.width = width;
        this.height = height;
        mMenuWithIcon = withicon;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addMenus(List<KZWebMenuItem> menuItems) {
        this.mMenuItems.addAll(menuItems);
        notifyDataSetChanged();
    }

    public void addMenu(KZWebMenuItem item) {
        this.mMenuItems.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        this.mMenuItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuHolder menuHolder;
        if (convertView == null) {
            menuHolder = new MenuHolder();
            // Inflating with a null parent drops the layout's root params, which is why explicit
            // AbsListView.LayoutParams are set below on every call.
            convertView = mLayoutInflater.inflate(R.layout.popup_menu_item_layout, null);
            menuHolder.mMenuTitle = convertView.findViewById(R.id.menu_item_title);
            menuHolder.mMenuIcon = convertView.findViewById(R.id.menu_item_icon);
            menuHolder.mMenuContainer = convertView.findViewById(R.id.menu_item_container);
            convertView.setTag(menuHolder);
        } else {
            menuHolder = (MenuHolder) convertView.getTag();
        }

        if (mMenuWithIcon) {
            menuHolder.mMenuIcon.setVisibility(View.VISIBLE);
            Log.d("MenuAdapter", "withIcon");
            menuHolder.mMenuTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        } else {
            Log.d("MenuAdapter", "withNoIcon");
            menuHolder.mMenuIcon.setVisibility(View.GONE);
            menuHolder.mMenuTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // This is applied to recycled rows as well, so every row gets the same fixed size.
        convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));

        bindData(menuHolder, position);
        return convertView;
    }

    private void bindData(MenuHolder holder, int position) {
        if (mMenuItems == null || holder == null) return;
        KZWebMenuItem menuItem = mMenuItems.get(position);
        // A null or empty name shows as an empty title instead of leaving the recycled row's old
        // text in place.
        holder.mMenuTitle.setText(TextUtils.isEmpty(menuItem.name)? "" : menuItem.name);
        // Without icons the image is not reset, but the icon view is GONE, so any stale drawable
        // in a recycled row stays hidden.
        if (mMenuWithIcon) holder.mMenuIcon.setImageDrawable(DisplayUtil.getDrawable(mContext, menuItem.iconRes));
    }

    @Override
    public int getCount() {
        return mMenuItems == null ? 0 : mMenuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuItems == null ? null : mMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across clear() and a refill.
        return mMenuItems == null ? 0 : position;
    }

    public static class MenuHolder {
        ImageView mMenuIcon;
        TextView mMenuTitle;
        LinearLayout mMenuContainer;
    }
}
