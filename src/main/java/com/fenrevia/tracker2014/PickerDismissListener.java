/*
 * Dialog button handler that dismisses its dialog; it serves the Cancel button of the icon source
 * dialog.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class PickerDismissListener implements OnClickListener {
    
    PickerDismissListener(final DetailEditFragment frag) {
    
    }

    public void onClick(final DialogInterface dialog, final int which) {
    
        dialog.dismiss();
    }

}
