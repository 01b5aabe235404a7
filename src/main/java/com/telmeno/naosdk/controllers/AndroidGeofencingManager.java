/*
 * Turns geofence descriptions, passed in or loaded by app key from the app's .nao folder, into
 * Play services circular geofences, and adds them to or removes them from the geofencing API. Each
 * public entry point first rebuilds the shared geofences list, then checks the location permission
 * (and, for registration, the manifest service declaration), then opens a new GoogleApiClient
 * whose connect callbacks send the actual add or remove request. The callbacks read the geofences
 * and googleApiClient fields when the connection completes, not when it was requested. Outcomes go
 * to the optional registration listener, and success is stored as a boolean preference that
 * isRegistered reads.
 */
package com.telmeno.naosdk.controllers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.telmeno.helpers.AppFolder;
import com.telmeno.helpers.FileHelper;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.ManifestHelper;
import com.telmeno.helpers.PermissionHelper;
import com.telmeno.helpers.PreferencesHelper;
import com.telmeno.models.GeofenceTransition;
import com.telmeno.naosdk.api.GeofencePDB;
import com.telmeno.naosdk.api.IGPSGeofencingManager;
import com.telmeno.naosdk.api.external.NAOWakeUpRegistrationListener;
import com.telmeno.naosdk.api.external.TNAOWAKEUP_REGISTER_STATUS;
import com.telmeno.naosdk.managers.NaoContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Play services implementation of the GPS geofencing interface; its one override,
 * registerGPSGeofences, delegates to registerGeofences.
 */
public class AndroidGeofencingManager extends IGPSGeofencingManager{

    /**
     * Set to the application context in the constructor, so the manager does not hold on to an
     * activity passed in.
     */
    private Context context;
    /**
     * The geofences of the current register or unregister call; addGeofences2 replaces them.
     */
    private List<Geofence> geofences;

    /**
     * Client of the connection in progress or last connected; set by connect and read by both
     * connect callbacks to send their request.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Optional; while it is null, notifyStatus reports nothing and outcomes are only logged.
     */
    NAOWakeUpRegistrationListener registrationListener;

    /**
     * connect attaches this to every client it builds, for removal as well as registration, so a
     * failed connection is reported as REGISTER_ERROR in both cases.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {

            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR,"GoogleApiClient -- FAILED");
            Log.restricted(getClass().getName(),"GoogleApiClient -- FAILED");
        }
    };;

    public AndroidGeofencingManager(Context context) {
        this.context = context.getApplicationContext();
        this.geofences = new ArrayList<Geofence>();
    }

    /**
     * Request code 0 and an intent that never differs mean every call matches the same
     * PendingIntent for the GeofenceTransition service; FLAG_UPDATE_CURRENT keeps that one rather
     * than creating another.
     */
    private PendingIntent getGeofencePendingIntent() {
        Intent intent = new Intent(context, GeofenceTransition.class);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Returns null for geofences without a positive radius
    public static Geofence toGeofence(GeofencePDB geofencePDB) {
        // Each geofence never expires, fires on both enter and exit, and uses the description's
        // name as request id; unregisterCallbacks later removes by that same name, and
        // addGeofences2 drops the null results.
        return geofencePDB.getRadius() > 0
                ? new Geofence.Builder()
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setRequestId(geofencePDB.getName())
                .setCircularRegion(geofencePDB.getLat(), geofencePDB.getLon(), geofencePDB.getRadius())
                .build() : null;
    }

    /**
     * A null key, or one of two characters or fewer such as "ab", yields an empty list; otherwise
     * the list holds what NaoContext reads for that key from the external-files .nao directory.
     */
    private List<GeofencePDB> loadGeofences(String appKey){
        List<GeofencePDB> geofencePDBS = new ArrayList<GeofencePDB>();

        if(appKey!=null && appKey.length() > 2) {

            geofencePDBS.addAll(NaoContext.getGeofenceGPS(context.getExternalFilesDir(".nao").getAbsolutePath(), appKey));

        }

        return geofencePDBS;

    }

    /**
     * Runs once a client built by connect is connected, and registers the whole current geofences
     * list in one request.
     */
    private GoogleApiClient.ConnectionCallbacks connectCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle bundle) {
            // Check for the permission
            if(!hasLocationPermission()){
                // Permission is checked again at connect time, since it can change after
                // startRegistration checked it.
                Log.alwaysWarn(getClass().getName(),"Geofencing registration needs ACCESS_FINE_LOCATION permission ");

                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR,"Geofencing registration needs ACCESS_FINE_LOCATION permission ");

                return;
            }

            // Captured in a local, so the result callback disconnects this client even if a later
            // connect call has replaced the field.
            final GoogleApiClient client = googleApiClient;
            PendingIntent intent = getGeofencePendingIntent();
            // Built from the list as it stands when the connection completes; startRegistration
            // only connected after finding it non-empty.
            GeofencingRequest request = new GeofencingRequest.Builder().addGeofences(geofences).build();
            // Register the geofences for monitoring
            LocationServices.GeofencingApi.addGeofences(client, request, intent)
                    .setResultCallback(new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            handleStatus((Status) result);
                        }

