/*
 * Builds one guide view and places it beside a highlighted area. inflateView inflates layoutId
 * into the parent without attaching it, then runs the onViewCreated and onBindView hooks. It
 * computes margins from highLight's bounds and the chosen gravity, lets onLayoutMargins adjust
 * them, and adds them to the view's FrameLayout.LayoutParams. highLight must be set before
 * inflateView is called, and the parent must create FrameLayout.LayoutParams, or the cast fails.
 */
package guide.view;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.log.AppLog;
import com.alvivel.android.library.guide.core.GuideController;
import com.alvivel.android.library.guide.model.HighLight;

public class GuideViewBuilder {

    public int gravity;

    public int margin;

    public int layoutId;

    public HighLight highLight;

    public GuideViewBuilder(int layoutId, int gravity, int margin) {
        this.layoutId=layoutId;
        this.gravity = gravity;
        this.margin = margin;
    }

    /**
     * The switch matches exact gravity values, so a combined value such as END|TOP falls to
     * default and leaves every margin and the gravity at 0. END places the view margin pixels
     * right of the area at its top. For example, area.right 200 and margin 16 give leftMargin 216.
     */
    private MarginInfo computeMargins(int gravityMode, ViewGroup parent, View child) {
        MarginInfo marginInfo = new MarginInfo();
        RectF area = highLight.getBounds(parent);
        switch (gravityMode) {
            case Gravity.END:
                marginInfo.leftMargin = (int) (area.right + margin);
                marginInfo.topMargin = (int) area.top;
                break;
            case Gravity.START:
                // START anchors to the parent's right edge. With width 1080, area.left 300 and
                // margin 16, rightMargin is 796, so the view ends 16 pixels left of the area. TOP
                // works the same way from the bottom edge.
                marginInfo.gravity = Gravity.END;
                marginInfo.rightMargin = (int) (parent.getWidth() - area.left + margin);
                marginInfo.topMargin = (int) area.top;
                break;
            case Gravity.TOP:
                marginInfo.gravity = Gravity.BOTTOM;
                marginInfo.bottomMargin = (int) (parent.getHeight() - area.top + margin);
                marginInfo.leftMargin = (int) area.left;
                break;
            case Gravity.BOTTOM:
                // BOTTOM sets only topMargin, so the horizontal position comes from the XML margin
                // alone.
                marginInfo.topMargin = (int) (area.bottom + margin);
                break;
            default:
                break;
        }
        return marginInfo;
    }

    public final View inflateView(ViewGroup parent, GuideController helper) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent,false);
        onViewCreated(layout);
        onBindView(layout, helper);
        // The params come from inflating against the parent, and the cast needs them to be
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        MarginInfo marginInfo = computeMargins(gravity, parent, layout);
        // The log is written before onLayoutMargins runs, so it does not show changes the hook
        // makes.
        AppLog.error(marginInfo.toString());
        onLayoutMargins(marginInfo, parent, layout);
        // Gravity replaces the inflated value, while the four margins below add to the margins
        // from the layout XML.
        layoutParams.gravity = marginInfo.gravity;
        layoutParams.leftMargin += marginInfo.leftMargin;
        layoutParams.topMargin += marginInfo.topMargin;
        layoutParams.rightMargin += marginInfo.rightMargin;
        layoutParams.bottomMargin += marginInfo.bottomMargin;
        layout.setLayoutParams(layoutParams);
        return layout;
    }

    protected void onViewCreated(View view) {
    }

    protected void onBindView(View view,GuideController helper) {
    }

    /**
     * 在应用到布局参数之前调整计算出的边距
     */
    protected void onLayoutMargins(MarginInfo marginInfo, ViewGroup parent, View view) {
    }

    /**
     * The four margins are in pixels, and the gravity is applied to FrameLayout.LayoutParams by
     * inflateView. Fields start at 0 for any direction computeMargins does not set.
     */
    public static class MarginInfo {

        public int leftMargin;

        public int topMargin;

        public int rightMargin;

        public int bottomMargin;

        public int gravity;

        @Override
        public String toString() {
            return "MarginInfo{" +
                    "leftMargin=" + leftMargin +
                    ", topMargin=" + topMargin +
                    ", rightMargin=" + rightMargin +
                    ", bottomMargin=" + bottomMargin +
                    ", gravity=" + gravity +
                    '}';
        }
    }
}
