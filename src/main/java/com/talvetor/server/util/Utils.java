/*
 * Static helpers: one copies a detailed hospital record into the brief form, and one reads an API
 * key string from the application's manifest metadata.
 */
package com.talvetor.server.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talvetor.server.entity.HospitalBriefEntity;
import com.talvetor.server.entity.HospitalDetailEntity;

public class Utils
{
    private static final String API_KEY = "ApiKey";

    public static HospitalBriefEntity translateHospital(HospitalDetailEntity entity) {
        HospitalBriefEntity hospital = new HospitalBriefEntity();
        // These two values are fixed rather than taken from the entity: the guahao flag is always
        // set to true and the distance starts at zero.
        hospital.setHasOpenGuahao(true);
        hospital.setHospAddr(entity.getHospAddress());
        hospital.setHospDistance(0.0);
        hospital.setHospId(entity.getHospId());
        hospital.setHospLatitude(entity.getHospLatitude());
        hospital.setHospLevel(entity.getHospLevel());
        hospital.setHospLongitude(entity.getHospLongitude());
        hospital.setHospName(entity.getHospName());
        hospital.setHospPhotoAddr(entity.getHospPhotoAddr());
        return hospital;
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException, and null when
     * the metadata has no ApiKey entry, since Bundle.getString returns null for a missing key.
     */
    public static String getApiKey(Context context) {
        String keyString = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            keyString = info.metaData.getString(API_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return keyString;
    }
}
