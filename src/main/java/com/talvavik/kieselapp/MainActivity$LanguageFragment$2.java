package com.talvavik.kieselapp;

import android.view.View;

class MainActivity$LanguageFragment$2 implements View.OnClickListener {
    final MainActivity.LanguageFragment fragment;

    MainActivity$LanguageFragment$2(final MainActivity.LanguageFragment outer) {
        super();
        this.fragment = outer;
    }

    /**
     * Same cast as the German button: the host must be a MainActivity.
     */
    public void onClick(final View view) {
        ((MainActivity) this.fragment.getActivity()).SetLanguageGb();
    }
}
