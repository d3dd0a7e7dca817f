/*
 * Stand-in for Google Maps' GoogleMap, a plain stand-in of the map renderer: it keeps the camera's
 * target and zoom and the markers it is given, and has its MapView show them as text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    CameraUpdate camera;
    final List<Marker> markers = new ArrayList<>();

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        view.showMap();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        view.showMap();
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
