/*
 * Collects a new patient contact's name, phone, ID card number, gender and age, checks them, and
 * after a confirmation dialog sends them to the server through AddContactTask. Typing an
 * 18-character ID card fills in gender and age when those fields are still empty. Gender can also
 * be picked from a popup list, and the chosen value is kept in mGender because the sex field
 * itself only holds display text. On success the activity opens AddPatientCardActivity for the new
 * patient id, returns RESULT_OK and finishes.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.BaseTextListSelectedAdapter;
import com.talvetor.common.util.RegexUtil;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.view.PopWindowDialog;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.ContactRelation;
import com.talvetor.server.entity.Gender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 创建Contact入口Activity。
 */
@ContentView(R.layout.add_contact_activity)
public class AddContactActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extra key for the caller's current contact count, injected into contactSize.
	 */
	public static final String EXTRA_CONTACT_SIZE = "contactSize";

	@InjectExtra(EXTRA_CONTACT_SIZE)
	private int contactSize;

	/**
	 * The expected way to start this screen: contactSize is injected without optional, so the
	 * extra must be present.
	 */
	public static Intent createIntent(Context context, int contactSize) {
		Intent i = new Intent(context, AddContactActivity.class);
		i.putExtra(EXTRA_CONTACT_SIZE, contactSize);
		return i;
	}

	@InjectView(R.id.name)
	private EditText vName;
	@InjectView(R.id.phone)
	private EditText vPhone;
	@InjectView(R.id.cardNo)
	private EditText vCardNo;
	@InjectView(R.id.sex)
	private EditText vSex;
	@InjectView(R.id.age)
	private EditText vAge;
	@InjectView(R.id.sex_layout)
	private View vSexLayout;
	@InjectView(R.id.set_default_layout2)
	private View vSetdefaultLayout;
	@InjectView(R.id.img_default)
	private ImageView imgDefault;

	/**
	 * Set either from the ID card digits or from the popup; checkParameter rejects the form while
	 * it is still null.
	 */
	private Gender mGender;

	/**
	 * Created once in initController and refilled from the form on every submit attempt, so this
	 * same object is what AddContactTask finally sends.
	 */
	private ContactEntity mContactEntity;
	/**
	 * Toggled by the default row; checkParameter copies it into the entity as 1 or 0.
	 */
	boolean isSetDefault = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		initController();
	}

	private void initActionBar() {

		ActionBar actionBar = getSupportActionBar();
		Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_back);

		String title = getString(R.string.actionbar_add_contact);

		ActionBarUtils.wrapCustomActionBar(this, actionBar, leftDrawable, title,
				null, null);
	}

	/**
	 * With a count of zero or less, the entity starts marked default and the default row is
	 * hidden, so the toggle cannot be reached.
	 */
	private void initController() {
		mContactEntity = new ContactEntity();
		if (contactSize <= 0) {
			mContactEntity.setIsDefault(1);
			vSetdefaultLayout.setVisibility(View.GONE);
		}
		// Both the row and the field open the gender picker, so a tap anywhere on the row works.
		vSexLayout.setOnClickListener(this);
		vSex.setOnClickListener(this);
		/*
		 * 联动函数
		 */
		vCardNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the trimmed text; nothing happens below 18 characters, and sex or age text
				// already present is never overwritten.
				String txtCardNo = vCardNo.getText().toString().trim();
				if (txtCardNo.length() >= 18) {
					if (vSex.getText().toString().trim().length() < 1
							&& Character.isDigit(txtCardNo.charAt(16))) {
						// 从身份证中获取性别
						String id17 = txtCardNo.substring(16, 17);
						// The 17th character is the gender digit of an 18-digit resident ID: odd
						// means male, even female, so a 3 there gives MALE and a 4 gives FEMALE.
						if (Integer.parseInt(id17) % 2 != 0) {
							vSex.setText(Gender.MALE.getString(null));
							mGender = Gender.MALE;
						} else {
							vSex.setText(Gender.FEMALE.getString(null));
							mGender = Gender.FEMALE;
						}
					}
					if (vAge.getText().toString().trim().length() < 1) {
						// 从身份证中获取生日
						String birthday = txtCardNo.substring(6, 14);
						// 创建SimpleDateFormat对象实例并定义好转换格式
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						// Characters 7 to 14 are read as a yyyyMMdd birth date; the age is the
						// current calendar year minus the birth year, ignoring month, so a birth
						// year two years back gives 2 even before the birthday.
						Date birthdate;
						try {
							birthdate = sdf.parse(birthday);
							GregorianCalendar currentDay = new GregorianCalendar();
							currentDay.setTime(birthdate);
							int intYear = currentDay.get(GregorianCalendar.YEAR);

							// 获取当前系统时间
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy");
							String year = formatter.format(new java.util.Date());
							vAge.setText(Integer.parseInt(year) - intYear + "");
						} catch (ParseException e) {
							// An unparseable birth segment leaves the age field empty for the user
							// to fill.
							e.printStackTrace();
						}

					}
				}
			}
		});

	}

	/**
	 * Also receives action-bar clicks: home closes the screen, and next step submits the same way
	 * as the tijiao button.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			gotoSubmit();
			break;
		case R.id.sex_layout:
		case R.id.sex:
			chooseGender();
			break;
		case R.id.set_default_layout2:
			// Only the local flag and the radio image change here; the entity picks the flag up at
			// submit time.
			isSetDefault = !isSetDefault;
			if (isSetDefault) {
				imgDefault.setImageDrawable(getResources().getDrawable(
						R.drawable.radiobutton_press));
			} else {
				imgDefault.setImageDrawable(getResources().getDrawable(
						R.drawable.radiobutton_normal));
			}
			break;
		case R.id.tijiao:
			gotoSubmit();
		}
	}

	/**
	 * 选择性别
	 */
	private void chooseGender() {

		// Item order matters: the click handler below maps position 0 to MALE and 1 to FEMALE.
		String men = Gender.MALE.getString(this);
		String women = Gender.FEMALE.getString(this);
		final String[] items = { men, women };

		final PopWindowDialog pwd = new PopWindowDialog(this,
				new ItemChooseAdapter(this, true, items));
		pwd.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter is built with its cancel option, so position items.length (2), the
				// row after both genders, only closes the popup without changing mGender.
				if (position == items.length) {
					pwd.disMiss();
				} else {
					switch (position) {
					case 0:
						mGender = Gender.MALE;
						break;
					case 1:
						mGender = Gender.FEMALE;
						break;
					default:
						break;
					}
					// The field shows the label while mGender holds the value that checkParameter
					// uses.
					vSex.setText(mGender.getString(null));
					pwd.disMiss();
				}
			}
		});

	}

	/********** choose gender ************/

	private class ItemChooseAdapter extends BaseTextListSelectedAdapter {
		/**
		 * Feeds the base list adapter; both the row count and each row's text come from this
		 * array.
		 */
		private String[] items;

		public ItemChooseAdapter(Context context, boolean isAddCancelBtn,
				String[] items) {
			super(context, isAddCancelBtn);
			this.items = items;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		protected int getItemsCount() {
			return items.length;
		}

		@Override
		protected String getItemText(int position) {
			return items[position];
		}
	};

	/**
	 * Shared by both submit buttons: nothing is sent unless every check passes.
	 */
	private void gotoSubmit() {
		if (checkParameter()) {
			doAddContact();
		}
	}

	/***** check the parameter is legal *********/

	private boolean checkParameter() {
		// Copies the trimmed form values into mContactEntity first, then checks name, card,
		// gender, age and phone in that order; the first failure shows its toast and the result
		// stays false.
		boolean valid = false;
		mContactEntity.setName(vName.getText().toString().trim());
		mContactEntity.setMobile(vPhone.getText().toString().trim());
		mContactEntity.setCardNo(vCardNo.getText().toString().trim());
		mContactEntity.setGender(mGender);
		mContactEntity.setAge(vAge.getText().toString().trim());
		mContactEntity
				.setIsDefault(isSetDefault || contactSize <= 0 ? 1 : 0);

		// Every contact added from this screen is stored with the FAMILY relation.
		mContactEntity.setRelation(ContactRelation.FAMILY);
		if (mContactEntity.getName().length() <= 0) {
			ToastUtils.show(this, getResources().getString(
					R.string.person_center_name_nunull));
		} else if (!RegexUtil.isChinese(mContactEntity.getName())) {
			ToastUtils.show(this, getResources().getString(
					R.string.person_center_name_chinese));
		} else if (mContactEntity.getCardNo().length() <= 0) {
			ToastUtils.show(this, getResources().getString(
					R.string.person_center_cardid_notnull));
		} else if (!RegexUtil.isIdCard(mContactEntity.getCardNo())) {
			ToastUtils.show(this, getResources().getString(
					R.string.person_center_cardid_format_error));
		} else if (mContactEntity.getGender() == null) {
			ToastUtils.show(this, getResources().getString(
					R.string.person_center_gender_notnull));
		}
		else {
			try {
				// Age must be a whole number from 0 to 150: 151 is rejected, and text such as 12a
				// throws in Integer.valueOf and ends in the catch with the same message.
				if (vAge.getText().toString().trim().length() < 1
						|| Integer.valueOf(vAge.getText().toString().trim()) < 0
						|| Integer.valueOf(vAge.getText().toString().trim()) > 150) {
					ToastUtils.show(this, "年龄输入有误");
					return valid;
				}
			} catch (Exception e) {
				ToastUtils.show(this, "年龄输入有误");
				return valid;
			}
			if (mContactEntity.getMobile().length() <= 0) {
				ToastUtils.show(this, getResources().getString(
						R.string.person_center_phonenum_notnull));
			} else if (!RegexUtil.isMobile(mContactEntity.getMobile())) {
				ToastUtils.show(this, getResources().getString(
						R.string.person_center_phonenum_format_error));
			} else {
				// Reached only when every earlier check has passed.
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * 用于提交就诊人信息表单
	 */
	private void doAddContact() {
		// Asks for confirmation because name and ID number cannot be edited later; the negative
		// button only closes the dialog and keeps the form as typed.
		new AlertDialog.Builder(AddContactActivity.this)
				.setMessage("就诊人信息一经填写，姓名和身份证号码无法修改请确认填写是否正确.")
				.setPositiveButton("确认保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Sends the entity that checkParameter has just filled.
						new AddContactTask(getActivity(), mContactEntity,
								new AddContactTask.AddContactListener() {

									@Override
									public void onSuccess(Long patientId) {
										ToastUtils.show(getActivity(), "添加成功！");
										// Hands the new patient id to the card-binding screen,
										// then reports RESULT_OK so the caller sees the contact
										// was added.
										startActivity(AddPatientCardActivity
												.createIntent(getActivity(),
														patientId));
										setResult(RESULT_OK);
										finish();

										if (contactSize == 10) {
											finish();
										}
									}

									@Override
									public void onException(Exception e) {

									}

								}).execute();
					}
				}).setNegativeButton("返回修改", null).show();

	}

	/**
	 * Lets the anonymous listeners refer to this activity without writing AddContactActivity.this.
	 */
	private Activity getActivity() {
		return this;
	}
}
