/*
 * Shows the hospital's name, level, address, phone, photo and HTML introduction, taken from the
 * HospitalDetailEntity the application object already holds, and lets the user tap the phone row
 * to dial. onCreate must run initView first so the view fields exist, then initView1 for the arrow
 * and the action bar, then getHospitalInfo. getHospitalInfo fills the views and stores the entity
 * in hspt, where onClick later reads the number.
 */
package com.talvetor.palmHospital.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ImageDecoratorUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.server.entity.HospitalDetailEntity;

public class BriefIntrodutionActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView mHospitalAddress;
    private TextView mHospitalPhone;
    private LinearLayout LLFloor;
    private ImageView mHospitalImg;
    private TextView mHospitalName;
    private TextView mHspitalType;
    private TextView mHspitalInfoTxt;
    private ImageView mNextItemBtn;

    /**
     * Kept after onCreate so the dial action can read the phone number; it is null until
     * getHospitalInfo runs.
     */
    private HospitalDetailEntity hspt;

    private void initView() {
        setContentView(R.layout.navigation_briefintroduce_activity);
        mHospitalAddress = (TextView) findViewById(R.id.hospital_address);
        mHospitalPhone = (TextView) findViewById(R.id.hospital_phone);
        mHospitalImg = (ImageView) findViewById(R.id.hospital_icon);
        mHospitalName = (TextView) findViewById(R.id.hospital_name);
        mHspitalType = (TextView) findViewById(R.id.hospital_type);
        mHspitalInfoTxt = (TextView) findViewById(R.id.hospitalInfoTxt);
        mNextItemBtn = (ImageView) findViewById(R.id.next_item);
        LLFloor = (LinearLayout) findViewById(R.id.ll_floor);
        // The whole phone row receives the click, so tapping anywhere in it starts the call.
        LLFloor.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initView1();
        getHospitalInfo();
    }

    private void getHospitalInfo() {
        PalmHospitalApplication application=(PalmHospitalApplication) getApplication();
        // Nothing is fetched here; the entity must already be stored on the application, or
        // setHospitalInfo fails on its first getter.
        hspt = application.getHospitalDetailEntity();
        setHospitalInfo(hspt);
    }

    // 设置医院信息内容
    private void setHospitalInfo(HospitalDetailEntity hspt) {
        mHospitalName.setText(hspt.getHospName());
        mHspitalType.setText(hspt.getHospLevel());
        mHospitalAddress.setText(hspt.getHospAddress());
        mHospitalPhone.setText(hspt.getHospPhone());

        ImageDecorator mImageDecorator = ImageDecoratorUtils
                .getHeadPictureDecorator(this);
        // Hands the photo address to the shared ImageLoader together with the head-picture
        // decorator, which fill mHospitalImg.
        ImageLoader.getInstance(this).displayImage(hspt.getHospPhotoAddr(),
                mHospitalImg, mImageDecorator);
        // Html.fromHtml turns the introduction's markup into styled text, so tags are rendered
        // rather than shown literally.
        mHspitalInfoTxt.setText(Html.fromHtml(hspt.getHospIntroduction()));

    }

    private void initView1() {
        // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the rest of the row
        // does not shift.
        mNextItemBtn.setVisibility(View.INVISIBLE);
        initActionBar();
    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                R.string.hospitalSummary);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two handled ones fall through with no effect.
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.ll_floor:
                // ACTION_CALL places the call directly, without the dialer's confirmation step,
                // and needs the CALL_PHONE permission; the stored phone string is appended to
                // "tel:" unchanged.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + hspt.getHospPhone()));
                startActivity(intent);
                break;
        }
    }
}
