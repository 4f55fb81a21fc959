/* Stand-in for the Google Maps renderer (Play services, not served): keeps the markers and shows each as a label. */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
}
