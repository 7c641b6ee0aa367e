// Stand-in for swipbackhelper's SwipeListener, as DetailActivity uses it: onScroll while the page moves, onEdgeTouch on an edge touch, onScrollToClose when the swipe closes the page.
package com.jude.swipbackhelper;

public interface SwipeListener {
    void onScroll(float percent, int px);

    void onEdgeTouch();

    void onScrollToClose();
}
