/*
 * Stand-in for Google Maps' MapView (play-services-maps needs the Play services app, which no
 * machine here has): a plain panel that hands out a GoogleMap on the main thread and shows, as
 * text, where the camera stands and the titles of the markers.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final TextView label;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(200, 230, 201));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void showMap() {
        StringBuilder text = new StringBuilder();
        if (map.camera != null)
            text.append(String.format(Locale.US, "%.5f, %.5f  (zoom %.0f)", map.camera.target.latitude, map.camera.target.longitude, map.camera.zoom));
        for (Marker marker : map.markers) text.append("\n\u25BC ").append(marker.getTitle());
        label.setText(text);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
