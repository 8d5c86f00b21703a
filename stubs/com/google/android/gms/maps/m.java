// Stand-in for the fourth Play services maps listener the app registers; no caller shows its callback, so it has none.
package com.google.android.gms.maps;

public interface m {
}
