package com.fenrevia.tracker2014;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

// slide touch listener
final class SlideTouchListener implements View.OnTouchListener {
    private DetailFragment2 fragment;
    private boolean consumed;
    private boolean dragging;
    private int lastRawX;
    private int lastRawY;
    
    SlideTouchListener(DetailFragment2 f) {
        fragment = f;
        lastRawX = 0;
        lastRawY = 0;
        consumed = false;
        dragging = false;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
            Logger.debug("!!", " ACTION_DOWN ");
            // Returning true on DOWN is what makes the later MOVE and UP events reach this
            // listener.
            consumed = true;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            Logger.debug("!!", " ACTION_UP ");
            // be sure to remember the dragging flag value at this moment, because we are
            // going to clear it up later
            if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                // no dragging detected
                // should respond to the click
                switch (v.getId()) {
                case R.id.TabImage1:
                    fragment.selectTab(0);
                    break;
                case R.id.TabImage2:
                    fragment.selectTab(1);
                    break;
                case R.id.TabImage3:
                    if (ListActivity.mapProvider != 2) {
                        fragment.selectTab(2);
                    }
                    break;
                case R.id.TabImage4:
                    fragment.selectTab(3);
                    break;
                case R.id.TabImage5:
                    fragment.selectTab(4);
                    break;
                case R.id.TabImage6:
                    fragment.selectTab(5);
                    break;
                default:
                    break;
                }
                Logger.debug("!!", " onClick " + String.valueOf(v.getId()));
            } else if (dragging) {
                // dragging detected
                // we need to fix margins
                int iLeftFix = 0;
                int iRightFix = 0;
                RelativeLayout.LayoutParams params;
                params = (RelativeLayout.LayoutParams) fragment.buttonImages[0].
                        getLayoutParams();
                if (params.leftMargin > fragment.leftMarginBase) {
                    iLeftFix = params.leftMargin - fragment.leftMarginBase;
                    Logger.debug("!!", " iLeftFix : " + String.valueOf(iLeftFix));
                    params = (RelativeLayout.LayoutParams) fragment.sliderLayout.
                            getLayoutParams();
                    // Moving a view keeps its width only when leftMargin and rightMargin change by
                    // opposite amounts.
                    params.leftMargin -= iLeftFix;
                    params.rightMargin += iLeftFix;
                    // setMargins is passed the fields it already holds; setLayoutParams afterwards
                    // is what triggers the new layout.
                    params.setMargins(
                            params.leftMargin,
                            params.topMargin,
                            params.rightMargin,
                            params.bottomMargin);
                    fragment.sliderLayout.setLayoutParams(params);
                    for (int c = 0; c < 6; c++) {
                        params = (RelativeLayout.LayoutParams) fragment.buttonImages[c].getLayoutParams();
                        params.leftMargin -= iLeftFix;
                        params.rightMargin += iLeftFix;
                        params.setMargins(
                                params.leftMargin,
                                params.topMargin,
                                params.rightMargin,
                                params.bottomMargin);
                        fragment.buttonImages[c].setLayoutParams(params);
                        params = (RelativeLayout.LayoutParams) fragment.buttonLabels[c].getLayoutParams();
                        params.leftMargin -= iLeftFix;
                        params.rightMargin += iLeftFix;
                        params.setMargins(
                                params.leftMargin,
                                params.topMargin,
                                params.rightMargin,
                                params.bottomMargin);
                        fragment.buttonLabels[c].setLayoutParams(params);
                    }
                    params = (RelativeLayout.LayoutParams) fragment.statusText.getLayoutParams();
                    params.leftMargin -= iLeftFix;
                    params.rightMargin += iLeftFix;
                    params.setMargins(
                            params.leftMargin,
                            params.topMargin,
                            params.rightMargin,
                            params.bottomMargin);
                    fragment.statusText.setLayoutParams(params);
                }
                params = (RelativeLayout.LayoutParams) fragment.buttonImages[5].getLayoutParams();
                // Compared with rightMarginBase, which comes from tabIcon4, while the view checked
                // here is buttonImages[5].
                if (params.rightMargin > fragment.rightMarginBase) {
                    iRightFix = params.rightMargin - fragment.rightMarginBase;
                    Logger.debug("!!", " iRightFix : " + String.valueOf(iRightFix));
                    params = (RelativeLayout.LayoutParams) fragment.sliderLayout.
                            getLayoutParams();
                    params.leftMargin += iRightFix;
                    params.rightMargin -= iRightFix;
                    params.setMargins(
                            params.leftMargin,
                            params.topMargin,
                            params.rightMargin,
                            params.bottomMargin);
                    fragment.sliderLayout.setLayoutParams(params);
                    for (int c = 0; c < 6; c++) {
                        params = (RelativeLayout.LayoutParams) fragment.buttonImages[c].getLayoutParams();
                        params.leftMargin += iRightFix;
                        params.rightMargin -= iRightFix;
                        params.setMargins(
                                params.leftMargin,
                                params.topMargin,
                                params.rightMargin,
                                params.bottomMargin);
                        fragment.buttonImages[c].setLayoutParams(params);
                        params = (RelativeLayout.LayoutParams) fragment.buttonLabels[c].getLayoutParams();
                        params.leftMargin += iRightFix;
                        params.rightMargin -= iRightFix;
                        params.setMargins(
                                params.leftMargin,
                                params.topMargin,
                                params.rightMargin,
                                params.bottomMargin);
                        fragment.buttonLabels[c].setLayoutParams(params);
                    }
                    params = (RelativeLayout.LayoutParams) fragment.statusText.getLayoutParams();
                    params.leftMargin += iRightFix;
                    params.rightMargin -= iRightFix;
                    params.setMargins(
                            params.leftMargin,
                            params.topMargin,
                            params.rightMargin,
                            params.bottomMargin);
                    fragment.statusText.setLayoutParams(params);
                }
            }
            // Returning true after a drag stops the release from also counting as a click; after a
            // tap it returns false.
            consumed = dragging;
            // clear up the dragging flag
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            final int iRawX = (int) event.getRawX();
            final int iRawY = (int) event.getRawY();
            final int iDX = iRawX - lastRawX;
            final int iDY = iRawY - lastRawY;
            lastRawX = iRawX;
            lastRawY = iRawY;
            // Drag starts once a single move step exceeds 4 px horizontally. After that, every
            // step moves the row, however small. Vertical motion is tracked but never used.
            if (Math.abs(iDX) > 4 || dragging) {
                // dragging condition is triggered
                // shift everything by the x-delta
                RelativeLayout.LayoutParams params;
                params = (RelativeLayout.LayoutParams) fragment.sliderLayout.getLayoutParams();
                // Both the x-deltas and the snap-back work in raw screen pixels, not in design
                // units.
                params.leftMargin += iDX;
                params.rightMargin -= iDX;
                params.setMargins(
                        params.leftMargin,
                        params.topMargin,
                        params.rightMargin,
                        params.bottomMargin);
                fragment.sliderLayout.setLayoutParams(params);
                for (int c = 0; c < 6; c++) {
                    params = (RelativeLayout.LayoutParams) fragment.buttonImages[c].getLayoutParams();
                    params.leftMargin += iDX;
                    params.rightMargin -= iDX;
                    params.setMargins(
                            params.leftMargin,
                            params.topMargin,
                            params.rightMargin,
                            params.bottomMargin);
                    fragment.buttonImages[c].setLayoutParams(params);
                    params = (RelativeLayout.LayoutParams) fragment.buttonLabels[c].getLayoutParams();
                    params.leftMargin += iDX;
                    params.rightMargin -= iDX;
                    params.setMargins(
                            params.leftMargin,
                            params.topMargin,
                            params.rightMargin,
                            params.bottomMargin);
                    fragment.buttonLabels[c].setLayoutParams(params);
                }
                params = (RelativeLayout.LayoutParams) fragment.statusText.getLayoutParams();
                params.leftMargin += iDX;
                params.rightMargin -= iDX;
                params.setMargins(
                        params.leftMargin,
                        params.topMargin,
                        params.rightMargin,
                        params.bottomMargin);
                fragment.statusText.setLayoutParams(params);
                
                // consumed dragging
                dragging = true;
            }
            break;
        default:
            break;
        }
                
        return consumed;
    }
}
