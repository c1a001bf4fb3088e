/*
 * Makes every scroll it runs last mDuration milliseconds, whatever duration the caller passes, so
 * a pager holding it turns pages at one fixed speed; setmDuration changes that time.
 */
package privefen.zerostage.myPlug;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that turns a ViewPager's page in a set time, whatever time the pager asks for. The
 * pager takes it in place of its own scroller (its private field mScroller).
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Read at each startScroll, so a change affects only scrolls started afterwards.
     */
    private int mDuration = 250; //翻页时长，毫秒

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is dropped in favour of mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    //设置翻页时长
    public void setmDuration(int time) {
        mDuration = time;
    }
}
