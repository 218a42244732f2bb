/*
 * Stand-in for the Google Maps SDK (a renderer; play-services-maps 16 is not served and 17 needs
 * AndroidX fragments): it draws no map, but keeps the camera and markers it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
