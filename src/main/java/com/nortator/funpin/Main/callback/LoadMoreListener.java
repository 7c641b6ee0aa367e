/*
 * Listener interface whose single method asks the implementer to load more.
 */
package com.nortator.funpin.Main.callback;

public interface LoadMoreListener{
    void loadMore();
}
