package com.fenrevia.tracker2014;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

/**
 * Fills in the address of each record in DetailHistoryFragment.validNodes, first by reusing a
 * known address from a record at the same position and otherwise by reverse geocoding. It always returns
 * false, so onPostExecute never returns early.
 */
public final class QueryAddressTask extends AsyncTask {

	private int currentIndex;
	private DetailHistoryFragment fragment;
	private Activity activity;

	public QueryAddressTask(DetailHistoryFragment fragment, Activity activity) {
		currentIndex = 0;
		this.fragment = fragment;
		this.activity = activity;
	}

	private Boolean queryAddresses(Object... params) {

		// A null first argument leaves currentIndex unchanged, so the loop starts at 0 or at the
		// index given to the last run. Calling execute with no arguments would throw because
		// params is empty.
		if (params[0] != null) {
			currentIndex = (Integer) params[0];
		}

        for (int i = currentIndex; i<DetailHistoryFragment.validCount; i++){

            Logger.verbose("!!", " for QueryAddress index = " + String.valueOf(i));

            //search in class
            if ( DetailHistoryFragment.validNodes[i].address.equals("") ) {

                double lat= DetailHistoryFragment.validNodes[i].mapPosition.latitude;
                double lng= DetailHistoryFragment.validNodes[i].mapPosition.longitude;

                // This scans every valid record, including i itself and later ones. It stops at
                // the first record with exactly equal coordinates and a non-empty address, so
                // repeated positions cost only one geocoder call.
                for (int j = 0; j<DetailHistoryFragment.validCount; j++){
                    double found_lat = DetailHistoryFragment.validNodes[j].mapPosition.latitude;
                    double found_lng = DetailHistoryFragment.validNodes[j].mapPosition.longitude;

                    if(  (lat==found_lat) && (lng==found_lng)  ){
                        if(  !DetailHistoryFragment.validNodes[j].address.equals("")  ){
                            DetailHistoryFragment.validNodes[i].address = DetailHistoryFragment.validNodes[j].address;
                            Logger.verbose("!!", "          inClass index = " + String.valueOf(i));

                            break;
                        }
                    }
                }
            }

            // This is still empty only when no other record at the same coordinates had an address
            // yet.
            if  ( DetailHistoryFragment.validNodes[i].address.equals("") ) {

                Geocoder geocoder;
                geocoder = new Geocoder(activity, ListActivity.appLocale);

                try {
                    List<Address> addresses = geocoder.getFromLocation(DetailHistoryFragment.validNodes[i].mapPosition.latitude, DetailHistoryFragment.validNodes[i].mapPosition.longitude, 1);
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        // This appends at most ten address lines with no separator between them,
                        // stopping at the first null line.
                        for (int j = 0; j < 10; j++) {
                            if (address.getAddressLine(j) != null) {
                                DetailHistoryFragment.validNodes[i].address += address.getAddressLine(j);
                            } else {
                                break;
                            }
                        }
                        Logger.verbose("!!", "     geoQuery     index = " + String.valueOf(i));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Cancellation is checked only after each record, so the current geocoder call always
            // finishes first.
            if (isCancelled()) {
                break;
            }
		}
        return false;
	}

	@Override
	protected final Boolean doInBackground(Object... params) {
		return queryAddresses(params);
	}

	@Override
	protected final void onCancelled() {
		// The field is cleared before startPendingLookup so the fragment sees no running address task.
		fragment.loadTask = null;
		Logger.verbose("!!", " mQAddressTask onCancelled ");
		DetailHistoryFragment.startPendingLookup(fragment);
	}

	@Override
	protected final void onPostExecute(Object object) {
        boolean ranOtherTask = (Boolean)object;
		fragment.loadTask = null;
		fragment.pendingIndex = -1;

		if (ranOtherTask)
			return;
	}
}