                        // Success stores the registered flag and reports REGISTERED; failure
                        // reports REGISTER_ERROR with the Play services status message. In both
                        // cases the captured client is then disconnected.
                        public void handleStatus(Status status) {
                            if (status.isSuccess()) {
                                // Set the GeofencingConfig as registered
                                PreferencesHelper.putBoolean(context, "android_geofencing_registered", true);

                                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTERED,"Android geofencing registered!");

                                Log.alwaysWarn(getClass().getName(),"Android geofencing registered!");
                                Log.restricted(getClass().getName(),"ApiClient -- REGISTER SUCCESSFUL");

                            } else {

                                String msg = "Registering failed: " + status.getStatusMessage();
                                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR,msg);

                                Log.alwaysError(getClass().getName(),msg);
                            }
                            client.disconnect();
                        }
                    });
        }

        // A suspended connection is reported as a registration error, and no retry is made here.
        @Override
        public void onConnectionSuspended(int i) {
            String msg = "onConnectionSuspended: " + i;
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR,msg);

            Log.alwaysError(getClass().getName(),msg);

            Log.restricted(getClass().getName(),"ApiClient -- FAILED");

        }
    };

    /**
     * Runs the checks in order: permission, then the service declaration, then a non-empty list.
     * Only when all three pass does it connect with connectCallbacks; each failed check reports
     * REGISTER_ERROR.
     */
    private void startRegistration() {
        Log.alwaysWarn(getClass().getName(),"registering Geofences:\n"
                + " enabled: " + isServiceDeclared());

        // Check for the permission
        if(!hasLocationPermission()){
            Log.alwaysWarn(getClass().getName(),"Geofencing registration needs ACCESS_FINE_LOCATION permission ");

            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR,"Geofencing registration needs ACCESS_FINE_LOCATION permission ");

        }else {

            if (!isServiceDeclared()) {
                Log.alwaysWarn(getClass().getName(),"AndroidGeofencingService must be declared in the application Manifest.xml");

                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR,"AndroidGeofencingService must be declared in the application Manifest.xml");
                return;
            }

            Log.alwaysWarn(getClass().getName(),"Registering Android Geofences .....");

            // The list can be empty even when the caller's input was not, e.g. when every
            // description had radius 0 and toGeofence dropped it.
            if (!geofences.isEmpty()) {
                connect(connectCallbacks);
            } else {
                String msg = "No GPS Geofences to register ...";

                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR,msg);
                Log.alwaysWarn(getClass().getName(),msg);
            }
        }

    }

    /**
     * Each call replaces googleApiClient. The field is set back to the connected client just
     * before its callbacks run, and the result callbacks disconnect the client captured then.
     */
    private void connect(final GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        // A one-element array lets the anonymous callbacks reach the client being built, since a
        // captured local must be effectively final and the client exists only once build returns.
        final GoogleApiClient[] client = new GoogleApiClient[1];
        client[0] = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        googleApiClient = client[0];
                        connectionCallbacks.onConnected(bundle);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        connectionCallbacks.onConnectionSuspended(i);
                    }
                })
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
        googleApiClient = client[0];
        client[0].connect();
    }

    /**
     * Single path by which each outcome reaches the listener.
     */
    private void notifyStatus(TNAOWAKEUP_REGISTER_STATUS status,String message)
    {
        if(registrationListener !=null)
        {
            registrationListener.onStatusChanged(status,message);
        }
    }

    /**
     * Counterpart of connectCallbacks for removal: it removes by request id, which is each
     * geofence's name, so only geofences whose names are in the current list are removed.
     */
    private GoogleApiClient.ConnectionCallbacks unregisterCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle bundle) {
            // Check for the permission
            if(!hasLocationPermission()){
                // Permission is checked again when the connection completes.
                Log.alwaysWarn(getClass().getName(),"Geofencing registration needs ACCESS_FINE_LOCATION permission ");

                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR,"Geofencing registration needs ACCESS_FINE_LOCATION permission ");

                return;
            }

            List<String> geofenceRequestIds = new ArrayList<>();
            for(Geofence geofence: geofences){
                geofenceRequestIds.add(geofence.getRequestId());
            }

            final GoogleApiClient client = googleApiClient;
            // With no ids nothing is sent and no status is reported, e.g. when every loaded
            // description had radius 0 and the list ended up empty.
            if(geofenceRequestIds.size() > 0){
                LocationServices.GeofencingApi.removeGeofences(client, geofenceRequestIds).setResultCallback(new ResultCallback() {
                    @Override
                    public void onResult(Result result) {
                        handleStatus((Status) result);
                    }

                    // Success clears the registered flag and reports UNREGISTERED; failure reports
                    // UNREGISTER_ERROR. The captured client is disconnected either way.
                    public void handleStatus(Status status) {
                        if (status.isSuccess()) {
                            // Set the GeofencingConfig as unregistered
                            PreferencesHelper.putBoolean(context, "android_geofencing_registered", false);

                            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTERED,"Geofences removed");

                            Log.alwaysWarn(getClass().getName(),"Geofences removed");
                        } else {

                            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTER_ERROR,"Removing geofencesGPS failed !");

                            Log.alwaysError(getClass().getName(),"Removing geofencesGPS failed !");
                        }
                        client.disconnect();
                    }
                });
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            String msg = "onConnectionSuspended: " + i;

            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTER_ERROR,msg);

            Log.alwaysError(getClass().getName(),msg);

            Log.restricted(getClass().getName(),"ApiClient -- FAILED");
        }
    };

    /**
     * Unlike startRegistration, checks neither the service declaration nor an empty list before
     * connecting.
     */
    private void unregister() {
        // Check for the permission
        if(!hasLocationPermission()){
            Log.alwaysWarn(getClass().getName(),"Geofencing unregistration needs ACCESS_FINE_LOCATION permission ");

            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTER_ERROR,"Geofencing unregistration needs ACCESS_FINE_LOCATION permission ");

        }else {
            connect(unregisterCallbacks);
        }
    }


    /**
     * Rebuilds the shared list, keeping only the descriptions toGeofence turns into a geofence;
     * e.g. three inputs with radii 50, 0 and 20 leave two.
     */
    private void addGeofences2(List<GeofencePDB> geofencePDBS){
        // The list holds only the set being registered or removed now.
        geofences.clear();
        // for each geofence
        for(GeofencePDB pdb:geofencePDBS){
            Geofence geofence = toGeofence(pdb);
            if(geofence !=null) {
                geofences.add(geofence);
            }
        }
    }

    private boolean hasLocationPermission() {
        return PermissionHelper.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void setRegistrationListener(NAOWakeUpRegistrationListener registrationListener) {
        this.registrationListener = registrationListener;
    }

    /**
     * This repeats loadGeofences' key check, so a null or short key does nothing here: no status,
     * no log.
     */
    public void registerFromConfig(String appKey) {
        if(appKey!=null && appKey.length() > 2) {
            List<GeofencePDB> geofencePDBS = loadGeofences(appKey);

            if (!geofencePDBS.isEmpty()) {
                addGeofences2(geofencePDBS);
                startRegistration();
            } else {
                String msg = "No GPS geofences to add found, app.json might be missing";
                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR,msg);

                Log.alwaysWarn(getClass().getName(),msg);

                // Logs whether app.json exists in the key's AppFolder, which tells a missing file
                // apart from one without GPS geofences.
                Log.alwaysWarn("SdkAction","App.json exists : "+ FileHelper.fileExists(new AppFolder(appKey,context).getPath() + "/app.json"));
            }
        }
    }

    /**
     * Same flow as registerFromConfig for a caller's list; an empty list reports REGISTER_ERROR
     * and leaves the shared geofences as they were.
     */
    public void registerGeofences(List<GeofencePDB> geofencePDBS){
        if (!geofencePDBS.isEmpty()) {
            addGeofences2(geofencePDBS);
            startRegistration();
        } else {
            String msg = "No GPS Geofences to register ...";
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR,msg);
            Log.alwaysWarn(getClass().getName(),msg);
        }
    }

    /**
     * Looks the service up in the manifest by its fully qualified name; startRegistration refuses
     * to connect when it is absent.
     */
    public boolean isServiceDeclared() {
        return ManifestHelper.isServiceDeclared(context, "com.telmeno.naosdk.controllers.AndroidGeofencingService");
    }

    /**
     * Reads the flag written by the add and remove result callbacks, so it gives the last stored
     * outcome, not a live query of Play services.
     */
    public boolean isRegistered(Context context) {
        return PreferencesHelper.getBoolean(context, "android_geofencing_registered");
    }

    /**
     * Removes the geofences named in the key's configuration, not whatever is registered; ids
     * missing from that configuration stay monitored.
     */
    public void unregisterFromConfig(String appKey) {
        if(appKey!=null && appKey.length() > 2) {
            List<GeofencePDB> geofencePDBS = loadGeofences(appKey);
            if (!geofencePDBS.isEmpty()) {
                addGeofences2(geofencePDBS);
                unregister();
            } else {
                String msg = "No GPS geofences to delete found , app.json might be missing";

                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTER_ERROR,msg);

                Log.alwaysWarn(getClass().getName(),msg);
            }
        }
    }

    @Override
    public void registerGPSGeofences(ArrayList<GeofencePDB> geofences) {
        Log.alwaysWarn(getClass().getName(),"Registering GPS Geofence from native...");
        this.registerGeofences(geofences);
    }
}
