/*
 * Draws single map markers as icons built from one inflated layout that shows a device's MAC and
 * temperature. The constructor inflates the layout once and keeps its text views and background
 * layer. Each time an item is rendered, those views are filled, tinted by temperature, and drawn
 * into a bitmap that becomes the marker's icon. Because every marker shares the same layout, each
 * icon is a snapshot of the views at the moment it is made.
 */
package in.ixtazo.bluesense.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.customView.AutoFitTextView;
import in.ixtazo.bluesense.model.CustomMarkerItem;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;

public class CustomMarkerRenderer extends DefaultClusterRenderer<CustomMarkerItem> {
    private final IconGenerator iconGenerator;
    private final Context context;
    private final AutoFitTextView temperature;
    private final AutoFitTextView mac;
    /**
     * The shared marker layout holds these views, and they are rewritten for each item before its
     * icon is generated.
     */
    private final FrameLayout back_layer;

    public CustomMarkerRenderer(Context context, GoogleMap map,
                                ClusterManager<CustomMarkerItem> clusterManager) {
        super(context, map, clusterManager);
        // initialize cluster item context and icon generator

        View markerLayout = LayoutInflater.from(context).inflate(R.layout.map_custom_marker, null,false);
        iconGenerator = new IconGenerator(context);
        // The generator renders this layout, so edits to the views below show up in the next
        // makeIcon call.
        iconGenerator.setContentView(markerLayout);
        this.context=context;

        temperature = markerLayout.findViewById(R.id.txt_temp);
        mac = markerLayout.findViewById(R.id.txt_mac);
        back_layer = markerLayout.findViewById(R.id.back_layer);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<CustomMarkerItem> cluster) {
        // Keeps the base class's decision on when to draw a cluster.
        return super.shouldRenderAsCluster(cluster);
    }

    @Override
    protected void onClusterItemRendered(CustomMarkerItem clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
        MacHistoryItem macHistoryItem = clusterItem.getMacHistoryItem();

        //here we have access to the marker itself. We can compute the title based on the cluster item
        //here we get access to our data model. Thanks to that rendering our item is easy
        mac.setText(macHistoryItem.getDeviceMac());
        // The temperature is a string, and when it is null no icon is generated, so the marker
        // keeps its current icon.
        String tempStr = macHistoryItem.getDeviceTemperature();

        if(tempStr != null){
            temperature.setText(tempStr + "\u2103");
            int color;
            // A reading at or below 15 is red, so "15" turns red and "15.1" turns green. The
            // string must parse as a number, or parseDouble throws NumberFormatException.
            if(Double.parseDouble(tempStr) <= 15 ){
                color = context.getColor(R.color.redHeat);
                back_layer.setBackgroundColor(color);
            }else{
                color = context.getColor(R.color.greenHeat);
                back_layer.setBackgroundColor(color);
            }
            // The chosen colour also tints the generator's own background, not only the layer
            // inside the layout.
            iconGenerator.setColor(color);
            // Bitmap has all information Needed
            Bitmap icon = iconGenerator.makeIcon();
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
        }

    }



}
