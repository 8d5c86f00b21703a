// Stand-in for Play services maps' map-click listener (a tap that hits no marker).
package com.google.android.gms.maps;

public interface l {
    void b();
}
