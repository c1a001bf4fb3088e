/*
 * Builds a FixedSpeedScroller with the default interpolator and, by reflection, writes it into a
 * ViewPager's private mScroller field, so that pager's page turns take this scroller's fixed
 * duration.
 */
package privefen.zerostage.myPlug;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;

/**
 * A FixedSpeedScroller that puts itself into a ViewPager: the pager's pages then turn in the
 * duration set here.
 */
public class ViewPagerScroller extends FixedSpeedScroller {

    public ViewPagerScroller(Context context) {
        // A null interpolator makes Scroller use its default one.
        super(context, null);
    }

    //设置翻页时长
    public void setScrollDuration(int duration) {
        setmDuration(duration);
    }

    //替换ViewPager的mScroller
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            // Any failure, such as the field not being found, is only printed, and the pager keeps
            // its own scroller.
            mField.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
