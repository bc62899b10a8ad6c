package com.talvavik.kieselapp;

import android.view.View;

class MainActivity$LanguageFragment$3 implements View.OnClickListener {
    final MainActivity.LanguageFragment fragment;

    MainActivity$LanguageFragment$3(final MainActivity.LanguageFragment outer) {
        super();
        this.fragment = outer;
    }

    /**
     * Same cast as the other language buttons: the host must be a MainActivity.
     */
    public void onClick(final View view) {
        ((MainActivity) this.fragment.getActivity()).SetLanguageRus();
    }
}
