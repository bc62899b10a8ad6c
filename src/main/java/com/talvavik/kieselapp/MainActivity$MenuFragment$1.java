package com.talvavik.kieselapp;

class MainActivity$MenuFragment$1 implements Runnable {
    final MainActivity.MenuFragment fragment;

    MainActivity$MenuFragment$1(final MainActivity.MenuFragment outer) {
        super();
        this.fragment = outer;
    }

    /**
     * Redraws the menu list from the adapter's current items.
     */
    public void run() {
        this.fragment.menuAdapter.notifyDataSetChanged();
    }
}
