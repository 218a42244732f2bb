/*
 * Stand-in for the Google Maps SDK (a renderer; play-services-maps 16 is not served and 17 needs
 * AndroidX fragments): it draws no map, but keeps the camera and markers it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera change: a new target, a new zoom, or both (null target keeps the current one).
 */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        return new CameraPosition(target != null ? target : current.target, zoom);
    }
}
