package com.fenrevia.tracker2014;

import android.view.View;

// number click listener
final class NumberClickListener implements View.OnClickListener {
    
    private DetailPanelFragment fragment;
    
    NumberClickListener(DetailPanelFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        DetailPanelFragment.onNumberClick();
    }
}
