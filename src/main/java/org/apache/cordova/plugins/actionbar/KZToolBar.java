/*
 * A toolbar view with a left icon, a title and a right icon, inflated from a layout and held at a
 * fixed 56 dp height. Icon clicks are forwarded to an optional KZToolbarListener, and with no
 * listener set, clicks do nothing. The setters change visibility, icons, and title text, size and
 * color directly on the child views. These child views exist from construction on.
 */
package org.apache.cordova.plugins.actionbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.cordova.R;

public class KZToolBar extends LinearLayout {

    private static int TOOL_BAR_HEIGHT_DP = 56;
    View root;
    ImageView mLeftView;
    ImageView mRightView;
    TextView mTitleView;
    KZToolbarListener mKZToolbarListener;


    public KZToolBar(Context context) {
        this(context, null);
    }

    public KZToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KZToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored: the bar is always measured at exactly 56 dp,
        // converted to pixels.
        int h = MeasureSpec.makeMeasureSpec(DisplayUtil.dip2px(getContext(), TOOL_BAR_HEIGHT_DP), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, h);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added with MATCH_PARENT width and the same fixed
        // pixel height.
        root = inflater.inflate(R.layout.kz_tool_bar_layout, null);
        addView(root, LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), TOOL_BAR_HEIGHT_DP));
        mLeftView = root.findViewById(R.id.left);
        mRightView = root.findViewById(R.id.right);
        mTitleView = root.findViewById(R.id.title);

        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set or replaced after
                // construction.
                if (mKZToolbarListener != null)
                    mKZToolbarListener.onActionLeft(v);
            }
        });
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKZToolbarListener != null)
                    mKZToolbarListener.onActionRight(v);
            }
        });
    }

    public void setKZToolbarListener(KZToolbarListener listener) {
        mKZToolbarListener = listener;
    }

    public void setShowLeftEnabled(boolean enabled) {
        // INVISIBLE rather than GONE keeps the hidden icon's space reserved in the layout.
        mLeftView.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    public void setLeftDrawable(int res) {
        setDrawableToImageView(mLeftView, res);
    }

    public void setLeftDrawable(Drawable drawable) {
        setDrawableToImageView(mLeftView, drawable);
    }

    public void setShowRightEnabled(boolean enabled) {
        mRightView.setVisibility(enabled? VISIBLE : INVISIBLE);
    }

    public void setRightDrawable(Drawable drawable) {
        setDrawableToImageView(mRightView, drawable);
    }

    public void setRightDrawable(int res) {
        setDrawableToImageView(mRightView, res);
    }

    public void setShowTitleEnabled(boolean enabled) {
        // The title also uses INVISIBLE, so hiding it leaves its space reserved.
        mTitleView.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    public void setTitle(String title) {
        // A null or empty title becomes an empty string.
        mTitleView.setText(TextUtils.isEmpty(title)? "" : title);
    }

    public void setTitleSize(float sp) {
        // TextView.setTextSize(float) reads the value as scaled pixels.
        mTitleView.setTextSize(sp);
    }

    public void setTitleColor(ColorStateList color) {
        mTitleView.setTextColor(color);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }


    private void setDrawableToImageView(ImageView view, int res) {
        // A zero id is rejected before any lookup. Context.getDrawable is used from API 21 on, and
        // Resources.getDrawable on older versions.
        if(res == 0) throw new IllegalArgumentException("res id illegal");
        if (Build.VERSION.SDK_INT >= 21) {
            setDrawableToImageView(view, getContext().getDrawable(res));
        } else {
            setDrawableToImageView(view, getContext().getResources().getDrawable(res));
        }
    }

    private void setDrawableToImageView(ImageView view, Drawable drawable) {
        // Both overloads end here. A null view throws, while a null drawable clears the image.
        if (view == null)
            throw new IllegalArgumentException("parameter view can not be null");
        Log.d("kztoobar", view == null? "view == null" : "view != null");
        view.setImageDrawable(drawable);
    }

    /**
     * Receives the clicked ImageView: the left icon for onActionLeft and the right icon for
     * onActionRight.
     */
    public interface KZToolbarListener {
        void onActionLeft(View v);
        void onActionRight(View v);
    }
}
