/*
 * Uploads a list of local files in one server call and returns the list of FileDetail records the
 * server produces, through the result listener set in the constructor.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.FileDetail;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.File;
import java.util.List;

/**
 * 上传文件
 * 
 */
public class UplodeFile2Task extends
        ProgressRoboAsyncTask<List<FileDetail>> {
    @Inject
    private IGuahaoServerStub mStub;

    private List<File> file;

    /**
     * 
     * @param activity
     */
    public UplodeFile2Task(Activity activity, List<File> file,com.talvetor.common.baseclass.ITaskResult<List<FileDetail>> resultListener) {
        super(activity);
        this.file = file;
        setTaskResultListener(resultListener);
    }

    @Override
    public List<FileDetail> call() throws Exception {
        // The whole list is handed to upLoadFile at once, with no per-file checks or splitting in
        // this class.
        return mStub.upLoadFile(file);
    }
}
