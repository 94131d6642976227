/*
 * Ends a signed-in session and records why, so a later screen can read the reason back. logout
 * stops the chat service, then asks the server stub to log out, then closes the push storage
 * database, and last writes the code and message into a private preferences file. The getters read
 * that same file, and clearLogoutError empties it. The stub is not held between calls; it is
 * fetched from the application-wide injector each time.
 */
package com.talvetor.palm.wuhantongji.xmpp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.inject.Injector;
import com.talvetor.palm.wuhantongji.push.StorageManager;
import com.talvetor.palmHospital.shanghaihongfangzi.echat.EChatService;
import com.talvetor.server.module.IGuahaoServerStub;

import roboguice.RoboGuice;

public class LoginUtils {
    public static final int LOGOUT_NOMAL = 0;
    public static final int LOGOUT_ERROR_XMPP = 0x1;
    public static final int LOGOUT_ERROR_HTTP = 0x2;
    public static final int LOGOUT_ERROR_VERSION = 0x3;

    private static final String SP_NAME = "logout-reason";
    private static final String NAME_CODE = "code";
    private static final String NAME_MESSAGE = "message";

    /**
     * Synchronized on the class, so two logout calls run one after the other and the stored reason
     * is the last caller's.
     */
    public static synchronized void logout(Context context, int logoutCode, String message) {
        // Stop the xmpp service, then log out of the http stub.
        Intent intent = new Intent(context, EChatService.class);
        context.stopService(intent);

        // A failing server logout is only printed, so the database is still closed and the reason
        // still saved.
        try {
            getGuahaoStub(context).logout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        StorageManager.getInstance(context).closeDB();
        updateLogoutReason(context, logoutCode, message);
    }

    /**
     * Falls back to LOGOUT_NOMAL (0) when nothing has been stored or after clearLogoutError.
     */
    public static int getLastLogoutError(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(NAME_CODE, LOGOUT_NOMAL);
    }

    public static String getLastLogoutMessage(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(NAME_MESSAGE, null);
    }

    /**
     * Code and message go into one edit, and commit writes them synchronously.
     */
    private static void updateLogoutReason(Context context, int code, String message) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(NAME_CODE, code)
                .putString(NAME_MESSAGE, message)
                .commit();
    }

    /**
     * Removes both keys, so the getters return 0 and null again.
     */
    public static void clearLogoutError(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE).edit();
        editor.clear().commit();
    }

    /**
     * Casts the application context to Application, which throws ClassCastException for any other
     * type.
     */
    public static IGuahaoServerStub getGuahaoStub(Context context) {
        Injector i = RoboGuice.getBaseApplicationInjector((Application) context
                .getApplicationContext());
        return i.getInstance(IGuahaoServerStub.class);
    }
}
