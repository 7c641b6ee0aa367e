/*
 * Contract for views, typed by the presenter they receive through setPresenter.
 */
package com.nortator.funpin;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
