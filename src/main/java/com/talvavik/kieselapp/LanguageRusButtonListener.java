/*
 * Click handler for the Rus language button. At click time it fetches the language fragment's host
 * activity and calls its SetLanguageRus.
 */
package com.talvavik.kieselapp;

import android.view.View;

class LanguageRusButtonListener implements View.OnClickListener {
    final MainActivity.LanguageFragment fragment;

    LanguageRusButtonListener(final MainActivity.LanguageFragment outer) {
        this.fragment = outer;
    }

    /**
     * Same cast as the other language buttons: the host must be a MainActivity.
     */
    public void onClick(final View view) {
        ((MainActivity) this.fragment.getActivity()).SetLanguageRus();
    }
}
