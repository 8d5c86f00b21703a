/*
 * Routes a pick in the icon source dialog: item 0 opens the preset list, item 1 asks any content
 * app for an image, and item 2 asks the camera for a shot.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.MediaStore;

final class IconSourceChoiceListener implements OnClickListener {
 private DetailEditFragment fragment;
 
 IconSourceChoiceListener(DetailEditFragment fragment) { this.fragment = fragment; } 
 


@Override
    public void onClick(DialogInterface dialog, int which) {
    Intent intent;
    // DetailEditFragment.onActivityResult reads back request codes 1 and 4, and both lead to
    // cropping.
    switch (which) {
        case 0: // default
            fragment.showIconSourceDialog(dialog);
            break;
        case 1: // device
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            fragment.startActivityForResult(Intent.createChooser(intent, null), 1);
            break;
        case 2: // camera
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.startActivityForResult(intent, 4);
            break;
            
    }

  
  }

}
