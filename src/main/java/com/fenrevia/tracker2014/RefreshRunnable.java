/*
 * Periodic refresh body for DetailFragment2. It redraws the countdown digits and the status text,
 * then reposts the fragment's refreshTask one second ahead. It then shows the progress bar while
 * the selected tracker's commandStates[4] is 1 or 2, and hides it for 0 and 3 to 6. The repost
 * comes before the tracker checks, so the cycle keeps running while no tracker is selected.
 */
package com.fenrevia.tracker2014;

import android.view.View;

import com.fenrevia.service.MainService;

final class RefreshRunnable implements Runnable {
    private DetailFragment2 fragment;

    RefreshRunnable(DetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.updateDigitImages();
        fragment.updateStatusText();
        DetailFragment2.handler.postDelayed(fragment.refreshTask, 1000L);
        if (MainService.trackers != null && ListActivity.selectedIndex >= 0) {
            switch (MainService.trackers[ListActivity.selectedIndex].commandStates[4]) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
                // The bar shows only while commandStates[4] is 1 or 2, the calibrating states.
                fragment.loadingBar.setVisibility(View.INVISIBLE);
                fragment.updateStatusText();
                break;
            case 1:
            case 2:
                fragment.loadingBar.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
