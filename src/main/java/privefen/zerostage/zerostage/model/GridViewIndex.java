/*
 * Only onMeasure differs from GridView: it replaces the height spec so the grid lays out at full
 * height and the enclosing scroll view does the scrolling.
 */
package privefen.zerostage.zerostage.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView of the index tab's hot cars. It sits inside the tab's ScrollViewIndex, so it does not
 * scroll itself: it measures to the height of all its rows.
 */
public class GridViewIndex extends GridView {

    public GridViewIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //高度展开，显示全部条目
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits the size bits of a MeasureSpec, whose top two bits hold the mode;
        // with AT_MOST the grid may grow as tall as its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
