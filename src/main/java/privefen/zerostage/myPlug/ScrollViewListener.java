/*
 * Callback for ObservableScrollView: it receives the view and its new and old scroll offsets.
 */
package privefen.zerostage.myPlug;

/**
 * Told by an ObservableScrollView each time it scrolls.
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
