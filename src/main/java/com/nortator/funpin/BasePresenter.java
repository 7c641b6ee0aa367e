/*
 * Contract for presenters, whose one method start() begins their work.
 */
package com.nortator.funpin;

public interface BasePresenter {
    void start();
}
