// Stand-in for Play services maps' camera-change listener.
package com.google.android.gms.maps;

public interface k {
    void a();
}
