/*
 * Shows the stored restaurant location on a map with a marker, above a contact text. onCreateView
 * reads four Variable records from Realm by key, keeps the coordinates and title in fields, closes
 * Realm, and then starts the map view and requests the map asynchronously. onMapReady later parses
 * the coordinate strings and places the camera and the marker. The lifecycle overrides forward
 * each event to the map view, which needs them to work.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.today;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.extensions.TouchableMapView;
import zalrimex.com.amiranbuffetrestaurant.models.Variable;

import io.realm.Realm;

public class TodayMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * These are set in onCreateView before getMapAsync is called, and read later in onMapReady.
     */
    String lat,lnt,title;
    private TextView mapText;
    private TouchableMapView mapView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_today_map,null);

        Realm.init(getActivity());
        final Realm realm = Realm.getDefaultInstance();

        // Each key must have a record, because findFirst returns null when nothing matches and
        // getValue would then throw.
        this.lat = realm.where(Variable.class).equalTo("key", Variable.Key.contactMapLat.toString()).findFirst().getValue();
        this.lnt = realm.where(Variable.class).equalTo("key", Variable.Key.contactMapLnt.toString()).findFirst().getValue();
        this.title = realm.where(Variable.class).equalTo("key", Variable.Key.contactMapTitle.toString()).findFirst().getValue();
        String txt = realm.where(Variable.class).equalTo("key", Variable.Key.contactText.toString()).findFirst().getValue();
        // The values were read into String fields and locals, so they are used after the instance
        // is closed.
        realm.close();


        mapView = v.findViewById(R.id.mapView);
        mapText = v.findViewById(R.id.mapText);

        // The map view needs onCreate with the saved state before getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        mapText.setText(txt);

        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The stored strings must be decimal numbers; for example "35.7" parses to 35.7, and a
        // non-numeric value throws NumberFormatException.
        LatLng location = new LatLng(Double.valueOf(lat),Double.valueOf(lnt));
        // Zoom level 16 centres the camera at street scale on the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location,16));
        googleMap.addMarker(new MarkerOptions().position(location).title(this.title));
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

    }

    @Override
    public void onResume() {

        // The map view is resumed before the fragment's own resume and paused before its own
        // pause.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onLowMemory() {

        mapView.onLowMemory();
        super.onLowMemory();
    }
}
