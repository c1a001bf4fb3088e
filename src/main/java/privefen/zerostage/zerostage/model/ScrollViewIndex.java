/*
 * onScrollChanged works out after each scroll whether the last child's bottom lies within the
 * visible area. It compares that with isBottom, so the listener hears only changes, not every
 * scroll step. The listener is optional; until one is set, changes are still tracked but not
 * reported.
 */
package privefen.zerostage.zerostage.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView of the index tab that tells a listener when its content's bottom comes into view
 * (true, once per arrival) and when it leaves it again (false).
 */
public class ScrollViewIndex extends ScrollView {

    private OnScrollToBottomListener listener;
    /**
     * The last state reported, starting at false so the first arrival at the bottom is always
     * reported.
     */
    private boolean isBottom = false;

    public ScrollViewIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //设置OnScrollToBottomListener
    public void setOnScrollToBottomListener(OnScrollToBottomListener bottomListener) {
        listener = bottomListener;
    }

    //监听ScrollView滑到底部了没
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // ScrollView中的唯一子控件
        View contentView = getChildAt(getChildCount() - 1);
        // With scrollY 1200 and a height of 800, the visible area ends at 2000, so a child whose
        // bottom is at 2000 counts as reached. Without a child the view is never at the bottom.
        boolean bottom = contentView != null && getScrollY() + getHeight() >= contentView.getBottom();
        // Only a change is reported, so the listener gets true once per arrival however many
        // scroll events follow.
        if (bottom != isBottom) {
            isBottom = bottom;
            if (listener != null) {
                listener.toBottom(isBottom);
            }
        }
    }

    //定义滑到底部时加载更多
    public interface OnScrollToBottomListener {
        public void toBottom(boolean isBottom);
    }
}
