/*
 * Callback interface with one method signalling that a load has finished.
 */
package com.nortator.funpin.Main.callback;

public interface LoadFinishCallBack {
    public  void  loadFinish();
}
