package com.talvavik.kieselapp;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's DoAction; the view itself is ignored.
 */
class MainActivity$FilterSelectionFragment$1 implements View.OnClickListener {
    final MainActivity.FilterSelectionFragment fragment;

    MainActivity$FilterSelectionFragment$1(final MainActivity.FilterSelectionFragment outer) {
        super();
        this.fragment = outer;
    }

    public void onClick(final View view) {
        this.fragment.DoAction();
    }
}
