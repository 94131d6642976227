/*
 * Downloads an update package from a link in the start intent, writes it to a fixed file under
 * external storage, then opens the package installer on it. onHandleIntent streams the HTTP body
 * in 10 KB chunks. For each chunk it updates an ongoing notification and broadcasts progress to
 * every IDownloadCallback registered through the binder from onBind. At the end it broadcasts
 * success or failure, and the notification is cancelled in finally whatever the outcome.
 */
package com.talvetor.palmHospital.updateVersion;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import roboguice.service.RoboIntentService;

public class NewVersionDownloadService extends RoboIntentService{

    private String link;
    public static final int RESULT_SUCESS = 0;
    public static final int RESULT_FAILED = -1;
    NotificationCompat.Builder mBuilder;
    private File saveFile;
    private static final int NODIFICATION_ID = 345738745;
    
    /**
     * Holds the registered clients and drops those whose process dies; it must be read between
     * beginBroadcast and finishBroadcast.
     */
    private final RemoteCallbackList<IDownloadCallback> mCallbacks = new RemoteCallbackList<IDownloadCallback>();
    /**
     * Binder returned by onBind. It only adds or removes callbacks; the download itself starts
     * through startService.
     */
    private final IDownloadService.Stub mServiceStub = new IDownloadService.Stub()
    {
        @Override
        public void unregistCallback(IDownloadCallback cb) throws RemoteException
        {
            mCallbacks.unregister(cb);
        }
        
        @Override
        public void registCallback(IDownloadCallback cb) throws RemoteException
        {
            mCallbacks.register(cb);
        }
    };

    public static Intent createIntent(Activity activity,String urls) {
        return new Intents.Builder(activity, NewVersionDownloadService.class)
                .downloadLink(urls).toIntent();
    }
    
    public NewVersionDownloadService() {
        super("Download");
    }
    
    /**
     * Must run before the download because it sets mNotificationManager, mBuilder and saveFile,
     * which onHandleIntent and its finally block use.
     */
    private void createNotification() {
        mNotificationManager =  (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = this.getString(R.string.updateversion_notification_title);
        String ticker = this.getString(R.string.updateversion_notification_ticker);
        mBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(com.guahao.ui.R.drawable.ic_launcher)
        .setContentTitle(title).setTicker(ticker);
        // mkdir creates only this one folder level. The file name is the same on every run, so
        // each new download overwrites the previous package.
        File storeDir = new File(Environment.getExternalStorageDirectory(), "Guahao");
        if (!storeDir.exists()) {
            storeDir.mkdir();  
        }
        
        String name = this.getString(R.string.updateversion_download_appname);
        saveFile = new File(storeDir,name+".apk");
        
    }
    
    NotificationManager mNotificationManager;
    @Override
    protected void onHandleIntent(Intent intent) {
        // createIntent stores the URL through Intents.Builder.downloadLink, which has to use this
        // same key. A null link makes new URL throw, which leads into the failure branch.
        link = intent.getStringExtra("com.talvetor.palm.generalhospital.extra.DOWNLOAD_LINK");
        createNotification();
        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(link);
            connection = (HttpURLConnection) url.openConnection();
            fos = new FileOutputStream(saveFile);
            // getContentLength returns -1 when the server sends no length; passing length < 0 as
            // the indeterminate flag then shows an indeterminate bar.
            int length = connection.getContentLength();
            String desc = getString(R.string.updateversion_download_appsize,length/1024);
            mBuilder.setContentText(desc);
            mBuilder.setProgress(length, 0, length < 0);  
            InputStream is = connection.getInputStream();
            byte[] temp_bt = new byte[1024*10];
            int count = 0;
            int read;
            while((read=is.read(temp_bt)) != -1) {
                fos.write(temp_bt,0,read);  
                count = count + read;
                // With a length of 1048576 and a count of 524288, the bar is half full and the
                // text gets 512 and 1024.
                mBuilder.setProgress(length, count, length < 0);
                Intent notificationIntent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);  
                mBuilder.setContentText(this.getString(R.string.updateversion_download_length,count/1024,length/1024));
                // push notification
                Notification mNotification = mBuilder.build();
                // FLAG_NO_CLEAR stops the user from swiping the progress notification away during
                // the download.
                mNotification.flags = Notification.FLAG_NO_CLEAR;  
                mNotificationManager.notify(NODIFICATION_ID, mNotification);  
                dispatchProgress(count, length);
            }
            // Success is broadcast before the installer starts, so the bound dialog is dismissed
            // first.
            dispatchResult(RESULT_SUCESS);
            Uri uri = Uri.fromFile(saveFile);
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setDataAndType(uri,
                        "application/vnd.android.package-archive");
            startActivity(intent2);
        } catch(Exception e) {
            e.printStackTrace();
            // The failure notice uses the same id as the progress notification, which the finally
            // block cancels.
            dispatchResult(RESULT_FAILED);
            String msg = getString(R.string.updateversion_download_error);
            mNotificationManager.notify(NODIFICATION_ID, new NotificationCompat.Builder(this)
                .setSmallIcon(com.guahao.ui.R.drawable.ic_launcher)
                .setTicker(msg)
                .build());  
        } finally {
            try{
                fos.flush();
                fos.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
            mNotificationManager.cancel(NODIFICATION_ID);
        } 
        
    }

    @Override
    public Binder onBind(Intent arg0)
    {
        return mServiceStub;
    }

    @Override
    public void onDestroy()
    {
        // kill unregisters every callback, so no client is called after the service is gone.
        mCallbacks.kill();
        super.onDestroy();
    }
    
    private void dispatchProgress(long count,long total) {
        // beginBroadcast snapshots the callbacks and returns their count. finishBroadcast must
        // always follow, which the per-item try/catch ensures.
        final int N = mCallbacks.beginBroadcast();
        // For a count of 512 and a total of 1024, this is 512.5 / 1024 * 100 ≈ 50.05, truncated to
        // 50.
        int percentage = (int) ((count + 0.5) / total * 100);
        for(int i=0;i<N;i++) {
            try {
                mCallbacks.getBroadcastItem(i).onProgress(percentage,count,total);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mCallbacks.finishBroadcast();   
    }
    
    private void dispatchResult(int code) {
        // Same broadcast pattern as dispatchProgress; a RemoteException from one client does not
        // stop delivery to the others.
        final int N = mCallbacks.beginBroadcast();
        for(int i=0;i<N;i++) {
            try {
                mCallbacks.getBroadcastItem(i).onResult(code);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mCallbacks.finishBroadcast(); 
    }
}
