package com.talvavik.kieselapp;

import android.view.View;

class MainActivity$LanguageFragment$1 implements View.OnClickListener {
    final MainActivity.LanguageFragment fragment;

    MainActivity$LanguageFragment$1(final MainActivity.LanguageFragment outer) {
        super();
        this.fragment = outer;
    }

    /**
     * Assumes the host activity is a MainActivity, otherwise the cast throws.
     */
    public void onClick(final View view) {
        ((MainActivity) this.fragment.getActivity()).SetLanguageDe();
    }
}
