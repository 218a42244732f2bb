/*
 * Stand-in for the Google Maps SDK (a renderer; play-services-maps 16 is not served and 17 needs
 * AndroidX fragments): it draws no map, but keeps the camera and markers it is given.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
