/*
 * Only onMeasure differs from ListView: it replaces the height spec so the list lays out every row
 * at once and the enclosing scroll view scrolls it.
 */
package privefen.zerostage.zerostage.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the discount tab's lists. The lists sit inside the tab's ScrollViewDiscount, so the
 * list does not scroll itself: it measures to the height of all its rows.
 */
public class RepaymentView extends ListView {

    public RepaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //高度展开，显示全部条目
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits the size bits of a MeasureSpec, whose top two bits hold the mode;
        // with AT_MOST the list may grow as tall as all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
