/*
 * Saves the nickname on every edit. The text is written to ListActivity.prefs under the imei plus
 * NickName (e.g. 123NickName) and copied to the tracker's label. Then the list, the Google
 * marker's info window and, when its view exists, the Baidu map are refreshed.
 */
package com.fenrevia.tracker2014;

import android.os.Message;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import com.fenrevia.service.MainService;

final class NickNameWatcher implements TextWatcher {
    
    public void afterTextChanged(final Editable s) {
        // Reads the text through the fragment's static field rather than from s, so it follows the
        // most recently created edit field.
        String nickName = DetailEditFragment.nickNameEdit.getText().toString();
        String key = MainService.trackers[ListActivity.selectedIndex].imei + "NickName";
        
        SharedPreferences.Editor editor = ListActivity.prefs.edit();
        editor.putString(key, nickName);
        // commit runs on each keystroke and blocks until the value is written.
        editor.commit();
        MainService.trackers[ListActivity.selectedIndex].label = nickName;
        
        ListActivity.populateDeviceList();
        
        ListActivity.gmsMarkers[ListActivity.selectedIndex].showInfoWindow();
        
        if (ListActivity.baiduMapView != null) {
            final Message msg = new Message();
            msg.what = 8471;
            msg.arg1 = ListActivity.selectedIndex;
            ListActivity.messageHandler.sendMessage(msg);
        }
        
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        
    }

}
