/*
 * Keeps three values in an activity's private preferences: a new-personal-info flag, a new version
 * name and a new-version flag. Each public static getter or setter calls getInstance, which lazily
 * builds one shared instance, and then delegates to a private instance method. Those methods read
 * with a default or edit and commit. The shared instance stays bound to the preferences of the
 * activity passed on its first creation, and later calls reuse it whatever activity they pass.
 */
package com.talvetor.common.util;

import android.app.Activity;
import android.content.SharedPreferences;

public class SharedPreferenceUtils
{

  private SharedPreferences       mSharedPreferences;

  private static final String     IS_NEW_PERSONAL_INFO = "is_new_personal_info";
  private static final String     NEW_VERSION_NAME     = "new_version_name";
  private static final String     IS_NEW_VERSION       = "is_new_version";

  /**
   * Shared across all callers; it is replaced only under the condition checked in getInstance.
   */
  private static SharedPreferenceUtils mInstance           = null;

  /**
   * Activity.getPreferences names its file after the activity's class, so which activity builds
   * the instance decides which file every later call uses.
   */
  private SharedPreferenceUtils(Activity context)
  {
    mSharedPreferences = context.getPreferences(Activity.MODE_PRIVATE);
  }

  private static SharedPreferenceUtils getInstance(Activity context)
  {
    // The context argument is used only when no instance exists yet or its preferences are null;
    // otherwise it is ignored.
    if (mInstance == null||mInstance.getSharedPreference()==null)
    {
      mInstance = new SharedPreferenceUtils(context);
    }
    return mInstance;
  }

  private SharedPreferences getSharedPreference()
  {
    return mSharedPreferences;
  }

  private boolean getIsNewPersonalInfoLocal()
  {
    // Returns false until a value has been saved.
    return mSharedPreferences.getBoolean(IS_NEW_PERSONAL_INFO, false);
  }

  public static boolean getIsNewPersonalInfo(Activity context)
  {
    return getInstance(context).getIsNewPersonalInfoLocal();
  }

  private void setIsNewPersonalInfoLocal(boolean isNewPersonalInfo)
  {
    // commit writes synchronously before returning; the setters for the other two values follow
    // the same pattern.
    mSharedPreferences.edit().putBoolean(IS_NEW_PERSONAL_INFO, isNewPersonalInfo)
        .commit();
  }

  public static void setIsNewPersonalInfo(Activity context,
      boolean isNewPersonalInfo)
  {
    getInstance(context).setIsNewPersonalInfoLocal(isNewPersonalInfo);
  }

  private String getNewVersionNameLocal()
  {
    // Returns an empty string, not null, until a name has been saved.
    return mSharedPreferences.getString(NEW_VERSION_NAME, "");
  }

  public static String getNewVersionName(Activity context)
  {
    return getInstance(context).getNewVersionNameLocal();
  }

  private void setNewVersionNameLocal(String versionName)
  {
    mSharedPreferences.edit().putString(NEW_VERSION_NAME, versionName)
        .commit();
  }

  public static void setNewVersionName(Activity context, String versionName)
  {
    getInstance(context).setNewVersionNameLocal(versionName);
  }

  private boolean getIsNewVersionLocal()
  {
    return mSharedPreferences.getBoolean(IS_NEW_VERSION, false);
  }

  public static boolean getIsNewVersion(Activity context)
  {
    return getInstance(context).getIsNewVersionLocal();
  }

  private void setIsNewVersionLocal(boolean isNewVersion)
  {
    mSharedPreferences.edit().putBoolean(IS_NEW_VERSION, isNewVersion)
        .commit();
  }

  public static void setIsNewVersion(Activity context, boolean isNewVersion)
  {
    getInstance(context).setIsNewVersionLocal(isNewVersion);
  }

}
