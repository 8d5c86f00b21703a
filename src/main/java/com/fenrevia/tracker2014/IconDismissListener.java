/*
 * Dialog button handler that dismisses its dialog; it serves the OK button of the preset icon
 * list.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class IconDismissListener implements OnClickListener {

    IconDismissListener(final DetailEditFragment frag) {
    
    }

    public void onClick(final DialogInterface dialog, final int which) {
    
        dialog.dismiss();
    }

}
