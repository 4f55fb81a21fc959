/* Stand-in for the Google Maps renderer (Play services, not served): keeps the markers and shows each as a label. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
