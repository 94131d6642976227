/*
 * Shows short toasts from any thread, tinting the toast's default view with the app's dialog
 * action-bar color.
 */
package com.talvetor.common.util;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talvetor.palm.shanghaihongfangzi.R;

/**
 * Toast工具
 * 
 * 
 */
public class ToastUtils
{

  public static void show(final Activity activity,final String message)
  {
    // A null activity or a null or empty message does nothing.
    if (activity == null || TextUtils.isEmpty(message))
      return;
    final Application application = activity.getApplication();
    // runOnUiThread runs the Runnable at once when called on the UI thread and posts it otherwise,
    // so toast views are only touched on the UI thread.
    activity.runOnUiThread(new Runnable()
    {

      @Override
      public void run()
      {
        Toast toast = Toast.makeText(application, message, Toast.LENGTH_SHORT);
        View v = toast.getView();
        /* Set background */
        v.setBackgroundColor(activity.getResources().getColor(R.color.action_bar_bg_dialog));
        /* Set new view */
        toast.setView(v);
        toast.show();
      }
    });
  }

  public static void show(Activity activity, int resId)
  {
    if (activity==null)
      return;
    // The resource text goes through the string overload, so an empty resource string also shows
    // nothing.
    show(activity, activity.getString(resId));
  }
}
