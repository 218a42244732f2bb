/*
 * Stand-in for the Google Maps SDK (a renderer; play-services-maps 16 is not served and 17 needs
 * AndroidX fragments): it draws no map, but keeps the camera and markers it is given.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
