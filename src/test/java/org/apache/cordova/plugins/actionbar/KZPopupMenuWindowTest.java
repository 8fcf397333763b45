/*
 * Checks where KZPopupMenuWindow places itself on a 1080-pixel-wide screen (360 dp at xxhdpi's
 * density 3) and which Builder calls throw.
 */
package org.apache.cordova.plugins.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KZPopupMenuWindowTest {

    @Test
    public void showBelowShiftsWindowInsideRightMarginAndMapsArrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(1080, DisplayUtil.getScreenWidth(activity));
        // Anchor 990..1010 on screen: its bottom centre is at x 1000.
        View anchor = new View(activity) {
            @Override
            public void getLocationOnScreen(int[] outLocation) {
                outLocation[0] = 990;
                outLocation[1] = 100;
            }
        };
        activity.setContentView(anchor, new FrameLayout.LayoutParams(20, 20));
        // Gives the anchor its 20-pixel height, which the expected top adds below y 100.
        anchor.layout(0, 0, 20, 20);

        KZPopupMenuWindow window = new KZPopupMenuWindow.Builder().with(activity).width(400)
                .contentView(new View(activity)).margins(new int[]{16, 16, 16, 16}).build();
        window.showBelow(anchor);

        KZPopupWindowLayout layout = (KZPopupWindowLayout) window.getContentView();
        Rect rect = layout.getWindowRect();
        // Expected numbers: the right edge is 1080 minus the 16 margin, 1064; the left is 1064
        // minus width 400, 664; the top is 100 + 20 + 16, 136; the arrow's x is 1000 − 664 = 336.
        assertEquals(664, rect.left);
        assertEquals(1064, rect.right);
        assertEquals(136, rect.top);
        assertEquals(336, layout.mapAnchorX());

        // A larger arrow set after construction still keeps the children below it.
        layout.setArrowHeight(40);
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // After re-measuring, top padding must exceed bottom padding by exactly the new 40-pixel
        // arrow.
        assertEquals(layout.getPaddingBottom() + 40, layout.getPaddingTop());
    }

    @Test
    public void builderErrorPathsThrowAsWritten() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each bad argument is expected to throw at the call itself. The cases are a negative
        // width, backGround with no context set, content ids 0 and 1, a null view, a three-slot
        // margins array, and build with nothing or with only a context.
        assertThrows(IllegalArgumentException.class, () -> new KZPopupMenuWindow.Builder().width(-1));
        assertThrows(IllegalStateException.class, () -> new KZPopupMenuWindow.Builder().backGround(1));
        assertThrows(IllegalArgumentException.class, () -> new KZPopupMenuWindow.Builder().contentView(0));
        assertThrows(IllegalArgumentException.class, () -> new KZPopupMenuWindow.Builder().contentView(1));
        assertThrows(IllegalArgumentException.class, () -> new KZPopupMenuWindow.Builder().contentView(null));
        assertThrows(IllegalArgumentException.class, () -> new KZPopupMenuWindow.Builder().margins(new int[3]));
        assertThrows(IllegalArgumentException.class, () -> new KZPopupMenuWindow.Builder().build());
        assertThrows(IllegalArgumentException.class, () -> new KZPopupMenuWindow.Builder().with(activity).build());
    }
}
