/*
 * Stand-in for the Google Maps SDK (a renderer; play-services-maps 16 is not served and 17 needs
 * AndroidX fragments): it draws no map, but keeps the camera and markers it is given.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
