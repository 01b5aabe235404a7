/*
 * Shows a landing video while startup data loads, then opens MainActivity or a connection-failure
 * dialog. onCreate loads shared preferences into ResourceTaker, and checkPermissionAndGetData then
 * either requests runtime permissions, with onRequestPermissionsResult picking up afterwards, or
 * directly runs buildLayout, initVar, playVideo and getData in that order. getData sets this
 * activity as delegate on several ResourceTaker takers and as the Baidu push receiver's listener.
 * Results come back through processFinish and sendRegistrationIdToPushServer, which update
 * per-call flag fields. Each result and the video's completion listener call checkComplete, which
 * acts once, after the video has ended and the required calls have reported.
 */
package igc.me.com.igc.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import igc.me.com.igc.BaiduPushService.BaiduPushServiceReceiver;
import igc.me.com.igc.R;
import igc.me.com.igc.bean.SettingResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.QuasalixMap;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.AuthDownloader;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.MutedVideo;

import java.io.UnsupportedEncodingException;

import org.magiclen.gcmclient.MagicLenGCM;

public class LandingActivity extends Activity implements AsyncHttpInterface, BaiduPushServiceReceiver.RegPushListener {


        /**
         * Bound as an optional view, so it can be null if the layout lacks the id; it is also null
         * until buildLayout has run.
         */
        @Bind(R.id.landing_activity_video_view)
        @Nullable MutedVideo landing_video_view;

    /**
     * Base context, used by initVar for the Play services check.
     */
    private Context me;
    private MagicLenGCM magicLenGCM;

    /**
     * Each remote call has three flags: isCalling is raised when the request starts and lowered by
     * its result, isChecked records that a result arrived, and success records that it succeeded.
     */
    boolean isCallingQUASALIXJson = false;
    boolean successGetQUASALIXJson = false;
    boolean isCheckedQUASALIXJson = false;

    boolean isCallingResourceSetJson = false;
    boolean successGetResurceSetJson = false;
    boolean isCheckedResourceSetJson = false;

    boolean isCallingGCM = false;
    boolean successCallGCM = false;
    boolean isCheckedGCM = false;

    boolean isCallingPushServer= false;
    boolean successCallPushServer = false;
    boolean isCheckedPushServer = false;

    boolean isCallingGetSetting= false;
    boolean successCallGetSetting = false;
    boolean isCheckedGetSetting = false;

    /**
     * Set only by the video completion listener; checkComplete does nothing until it is true.
     */
    boolean finishVideo = false;

    /**
     * Guard so that checkComplete opens MainActivity or shows the failure dialog at most once,
     * although it runs after every result.
     */
    boolean isCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        me = this.getBaseContext();

        // ResourceTaker must hold the preferences before getDefaultLanguages reads settings
        // through it.
        SharedPreferences mSharePreferences=getSharedPreferences("igc_default", MODE_PRIVATE);
        ResourceTaker.getInstance().setSharedPreferences(mSharePreferences);
        // Applies the stored display locale before buildLayout inflates any layout.
        getDefaultLanguages();


