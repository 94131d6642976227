/*
 * Saves a bitmap as a full-quality JPEG in a fixed file and uploads that file as the head image.
 * On success it fetches the updated profile. Results and errors go to an optional
 * UploadPhotoListener after the base class has handled them.
 */
package com.talvetor.palmHospital.me;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.FileUtil;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.File;
import java.io.FileOutputStream;

public class UploadPhotoTask extends ProgressRoboAsyncTask<PersonalInfo> {
    /**
     * Every upload reuses this one file name, so each run replaces the file from the previous one.
     */
    public static final String IMAGE_ZOOM_FILE = "head_img_zoom.jpg";
    private Bitmap mBmp;
    private UploadPhotoListener mListener;
    private Activity context;
    @Inject
    private IGuahaoServerStub mStub;

    /**
     * @param context       上下文
     * @param bmp           BitMap图片
     * @param photoListener 上传头像的回调接口
     */
    protected UploadPhotoTask(Activity context, Bitmap bmp,
                              UploadPhotoListener photoListener) {
        super(context);
        this.context = context;
        mBmp = bmp;
        mListener = photoListener;
    }

    @Override
    public PersonalInfo call() throws Exception {
        boolean mhasSuccess;
        File file = FileUtil.getFile(IMAGE_ZOOM_FILE, 1);
        SaveToFile(file, mBmp);
        mhasSuccess = mStub.uploadHeadImage(file);
        // A false upload result is not an error: the task returns null, which reaches the
        // listener's onSuccess as a null profile.
        if (mhasSuccess) {
            return mStub.getPersonalInfo();
        }
        return null;
    }

    @Override
    protected void onSuccess(PersonalInfo t) throws Exception {
        super.onSuccess(t);
        if (mListener != null) mListener.onSuccess(t);
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        if (mListener != null) mListener.onException(e);
    }

    private void SaveToFile(File file, Bitmap bmp) throws Exception {
        // A missing bitmap is reported by throwing with a localized message, so call stops before
        // anything is uploaded; an existing file is deleted first so no old image remains.
        if (bmp == null)
            throw new Exception(context.getString(R.string.image_not_find));

        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = new FileOutputStream(file);
        mBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    public interface UploadPhotoListener {
        void onException(Exception e);

        void onSuccess(PersonalInfo result);
    }
}
