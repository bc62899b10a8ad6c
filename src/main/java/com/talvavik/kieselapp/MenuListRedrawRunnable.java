/*
 * Runnable wrapper around notifyDataSetChanged on the menu fragment's menuAdapter. It reads the
 * adapter when it runs, not when it is built.
 */
package com.talvavik.kieselapp;

class MenuListRedrawRunnable implements Runnable {
    final MainActivity.MenuFragment fragment;

    MenuListRedrawRunnable(final MainActivity.MenuFragment outer) {
        this.fragment = outer;
    }

    /**
     * Redraws the menu list from the adapter's current items.
     */
    public void run() {
        this.fragment.menuAdapter.notifyDataSetChanged();
    }
}
