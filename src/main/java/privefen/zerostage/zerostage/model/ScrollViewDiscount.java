package privefen.zerostage.zerostage.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that keeps reporting its position after release until scrolling stops, and tells a
 * listener whether the bottom of its content is reached.
 */
public class ScrollViewDiscount extends ScrollView {

    private OnScrollListener onScrollListener;
    private int lastScrollY;//ScrollView滑动的距离
    private OnScrollToBottomListener listener;

    public ScrollViewDiscount(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //设置OnScrollListener
    public void setOnScrollListener(OnScrollListener onScrollListener){
        this.onScrollListener=onScrollListener;
    }

    //设置OnScrollToBottomListener
    public void setOnScrollToBottomListener(OnScrollToBottomListener bottomListener){
        listener = bottomListener;
    }

    //刷新界面
    private Handler handler=new Handler(){
        public void handleMessage(Message msg){
            int scrollY=ScrollViewDiscount.this.getScrollY();
            //此时的距离和记录下的距离不相等，在隔6毫秒给handler发送消息
            if(lastScrollY!=scrollY){
                lastScrollY=scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 6);
            }
            if(onScrollListener!=null){
                onScrollListener.onScroll(scrollY);
            }

        };
    };

    //触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(onScrollListener!=null){
            lastScrollY=ScrollViewDiscount.this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch(ev.getAction()){
            case MotionEvent.ACTION_UP:
                // Wait 20 ms after the finger lifts before the first poll.
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(ev);
    }

    //监听ScrollView滑到底部了没
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        // ScrollView中的唯一子控件的位置信息, 这里只发现在垂直方向有范围变化
        View contentView = getChildAt(this.getChildCount()-1);
        // Without a bottom listener there is no one to tell.
        if (listener == null || contentView == null) {
            return;
        }
        // The bottom is reached when view height and scroll offset cover the content; for example
        // 900 + 1300 covers content 2200 high.
        if (this.getHeight() + this.getScrollY() >= contentView.getMeasuredHeight()) {
            // Reporting true only on entry avoids repeated loading, while false is repeated on
            // every scroll above the mark.
            if(isBottom!=true){
                isBottom=true;
                listener.toBottom(isBottom);
            }// 此处已经到了ScrollView的底部

        }else{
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
