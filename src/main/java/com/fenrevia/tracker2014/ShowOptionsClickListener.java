/*
 * Click handler that shows the fragment's shared icon source dialog, which onCreateView must build
 * first.
 */
package com.fenrevia.tracker2014;

import android.view.View;

final class ShowOptionsClickListener implements View.OnClickListener {
    
    ShowOptionsClickListener(final DetailEditFragment frag) {
    
    }

    public void onClick(final View v) {
        DetailEditFragment.optionsDialog.show();
    
    }

}
