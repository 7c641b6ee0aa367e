/*
 * Receives the outcome of an asynchronous note sync: success, or the failure.
 */
package com.nortator.okmemo.noterealm.helper;

public interface TransactionCallBack {
    void onSuccess();

    void onError(Throwable error);
}
