/*
 * Shows a horizontal progress dialog for an update download and drives it from
 * NewVersionDownloadService. When the activity is created, the fragment starts the service with
 * the URL from its arguments unless one is already running, then binds to it and registers a
 * callback once connected. Progress callbacks update the dialog in kilobytes on the UI thread, and
 * the result callback dismisses it. In onDestroyView the callback is unregistered and the binding
 * is released, which keeps both tied to the view's lifetime.
 */
package com.talvetor.palmHospital.updateVersion;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;

import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.List;

import roboguice.fragment.RoboDialogFragment;

public class DownloadAPKFragment extends RoboDialogFragment{

    /**
     * Fully qualified class name that is matched against running services to tell whether a
     * download is already under way.
     */
    private static final String DOWNLOAD_SERVICE = NewVersionDownloadService.class.getName();
    private static final String KEY_APK_URL = "UploadAPKFragment.key.url";
    private IDownloadService mService;

    private final ServiceConnection conn = new ServiceConnection() {
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IDownloadService.Stub.asInterface(service);
            try {
                // Registration waits for this point because the remote interface exists only after
                // the binding completes.
                mService.registCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
    
    private final IDownloadCallback.Stub mCallback = new IDownloadCallback.Stub() {
        
        @Override
        public void onResult(int result) throws RemoteException {
            // Callbacks arrive on a binder thread, possibly after the fragment has been detached;
            // a null activity means there is no UI left to update.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // isAdded guards against dismissing a detached fragment.
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws after
                    // the activity has saved its state.
                    if (DownloadAPKFragment.this.isAdded()) {
                        DownloadAPKFragment.this.dismissAllowingStateLoss();
                    }
                }
            });
        }
        
        @Override
        public void onProgress(int percent, final long count, final long total)
                throws RemoteException {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    ProgressDialog d = (ProgressDialog) getDialog();
                    if(d != null) {
                        // Values are in kilobytes to match the %dKB format; for example, a total
                        // of 2097152 and a count of 524288 show 512KB/2048KB.
                        d.setMax((int)total/1024);
                        d.setProgress((int)count/1024);
                    }
                }
            });
        }
    };
    
    /**
     * The URL goes into the arguments bundle so it survives recreation of the fragment and can be
     * read back in onActivityCreated.
     */
    public static DialogFragment newInstance(String apkUrls) {
        DownloadAPKFragment f = new DownloadAPKFragment();
        Bundle b = new Bundle();
        b.putString(KEY_APK_URL, apkUrls);
        f.setArguments(b);
        f. setStyle(DialogFragment.STYLE_NORMAL, 0);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(R.string.updateversion_download_title);
        dialog.setProgressNumberFormat("%dKB/%dKB");
        return dialog;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = getArguments().getString(KEY_APK_URL);
        Activity actvity = getActivity();
        Intent i = NewVersionDownloadService.createIntent(actvity, url);
        // Starting only when no instance is running avoids queuing a second download of the same
        // file in the IntentService.
        if(!isServiceRunning(actvity, DOWNLOAD_SERVICE)) {
            actvity.startService(i);
        }

        // With flags set to 0, the binding does not create the service; it attaches only to the
        // instance started above or to one already running.
        actvity.bindService(i, conn, 0);
    }
    
    @Override
    public void onDestroyView() {
        try {
            if(mService != null) {
                mService.unregistCallback(mCallback);
                mService = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Matches the bindService call in onActivityCreated; the callback is removed first so the
        // service stops calling into this fragment.
        getActivity().unbindService(conn);
        super.onDestroyView();
    }
    
    public static boolean isServiceRunning(Context context) {
        return isServiceRunning(context, DOWNLOAD_SERVICE);
    }

    /**
     * Checks every running service reported by ActivityManager for a class name equal to
     * className, and returns false when the list is empty or nothing matches.
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList  = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    } 
}
