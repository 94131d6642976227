/*
 * App-wide holder of hospital and user selection state. onCreate publishes the instance for
 * getInstance, opens a preferences file, sets up the map engine and native signing, then starts
 * the chat service. Small values (hospital name, mark, sub-hospital flag) live in preferences and
 * are cached in fields on first read. Larger objects (hospital detail, sub-hospital list, personal
 * info) are Java-serialized to private files: each is loaded lazily on first get and rewritten on
 * a background thread after each set, and the three writers share one lock.
 */
package com.talvetor.palm.shanghaihongfangzi.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.mapapi.BMapManager;
import com.talvetor.guahao.Security.Security;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.navigation.map.MapManager;
import com.talvetor.palmHospital.shanghaihongfangzi.echat.EChatService;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.HospitalDetailEntity;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.entity.SubHospitalEntity;
import com.talvetor.server.util.Utils;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smackx.ping.PingManager;

public class PalmHospitalApplication extends Application {
    /**
     * Names of the private files that hold the serialized hospital detail and sub-hospital list;
     * the readers and writers below must use the same names.
     */
    private static final String HOSPITAL_INFO = "hospitalInfo";
    private static final String SUB_HOSPITAL_LIST = "subHospitalList";
    /**
     * Preferences file that stores the name, mark and sub-hospital flag keys below.
     */
    private static final String SUB_HOSPITAL_INFOS = "sub_hospital_infos";
    private static final String KEY_HOSPITAL_NAME = "KEY_HOSPITAL_NAME";
    private static final String KEY_HOSPITAL_MARK = "KEY_HOSPITAL_MARK";
    private static final String KEY_HAS_SUB_HOSPITAL = "KEY_HAS_SUB_HOSPITAL";
    /**
     * Private file name for the serialized personal info.
     */
    private static final String PERSONAL_INFO = "personalInfo";
    /**
     * Meta-data key that getMapKey looks up in the app's manifest entry.
     */
    private final String BAIDUMAPKEY = "BaiduMapKey";
    public static final boolean API_KEY_CHECK = true;

    /**
     * Set in onCreate, so getInstance returns null until the platform has created the Application.
     */
    private static PalmHospitalApplication mInstance = null;
    private HospitalDetailEntity hospitalDetailEntity;
    private String hospitalName;
    private String hospitalMark;
    private ArrayList<SubHospitalEntity> subHospitalList;

    /** add info for child patient **/
    private ContactEntity selectedContact;
    private String inputCardNo;
    private String patientId;


    /**
     * Created once in onCreate; every setter reuses this one editor and commits synchronously.
     */
    private SharedPreferences mSharePreferences;
    private SharedPreferences.Editor mPreferenceEditor;

    /**
     * Starts at 2 and changes only through setGuahaoType; this class reads it only in the getter.
     */
    private int guahaoType = 2;

    private PersonalInfo personalInfo;
    private BMapManager mBMapManager = null;
    /**
     * Result of the last BMapManager.init call; false until it has run.
     */
    private boolean mIsMapInitOK = false;

    /**
     * Cache for isHasSubHospital: -1 means not yet read from preferences, and after that it holds
     * 0 or 1.
     */
    private int hospitalFlag = -1;

    /**
     * Taken by all three background writers, so only one serialized file is written at a time; the
     * lazy readers do not take it.
     */
    private final Object fileLock = new Object();

    public ContactEntity getSelectedContact() {
        return selectedContact;
    }

    public void setSelectedContact(ContactEntity selectedContact) {
        this.selectedContact = selectedContact;
    }

    public String getInputCardNo() {
        return inputCardNo;
    }

