/*
 * Click handler that keeps the filter-selection fragment it was built with and forwards every
 * click to that fragment's DoAction.
 */
package com.talvavik.kieselapp;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's DoAction; the view itself is ignored.
 */
class FilterSelectionActionListener implements View.OnClickListener {
    final MainActivity.FilterSelectionFragment fragment;

    FilterSelectionActionListener(final MainActivity.FilterSelectionFragment outer) {
        this.fragment = outer;
    }

    public void onClick(final View view) {
        this.fragment.DoAction();
    }
}
