/*
 * Lets a menu fragment register itself with its hosting activity for back handling.
 */
package com.nortator.funpin.Menu;

public interface BackHandleInterface {
    public void setSelectedFragment(MenuFragment MenuFragment);}
