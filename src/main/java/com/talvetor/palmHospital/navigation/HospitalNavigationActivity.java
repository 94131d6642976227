/*
 * Entry screen for hospital navigation. It shows the hospital's name, level, address, phone and
 * photo from the HospitalDetailEntity already held by the application. Clicks go to the map, floor
 * and nearby screens, the introduction screen or a phone call. onCreate binds the views, sets the
 * action bar and then reads the entity into hspt, which onClick later uses for the number to dial;
 * onClick dispatches purely on the clicked view's id.
 */
package com.talvetor.palmHospital.navigation;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ImageDecoratorUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.server.entity.HospitalDetailEntity;

public class HospitalNavigationActivity extends BaseActivity implements
        View.OnClickListener {
    @Inject
    private Application mApplication;

    private Button mMapNavigationBtn;
    private Button mFloorNavigationBtn;
    private Button mNearbyNavigationBtn;

    private TextView mHospitalAddress;
    private TextView mHospitalPhone;
    private LinearLayout LLFloor;

    private ImageView mHospitalImg;
    private TextView mHospitalName;
    private TextView mHspitalType;

    /**
     * Set once in getHospitalInfo; onClick reads it for the dial action.
     */
    private HospitalDetailEntity hspt;

    private void initView() {
        setContentView(R.layout.navigation_activity);
        mMapNavigationBtn = (Button) findViewById(R.id.mapNavigationBtn);
        mFloorNavigationBtn = (Button) findViewById(R.id.floorNavigationBtn);
        mNearbyNavigationBtn = (Button) findViewById(R.id.nearbyNavigationBtn);
        mHospitalAddress = (TextView) findViewById(R.id.hospital_address);
        mHospitalPhone = (TextView) findViewById(R.id.hospital_phone);
        mHospitalImg = (ImageView) findViewById(R.id.hospital_icon);
        mHospitalName = (TextView) findViewById(R.id.hospital_name);
        mHspitalType = (TextView) findViewById(R.id.hospital_type);
        LLFloor = (LinearLayout) findViewById(R.id.ll_floor);
        // Only the phone row gets this listener here; the other ids that onClick handles reach it
        // only when their views have this activity as their click handler.
        LLFloor.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initActionBar();
        getHospitalInfo();
    }

    private void getHospitalInfo() {
        PalmHospitalApplication application = (PalmHospitalApplication) getApplication();
        // The entity is taken from the application rather than loaded here, so it must be present
        // before this screen opens, or the first getter call fails.
        hspt = application.getHospitalDetailEntity();
        setHospitalInfo(hspt);
    }

    private void setHospitalInfo(HospitalDetailEntity hspt) {
        mHospitalName.setText(hspt.getHospName());
        mHspitalType.setText(hspt.getHospLevel());
        mHospitalAddress.setText(hspt.getHospAddress());
        mHospitalPhone.setText(hspt.getHospPhone());

        ImageDecorator mImageDecorator = ImageDecoratorUtils
                .getHeadPictureDecorator(this);
        // Hands the photo address to the shared ImageLoader with the head-picture decorator, which
        // fill mHospitalImg.
        ImageLoader.getInstance(this).displayImage(hspt.getHospPhotoAddr(),
                mHospitalImg, mImageDecorator);
    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                R.string.hospitalNavigation);
    }

    @Override
    public void onClick(View view) {
        // Logs every clicked id at error level before dispatching.
        Log.e(getClass().getSimpleName(), "view getId(): " + view.getId());
        // Ids not listed fall through with no effect.
        switch (view.getId()) {
            case R.id.mapNavigationBtn:
                // Map and nearby navigation open the same activity and are told apart by the
                // second argument: 0 for the map, 1 for nearby.
                startActivity(MapNavigationActivity.getIntent(this, 0));
                break;
            case R.id.floorNavigationBtn:
                // The floor button opens InternalNavigationActivity with no extras.
                Intent intent = new Intent(this,
                        InternalNavigationActivity.class);
                startActivity(intent);
                break;
            case R.id.nearbyNavigationBtn:
                startActivity(MapNavigationActivity.getIntent(this, 1));
                break;
            case R.id.hospital_info_layout:
                Intent info = new Intent(this, BriefIntrodutionActivity.class);
                startActivity(info);
                break;
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.ll_floor:
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission; the
                // stored phone string is appended to "tel:" unchanged.
                Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + hspt.getHospPhone()));
                startActivity(intent1);
                break;
        }
    }

}
