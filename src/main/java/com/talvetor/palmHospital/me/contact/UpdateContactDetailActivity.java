/*
 * Edit screen for a single contact field chosen by the updateType extra: sex, age, mobile or
 * patient card. initView shows only that field's layout and records the old value. The save button
 * runs checkParams, which validates the input, copies it into the contact and returns true only
 * when something changed. A changed card is registered through AddPatientCardTask, while the other
 * fields go through UpdateContactTask. Successful saves set RESULT_OK and finish, and a saved
 * mobile that matches the login name first offers to update the account's bound number.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.RegexUtil;
import com.talvetor.common.util.StringUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.tasks.AddPatientCardTask;
import com.talvetor.palmHospital.tasks.CommonGetCheckCodeTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.Gender;
import com.talvetor.server.entity.PersonalInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_update_contact_detail)
public class UpdateContactDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Page types passed in EXTRA_UPDATE_TYPE. Any other value shows no field, gets an empty title,
	 * and is accepted by checkParams without changes.
	 */
	public static final int PAGETYPE_UPDATE_SEX = 1;
	public static final int PAGETYPE_UPDATE_AGE = 2;
	public static final int PAGETYPE_UPDATE_MOBILE = 3;
	public static final int PAGETYPE_UPDATE_PATIENTCARD = 4;

	public static final String EXTRA_CONTACTENTITY = "contact";
	public static final String EXTRA_UPDATE_TYPE = "updateType";

	@InjectExtra(EXTRA_CONTACTENTITY)
	ContactEntity contact;

	@InjectExtra(EXTRA_UPDATE_TYPE)
	int updateType;

	@InjectView(R.id.img_female_selected)
	ImageButton btnFemaleSelected;
	@InjectView(R.id.img_male_selected)
	ImageButton btnMaleSelected;
	@InjectView(R.id.sex_layout)
	View sexLayout;
	@InjectView(R.id.age_layout)
	View layoutAge;

	@InjectView(R.id.phone_layout)
	View mobileLayout;
	@InjectView(R.id.txt_mobile)
	EditText txtMobile;
	@InjectView(R.id.img_mobile_delete)
	ImageButton btnMobileDelete;

	@InjectView(R.id.patient_card_layout)
	View patientCardLayout;
	@InjectView(R.id.txt_patient_card)
	EditText txtPatientCard;
	@InjectView(R.id.img_card_delete)
	ImageButton btnPatientCardDelete;

	@InjectView(R.id.txt_age)
	EditText txtAge;
	@InjectView(R.id.img_age_delete)
	ImageButton btnAgeDelete;

	@Inject
	Application application;

	/**
	 * Selection state of the sex page. The male and female rows toggle it, and checkParams reads
	 * it.
	 */
	private boolean isSelectFemale = false;
	/**
	 * Old values captured in initView for the change checks. oldMobile is filled only on the
	 * mobile page, and oldSex treats gender id 2 as female.
	 */
	private String oldMobile = "";
	private int oldAge = -1;
	private String oldPatientCard = "";
    private boolean oldSex;


    /**
     * Shows the clear button of the current page's field once its text is non-empty. It never
     * hides the button; each clear button hides itself in onClick.
     */
    TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString().length() > 0) {
				switch (updateType) {
				case PAGETYPE_UPDATE_PATIENTCARD:
					btnPatientCardDelete.setVisibility(View.VISIBLE);
					break;
				case PAGETYPE_UPDATE_AGE:
					btnAgeDelete.setVisibility(View.VISIBLE);
					break;
				case PAGETYPE_UPDATE_MOBILE:
					btnMobileDelete.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * The contact and the page type become the injected contact and updateType fields.
	 */
	public static Intent createIntent(Context ctx, ContactEntity entity,
			int updateType) {
		Intent i = new Intent(ctx, UpdateContactDetailActivity.class);
		i.putExtra(EXTRA_CONTACTENTITY, entity);
		i.putExtra(EXTRA_UPDATE_TYPE, updateType);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initView();
		initActionBar();
	}

	private void initView() {

		if (updateType == PAGETYPE_UPDATE_MOBILE) {
			oldMobile = contact.getMobile();
		}
        // Gender and age are read for every page type. The contact must therefore carry a gender
        // and an age that parses as an integer, or this throws before the view is shown.
        oldSex = contact.getGender().getId() == 2;
        oldAge = Integer.valueOf(contact.getAge());
        oldPatientCard = contact.getHealthCard();

		switch (updateType) {
		case PAGETYPE_UPDATE_SEX:
			sexLayout.setVisibility(View.VISIBLE);
			// Gender id 2 selects the female row, and any other id falls to male.
			if (contact.getGender().getId() == 2) {
				isSelectFemale = true;
				btnFemaleSelected.setVisibility(View.VISIBLE);
				btnMaleSelected.setVisibility(View.INVISIBLE);
			} else {
				isSelectFemale = false;
				btnFemaleSelected.setVisibility(View.INVISIBLE);
				btnMaleSelected.setVisibility(View.VISIBLE);
			}
			break;
		case PAGETYPE_UPDATE_AGE:
			layoutAge.setVisibility(View.VISIBLE);
			txtAge.setText(contact.getAge());
			// Puts the cursor after the prefilled text. The watcher is attached after setText, so
			// the prefill alone does not reveal the clear button.
			txtAge.setSelection(contact.getAge().length());
			txtAge.addTextChangedListener(watcher);
			break;
		case PAGETYPE_UPDATE_MOBILE:
			mobileLayout.setVisibility(View.VISIBLE);
			txtMobile.setText(contact.getMobile());
			txtMobile.setSelection(contact.getMobile().length());
			txtMobile.addTextChangedListener(watcher);
			break;
		case PAGETYPE_UPDATE_PATIENTCARD:
			patientCardLayout.setVisibility(View.VISIBLE);
			txtPatientCard.setText(contact.getHealthCard());
			txtPatientCard.setSelection(contact.getHealthCard().length());
			txtPatientCard.addTextChangedListener(watcher);
			break;
		}
	}

	private void initActionBar() {
		ActionBar ab = getSupportActionBar();
		Drawable bg = getResources().getDrawable(R.drawable.ic_back);
		String title = "";
		switch (updateType) {
		case PAGETYPE_UPDATE_SEX:
			title = "性别";
			break;
		case PAGETYPE_UPDATE_AGE:
			title = "年龄";
			break;
		case PAGETYPE_UPDATE_MOBILE:
			title = "手机号";
			break;
		case PAGETYPE_UPDATE_PATIENTCARD:
			title = "就诊卡";
			break;
		}
		String nextBtnText = "保存";
		ActionBarUtils.wrapCustomActionBar(this, ab, bg, title, nextBtnText,
				null);
	}

	/**
	 * Returns true only when the input is valid and differs from the old value, writing the new
	 * value into contact first. Each failure shows a toast and falls through to return false.
	 */
	private boolean checkParams() {
		switch (updateType) {
		case PAGETYPE_UPDATE_SEX:
			if (isSelectFemale) {
				contact.setGender(Gender.FEMALE);
			} else {
				contact.setGender(Gender.MALE);
			}
            // The chosen gender is written to contact even when it is unchanged; in that case only
            // a toast is shown.
            if (oldSex == isSelectFemale) {
                ToastUtils.show(this, "性别没有改变");
            } else {
                return true;
            }
			break;
		case PAGETYPE_UPDATE_AGE:
			try {
				// Compares against the age still held in contact, then shifts the birthday year by
				// the difference. For example, old 30 and new 32 give changed = -2, which moves
				// the birth year two years earlier. Date counts years from 1900 in both getYear
				// and setYear, so adding changed stays consistent.
				int oldAge = Integer.valueOf(contact.getAge());
                int newAge = Integer.valueOf(txtAge.getText().toString().trim());
				// Accepts ages from 0 to 150 inclusive.
				if (newAge <= 150 && newAge >= 0) {
					contact.setAge(newAge + "");
                    int changed = oldAge - newAge;
					if (changed == 0) {
                        ToastUtils.show(this, "年龄未修改！");
                    } else {
                        String oldBirth = contact.getBirthday();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date birthDayDate = format.parse(oldBirth);
                        birthDayDate.setYear(birthDayDate.getYear()+changed);
                        contact.setBirthday(format.format(birthDayDate));
                        return true;
                    }
                } else {
					ToastUtils.show(this, "输入的年龄有误！");
				}
			} catch (Exception e) {
				// Reached on a non-numeric age or a birthday that does not parse as yyyy-MM-dd,
				// with the same message as an out-of-range age.
				ToastUtils.show(this, "输入的年龄有误！");
			}
			break;
		case PAGETYPE_UPDATE_MOBILE:
			String mobile = txtMobile.getText().toString().trim();
			// Blank input and input that fails RegexUtil.isMobile get the same message. A number
			// equal to the captured one counts as no change.
			if (mobile.length() > 0) {
				if (RegexUtil.isMobile(mobile)) {
					if(oldMobile.equals(mobile)){
						ToastUtils.show(this, "手机未修改！");
					} else {
						contact.setMobile(mobile);
						return true;
					}
				} else {
					ToastUtils.show(this, "输入的手机号有误！");
				}
			} else {
				ToastUtils.show(this, "输入的手机号有误！");
			}
			break;
		case PAGETYPE_UPDATE_PATIENTCARD:
			String patientCard = txtPatientCard.getText().toString().trim();
			if (patientCard.length() > 0) {
				// Any non-blank card that differs from the old one passes; no format check is made
				// here.
				if(oldPatientCard.equals(patientCard)){
					ToastUtils.show(this,"就诊卡号未修改！");
				} else {
					contact.setHealthCard(patientCard);
					return true;
				}
			} else {
				ToastUtils.show(this, "输入的就诊卡号有误！");
			}
			break;
		default:
			// Unknown page types pass straight through to a save.
			return true;
		}
		return false;
	}

	private void updateContact(ContactEntity contact) {
		new UpdateContactTask(this,contact,true,new UpdateContactTask.UpdateContactListener(){

			@Override
			public void onSuccess() {
				// Compares the login name with the mobile captured before editing. A match means
				// the account is bound to the number just replaced, so the user is offered to
				// update it.
				final String loginMobile = ((PalmHospitalApplication)application).getPersonalInfo().getLoginName();
				if(!StringUtils.isNull(loginMobile)&&loginMobile.equals(oldMobile)){
					new AlertDialog.Builder(UpdateContactDetailActivity.this).setTitle("就诊人手机号码修改成功")
							.setMessage("是否同时更新您账号的绑定手机号码？")
							.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
                                    // Opens the account edit page with type 1 and a PersonalInfo
                                    // carrying the current login mobile. This screen still returns
                                    // RESULT_OK and closes.
                                    PersonalInfo personalInfo = new PersonalInfo();
                                    personalInfo.setMobile(loginMobile);// 设置手机
                                    startActivity(UpdatePersonalInfoActivity.createIntent(UpdateContactDetailActivity.this, 1, personalInfo));
									setResult(RESULT_OK);
									finish();
								}
							}).setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(RESULT_OK);
									finish();
								}
							}).show();
				}else{
					ToastUtils.show(UpdateContactDetailActivity.this,"修改成功");
					setResult(RESULT_OK);
					finish();
				}
			}

			// This listener does nothing on failure, so the screen stays open.
			@Override
			public void onException(Exception e) {

			}
		}).isShowProgressDialog(false).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Home closes without setting a result, so the caller's RESULT_OK check does not refetch.
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			if (checkParams()) {
				// Patient-card changes are registered as a new card instead of updating the
				// contact.
				if(updateType == PAGETYPE_UPDATE_PATIENTCARD){
					addPatientCard();
				}else {
					updateContact(contact);
				}
			}
			break;
		case R.id.img_card_delete:
			txtPatientCard.setText("");
			btnPatientCardDelete.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_age_delete:
			txtAge.setText("");
			btnAgeDelete.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_mobile_delete:
			txtMobile.setText("");
			btnMobileDelete.setVisibility(View.INVISIBLE);
			break;
		// Row taps only change the selection; nothing is saved until the save button is pressed.
		case R.id.male_layout:
			isSelectFemale = false;
			btnFemaleSelected.setVisibility(View.INVISIBLE);
			btnMaleSelected.setVisibility(View.VISIBLE);
			break;
		case R.id.female_layout:
			isSelectFemale = true;
			btnFemaleSelected.setVisibility(View.VISIBLE);
			btnMaleSelected.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改手机号前获取验证码
	 */
	private void onUpdateMobile() {
		// Validates the contact's stored mobile and requests a check code for it. On success it
		// opens the verification screen with the same number and contact; check-code failures are
		// ignored here.
		String mobile = contact.getMobile();
		if (!RegexUtil.isMobile(mobile)) {
			ToastUtils.show(this, "手机号码格式不正确");
		} else {
			// 获取验证码
			new CommonGetCheckCodeTask(
					UpdateContactDetailActivity.this,
					mobile,
					3,
					new ITaskResult<String>() {
						@Override
						public void onSuccess(String t) {
							startActivity(UpdateContactMobileVerifyActivity
									.createIntent(
											UpdateContactDetailActivity.this,
											contact.getMobile(), contact));
						}

						@Override
						public void onException(Exception e) {

						}
					}).execute();
		}
	}

	// 就诊卡号
	private String inputCardNo;

	/**
	 * A successful card registration returns RESULT_OK and closes; failures leave the page open.
	 */
	ITaskResult<Boolean> addPatientCardListener = new ITaskResult<Boolean>() {
		@Override
		public void onSuccess(Boolean t) {
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onException(Exception e) {
		}
	};

	/**
	 * getInputCardNo fills inputCardNo only for non-blank input. The hospital id comes from the
	 * application's hospital detail, and the contact id is parsed to Long as the patient id.
	 */
	private void addPatientCard(){
		// 自检输入
		getInputCardNo();
		if(!StringUtils.isNull(inputCardNo)){
			// PalmHospitalApplication中获取到医院id
			String hospitalId = ((PalmHospitalApplication) application)
					.getHospitalDetailEntity().getHospId();
			// 卡类型固定是"3"
			String cardType = "3";
			Long patientId = Long.valueOf(contact.getId());

			new AddPatientCardTask(this, inputCardNo, patientId, cardType,
					hospitalId, addPatientCardListener).execute();
		}

	}

	/**
	 * 获取输入卡号并自检
	 */
	private String getInputCardNo(){
		// Blank input shows a toast and returns null without updating inputCardNo. The save button
		// never reaches this branch, because checkParams has already rejected a blank card.
		String mInputCardNo = this.txtPatientCard.getText().toString().trim();
		Boolean isNull = StringUtils.isNull(mInputCardNo);
		if(isNull){
			ToastUtils.show(this, "输入的卡号不能为空");
			return null;
		}else{
			inputCardNo=mInputCardNo;
		}

		return inputCardNo;
	}

}
