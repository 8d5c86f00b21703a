/*
 * Dialog button handler that cancels the dialog it belongs to; it does not keep the fragment
 * passed to its constructor.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CancelDialogListener3 implements OnClickListener {
    
    
    CancelDialogListener3(final DetailEditFragment frag) {
    }

    
    
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        
    }

}
