/*
 * WebView that tells a registered listener whether the viewer has scrolled past a fixed point,
 * which it treats as the bottom. On each scroll change it adds the view height to the vertical
 * offset and compares the sum with 1200. The isBottom flag makes a crossing downward report true
 * once, while every scroll change below the threshold reports false again.
 */
package privefen.zerostage.zerostage.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class WebViewScroll extends WebView {

    private OnScrollToBottomListener listener;

    public WebViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //设置OnScrollToBottomListener
    public void setOnScrollToBottomListener(OnScrollToBottomListener bottomListener){
        listener = bottomListener;
    }

    //监听WebView滑到底部了没
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        // WebView中最后一个子控件
        View contentView = getChildAt(this.getChildCount()-1);
        // Without a bottom listener there is no one to tell.
        if (listener == null) {
            return;
        }
        // Height 800 with scrollY 400 sums to 1200 and counts as the bottom, while scrollY 399
        // does not.
        if (this.getHeight() + this.getScrollY() >= 1200) {
            if(isBottom!=true){
                isBottom=true;
                listener.toBottom(isBottom);
            }// 此处已经到了WebView的底部

        }else{
            // Clearing the flag here lets the next crossing report true again.
            isBottom=false;
            listener.toBottom(isBottom);
        }

    }

    //定义监听开口
    public interface OnScrollListener{
        public void onScroll(int scrollY);
    }

    //定义滑到底部时加载更多
    private boolean isBottom=false;

    public interface OnScrollToBottomListener {
        public void toBottom(boolean isBottom);
    }

}
