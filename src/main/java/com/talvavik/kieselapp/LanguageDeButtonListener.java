/*
 * Click handler for the German language button. At click time it fetches the language fragment's
 * host activity and calls its SetLanguageDe.
 */
package com.talvavik.kieselapp;

import android.view.View;

class LanguageDeButtonListener implements View.OnClickListener {
    final MainActivity.LanguageFragment fragment;

    LanguageDeButtonListener(final MainActivity.LanguageFragment outer) {
        this.fragment = outer;
    }

    /**
     * Assumes the host activity is a MainActivity, otherwise the cast throws.
     */
    public void onClick(final View view) {
        ((MainActivity) this.fragment.getActivity()).SetLanguageDe();
    }
}
