package com.fenrevia.tracker2014;

import android.view.View;

// number click listener
final class NumberClickListener implements View.OnClickListener {
    
    private DetailFragment2 fragment;
    
    NumberClickListener(DetailFragment2 f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        DetailFragment2.onNumberClick();
    }
}
