/*
 * Declares the client that talks to the server and keeps the login session. Two postRequest
 * overloads send either a JSONObject or an HttpEntity to a URL, take an includeCookie flag, and
 * return the reply as a JSONObject. Alongside these it holds the authentication string, account
 * name, user id, hospital id and UserData.
 */
package com.talvetor.server.module;

import android.graphics.Bitmap;

import com.talvetor.server.entity.UserData;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public interface IServerClient {

    JSONObject postRequest(String url, JSONObject jrequest,
            boolean includeCookie) throws ClientProtocolException,
            IOException, JSONException;

    JSONObject postRequest(String url, HttpEntity entity, boolean includeCookie)
            throws ClientProtocolException, IOException, JSONException;

    boolean isLogined();

    /**
     * Setting or clearing authentication declares IOException, so callers must handle I/O failure
     * whenever they change the session.
     */
    void setAuthentication(String authentication)
        throws FileNotFoundException, IOException;

    void clearAuthentication() throws FileNotFoundException, IOException;

    String getAuthentication();

    /**
     * 根据url获取bitmap
     */
    Bitmap getBitmapFromUrl(String url) throws IOException;

    String getAccountName();
    void setAccountName(String accountName);
    
    String getUserId();
    void setUserId(String userId);
    
    void setHospitalId(String hospitalId);
    UserData getUserData();
    void storeUserData();
}
