/*
 * Shows the signed-in user's head image and login name, and offers two actions: changing the photo
 * and changing the password. The PersonalInfo may arrive as an intent extra. When it is absent,
 * tapping either action first loads it, from the application object or else from a background
 * GetPersonalInfoTask, and the tap goes no further until the user tries again. A new photo comes
 * back from GetPhotoDialogActivity as a Bitmap under the "data" extra and is sent by
 * UploadPhotoTask. The returned PersonalInfo is then stored on the application and shown here
 * through updatePersonalInfo.
 */
package com.talvetor.palmHospital.me;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ImageDecoratorUtils;
import com.talvetor.common.util.SharedPreferenceUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.accountManager.newpg.ModifyPwdActivity;
import com.talvetor.server.entity.PersonalInfo;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 个人信息
 */
@ContentView(R.layout.account_info_activity)
public class AccountInfoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Injected by RoboGuice and cast to PalmHospitalApplication wherever personal info is read or
     * stored, so the app has to run with that application class or the cast throws.
     */
    @Inject
    Application application;

    /**
     * Key written by createIntent and read by the optional InjectExtra below; both sides must keep
     * using this constant.
     */
    public static final String EXTRA_PERSONALINFO = "PersonalInfoActivity.personalInfo";

    @InjectView(R.id.pwd_edit_layout)
    private View pwdEditLayout;

    @InjectView(R.id.info_photo_layout)
    private LinearLayout photoLayout;

    @InjectView(R.id.info_photo)
    private ImageView photo;

    @InjectView(R.id.login_name)
    private TextView loginName;

    /**
     * Optional, so it stays null when the caller passes no info; checkPersonalInfo treats null as
     * not loaded yet, and updatePersonalInfo replaces it.
     */
    @InjectExtra(value = EXTRA_PERSONALINFO, optional = true)
    private PersonalInfo personalInfoEntity;

    private ImageLoader imageLoader;
    
    /**
     * Stops getPersonalInfo from starting a second fetch while one is running; both task callbacks
     * reset it.
     */
    private boolean isLoading = false;
    
    /**
     * Request code matched in onActivityResult for the photo popup's result.
     */
    private static final int ACTIVITY_GET_PHOTO = 10;

    /**
     * personalInfo may be null; the screen then loads it when an action is first tapped.
     */
    public static Intent createIntent(Context context, PersonalInfo personalInfo) {
        Intent i = new Intent(context, AccountInfoActivity.class);
        i.putExtra(EXTRA_PERSONALINFO, personalInfo);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader has to exist before initController, because updatePersonalInfo uses it to
        // show the head image.
        imageLoader = ImageLoader.getInstance(this);
        initActionbar();
        initController();
    }

    private void initActionbar() {
        ActionBar bar = getSupportActionBar();
        Drawable d = getResources().getDrawable(R.drawable.ic_back);
        String title = getString(R.string.actionbar_personal);
        // The empty right-hand text and the null listener leave only the back icon and the title
        // on the bar.
        ActionBarUtils.wrapCustomActionBar(this, bar, d, title, "", null);
    }

    private void initController() {
        // Without an extra, the views keep their layout defaults until the info is loaded.
        if (personalInfoEntity != null) {
            updatePersonalInfo(personalInfoEntity);
        }
        photoLayout.setOnClickListener(this);
        pwdEditLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.info_photo_layout:
            gotoEditPhoto();
            break;
        case R.id.pwd_edit_layout:
            gotoEditPwd();
            break;
        // Closes the screen when a click with the action bar's home button id reaches this
        // listener.
        case R.id.actionbar_home_btn:
            finish();
            break;
        default:
            break;
        }
    }

    private void gotoEditPhoto() {
        if (checkPersonalInfo()) {
            startActivityForResult(
                    GetPhotoDialogActivity.createInstance(this),
                    ACTIVITY_GET_PHOTO);
        }
    }

    private void gotoEditPwd() {
        if (checkPersonalInfo()) {
            startActivity(ModifyPwdActivity.createIntent(this));
        }
    }

    /**
     * Returns true only when personal info is already held. If it is null, it starts loading
     * through getPersonalInfo and returns false, so the caller skips its action; a later tap goes
     * ahead once the load has filled the field.
     */
    private boolean checkPersonalInfo() {
        boolean isNotNull = true;
        if (personalInfoEntity == null) {
            getPersonalInfo();
            isNotNull = false;
        }
        return isNotNull;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case ACTIVITY_GET_PHOTO:
            // A cancelled popup or a missing result intent leaves the screen unchanged.
            if (resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The popup returns either the crop activity's return-data or its own scaled
                    // thumbnail, both under the "data" key.
                    final Bitmap mPhoto = (Bitmap) extras
                            .getParcelable("data");
                    if (mPhoto == null) {
                        ToastUtils.show(this,
                                R.string.image_not_find);

                        break;
                    } else {
                        // A successful upload takes the same refresh path as a fetch: the
                        // application copy is replaced, the views are updated, and the
                        // new-personal-info preference flag is set to true.
                        new UploadPhotoTask(this, mPhoto,
                                new UploadPhotoTask.UploadPhotoListener() {

                                    @Override
                                    public void onSuccess(
                                            PersonalInfo t) {
                                        ((PalmHospitalApplication) application)
                                                .setPersonalInfo(t);
                                        updatePersonalInfo(t);
                                        SharedPreferenceUtils
                                                .setIsNewPersonalInfo(
                                                        AccountInfoActivity.this,
                                                        true);
                                    }

                                    @Override
                                    public void onException(Exception e) {

                                    }
                                }).execute();

                    }
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Uses the application's copy first and goes to the server only when that copy is null;
     * isLoading drops repeat taps during the fetch. A null server result leaves both the
     * application and this screen unchanged.
     */
    private void getPersonalInfo() {
        final PalmHospitalApplication app = (PalmHospitalApplication) application;
        if (!app.isPersonalInfoNull()) {
            updatePersonalInfo(app.getPersonalInfo());
        } else {
            if(!isLoading){
                isLoading = true;
                new GetPersonalInfoTask(this,new GetPersonalInfoTask.GetPersonalInfoListener() {
                    
                    @Override
                    public void onSuccess(PersonalInfo t) {
                        if(t!=null){
                            app.setPersonalInfo(t);
                            updatePersonalInfo(t);
                        }
                        isLoading = false;
                    }
                    
                    @Override
                    public void onException(Exception e) {
                        isLoading = false;
                    }
                }).execute();
            }
        }

    }
    
    /**
     * t must be non-null, since its head image and login name are read right away; it also becomes
     * the entity that checkPersonalInfo tests.
     */
    private void updatePersonalInfo(PersonalInfo t){
        personalInfoEntity = t;
        imageLoader.displayImage(personalInfoEntity.getHeadImage(), photo,
                ImageDecoratorUtils.getHeadPictureDecorator(this));
        loginName.setText(personalInfoEntity.getLoginName());
    }

}
