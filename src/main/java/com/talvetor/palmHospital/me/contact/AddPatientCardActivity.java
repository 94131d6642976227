/*
 * Lets the user bind a patient card number to the patient id passed in by the previous screen.
 * Submit reads the trimmed input and, if it is not empty, starts AddPatientCardTask with the
 * hospital id from the application object; success shows a toast and finishes with RESULT_OK. The
 * home button and the right action-bar button also finish with RESULT_OK, so skipping the card
 * still counts as success for the caller.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.StringUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.tasks.AddPatientCardTask;
import com.talvetor.palmHospital.tasks.GetJiuZhenKaListTask;
import com.talvetor.server.entity.JiuZhenKaEntity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_add_patient_card)
public class AddPatientCardActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String EXTRA_PATIENTID = "patientId";

	@InjectView(R.id.patient_card)
	private EditText edtPatientCard;

	/**
	 * Required extra; createIntent is the expected way to supply it.
	 */
	@InjectExtra(EXTRA_PATIENTID)
	private Long patientId;

	/**
	 * Set as a side effect of getInputCardNo, which addPatientCard calls right before reading this
	 * field.
	 */
	private String inputCardNo;
	private List<JiuZhenKaEntity> mJiuZhenKaEntityList = new ArrayList<JiuZhenKaEntity>();

	private boolean isRight = false;

	public static Intent createIntent(Context context, Long patientId) {
		Intent i = new Intent(context, AddPatientCardActivity.class);
		i.putExtra(EXTRA_PATIENTID, patientId);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();

		Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_back);

		String leftText = getString(R.string.actionbar_add_contact);
		String rightText = "以后再填";
		ActionBarUtils.wrapCustomActionBar(this, actionBar, leftDrawable,
				leftText, rightText, null);
	}

	/**
	 * On success the screen reports RESULT_OK and closes; an error leaves the screen open with the
	 * input unchanged.
	 */
	ITaskResult<Boolean> addPatientCardListener = new ITaskResult<Boolean>() {

		@Override
		public void onSuccess(Boolean t) {
			ToastUtils.show(AddPatientCardActivity.this, "就诊卡添加成功！");
			AddPatientCardActivity.this.setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onException(Exception e) {

		}
	};
	@Inject
	Application application;

	/**
	 * 添加就诊卡
	 */
	private void addPatientCard() {
		getInputCardNo();
		if (!StringUtils.isNull(inputCardNo)) {
			// The application is cast to PalmHospitalApplication, so it must be that type with its
			// hospital detail already loaded.
			String hospId = ((PalmHospitalApplication) application)
					.getHospitalDetailEntity().getHospId();
			// Fixed card type value, passed unchanged to the task.
			String cardType = "3";
			new AddPatientCardTask(AddPatientCardActivity.this, inputCardNo,
					patientId, cardType, hospId, addPatientCardListener)
					.execute();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.actionbar_home_btn:
			setResult(RESULT_OK);
			finish();
			break;
		// The right-hand 以后再填 button skips adding a card but still reports success.
		case R.id.actionbar_next_step:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.submit:
			addPatientCard();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取输入的就诊卡号，为空时提示并返回null
	 */
	private String getInputCardNo() {
		// Empty or blank input shows a toast and clears inputCardNo, so an earlier entry is never
		// reused.
		String mInputCardNo = edtPatientCard.getText().toString().trim();
		Boolean isNull = StringUtils.isNull(mInputCardNo);
		if (isNull) {
			ToastUtils.show(AddPatientCardActivity.this, "输入的卡号不能为空");
			inputCardNo = null;
			return null;
		} else {
			inputCardNo = mInputCardNo;
			return inputCardNo;
		}
	}

	/**
	 * 通过数据接口，判读该用户是不是有该就诊卡号
	 */
	@SuppressWarnings("unused")
	private boolean checkIsRightCardNo() {
		String hospitalId = ((PalmHospitalApplication) application)
				.getHospitalDetailEntity().getHospId();
		ITaskResult<List<JiuZhenKaEntity>> taskResult = new ITaskResult<List<JiuZhenKaEntity>>() {

			@Override
			public void onSuccess(List<JiuZhenKaEntity> t) {
				mJiuZhenKaEntityList.clear();
				mJiuZhenKaEntityList.addAll(t);
				if (mJiuZhenKaEntityList.size() > 0) {
					if (isJiuZhenKaLegal(inputCardNo, mJiuZhenKaEntityList)) {
						isRight = true;
						AddPatientCardActivity.this.setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.show(AddPatientCardActivity.this, "您的卡号有误，请重新输入");
						isRight = false;
					}
				} else {
					ToastUtils.show(AddPatientCardActivity.this,
							"您的卡号无效，您还未到医院就医");
					isRight = false;
				}
			}

			@Override
			public void onException(Exception e) {
				isRight = false;
			}
		};
		new GetJiuZhenKaListTask(this, hospitalId, patientId, taskResult)
				.execute();
		return isRight;
	}

	private boolean isJiuZhenKaLegal(String cardNo,
			List<JiuZhenKaEntity> list) {
		boolean isHave = false;
		if (!StringUtils.isNull(cardNo)) {
			for (JiuZhenKaEntity entity : list) {
				if (cardNo.equals(entity.getCardNo())) {
					isHave = true;
					break;
				}
			}
		} else {
			isHave = false;
		}
		return isHave;
	}
}
