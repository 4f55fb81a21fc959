/* Stand-in for the Google Maps renderer (Play services, not served): keeps the markers and shows each as a label. */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A flat world map (longitude across, latitude down) on which each marker is a label in its hue.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    private final FrameLayout surface;
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;

    GoogleMap(FrameLayout surface) {
        this.surface = surface;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        TextView label = new TextView(surface.getContext());
        label.setText(marker.getTitle() + "\n" + marker.getSnippet());
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.HSVToColor(new float[]{marker.getIcon().getHue(), 0.35f, 1f}));
        label.setTag(marker);
        surface.addView(label);
        surface.post(() -> place(label, marker));
        return marker;
    }

    private void place(TextView label, Marker marker) {
        float x = (float) ((marker.getPosition().longitude + 180d) / 360d) * surface.getWidth();
        float y = (float) ((90d - marker.getPosition().latitude) / 180d) * surface.getHeight();
        label.setX(Math.max(0f, Math.min(x, surface.getWidth() - label.getWidth())));
        label.setY(Math.max(0f, Math.min(y, surface.getHeight() - label.getHeight())));
    }
}
