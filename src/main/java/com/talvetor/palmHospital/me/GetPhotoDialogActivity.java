/*
 * A full-screen popup that lets the user take a photo with the camera or pick one from the
 * gallery, crops it to a 180x180 square, and returns it to the caller as a Bitmap under the "data"
 * extra. Both sources end in startPhotoZoom, which asks the system crop activity for return-data.
 * If launching the crop throws, getThumbnail scales the file in a GetBitmapTask and builds a
 * result of the same shape. The camera writes to a temporary file held in vFile, which survives
 * recreation through the saved state and is deleted once the crop returns.
 */
package com.talvetor.palmHospital.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.FileUtil;
import com.talvetor.common.util.ImagePathUtil;
import com.talvetor.common.util.SDCardCheckException;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.io.File;
import java.util.UUID;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.popup_photo_activity)
public class GetPhotoDialogActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Target size of the returned photo in pixels, used as the crop output and as the thumbnail
     * size.
     */
    public final static int PHOTO_WIDTH = 180;
    public final static int PHOTO_HEIGHT = 180;

    /**
     * Request codes for the three child activities, told apart in onActivityResult.
     */
    public final static int ACTIVITY_PICTURE_TAKE = 0;
    public final static int ACTIVITY_PICTURE_SELECT = 1;
    public final static int ACTIVITY_PICTURE_CROP = 2;

    public final static String IMAGE_UNSPECIFIED = "image/*";

    @InjectView(R.id.capture_photo)
    private TextView capturePhoto;

    @InjectView(R.id.take_photo)
    private TextView takePhoto;

    @InjectView(R.id.cancle)
    private TextView cancle;
    
    @InjectView(R.id.popup_layout)
    private View popupLayout;

    /**
     * Temporary camera output file: created in capturePhoto, restored in onCreate and deleted
     * after cropping.
     */
    private File vFile;

    public static Intent createInstance(Context context) {
        Intent i = new Intent(context, GetPhotoDialogActivity.class);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity may be destroyed while the camera runs; restoring the path lets
        // onActivityResult still find the captured file.
        if (savedInstanceState != null && savedInstanceState.getString("vFile") != null) {
            vFile = new File(savedInstanceState.getString("vFile"));
        }

        capturePhoto.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        cancle.setOnClickListener(this);
        
        Window win = this.getWindow();

        // Stretches the window so the popup layout covers the whole screen.
        win.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (vFile != null) {
            outState.putString("vFile", vFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.capture_photo:
            capturePhoto();
            break;
        case R.id.take_photo:
            takePhoto();
            break;
        case R.id.cancle:
            cancleActivity();
            break;
        default:
            break;
        }
    }

    private void cancleActivity() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void capturePhoto() {
        try {
            // A random UUID name gives each capture its own file; SDCardCheckException means there
            // is nowhere to write, so the camera is not launched.
            vFile = FileUtil.getFile(UUID.randomUUID() + ".jpg", 1);
        } catch (SDCardCheckException e) {
            ToastUtils.show(this, R.string.sdcard_not_exist);
            return;
        }
        Uri uri = Uri.fromFile(vFile);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // EXTRA_OUTPUT makes the camera write the full image to vFile, so the picture is read from
        // that file and not from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, ACTIVITY_PICTURE_TAKE);
    }

    protected void takePhoto() {

        Intent intent_select_img = new Intent(Intent.ACTION_PICK);

        intent_select_img.setType(IMAGE_UNSPECIFIED);

        startActivityForResult(intent_select_img, ACTIVITY_PICTURE_SELECT);

    }

    /**
     * Asks for a 1:1 region scaled to 180x180, scaling smaller images up. return-data puts the
     * bitmap in the result's "data" extra, which onActivityResult passes straight back to the
     * caller.
     */
    public void startPhotoZoom(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", PHOTO_WIDTH);
            intent.putExtra("outputY", PHOTO_HEIGHT);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, ACTIVITY_PICTURE_CROP);
        } catch (Exception e) {
            // No crop activity available: scale the image ourselves
            getThumbnail(uri);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as backing out of the camera, gallery or crop, leaves
        // this popup open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case ACTIVITY_PICTURE_TAKE:
                // An empty file means the camera saved nothing, so no crop is started.
                if (vFile.exists() && vFile.length() != 0) {
                    this.startPhotoZoom(Uri.fromFile(vFile));
                }
                break;
            case ACTIVITY_PICTURE_SELECT:
                if (data != null) {
                    Uri uri = data.getData();
                    // Turns the gallery's content Uri into a file path so the crop gets a file
                    // Uri.
                    String path = ImagePathUtil.selectImage(this, uri);
                    File f = new File(path);
                    if (f.canRead()) {
                        this.startPhotoZoom(Uri.fromFile(f));
                    } else {
                        ToastUtils
                                .show(this, R.string.image_load_no_read);
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
                break;
            case ACTIVITY_PICTURE_CROP:
                // The captured file is not needed once the crop has returned its bitmap; for a
                // gallery pick, vFile is null unless a capture was started earlier.
                if (vFile != null && vFile.exists()) {
                    vFile.delete();
                }
                // Passes the crop intent on unchanged, so the caller reads the bitmap from its
                // "data" extra.
                setResult(resultCode, data);
                finish();
                break;
            }
        }
    }

    /**
     * Used when no crop activity can be started. It scales the image at uri to PHOTO_WIDTH by
     * PHOTO_HEIGHT in the background, wraps it like a crop result (a Bundle with the bitmap under
     * "data") and finishes with RESULT_OK. On failure, only a toast with the exception message is
     * shown and the popup stays open.
     */
    private void getThumbnail(final Uri uri) {
        if (uri == null) {
            ToastUtils.show(this, R.string.image_load_fail);
            return;
        } else {
            final Intent data = new Intent();
            try {
                String path = ImagePathUtil.selectImage(this, uri);

                new GetBitmapTask(this, path, PHOTO_WIDTH, PHOTO_HEIGHT,
                        new GetBitmapListener() {

                            @Override
                            public void onSuccess(Bitmap t) {
                                Bundle extras = new android.os.Bundle();
                                extras.putParcelable("data", t);
                                data.putExtras(extras);
                                GetPhotoDialogActivity.this.setResult(
                                        RESULT_OK, data);
                                GetPhotoDialogActivity.this.finish();

                            }

                            @Override
                            public void onException(Exception e,
                                    String path) {
                                ToastUtils.show(
                                        GetPhotoDialogActivity.this,
                                        e.getMessage());
                            }
                        }).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    
    private class GetBitmapTask extends ProgressRoboAsyncTask<Bitmap> {
        private String path;
        private GetBitmapListener mListener;
        private int maxImgWidth;
        private int maxImgHeight;

        public GetBitmapTask(Activity context, String path, int width,
                int height, GetBitmapListener listener) {
            super(context);
            this.path = path;
            mListener = listener;
            maxImgWidth = width;
            maxImgHeight = height;
        }

        @Override
        public Bitmap call() throws Exception {
            // The bitmap from compressDimension is then forced to exactly maxImgWidth by
            // maxImgHeight, so a non-square image is stretched rather than cropped to 1:1.
            Bitmap photo = PhoneCompressUtils.compressDimension(path, maxImgWidth,
                    maxImgHeight);
            return Bitmap.createScaledBitmap(photo, maxImgWidth,
                    maxImgHeight, true);
        }

        @Override
        protected void onSuccess(Bitmap t) throws Exception {
            super.onSuccess(t);
            if (mListener != null) {
                mListener.onSuccess(t);
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            if (mListener != null) {
                mListener.onException(e, path);
            }
        }
    }

    /**
     * Callback for GetBitmapTask; onException also receives the path that failed.
     */
    public interface GetBitmapListener {
        public void onSuccess(Bitmap t);

        public void onException(Exception e, String path);
    }
}
