/*
 * Shows a vendor's contact number, address and operating hours, and marks the geocoded address on
 * a map. The Vendor arrives serialized in the fragment arguments through newInstance and is read
 * back in onCreate. onCreateView binds the text views and hides the MapView while the GoogleMap
 * loads asynchronously. loadData fills the fields, makes the number tappable to place a call
 * behind a CALL_PHONE permission request, and geocodes a non-empty address through the Geocoding
 * web service before showing the map. The MapView's pause, destroy, low-memory and save-state
 * callbacks are forwarded from the fragment's own.
 */
package com.alremex.mytaman.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.PendingResult;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.PermissionUtil;

import java.util.concurrent.Callable;

public class VendorContactFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the Vendor and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "vendor";
    private Vendor vendor;

    private MapView mapView;
    /**
     * Stays null until onMapReady runs; the geocoding result checks it and drops the marker if the
     * map is not ready yet.
     */
    private GoogleMap map;

    private TextView tvVendorAddress;
    private TextView tvVendorContactNo;

    private TextView tvVendorOperatingHours;

    /**
     * Passes the vendor through the arguments Bundle, so Vendor must be Serializable.
     */
    public static VendorContactFragment newInstance(Vendor vendor) {
        VendorContactFragment fragment = new VendorContactFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, vendor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built in onCreate from the server key resource and reused by every geocoding request in
     * updateMap.
     */
    private GeoApiContext geoApiContext;
    public VendorContactFragment() {
        setTitle("Vendor's Contact");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.geoApiContext = new GeoApiContext.Builder().apiKey(getBaseActivity().getResources().getString(R.string.api_map_server_key)).build();
        if (getArguments() != null) {
            vendor = (Vendor) getArguments().getSerializable(ARG_PARAM1);
        }
        super.onCreate(savedInstanceState);
        // Replaces the constructor's default title; vendor.name is read without a null check, so
        // the arguments must carry a vendor.
        setTitle(vendor.name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_vendor_contact, container, false);
        this.tvVendorContactNo = (TextView) view.findViewById(R.id.tvVendorContactNo);
        this.tvVendorAddress = (TextView) view.findViewById(R.id.tvVendorAddress);
        this.tvVendorOperatingHours = (TextView) view.findViewById(R.id.tvVendorOperatingHours);

        this.mapView = (MapView) view.findViewById(R.id.mapview);
        this.mapView.onCreate(savedInstanceState);
        // Stays GONE unless loadData finds a non-empty address.
        this.mapView.setVisibility(View.GONE);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.getUiSettings().setMyLocationButtonEnabled(false);
                MapsInitializer.initialize(getBaseActivity());
            }
        });

        return view;
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // The MapView is resumed here when data loads, not in onResume, which only calls super.
        this.mapView.onResume();
        if(vendor != null ) {
            tvVendorContactNo.setText(vendor.fullContactNumber);
            if (vendor.fullContactNumber != null) {
                this.tvVendorContactNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dashes and plus signs are stripped because callNumber prepends "tel:+";
                        // for example "+60-3-1234" becomes "6031234" and then "tel:+6031234".
                        callNumber(vendor.fullContactNumber.replaceAll("-", "").replaceAll("\\+", ""));
                    }
                });
            }
            // An empty address or empty operating hours shows "-"; both fields must be non-null
            // because equals is called on them.
            tvVendorAddress.setText(vendor.address.equals("") ? "-" : vendor.address);
            tvVendorOperatingHours.setText(vendor.operatingHours.equals("") ? "-" : vendor.operatingHours);

            // The map is made visible right after the geocoding request is sent, so it can appear
            // before the marker is added.
            if (!vendor.address.equals("")) {
                updateMap();
                this.mapView.setVisibility(View.VISIBLE);
            }
        } else {
            Log.d("onResume", "contact is null");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 1 matches the one callNumber passes to PermissionUtil; when the grant
            // comes back, this method dials the number again with the same normalization.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callNumber(vendor.fullContactNumber.replaceAll("-", "").replaceAll("\\+", ""));
                }
            }
        }
    }

    private void callNumber(String string) {
        final Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:+" + string));
        // NEW_TASK lets the dialer start as its own task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // The Callable that starts the call is handed to PermissionUtil together with the
            // rationale text and request code 1.
            PermissionUtil.requestPermission(this, new String[]{Manifest.permission.CALL_PHONE},
                    "Call permission required", "Please allow MyTaman to make phone calls to access this feature.",
                    new Callable() {
                        @Override
                        public Object call() throws Exception {
                            startActivity(callIntent);
                            return null;
                        }
                    }, 1);
        } catch(Exception e) {
            // Any exception from the permission request is printed and swallowed, so the tap
            // simply does nothing.
            e.printStackTrace();
        }
    }

    private void updateMap() {
        if(vendor.address != null && vendor.address.length() > 0) {
            // The request is asynchronous and its callback can run off the UI thread, which is why
            // the map work below is posted to mapView.
            GeocodingApi.newRequest(geoApiContext).address(vendor.address).setCallback(new PendingResult.Callback<GeocodingResult[]>() {
                @Override
                public void onResult(GeocodingResult[] result) {

                    Log.d("currentVendor.address", vendor.address);
                    if(result.length > 0) {
                        // Only the first geocoding match is used; an empty result array leaves the
                        // map without a marker.
                        LatLng instructions = result[0].geometry.location;

                        Log.d("formattedAddress", result[0].formattedAddress);
                        Log.d("location", instructions.toString());

                        // Converts the web-service LatLng into the Maps SDK LatLng that
                        // MarkerOptions and CameraUpdateFactory expect.
                        final com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(instructions.lat, instructions.lng);
                        mapView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (map == null) return;
                                MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(vendor.name);
                                map.addMarker(markerOptions);
                                // Zoom level 15 centres the camera closely on the marker.
                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                                map.moveCamera(cameraUpdate);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // Handle error
                    Log.d("GeocodingApiRequest", "Error");
                    // Failures are only logged, so the map stays visible but shows no marker.
                    e.printStackTrace();
                }
            });
        }
    }

}
