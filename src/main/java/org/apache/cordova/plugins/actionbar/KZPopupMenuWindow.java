/*
 * A popup window that shows a content view below an anchor view, with an arrow pointing at the
 * anchor. The content is wrapped in a KZPopupWindowLayout, which draws the rounded background and
 * the arrow. showBelow first computes the anchor point and the window rectangle in screen
 * coordinates. It copies both into the layout so the arrow can be placed, then shows the window at
 * the rectangle's top-left corner. Instances are made through Builder, which checks and defaults
 * the width, background and margins.
 */
package org.apache.cordova.plugins.actionbar;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.apache.cordova.R;

public class KZPopupMenuWindow extends PopupWindow {

    public static int LEFT_OF = 0;
    public static int RIGHT_OF = 1;
    public static int BELOW_OF = 2;
    public static int ABOVE_OF = 3;

    /**
     * The screen point the arrow aims at, which is the horizontal center of the anchor's bottom
     * edge.
     */
    private final Point mAnchorPos = new Point();
    private final Rect mWindowRect = new Rect();

    private final Context mContext;
    private final LayoutInflater mInflater;
    private int mScreenWidth;
    /**
     * Four margins: index 0 and index 2 keep the window off the left and right screen edges, index
     * 1 is the gap below the anchor, and index 3 is not read here.
     */
    private final int[] mMargins;
    private final View mContentView;
    private final Drawable mBackGround;
    private final KZPopupWindowLayout mRootView;

    public KZPopupMenuWindow(Context context, int width, int height, View contentView, Drawable back, int[] margins) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mScreenWidth = DisplayUtil.getScreenWidth(context);
        this.mMargins = margins;
        this.setWidth(width);
        this.setHeight(height);
        this.mContentView = contentView;
        this.mBackGround = back;
        this.mRootView = new KZPopupWindowLayout(context);
        this.init();
    }

    private void init() {
        this.setTouchable(true);
        this.setFocusable(false);
        // Because a background drawable is set below, a touch outside the window dismisses it, and
        // the window never takes focus.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(mBackGround);
        if (mContentView != null) {
            mRootView.addView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        this.setContentView(this.mRootView);
    }

    public void showBelow(View anchor) {
        computeWindowPos(anchor, BELOW_OF);
        mRootView.setWindowRect(mWindowRect);
        mRootView.setAnchorPos(mAnchorPos);
        // NO_GRAVITY makes the x and y offsets absolute screen coordinates, matching the values
        // from getLocationOnScreen.
        showAtLocation(anchor, Gravity.NO_GRAVITY, mWindowRect.left, mWindowRect.top);
    }


    private void computeAnchorPos(View anchor) {
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);
        mAnchorPos.set(pos[0]+anchor.getWidth()/2, pos[1] + anchor.getHeight());
    }

    /**
     * Only BELOW_OF is handled; for any other relation mWindowRect keeps its previous value. The
     * height comes from measuring the root layout, while the width is the fixed width set on the
     * window.
     */
    private void computeWindowPos(View anchor, int relation) {
        computeAnchorPos(anchor);
        if (relation == BELOW_OF) {
            mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = getWidth();
            int height = mRootView.getMeasuredHeight();

            int topMargin = mMargins[1];
            int top = mAnchorPos.y + topMargin;
            int bottom = height + top;

            int left, right;
            // If the window fits between the side margins, it is centered on the anchor and then
            // shifted inward. For example, screen 1080, margins 20 and 20, width 400 and anchor x
            // 1000 give 800..1200, and the right-edge check moves this to 660..1060.
            if (mMargins[0] + width + mMargins[2] < mScreenWidth) {
                left = mAnchorPos.x - width / 2;
                right = mAnchorPos.x + width / 2;

                // Shifting by the overflow keeps the width unchanged.
                if (left < mMargins[0]) {
                    right = right + (mMargins[0] - left);
                    left = mMargins[0];
                }

                if (right > mScreenWidth - mMargins[2]) {
                    left = left - (mMargins[2] - (mScreenWidth - right));
                    right = mScreenWidth - mMargins[2];
                }
            } else {
                // When the window is too wide to fit, the rectangle simply spans from the left
                // margin to the right margin.
                left = mMargins[0];
                right = mScreenWidth - mMargins[2];
            }

            mWindowRect.set(left, top, right, bottom);
        }
    }


    public static class Builder {
        private Context context;
        /**
         * The WRAP_CONTENT default is negative, so build() rejects it unless width() has set a
         * real size.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private Drawable backGround;
        private View contentView;
        private int[] margins;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder width(int width) {
            if (width < 0)
                throw new IllegalArgumentException("width must be a positive int value");
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder backGround(int resId) {
            if (context == null)
                throw new IllegalStateException("you must call with() method before backGround()");
            // Context.getDrawable exists only from API 21, so older versions fall back to
            // Resources.getDrawable.
            return Build.VERSION.SDK_INT >= 21 ? backGround(context.getDrawable(resId)) :
                    backGround(context.getResources().getDrawable(resId));
        }

        public Builder backGround(Drawable back) {
            this.backGround = back;
            return this;
        }

        public Builder contentView(int resId) {
            if (resId == 0) throw new IllegalArgumentException("ivalidate resId");
            if (context == null)
                throw new IllegalArgumentException("you must call with() method before contentView(int resId)");

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout's root params are replaced by the
            // MATCH_PARENT params that init adds.
            View contentView = inflater.inflate(resId, null);
            return contentView(contentView);
        }

        public Builder contentView(View contentView) {
            if (contentView == null)
                throw new IllegalArgumentException("parameter content view can not be null");

            this.contentView = contentView;
            return this;
        }

        public Builder margins(int[] margins) {
            if (margins.length != 4)
                throw new IllegalArgumentException("margins is a 4-length int array");
            this.margins = margins;
            return this;
        }

        /**
         * with() and width() are required. A missing background becomes the transparent color
         * resource, missing margins become all zeros, and the height may stay WRAP_CONTENT.
         */
        public KZPopupMenuWindow build() {
            if (context == null)
                throw new IllegalArgumentException("you must call with() method before build()");
            if (width < 0)
                throw new IllegalArgumentException("you must call width() method before build()");
            if (backGround == null)
                backGround = DisplayUtil.getDrawable(context, R.color.transparent);
            if (margins == null)
                margins = new int[]{0, 0, 0, 0};

            return new KZPopupMenuWindow(context, width, height, contentView, backGround, margins);
        }
    }
}
