/*
 * A container for the popup content that paints its own background: a rounded rectangle with an
 * upward triangle pointing at the anchor. The popup window passes in its screen rectangle and the
 * anchor point. mapAnchorX converts the anchor into an x offset inside this view. The top padding
 * is kept at the arrow height plus the bottom padding, so children are laid out below the arrow
 * band.
 */
package org.apache.cordova.plugins.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.apache.cordova.R;

public class KZPopupWindowLayout extends LinearLayout {
    private static final int ARROW_HEIGHT_DEFAULT = 8;
    private static final int ARROW_WIDTH_DEFAULT = 16;
    private static final int RADIUS_DEFAULT = 8;
    private static final int BACK_COLOR_DEFAULT = Color.parseColor("#49484b");

    int mArrowHeight = KZPopupWindowLayout.ARROW_HEIGHT_DEFAULT;
    int mArrowWidth = KZPopupWindowLayout.ARROW_WIDTH_DEFAULT;
    int mRadius = KZPopupWindowLayout.RADIUS_DEFAULT;
    int mBackColor = KZPopupWindowLayout.BACK_COLOR_DEFAULT;
    Rect mWindowRect = new Rect();
    Point mAnchorPos = new Point();
    int mPaddingTop;

    Context mContext;

    public KZPopupWindowLayout(Context context) {
        this(context, null);
    }

    public KZPopupWindowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KZPopupWindowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        this.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Arrow and corner sizes are converted from dp here, replacing the pixel defaults above.
        // The top padding is computed once, from the bottom padding at construction time.
        mArrowHeight = DisplayUtil.dip2px(context, 6);
        mArrowWidth = DisplayUtil.dip2px(context, 12);
        mRadius = DisplayUtil.dip2px(context, 4);
        mPaddingTop = this.getPaddingBottom() + mArrowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is reapplied before every measure, so the arrow padding survives any other
        // setPadding call.
        this.setPadding(this.getPaddingLeft(), mPaddingTop, this.getPaddingRight(), this.getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setArrowHeight(int height) {
        mArrowHeight = height;
        // Keeps the top padding in step with the arrow; the change takes effect on the next
        // measure.
        mPaddingTop = this.getPaddingBottom() + mArrowHeight;
    }

    public int getArrowHeight() {
        return mArrowHeight;
    }

    public void setArrowWidth(int width) {
        mArrowWidth = width;
    }

    public int getArrowWidth() {
        return mArrowWidth;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setBackColor(int color) {
        mBackColor = color;
    }

    public int getBackColor() {
        return mBackColor;
    }

    public void setWindowRect(Rect rect) {
        mWindowRect.set(rect.left, rect.top, rect.right, rect.bottom);
    }

    public Rect getWindowRect() {
        return new Rect(mWindowRect);
    }

    public void setAnchorPos(Point p) {
        mAnchorPos.set(p.x, p.y);
    }

    public Point getAnchorPos() {
        return new Point(mAnchorPos);
    }

    /**
     * Returns the anchor's x relative to the window's left edge when it lies within the window,
     * and otherwise the window's center. For example, a window at 660..1060 with the anchor at
     * 1000 gives 340, and an anchor at 1100 gives 200.
     */
    public int mapAnchorX() {
        return (mAnchorPos.x <= mWindowRect.right && mAnchorPos.x >= mWindowRect.left) ?
                mAnchorPos.x - mWindowRect.left : mWindowRect.width() / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(mBackColor);
        p.setAntiAlias(true);
        // The background is drawn before super.draw, so the children paint over it. The rectangle
        // starts mArrowHeight down, leaving the top band free for the triangle.
        RectF rect = new RectF(0, mArrowHeight, getWidth(), getHeight());
        canvas.drawRoundRect(rect, mRadius, mRadius, p);

        PointF p1 = new PointF(), p2 = new PointF(), p3 = new PointF();
        int anchorX = mapAnchorX();
        if (anchorX < 0) {
            p1.set(rect.width() / 2 - mArrowWidth / 2, rect.top);
            p2.set(rect.width() / 2 + mArrowWidth / 2, rect.top);
            p3.set(rect.width() / 2, rect.top - mArrowHeight);
        } else {
            // The triangle's base sits on the rectangle's top edge, is mArrowWidth wide and is
            // centered on anchorX, with its apex at y 0.
            p1.set(anchorX - mArrowWidth / 2, rect.top);
            p2.set(anchorX + mArrowWidth / 2, rect.top);
            p3.set(anchorX, rect.top - mArrowHeight);
        }

        Path path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p2.x, p2.y);
        path.close();

        canvas.drawPath(path, p);
        super.draw(canvas);
    }
}
