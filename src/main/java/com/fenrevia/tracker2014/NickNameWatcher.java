package com.fenrevia.tracker2014;

import android.os.Message;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import com.fenrevia.service.MainService;

/**
 * Saves the nickname under key name+"NickName" on every edit, then refreshes the list and the
 * markers.
 */
final class NickNameWatcher implements TextWatcher {
    
    public void afterTextChanged(final Editable arg0) {
        String nN = DetailEditFragment.nickNameEdit.getText().toString();
        String key = MainService.trackers[ListActivity.selectedIndex].imei + "NickName";
        
        SharedPreferences.Editor e = ListActivity.prefs.edit();
        e.putString(key, nN);
        e.commit();
        MainService.trackers[ListActivity.selectedIndex].label = nN;
        
        ListActivity.populateDeviceList();
        
        ListActivity.gmsMarkers[ListActivity.selectedIndex].showInfoWindow();
        
        if (ListActivity.baiduMapView != null) {
            final Message msg10134 = new Message();
            msg10134.what = 8471;
            msg10134.arg1 = ListActivity.selectedIndex;
            ListActivity.messageHandler.sendMessage(msg10134);
        }
        
    }

    public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
        
    }

    public void onTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
        
    }

}
