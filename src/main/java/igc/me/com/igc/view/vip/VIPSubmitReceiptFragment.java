/*
 * Lets a member attach two receipt photos and submit them together with the shop, date and price
 * given to the constructor. Either photo slot is filled from the camera or the album through one
 * shared chooser dialog. reTakeImg records which slot, 1 or 2, the next result belongs to, and
 * onActivityResult saves a re-encoded JPEG and stores its path in receiptImgPath_1 or
 * receiptImgPath_2. Submit checks that both paths are filled, shows a progress dialog, and then
 * hands the paths and details to the shared submit taker with this fragment as delegate.
 * processFinish handles the submit reply and then the confirm-transaction reply that it chains.
 */
package igc.me.com.igc.view.vip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.nostra13.universalimageloader.core.ImageLoader;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.VIPConfirmTransactionResponse;
import igc.me.com.igc.bean.VIPSubmitReceiptResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VIPSubmitReceiptFragment extends BaseContainerFragment implements AsyncHttpInterface {

    /**
     * Cached root view. onCreateView inflates and binds only while this is null, so later calls on
     * the same instance return the same bound view and skip setupContent.
     */
    private View view;
    /**
     * Context saved in onAttach and used for dialogs, the chooser adapter and the cache directory.
     * It is null until the fragment is attached.
     */
    private Context me;

    @Bind(R.id.vip_submit_receipt_photo_imgv_1) ImageView photoImgv_1;
    @Bind(R.id.vip_submit_receipt_photo_imgv_2) ImageView photoImgv_2;
    @Bind(R.id.vip_submit_receipt_member_number_txt) TextView memberNumberTxt;
    @Bind(R.id.vip_submit_receipt_member_name_txt) TextView memberNameTxt;
    @Bind(R.id.vip_submit_receipt_shop_name_txt) TextView shopNameTxt;
    @Bind(R.id.vip_submit_receipt_date_txt) TextView dateTxt;
    @Bind(R.id.vip_submit_receipt_price_txt) TextView priceTxt;

    /**
     * Created anew on each submit that passes the photo check. processFinish dismisses it.
     */
    private ACProgressFlower dialog;

    /**
     * Request codes that let onActivityResult tell a camera result from an album pick.
     */
    private static final int TAKE_PHOTO_CODE = 1001;
    private static final int SELECT_FROM_ALBUM_CODE = 1002;
    /**
     * Built once in setupContent and shown again by both retake buttons. The slot is told apart
     * only by reTakeImg.
     */
    private AlertDialog.Builder selectImageDialog;

    /**
     * Lets the anonymous Runnable and callbacks pass this fragment as a delegate, because inside
     * those classes this means the inner object.
     */
    private VIPSubmitReceiptFragment vipSubmitReceiptFragment = this;
    /**
     * File URI that the camera is told to write into. The camera branch of onActivityResult reads
     * the photo from here, not from the returned intent.
     */
    private Uri imagePath;
    /**
     * Slot chosen by the last retake button: 1 or 2, and 0 before any tap. openCamera uses
     * temp_2.jpg for any value other than 1.
     */
    private int reTakeImg = 0;

    /**
     * An empty path means that slot has no photo yet. checkTwoPhotoPath treats both empty and null
     * as missing.
     */
    String receiptImgPath_1 = "";
    String receiptImgPath_2 = "";

    /**
     * Set only through the four-argument constructor. With the no-argument constructor they stay
     * empty, so the labels are blank and empty strings are submitted.
     */
    String shopID = "";
    String shopName = "";
    String date = "";
    String price = "";


    @OnClick(R.id.vip_submit_receipt_tac_txt)
    void onTacTxtClick() {
        Log.i("clicked", "tac");

        // The title wraps the terms heading in a font tag that carries the colour resource's int
        // value, and Html.fromHtml renders it. The confirm button only closes the dialog.
        new AlertDialog.Builder(me)
                .setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.igc_topic_brown_1) + "'>" + getResources().getString(R.string.vip_submit_receipt_terms_and_conditions) + "</font>"))
                .setMessage(getResources().getString(R.string.vip_tac))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @OnClick(R.id.vip_submit_receipt_retake_photo_btn_1)
    void onRetakePhotoBtnClick_1() {
        Log.i("clicked", "retake 1");
        // The slot is set before the chooser opens, so the camera or album result lands in photo
        // 1.
        reTakeImg = 1;
        selectImageDialog.show();
    }

    @OnClick(R.id.vip_submit_receipt_retake_photo_btn_2)
    void onRetakePhotoBtnClick_2() {
        Log.i("clicked", "retake 2");
        // Same as the first retake button, but the result is routed to photo 2.
        reTakeImg = 2;
        selectImageDialog.show();
    }

    @OnClick(R.id.vip_submit_receipt_restart_btn)
    void onRestartBtnClick() {
        Log.i("clicked", "Restart");
        // Leaves this page through the activity's back handling. The chosen photo paths are lost
        // with it.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.vip_submit_receipt_submit_btn)
    void onSubmitBtnClick() {
        // When a photo is missing, checkTwoPhotoPath has already shown the reason, and nothing
        // else happens.
        if (checkTwoPhotoPath()) {
            Log.i("clicked", "Submit");
            dialog = new ACProgressFlower.Builder(me)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text("")
                    .fadeColor(Color.DKGRAY).build();
            dialog.show();

            // A Handler created here posts to this thread's looper. The taker call therefore runs
            // 100 ms after dialog.show() has returned.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delegate is set on the shared singleton taker before getData, so the
                    // reply reaches this fragment's processFinish. The arguments are passed in the
                    // order paths, date, shopID, price.
                    ResourceTaker.getInstance().vipSubmitReceiptTaker.delegate = vipSubmitReceiptFragment;
                    ResourceTaker.getInstance().vipSubmitReceiptTaker.getData(receiptImgPath_1,receiptImgPath_2,date,shopID,price);
                }
            }, 100L);
        }
    }

    /**
     * The framework re-creates fragments through the no-argument constructor below. Shop, date
     * and price reach this fragment only through these parameters.
     */
    @SuppressLint("ValidFragment")
    public VIPSubmitReceiptFragment(String shopID, String shopName, String date, String price) {
        this.shopID = shopID;
        this.shopName = shopName;
        this.date = date;
        this.price = price;
    }

    public VIPSubmitReceiptFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept as me for the dialogs and file paths used later, because those run while the
        // fragment is attached.
        me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated into container with attachToRoot false, so the framework adds it
        // itself.
        if (view == null) {
            view = inflater.inflate(R.layout.vip_submit_receipt_fragment, container, false);
            ButterKnife.bind(this, view);
            // setupContent writes to the bound TextViews, so it must come after ButterKnife.bind.
            setupContent();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void setupContent() {
        // The member number and name come from the ResourceTaker singleton. The English name is
        // shown only when the current language equals EN_LANGUAGE, and the Chinese name for any
        // other language.
        memberNumberTxt.setText(ResourceTaker.getInstance().vipNumber);
        if (ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)) {
            memberNameTxt.setText(ResourceTaker.getInstance().vipEnName);
        }
        else {
            memberNameTxt.setText(ResourceTaker.getInstance().vipChName);
        }
        shopNameTxt.setText(shopName);
        dateTxt.setText(date);
        // The price is shown with a yuan prefix; for example, a price of "120" appears as "￥ 120".
        priceTxt.setText("￥ "+price);

        selectImageDialog = new AlertDialog.Builder(me);
        // The order of the adapter entries sets the positions the click listener checks: 0 is take
        // photo and 1 is select from album.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                me, android.R.layout.select_dialog_item);
        arrayAdapter.add(getResources().getString(R.string.vip_submit_receipt_take_photo));
        arrayAdapter.add(getResources().getString(R.string.vip_submit_receipt_select_from_album));
        selectImageDialog.setNegativeButton(getResources().getString(R.string.vip_submit_receipt_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        dialog.dismiss();
                    }
                });
        selectImageDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Any other position does nothing; the cancel button only dismisses the dialog.
                if(position == 0){
                    checkPermissionAndOpenCamera();
                }else if(position == 1){
                    openAlbum();
                }
            }
        });
    }

    /**
     * Returns true only when both paths are non-null and non-empty. Otherwise it shows exactly one
     * alert naming what is missing and returns false. For example, with path 1 set and path 2 "",
     * only the missing-e-receive message is shown.
     */
    private boolean checkTwoPhotoPath() {
        boolean result = false;
        if (receiptImgPath_1 != null && receiptImgPath_2 != null) {
            if (!receiptImgPath_1.isEmpty() && !receiptImgPath_2.isEmpty()) {
                result = true;
            } else {
                // The both-missing case is tested first, so its combined message takes precedence
                // over the single-photo messages.
                if (receiptImgPath_1.isEmpty() && receiptImgPath_2.isEmpty()) {
                    new android.app.AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(getResources().getString(R.string.vip_submit_receipt_missing_invoice_and_e_receive))
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                else if (receiptImgPath_1.isEmpty()) {
                    new android.app.AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(getResources().getString(R.string.vip_submit_receipt_missing_invoice))
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                else if (receiptImgPath_2.isEmpty()) {
                    new android.app.AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(getResources().getString(R.string.vip_submit_receipt_missing_e_receive))
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        }
        else {
            if (receiptImgPath_1 == null && receiptImgPath_2 == null) {
                new android.app.AlertDialog.Builder(me)
                        .setTitle("")
                        .setMessage(getResources().getString(R.string.vip_submit_receipt_missing_invoice_and_e_receive))
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
            } else if (receiptImgPath_1 == null) {
                new android.app.AlertDialog.Builder(me)
                        .setTitle("")
                        .setMessage(getResources().getString(R.string.vip_submit_receipt_missing_invoice))
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
            } else if (receiptImgPath_2 == null) {
                new android.app.AlertDialog.Builder(me)
                        .setTitle("")
                        .setMessage(getResources().getString(R.string.vip_submit_receipt_missing_e_receive))
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }

        return result;
    }

    private void checkPermissionAndOpenCamera(){
        // Reads the current storage grant and then the camera grant; it does not request either.
        // On a denial, the alert's confirm button also goes back a screen through the activity.
        if(PermissionChecker.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            new android.app.AlertDialog.Builder(me)
                    .setTitle("")
                    .setMessage(getResources().getString(R.string.storage_permission_denied_alert))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getActivity().onBackPressed();
                            dialog.dismiss();
                        }
                    }).show();
        }
        else if(PermissionChecker.checkSelfPermission(getActivity(),Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            new android.app.AlertDialog.Builder(me)
                    .setTitle("")
                    .setMessage(getResources().getString(R.string.camera_permission_denied_alert))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getActivity().onBackPressed();
                            dialog.dismiss();
                        }
                    }).show();
        }
        else{
            // The camera opens only when both checks pass.
            openCamera();
        }
    }

    private void openCamera(){
        Intent chooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile;

        // Each slot has a fixed file at the root of external storage, so a second photo for the
        // same slot overwrites the first.
        if(reTakeImg == 1){
            photoFile = new File(Environment.getExternalStorageDirectory(), "temp_1.jpg");
        }
        else{
            photoFile = new File(Environment.getExternalStorageDirectory(), "temp_2.jpg");
        }

        // EXTRA_OUTPUT makes the camera write a full-size image to that file. imagePath keeps the
        // same URI for the result handler.
        chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        imagePath = Uri.fromFile(photoFile);
        startActivityForResult(chooserIntent, TAKE_PHOTO_CODE);
    }

    private void openAlbum(){
        // A pick from the external image store returns a content URI in the result intent's data.
        // onActivityResult turns that URI into a file path.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, SELECT_FROM_ALBUM_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultvalue, Intent imageReturnedIntent)
    {
        super.onActivityResult(requestCode, resultvalue, imageReturnedIntent);

        switch (requestCode) {
            case TAKE_PHOTO_CODE:
                if (resultvalue == Activity.RESULT_OK) {
                    Log.i("success return ","Take photo");
                    // The file is the one handed to the camera in openCamera for the current slot.
                    Uri selectedImage = imagePath;
                    // Tells observers of that URI that its content has changed.
                    getActivity().getApplicationContext().getContentResolver().notifyChange(selectedImage, null);

                    String filePath = selectedImage.getPath();

                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    // With inJustDecodeBounds, only outWidth and outHeight are filled in and no
                    // pixels are decoded. Those sizes later bound the region passed to
                    // createBitmap.
                    BitmapFactory.decodeFile(filePath, bounds);

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Full decode at default options, with no down-sampling, so the bitmap is the
                    // same size as bounds.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);

                    //retrieve orientation
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (exif != null) {

                        int angle = 0;

                        String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                        // A missing orientation tag counts as normal. Any value other than the
                        // three rotate constants, including the flip values, leaves angle at 0.
                        int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) angle=90;

                        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) angle=180;

                        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) angle=270;

                        Log.i("Rotate", String.valueOf(angle));

                        Matrix mat = new Matrix();
                        // Rotation is about the bitmap's centre. createBitmap sizes its output to
                        // the rotated rectangle, so a 4000×3000 photo at 90 degrees becomes
                        // 3000×4000.
                        mat.setRotate(angle, bitmap.getWidth()/2.0F, bitmap.getHeight()/2.0F);

                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bounds.outWidth, bounds.outHeight, mat, true);

                        // The rotated image is re-encoded over the camera's own file, so the
                        // stored path points at the upright, recompressed JPEG.
                        storeProductImage(bitmap, filePath);
                        if(reTakeImg == 1) {
                            receiptImgPath_1 = filePath;
                        }
                        else if(reTakeImg == 2) {
                            receiptImgPath_2 = filePath;
                        }
                    } else{
                        // Without readable EXIF data, the photo is recompressed in its original
                        // orientation.
                        storeProductImage(bitmap, filePath);
                        if(reTakeImg == 1) {
                            receiptImgPath_1 = filePath;
                        }
                        else if(reTakeImg == 2) {
                            receiptImgPath_2 = filePath;
                        }
                    }

                    if (reTakeImg == 1) {
                        // The preview loads from the saved file, not from the in-memory bitmap.
                        ImageLoader.getInstance().displayImage("file:///" + filePath, photoImgv_1);
                    }
                    else if(reTakeImg == 2){
                        ImageLoader.getInstance().displayImage("file:///" + filePath, photoImgv_2);
                    }
                }
                break;

            case SELECT_FROM_ALBUM_CODE:
                if (resultvalue == Activity.RESULT_OK) {
                    Log.i("success return ","Select photo");
                    // For an album pick, the chosen image comes back as the intent's data URI.
                    Uri selectedImage = imageReturnedIntent.getData();

                    // Resolves the content URI to a file path through the media store's data
                    // column.
                    String filePath = getRealPathFromURI(me, selectedImage);
                    // A pick that gives no file path leaves the slot as it was.
                    if (filePath == null) {
                        break;
                    }

                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, bounds);

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);

                    // The picked photo is re-encoded at the size-based quality into this slot's
                    // own file in the app's cache, so the album's file stays as it was. No EXIF
                    // rotation is applied on this branch.
                    if (bitmap != null) {
                        // The cache file is named by slot; for example, reTakeImg 2 gives
                        // album_2.jpg. When decoding fails, filePath keeps the album's own path,
                        // storeProductImage writes nothing for a null bitmap, and that original
                        // path is recorded instead.
                        filePath = new File(me.getCacheDir(), "album_" + reTakeImg + ".jpg").getPath();
                    }
                    storeProductImage(bitmap, filePath);

                    // The path and preview are updated together for the slot chosen by the last
                    // retake tap.
                    if(reTakeImg == 1) {
                        receiptImgPath_1 = filePath;
                        ImageLoader.getInstance().displayImage("file:///" + filePath, photoImgv_1);
                    }
                    else if(reTakeImg == 2){
                        receiptImgPath_2 = filePath;
                        ImageLoader.getInstance().displayImage("file:///" + filePath, photoImgv_2);
                    }
                }
        }
    }

    /**
     * Returns the data column of the first row for the URI, or null when there is none. The
     * cursor is closed on every exit, including exceptions.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Only the data column is requested, with no selection or sort.
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            // A provider that answers no cursor, no data column or no row gives no path.
            if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
                return null;
            }
            // The earlier check has already placed the cursor on the first row and confirmed that
            // the column exists.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG to filePath, creating or truncating the file. Quality depends on
     * the bitmap's byte size. A null image writes nothing, and write failures are only logged.
     */
    public static void storeProductImage(Bitmap image, String filePath) {
        if (image != null) {
            // Larger bitmaps are saved with lower JPEG quality
            int imageSize = Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1 ?
                    (image.getRowBytes() * image.getHeight()) : image.getByteCount();
            // The thresholds are in bytes and are checked from the largest down. For example, a
            // 1000×800 ARGB_8888 bitmap holds 3,200,000 bytes and is saved at quality 20, and
            // 30,000 bytes gives 80. Only a bitmap of 20,000 bytes or less keeps 100.
            int percentage = 100;
            if(imageSize > 80000){
                percentage = 20;
            }
            else if(imageSize > 60000){
                percentage = 40;
            }
            else if(imageSize > 40000){
                percentage = 60;
            }
            else if(imageSize > 20000){
                percentage = 80;
            }

            File pictureFile = new File(filePath);
            if (pictureFile == null) {
                Log.i("Store product image", "File not found");
                return;
            }
            try {
                // Fails with FileNotFoundException when the directory is missing or not writable,
                // which is logged below. The stream is closed only on the success path.
                FileOutputStream fos = new FileOutputStream(pictureFile);
                image.compress(Bitmap.CompressFormat.JPEG, percentage, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Log.i("Store product image", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.i("Store product image", "Error accessing file: " + e.getMessage());
            }

        }
    }

    /**
     * Called by both takers, and the progress dialog is dismissed first on every callback. A
     * successful submit with result 0 chains into the confirm call with its transaction number.
     * Both stages map result codes to the same messages. A reply that comes once this page has
     * been closed shows nothing, as there is no screen left to show it on.
     */
    @Override
    public void processFinish(String takerName, String status) {

        dialog.dismiss();

        // Takers are told apart by literal name strings. A callback with any other name only
        // dismisses the progress dialog.
        if (takerName.equals("VIPSubmitReceiveTaker")) {
            if (status.equals("SUCCESS")) {
                VIPSubmitReceiptResponse vipSubmitReceiptResponse = ResourceTaker.getInstance().vipSubmitReceiptTaker.getResult();

                if (vipSubmitReceiptResponse.result == 0) {
                    ResourceTaker.getInstance().vipConfirmTransactionTaker.delegate = vipSubmitReceiptFragment;
                    // The confirm call reuses this fragment as delegate, and its reply is handled
                    // by the second branch below.
                    ResourceTaker.getInstance().vipConfirmTransactionTaker.getData(vipSubmitReceiptResponse.transaction_number);
                } else if (getActivity() != null) {
                    // A result code not listed below shows the literal text "error"; for example,
                    // result 5 shows "error".
                    String failLoginMsg = "error";

                    if (vipSubmitReceiptResponse.result == 1) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_not_found);
                    }
                    else if (vipSubmitReceiptResponse.result == 2) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_disable);
                    }
                    else if (vipSubmitReceiptResponse.result == 3) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_expired);
                    }
                    else if (vipSubmitReceiptResponse.result == 10) {
                        failLoginMsg =getResources().getString(R.string.vip_token_time_out_error);
                    }
                    else if (vipSubmitReceiptResponse.result == 12) {
                        failLoginMsg =getResources().getString(R.string.vip_unknown_error);
                    }

                    new android.app.AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(failLoginMsg)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();

                    // Code 10 shows the timeout message and also calls IGCUtility.vipTokenTimeout
                    // with the host activity.
                    if(vipSubmitReceiptResponse.result == 10){
                        IGCUtility.vipTokenTimeout(getActivity());
                    }
                }
            } else if (getActivity() != null) {
                // Any status other than SUCCESS swaps this page for the failure page, carrying
                // both photo paths and the receipt details. getParentFragment must be a
                // BaseContainerFragment.
                VIPFailSubmitReceiptFragment vipFailSubmitReceiptFragment = new VIPFailSubmitReceiptFragment(receiptImgPath_1, receiptImgPath_2, shopID, shopName, date, price);
                ((BaseContainerFragment) getParentFragment()).replaceFragment(vipFailSubmitReceiptFragment, true);
            }
        }
        else if (takerName.equals("VIPConfirmTransactionTaker") && getActivity() != null) {
            if (status.equals("SUCCESS")) {
                VIPConfirmTransactionResponse vipConfirmTransactionResponse = ResourceTaker.getInstance().vipConfirmTransactionTaker.getResult();

                if (vipConfirmTransactionResponse.result == 0) {
                    new android.app.AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(getResources().getString(R.string.success))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();

                    ((MainActivity)getActivity()).onVIPClick();
                } else  {
                    String failLoginMsg = "error";

                    if (vipConfirmTransactionResponse.result == 1) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_not_found);
                    }
                    else if (vipConfirmTransactionResponse.result == 2) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_disable);
                    }
                    else if (vipConfirmTransactionResponse.result == 3) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_expired);
                    }
                    else if (vipConfirmTransactionResponse.result == 10) {
                        failLoginMsg = getResources().getString(R.string.vip_token_time_out_error);
                    }
                    else if (vipConfirmTransactionResponse.result == 12) {
                        failLoginMsg =getResources().getString(R.string.vip_unknown_error);
                    }

                    new android.app.AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(failLoginMsg)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();

                    if(vipConfirmTransactionResponse.result == 10){
                        IGCUtility.vipTokenTimeout(getActivity());
                    }
                }
            } else {
                // A failed confirm call also goes to the failure page with the same data, so the
                // member can try again from there.
                VIPFailSubmitReceiptFragment vipFailSubmitReceiptFragment = new VIPFailSubmitReceiptFragment(receiptImgPath_1, receiptImgPath_2, shopID, shopName, date, price);
                ((BaseContainerFragment) getParentFragment()).replaceFragment(vipFailSubmitReceiptFragment, true);
            }
        }
    }
}
