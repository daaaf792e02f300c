/*
 * Shows stores as pins on a map, either every store fetched from the API (list mode) or only the
 * store given to the constructor (single-store mode). In list mode, menu visibility and resume
 * start an APIRetriever request. storesReceived sorts the reply, keeps it in _stores and hands it
 * to populateMap, which draws the markers and records each marker's store in _markerStores, so
 * that tapping an info window opens a StoreDetailsFragment for that store. The map object gm is
 * filled lazily by setUpMapIfNeeded. In list mode a FollowMeLocationSource feeds location fixes to
 * the map and re-centres the camera on them. A transparent overlay added in onCreateView hosts the
 * list that displayAsList pushes onto the back stack.
 */
package be.cyvarix.tordarex.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import be.cyvarix.tordarex.models.Category;
import be.cyvarix.tordarex.models.News;
import be.cyvarix.tordarex.models.Product;
import be.cyvarix.tordarex.models.Store;
import be.cyvarix.tordarex.models.SubCategory;
import be.cyvarix.tordarex.models.Video;
import be.cyvarix.tordarex.network.APIRetriever;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tordarex.activites.R;

public class StoresFragment extends SupportMapFragment implements GoogleMap.OnMarkerClickListener,
        APIRetriever.APIRetrieverListener {
    private GoogleMap gm;
    /**
     * Last value given to setMenuVisibility; a true value in list mode is what starts a store
     * request.
     */
    private boolean fragmentVisible;
    /**
     * Sorted list from the last storesReceived; null until the first reply arrives, so
     * getAllStores and displayAsList hand out null before then.
     */
    private ArrayList<Store> _stores;
    /**
     * The store of each marker drawn, by marker id: ids keep counting over every marker the map
     * has had, so they are no positions in _stores.
     */
    private HashMap<String, Store> _markerStores = new HashMap<String, Store>();
    private FollowMeLocationSource followMeLocationSource;
    private Button viewModeButton;
    /**
     * Set once populateMap has drawn the list; while false, every setUpMapIfNeeded call on a ready
     * map clears the map and requests the stores again.
     */
    private boolean didPopulate;
    private StoreDetailsFragment _detailsFrag;
    private Location _myPosition;
    private FragmentManager fm;
    /**
     * Id of the overlay FrameLayout built in onCreateView, and the container displayAsList adds
     * the list fragment into.
     */
    private final int CONTAINER_ID = 120;
    public boolean loadOnlyOneStore;
    Context context;
    // we have to be able to display ONE Store or MORE stores on a map !
    public Store storeToDisplay = null;
    ProgressDialog pDialog;
    List<LatLng> polyz;

    /**
     * Single-store mode: no store request is made and the follow-me location source is not
     * installed on the map.
     */
    public StoresFragment(Store s) {
        super();
        storeToDisplay = s;
    }

    /**
     * List mode: storeToDisplay stays null, so the fragment fetches and shows every store.
     */
    public StoresFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstance) {
        View layout = super.onCreateView(inflater, view, savedInstance);
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        frameLayout.setId(CONTAINER_ID);
        ((ViewGroup) layout).addView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    /**
     * Adds a StoreListFragment over the map in the overlay container and puts the transaction on
     * the back stack, so Back removes the list and shows the map again; the list gets _stores as
     * it is at the time of the call.
     */
    public void displayAsList() {
        fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        StoreListFragment list = new StoreListFragment(_stores);

        list.setManagedTag("list");
        ft.add(CONTAINER_ID, list);
        ft.addToBackStack(null);
        ft.commit();

    }

    public ArrayList<Store> getAllStores() {
        return _stores;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Initialises the maps library so that CameraUpdateFactory and BitmapDescriptorFactory
            // work before the map is drawn; when Play services are missing, the error is only
            // printed.
            MapsInitializer.initialize(getActivity());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        // Built here because its constructor reads getActivity(), which returns an activity only
        // once the fragment is attached.
        followMeLocationSource = new FollowMeLocationSource();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        System.out.println("UUUUU3");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        fragmentVisible = visible;
        // Only list mode fetches, and a new request goes out each time the fragment becomes
        // menu-visible.
        if (fragmentVisible && storeToDisplay == null)
            getStores();

    }

    /**
     * Makes this fragment the listener of the shared APIRetriever and starts the store request,
     * whose reply arrives in storesReceived; whichever caller set the listener last receives the
     * replies.
     */
    public void getStores() {
        APIRetriever.getInstance(getActivity()).set_apiListener(this);
        APIRetriever.getInstance(getActivity()).getStores();
    }

    @Override
    public void onResume() {
        super.onResume();

        // gm stays null until setUpMapIfNeeded sets the map up; the second call below then
        // fills it. getMap is null while map services are unavailable.
        if (gm == null && getMap() != null) {
            getMap().moveCamera(CameraUpdateFactory
                    .zoomTo(6.0F));
            setUpMapIfNeeded();
        }

        if (gm != null)
            gm.getUiSettings().setAllGesturesEnabled(true);
        // Picks the provider again on each resume, so a provider that was enabled while paused is
        // used by the next activate.
        followMeLocationSource.getBestAvailableProvider();
        // On a ready map this second call fills it: single-store mode draws its store, and list
        // mode clears the map and refetches until didPopulate is set.
        setUpMapIfNeeded();
        if (gm != null) {
            if (storeToDisplay != null) {
                gm.setMyLocationEnabled(true);
                gm.getUiSettings().setZoomControlsEnabled(true);
                gm.getUiSettings().setCompassEnabled(true);
                gm.getUiSettings().setMyLocationButtonEnabled(true);

            } else {
                gm.setMyLocationEnabled(true);
                gm.getUiSettings().setZoomControlsEnabled(true);
                gm.getUiSettings().setCompassEnabled(true);
                gm.getUiSettings().setMyLocationButtonEnabled(true);

            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        getActivity().findViewById(Integer.valueOf(marker.getId())).setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public void onPause() {
        // Turning off my-location makes the map deactivate its location source, which removes the
        // location updates while the fragment is paused.
        if (gm != null)
            gm.setMyLocationEnabled(false);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Finalize map Stuff
    private void setUpMapIfNeeded() {
        if (gm == null) {
            gm = getMap();
            if (gm != null) {
                gm.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                if (storeToDisplay == null) {
                    gm.setLocationSource(followMeLocationSource);
                    gm.moveCamera(CameraUpdateFactory.zoomTo(10));
                }

            }

        } else {
            if (storeToDisplay != null)
                populateMap(null);
            else if (!didPopulate) {
                gm.clear();
                getStores();
            }

        }
    }

    private void populateMap(ArrayList<Store> stores) {

        if (gm == null) {
            onResume();
            setUpMapIfNeeded();
        }
        if (!fragmentVisible && fragmentVisible) {
            if (storeToDisplay != null) {
                double lat = Double.parseDouble(storeToDisplay.getLatitude());
                double longi = Double.parseDouble(storeToDisplay.getLongitude());
                LatLng coord = new LatLng(lat, longi);
                gm.addMarker(new MarkerOptions()
                        .position(coord)
                        .title(storeToDisplay.getTitle())
                        .draggable(false)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_pin))
                        .snippet(storeToDisplay.displayLocation()));
                gm.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(
                        Double.valueOf(storeToDisplay.getLatitude()), Double
                        .valueOf(storeToDisplay.getLongitude()))));

            }

        } else {
            // List mode adds a marker for each store and notes which store each marker id belongs
            // to; a latitude or longitude that is not a number makes parseDouble throw
            // NumberFormatException.
            if (storeToDisplay == null) {
                // Affiche les LIEUX GENERAUX
                for (Store store : stores) {

                    double lat = Double.parseDouble(store.getLatitude());
                    double longi = Double.parseDouble(store.getLongitude());
                    LatLng coord = new LatLng(lat, longi);
                    _markerStores.put(gm.addMarker(new MarkerOptions()
                            .position(coord)
                            .title(store.getTitle())
                            .draggable(false)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.map_pin))
                            .snippet(store.displayLocation())).getId(), store);

                }

                // Shows a fixed view centred at latitude 50, longitude 5, zoom 4, instead of
                // fitting the camera to the markers' bounds.
                gm.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        50, 5), 4));
                didPopulate = true;
                // Tapping an info window replaces this fragment with the details of that marker's
                // store; the back-stack entry lets Back bring the map back.
                gm.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker mark) {
                        // The store noted for the marker when it was drawn.
                        Store store = _markerStores.get(mark.getId());

                        FragmentManager fm = getActivity()
                                .getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        StoreDetailsFragment details = new StoreDetailsFragment();
                        details.set_currentStore(store);
                        details.setManagedTag("list");
                        ft.remove(StoresFragment.this);
                        ft.add(R.id.map_container_id, details);
                        ft.addToBackStack(null);
                        ft.commit();

                    }
                });

            } else {

                // Single-store mode clears the marker of an earlier resume, then centres on the
                // store at zoom 10.
                gm.clear();
                double lat = Double.parseDouble(storeToDisplay.getLatitude());
                double longi = Double.parseDouble(storeToDisplay.getLongitude());
                LatLng coord = new LatLng(lat, longi);
                gm.addMarker(new MarkerOptions()
                        .position(coord)
                        .title(storeToDisplay.getTitle())
                        .draggable(false)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_pin))
                        .snippet(storeToDisplay.displayLocation()));
                gm.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        Double.valueOf(storeToDisplay.getLatitude()), Double
                        .valueOf(storeToDisplay.getLongitude())), 10));

            }
        }

    }

    /****
     * Private class
     ***/
    private class FollowMeLocationSource implements LocationSource,
            LocationListener {
        private final Criteria criteria = new Criteria();
        private String bestAvailableProvider;
        private LocationManager locationManager;
        /**
         * Updates come at most every 10000 ms, and only after the device has moved at least 10
         * metres.
         */
        private final int minTime = 10000;
        private final int minDistance = 10;
        private OnLocationChangedListener mListener;

        /**
         * Asks for a fine-accuracy, low-power provider that needs no altitude, bearing or speed
         * and may cost money.
         */
        private FollowMeLocationSource() {
            locationManager = (LocationManager) getActivity()
                    .getApplicationContext().getSystemService(
                            Context.LOCATION_SERVICE);
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(true);
        }

        /**
         * Only enabled providers count; when none fits, this returns null and activate then
         * subscribes to nothing.
         */
        private void getBestAvailableProvider() {
            bestAvailableProvider = locationManager.getBestProvider(criteria,
                    true);
        }

        @Override
        public void activate(OnLocationChangedListener listener) {
            mListener = listener;
            if (bestAvailableProvider != null) {
                locationManager.requestLocationUpdates(bestAvailableProvider,
                        minTime, minDistance, this);
            }
        }

        @Override
        public void deactivate() {
            locationManager.removeUpdates(this);
            mListener = null;
        }

        @Override
        public void onLocationChanged(Location location) {

            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
            if (storeToDisplay == null) {
                gm.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(
                        location.getLatitude(), location.getLongitude())));

            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }



    /**
     * This fragment reacts only to stores, so the other listener callbacks are left empty.
     */
    @Override
    public void categoriesReceived(ArrayList<Category> categories) {

    }

    @Override
    public void subCategoriesReceived(ArrayList<SubCategory> subs,
                                      String id_parentCategory) {

    }

    @Override
    public void productsReceived(ArrayList<Product> products, String id) {

    }

    @Override
    public void storesReceived(ArrayList<Store> stores) {
        // The list is sorted before it is stored and drawn, so the list and the markers go by
        // title.
        Collections.sort(stores);
        this._stores = stores;
        // A null reply would already fail in the sort above; otherwise the markers are drawn in
        // the same order as _stores.
        populateMap(stores);

    }

    @Override
    public void videosReceived(ArrayList<Video> videos) {

    }

    @Override
    public void progressUpdated(int progress, int downloadedLists) {

    }

    @Override
    public void newsReceived(ArrayList<News> news) {
    }

}
