/*
 * Click handler for the GB language button. At click time it fetches the language fragment's host
 * activity and calls SetLanguageGb.
 */
package com.talvavik.kieselapp;

import android.view.View;

class LanguageGbButtonListener implements View.OnClickListener {
    final MainActivity.LanguageFragment fragment;

    LanguageGbButtonListener(final MainActivity.LanguageFragment outer) {
        this.fragment = outer;
    }

    /**
     * Same cast as the German button: the host must be a MainActivity.
     */
    public void onClick(final View view) {
        ((MainActivity) this.fragment.getActivity()).SetLanguageGb();
    }
}