        checkPermissionAndGetData();

    }
    @Override
    public void onPause(){
        super.onPause();
        // When permissions are being requested, onResume and onPause can run before buildLayout,
        // while the field is still null.
        if(landing_video_view!=null){
            this.landing_video_view.pause();

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(landing_video_view!=null){
            this.landing_video_view.start();
        }
    }
    public void buildLayout(){
        // The layout must be inflated before ButterKnife.bind, because binding looks up the video
        // view in it.
        setContentView(R.layout.landing_activity);
        ButterKnife.bind(this);
        this.landing_video_view.setOnCompletionListener(videoViewListener());


    }
    public void getDefaultLanguages(){

        ResourceTaker.getInstance().getSharedPreferencesSettings();
        ResourceTaker.getInstance().updateDisplayLocale(getBaseContext());


    }
    public void initVar(){

        ResourceTaker.getInstance().getMyTicketFromSharePreferences();

        // Image loads made through the ImageLoader singleton go through AuthDownloader from here
        // on.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new AuthDownloader(getApplicationContext()))
                .build();
        ImageLoader.getInstance().init(config);

        // The QuasalixMap singleton is created only when Google Play services are available.
        if(IGCUtility.isGooglePlayServicesAvailable(me)){

            QuasalixMap.getInstance(LandingActivity.this);
        }


    }
    public void playVideo(){
        // Keeps the screen on while the video plays.
        landing_video_view.setKeepScreenOn(true);
        landing_video_view.setVideoPath("android.resource://" + getPackageName() +"/"+ R.raw.landing_video);

        landing_video_view.start();
        landing_video_view.requestFocus();

    }
    private static final int PERMISSIONS_REQUEST = 2000;
    private void checkPermissionAndGetData() {
        SharedPreferences sharePreferences = getSharedPreferences("igc_default",MODE_PRIVATE);
        ResourceTaker.getInstance().setSharedPreferencesSettings(sharePreferences);



        // The flag defaults to true, so a fresh install takes this branch.
        if (sharePreferences.getBoolean("first_run", true)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Cleared before the permission check, so the runtime request happens only on the
                // first launch on Android M and above; later launches go straight to the final
                // else.
                sharePreferences.edit().putBoolean("first_run", false).commit();

                // Location counts as granted only when both coarse and fine location are granted.
                boolean hvLocationPm = false;
                boolean hvCameraPm = false;
                boolean hvStoragePm = false;

                if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED &&
                        PermissionChecker.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
                    hvLocationPm = true;

                }
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                    hvCameraPm = true;
                }
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                    hvStoragePm = true;
                }


                // The chain tries all three missing, then each pair, then each single. For
                // example, with camera granted and location and storage missing, the third branch
                // asks for coarse location and storage; every branch that requests resumes in
                // onRequestPermissionsResult.
                if(!(hvLocationPm)  && !(hvCameraPm) && !(hvStoragePm)){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
                }else if(!(hvLocationPm) && !(hvCameraPm) ){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA}, PERMISSIONS_REQUEST);
                }else if(!(hvLocationPm)  && !(hvStoragePm)){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
                }else if( !(hvCameraPm)  && !(hvStoragePm)){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
                }else if(!(hvLocationPm)){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST);
                }else if( !(hvCameraPm)){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST);
                }else if( !(hvStoragePm)){
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
                }else{


                    // Everything is already granted and no permission callback will come, so
                    // loading starts here.
                    buildLayout();
                    initVar();
                    playVideo();
                    getData();
                }
            }else {

                // Below Android M there is no runtime permission request, so loading starts
                // immediately.
                buildLayout();
                initVar();
                playVideo();
                getData();
            }
        }else{

            // Not the first run: no permission request is made.
            buildLayout();
            initVar();
            playVideo();
            getData();
        }
    }
    /**
     * The QUASALIX, resource set and setting takers raise their isCalling flags before their requests
     * start. The static text and parking takers report to processFinish, but no branch there
     * handles them.
     */
    private void getData(){
        //------------------baidu register----------------------


        BaiduPushServiceReceiver.listener = this;
        // Push work is started only when the receiver reports no existing registration.
        if (!BaiduPushServiceReceiver.alreadyRegPush(this)) {
            PushManager.startWork(getApplicationContext(),
                    PushConstants.LOGIN_TYPE_API_KEY,
                    "YOUR_BAIDU_API_KEY");
        }
        // Sends whatever channel id is stored now; if it is null or blank,
        // sendRegistrationIdToPushServer only records that the push call did not go ahead.
        sendRegistrationIdToPushServer(BaiduPushServiceReceiver.getChannelId(this));
       //------------------- end ----------------------

        //get quasalix json
        ResourceTaker.getInstance().quasalixJsonTaker.delegate = this;
        this.isCallingQUASALIXJson= true;
        ResourceTaker.getInstance().quasalixJsonTaker.getData();

        //get resourceset json
        ResourceTaker.getInstance().resourceSetJsonTaker.delegate = this;
        this.isCallingResourceSetJson = true;
        ResourceTaker.getInstance().resourceSetJsonTaker.getData();

        //get setting json
        ResourceTaker.getInstance().settingTaker.delegate = this;
        this.isCallingGetSetting = true;
        ResourceTaker.getInstance().settingTaker.getData();
        //get static text json
        ResourceTaker.getInstance().meStaticTaker.delegate = this;
        ResourceTaker.getInstance().meStaticTaker.getData();


        //get parking position
        ResourceTaker.getInstance().parkingPositionTaker.delegate = this;
        ResourceTaker.getInstance().parkingPositionTaker.getData();


        //GCM
        this.isCallingGCM = true;
    }




    //-------------------video listener---------------------
    public MediaPlayer.OnCompletionListener videoViewListener() {
        // Runs when the video finishes: it hides the video view, marks finishVideo, and lets
        // checkComplete decide whether everything is done.
        MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {


            @Override
            public void onCompletion(MediaPlayer mp) {
                landing_video_view.setVisibility(View.GONE);
                finishVideo = true;


                checkComplete();



            }
        };
        return listener;
    }

    //----------------------call quasalix json----------------------
    @Override
    public void processFinish(String taker, String output) {
        // Results are told apart by taker name. Output other than "SUCCESS" or "FAIL" still sets
        // the isChecked flag but does not call checkComplete.
        if (taker.equals("QUASALIXJsonTaker")){
            this.isCallingQUASALIXJson = false;
            this.isCheckedQUASALIXJson = true;
           if (output.equals("SUCCESS")){
                this.successGetQUASALIXJson = true;

               checkComplete();
            }else if (output.equals("FAIL")){

               Log.i("get ABUZZjson","Connection fail");
               checkComplete();
           }


        }else if(taker.equals("ResourceSetJsonTaker")){
            this.isCallingResourceSetJson = false;
            this.isCheckedResourceSetJson = true;

            if (output.equals("SUCCESS")){
                this.successGetResurceSetJson = true;

                checkComplete();
            }else if (output.equals("FAIL")){
                Log.i("get resource set","Connection fail");

                checkComplete();
            }


        }
        else if("SettingTaker".equals(taker))
        {
            this.isCallingGetSetting = false;
            this.isCheckedGetSetting = true;


            if (output.equals("SUCCESS")){
                this.successCallGetSetting = true;

                // EatEasyAlert is an inner class, so it needs a SettingResponse instance to create
                // it.
                SettingResponse.EatEasyAlert defaultType = new SettingResponse().new EatEasyAlert();

                defaultType.val = "None";
                defaultType.en = "None";
                defaultType.sc = "没有";
                defaultType.tc = "沒有";
                // The "None" option is inserted at index 0, making it the first alert type, only
                // when both the result and its list exist.
                if (ResourceTaker.getInstance().settingTaker.getResult() != null) {
                    if (ResourceTaker.getInstance().settingTaker.getResult().eatEasyAlertType != null) {
                        ResourceTaker.getInstance().settingTaker.getResult().eatEasyAlertType.add(0, defaultType);
                    }
                }

                checkComplete();
            }else if (output.equals("FAIL")){
                Log.i("get setting set","Connection fail");

                checkComplete();
            }


        }

        else if("PushMsgTaker".equals(taker))
        {
            this.isCallingPushServer = false;
            this.isCheckedPushServer = true;


            if (output.equals("SUCCESS")){
                // Success here comes from the push taker's own result, not only from the request
                // finishing.
                this.successCallPushServer = ResourceTaker.getInstance().pushMsgTaker.getPushMsgResult();


                if (!this.successCallPushServer) {
                }
                checkComplete();
            }else if (output.equals("FAIL")){
                Log.i("get resource set","Connection fail");

                checkComplete();
            }


        }

    }





    public void checkComplete(){

        // Logs the call and result flags for tracing.
        Log.i("Landing Activity","iscalling: "+this.isCallingResourceSetJson+"|"+this.isCallingResourceSetJson+"|"+this.isCallingGCM+"|"+this.isCallingPushServer);
        Log.i("Landing Activity","call result: "+this.successGetResurceSetJson+"|"+this.successGetQUASALIXJson+"|"+this.successCallGCM+"|"+this.successCallPushServer+"|"+this.finishVideo);

        // Leaves the screen only when the video has ended and both the QUASALIX and the resource set
        // calls have reported back. Setting, push server and GCM results never hold the screen or
        // cause the failure dialog.
        if (!this.isCompleted && !this.isCallingResourceSetJson && !this.isCallingResourceSetJson && finishVideo
                && this.isCheckedQUASALIXJson && this.isCheckedResourceSetJson && finishVideo) {
            // Set before branching, so later results or a second completion call do nothing.
            this.isCompleted = true;

            // Both the QUASALIX and the resource set calls must have succeeded. For example,
            // QUASALIX "SUCCESS" with resource set "FAIL" passes the outer check but shows the
            // dialog.
            if (this.successGetResurceSetJson && this.successGetQUASALIXJson && finishVideo ) {


                Intent intent = new Intent(LandingActivity.this, MainActivity.class);
                startActivity(intent);

            } else {

                Log.i("Landing Activity","get json fail: "+this.successGetResurceSetJson+"|"+this.successGetQUASALIXJson+"|"+this.successCallGCM+"|"+this.successCallPushServer+"|"+this.finishVideo);

                // Its only button ends the app: it dismisses the dialog, kills the process and
                // exits.
                new AlertDialog.Builder(LandingActivity.this)
                        .setTitle("")
                        .setMessage(getResources().getString(R.string.common_connection_fail_msg))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);

                            }
                        })
                        .show();
            }

        }
    }

    @Override
    public boolean sendRegistrationIdToPushServer(String id) {


        Log.i("landing", "push to server: "+ id);

        this.isCallingGCM = false;
        this.isCheckedGCM = true;
        if (id != null && id.trim().length() != 0) {
            this.successCallGCM = true;
            // Raised before the request, so a result reaching processFinish lowers it again.
            this.isCallingPushServer = true;
            // The stored notification preference goes to the push server together with the id.
            int receiveNotification = ResourceTaker.getInstance().getCurrentNotification();

            ResourceTaker.getInstance().pushMsgTaker.delegate = this;
            try {
                ResourceTaker.getInstance().pushMsgTaker.getData(id, receiveNotification);
            } catch (UnsupportedEncodingException e) {
                Log.i("landing","call push server",e);
            }
        } else {
            this.successCallGCM = false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For this request code, loading continues whatever grantResults hold, so denying a
        // permission does not stop startup.
        switch (requestCode) {
            case PERMISSIONS_REQUEST:


                buildLayout();
                initVar();
                playVideo();
                getData();

                break;
            default:
                break;
        }
    }

    //-----------------------end ---------------------------
}