    public void setInputCardNo(String inputCardNo) {
        this.inputCardNo = inputCardNo;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public int getGuahaoType() {
        return guahaoType;
    }

    public void setGuahaoType(int guahaoType) {
        this.guahaoType = guahaoType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first so code reached from the init steps below can already call getInstance.
        mInstance = this;

        // The three steps share one try, so if preferences or map setup throws, initSecurity is
        // skipped and the exception is only logged.
        try {
            initSharePreferences();
            initEngineManager(this);
            initSecurity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try so the chat service still starts when an init step above failed.
        try {
        	_startXmppServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initXmppSmack() {
    	SmackAndroid.init(this);
        ClassLoader appClsLoader = getClassLoader();
        try {
            Class.forName(PingManager.class.getName(), true, appClsLoader);
            PingManager.setDefaultPingInterval(45);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * 启动XMPPServer
     */
    private void _startXmppServer() {
    	Intent i = new Intent(this, EChatService.class);
		startService(i);
    }



    public static PalmHospitalApplication getInstance(){
        return mInstance;
    }


    /**
     * Must run before any name, mark or sub-hospital flag accessor, because those use these
     * fields; onCreate calls it first for that reason.
     */
    private void initSharePreferences() {
        mSharePreferences = getSharedPreferences(SUB_HOSPITAL_INFOS, MODE_PRIVATE);
        mPreferenceEditor = mSharePreferences.edit();
    }

    /**
     * 初始化引擎管理类
     */
    public void initEngineManager(Context context) {
        // Reuses a manager that already exists, such as one passed to setMapManager, but calls
        // init again every time with the current key.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        mIsMapInitOK = mBMapManager.init(getMapKey(), MapManager.getInstance());
    }
    private void initSecurity() {
        // Security.init throws when the native layer rejects the key, and onCreate only logs it;
        // Security.getInstance then still succeeds, but sign throws.
        Security.init(this, Utils.getApiKey(this));
    }

    public BMapManager getMapManager() {
        return mBMapManager;
    }

    public void setMapManager(BMapManager bMapManager) {
        mBMapManager = bMapManager;
    }

    public boolean getMapMangerInitResult() {
        return mIsMapInitOK;
    }

    public void setMapMangerInitResult(boolean isOK) {
        mIsMapInitOK = isOK;
    }

    /**
     * Returns an empty string if the package lookup fails; if the key is absent from the
     * meta-data, getString yields null, which goes on to BMapManager.init.
     */
    public String getMapKey() {
        String keyString = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            keyString = appInfo.metaData.getString(BAIDUMAPKEY);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return keyString;
    }

    public HospitalDetailEntity getHospitalDetailEntity() {
        try {
            // Loads once per process; later calls return the cached object, including one set
            // through setHospitalDetailEntity.
            if (hospitalDetailEntity == null) {
                FileInputStream fileInput = openFileInput(HOSPITAL_INFO);
                try {
                    hospitalDetailEntity = (HospitalDetailEntity) new ObjectInputStream(
                            fileInput).readObject();
                } finally {
                    // Closes the file even when readObject throws.
                    fileInput.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, such as no file yet on first run or stored data that no longer
            // matches the class, an empty entity is cached and scheduled for writing, so callers
            // get an object instead of an exception.
            hospitalDetailEntity = new HospitalDetailEntity();
            storeHospitalInfo();
        }
        return hospitalDetailEntity;
    }

    public void setHospitalDetailEntity(HospitalDetailEntity hospitalDetailEntity) {
        this.hospitalDetailEntity = hospitalDetailEntity;
        // The field updates at once, so getters see the new value before the background write
        // finishes.
        storeHospitalInfo();
    }

    public PersonalInfo getPersonalInfo() {
        try {
            // Same lazy load as the hospital detail: on first access the file is read, and on
            // failure an empty PersonalInfo is cached and written.
            if (personalInfo == null) {
                FileInputStream fileInput = openFileInput(PERSONAL_INFO);
                try {
                    personalInfo = (PersonalInfo) new ObjectInputStream(
                            fileInput).readObject();
                } finally {
                    fileInput.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            personalInfo = new PersonalInfo();
            storePersonalInfo();
        }
        return personalInfo;
    }

    // 判断用户信息是否为空
    public boolean isPersonalInfoNull () {
        // Looks only at the in-memory field and never loads the file, so it reports true until
        // getPersonalInfo or setPersonalInfo has run in this process; an empty user id also counts
        // as missing.
        return personalInfo == null || personalInfo.getUserId() == null || "".equals(personalInfo.getUserId());
    }

    //是否有子医院信息
    public boolean isHasSubHospital() {
        // Reads preferences only once, defaulting to 0 (no sub-hospital) when the key was never
        // written.
        if (hospitalFlag == -1) {
            hospitalFlag = mSharePreferences.getInt(KEY_HAS_SUB_HOSPITAL, 0);
        }
        return hospitalFlag == 1;
    }


    public void setHasSubHospital(boolean hasSubHospital) {
        // Writes 1 or 0 to both the cache and preferences, so isHasSubHospital sees the change
        // without reading the file again.
        if (hasSubHospital) {
            hospitalFlag = 1;
        } else {
            hospitalFlag = 0;
        }
        mPreferenceEditor.putInt(KEY_HAS_SUB_HOSPITAL, hospitalFlag);
        mPreferenceEditor.commit();
    }

    public String getHospitalMark() {
        if (hospitalMark == null) {
            // Falls back to the hospital_header_id string resource when nothing was saved; once
            // cached, the value is not read from preferences again, so runtime changes must go
            // through setHospitalMark.
            hospitalMark = mSharePreferences.getString(KEY_HOSPITAL_MARK, getString(R.string.hospital_header_id));
        }
        return hospitalMark;
    }

    public void setHospitalMark(String hospitalMark) {
        this.hospitalMark = hospitalMark;
        // commit writes on the calling thread, so the value is stored before the setter returns.
        mPreferenceEditor.putString(KEY_HOSPITAL_MARK, hospitalMark);
        mPreferenceEditor.commit();
    }

    public String getHospitalName() {
        if (hospitalName == null) {
            // Same caching as the mark, with the pls_select_hospital resource as the default when
            // no name was saved.
            hospitalName = mSharePreferences.getString(KEY_HOSPITAL_NAME, getString(R.string.pls_select_hospital));
        }
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
        mPreferenceEditor.putString(KEY_HOSPITAL_NAME, hospitalName);
        mPreferenceEditor.commit();
    }

    public ArrayList<SubHospitalEntity> getSubHospitalList() {
        try {
            if (subHospitalList == null) {
                FileInputStream fileInput = openFileInput(SUB_HOSPITAL_LIST);
                try {
                    // Unchecked cast: whatever list was serialized is returned as is, and a
                    // mismatched type only surfaces when elements are used.
                    subHospitalList = (ArrayList<SubHospitalEntity>) new ObjectInputStream(
                            fileInput).readObject();
                } finally {
                    fileInput.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failure leaves an empty list cached and written, so callers get an empty list
            // instead of an exception.
            subHospitalList = new ArrayList<SubHospitalEntity>();
            storeSubHospitalList();
        }
        return subHospitalList;
    }

    public void setSubHospitalList(ArrayList<SubHospitalEntity> subHospitalList) {
        this.subHospitalList = subHospitalList;
        storeSubHospitalList();
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
        storePersonalInfo();
    }


    /**
     * Writes on a new thread from the shared field, so the file holds whatever value the field has
     * when the thread runs; overlapping calls write the file one at a time.
     */
    private void storeSubHospitalList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (fileLock) {
                    try {
                        // MODE_PRIVATE replaces any earlier file content rather than appending to
                        // it.
                        ObjectOutputStream outputStream = new ObjectOutputStream(
                                openFileOutput(SUB_HOSPITAL_LIST, Context.MODE_PRIVATE));
                        outputStream.writeObject(subHospitalList);
                        // flushes the buffered serialized data to the file
                        outputStream.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Same pattern as storeSubHospitalList: it serializes whatever personalInfo holds when the
     * thread runs, under fileLock, so a later set may be the one that gets written.
     */
    private void storePersonalInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (fileLock) {
                    try {
                        ObjectOutputStream outputStream = new ObjectOutputStream(
                                openFileOutput(PERSONAL_INFO, Context.MODE_PRIVATE));
                        outputStream.writeObject(personalInfo);
                        outputStream.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Called both from the setter and from the failed-load path of getHospitalDetailEntity, so a
     * missing or unreadable file ends up overwritten with an empty entity.
     */
    private void storeHospitalInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (fileLock) {
                    try {
                        ObjectOutputStream outputStream = new ObjectOutputStream(
                                openFileOutput(HOSPITAL_INFO, Context.MODE_PRIVATE));
                        outputStream.writeObject(hospitalDetailEntity);
                        outputStream.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private String getPreferenceValue(String key, String defaultValue) {
        SharedPreferences preference = getSharedPreferences(SUB_HOSPITAL_INFOS,
                MODE_PRIVATE);
        return preference.getString(key, defaultValue);
    }

}
