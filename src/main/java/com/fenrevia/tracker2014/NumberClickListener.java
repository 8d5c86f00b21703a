/*
 * Click listener on the three countdown digits. Every click calls the static
 * DetailFragment2.onNumberClick, which triggers MainService.refreshTrackers.
 */
package com.fenrevia.tracker2014;

import android.view.View;

final class NumberClickListener implements View.OnClickListener {
    
    private DetailFragment2 fragment;
    
    NumberClickListener(DetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DetailFragment2.onNumberClick();
    }
}
