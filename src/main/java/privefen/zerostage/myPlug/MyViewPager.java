/*
 * A ViewPager that ignores all touch, so its page changes only when code calls setCurrentItem.
 */
package privefen.zerostage.myPlug;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the loan tab. Its page is the state of the user's application, set by the tab
 * through setCurrentItem, so a swipe does not turn it.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //不拦截滑动，子页面照常接收点击
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch to the child page, so its taps and its own scrolling
        // still work.
        return false;
    }

    //不响应滑动翻页
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declining the event keeps the pager from dragging between pages.
        return false;
    }
}
