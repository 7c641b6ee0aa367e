package com.nortator.base.callback;

/**
 * Picks a picture source: -20000 camera, -30000 gallery.
 */
public interface SourceSelectListener {
    void onSelect(int selectAction);
}
