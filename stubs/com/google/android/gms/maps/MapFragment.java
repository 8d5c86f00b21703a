// Stand-in for Play services maps' MapFragment: its view is a plain surface that draws nothing; getMap() gives the map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View surface = new View(inflater.getContext());
        map.attach(surface);
        return surface;
    }

    /**
     * Never null, unlike the library's getMap().
     */
    public final GoogleMap getMap() {
        return map;
    }
}
