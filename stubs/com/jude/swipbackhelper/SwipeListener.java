// Stand-in for swipbackhelper's SwipeListener, named as DetailActivity calls it: onScroll while the page moves, a() on an edge touch, b() when the swipe closes the page.
package com.jude.swipbackhelper;

public interface SwipeListener {
    void onScroll(float percent, int px);

    void a();

    void b();
}
