/* Stand-in for the Google Maps renderer (Play services, not served): keeps the markers and shows each as a label. */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;
    public static final float HUE_GREEN = 120f;
    public static final float HUE_BLUE = 240f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
