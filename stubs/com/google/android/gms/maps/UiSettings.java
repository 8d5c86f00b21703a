// Stand-in for Play services maps' UiSettings: keeps the one switch the app sets.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean enabled;

    UiSettings() {
    }

    public final void a(boolean enabled) {
        this.enabled = enabled;
    }
}
