/*
 * Shows a front or back body image for the stored sex and turns taps on body regions into an
 * OrganEntity that opens SymptomChooseActivity. The sex comes from the shared preference
 * "setting_sex" (1 man, 2 woman) and is kept in a static field, so every instance and onClick see
 * the last value read or toggled. manToWoman reloads the sex button and body image, and
 * imageChangeByResource picks the face or back picture from isFaceing. The flip button runs a
 * two-stage 3D rotation: applyRotation turns the image edge-on, DisplayNextView toggles the side
 * and redraws, and SwapViews turns the image back into view.
 */
package com.talvetor.palmHospital.intelligentDiagnose;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.view.Rotate3dAnimation;
import com.talvetor.server.entity.OrganEntity;

public class OrganImageFragment extends RoboSherlockFragment implements
		View.OnClickListener {

	private Button mOrganImageBtn;
	private ImageView mOrganImage;
	private ImageView sexChooseBtn;
	private TextView mHeadBtn;
	private TextView mNeckBtn;
	private TextView mUpperLimbRightBtn;
	private TextView mChestBtn;
	private TextView mUpperLimbLeftBtn;
	private TextView mBellyBtn;
	private TextView mGenitalBtn;
	private TextView mLowerLimbBtn;

	private SharedPreferences settings;

	/**
	 * True while the front picture is shown; it is toggled only when the first flip stage ends,
	 * and it decides which organ ids the chest, belly and genital regions send.
	 */
	private boolean isFaceing = true;

	/**
	 * Static, so it is shared by every instance of the fragment and outlives any one of them;
	 * onClick copies it into each OrganEntity.
	 */
	public static int sex;

	public static OrganImageFragment newInstance() {
		OrganImageFragment fragment = new OrganImageFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.intelligent_organ_image_show, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();

		mOrganImageBtn.setOnClickListener(this);
		sexChooseBtn.setOnClickListener(this);
		mHeadBtn.setOnClickListener(this);
		mBellyBtn.setOnClickListener(this);
		mChestBtn.setOnClickListener(this);
		mGenitalBtn.setOnClickListener(this);
		mLowerLimbBtn.setOnClickListener(this);
		mNeckBtn.setOnClickListener(this);
		mUpperLimbRightBtn.setOnClickListener(this);
		mUpperLimbLeftBtn.setOnClickListener(this);

		settings = getActivity().getSharedPreferences("setting_infos", 0);

		// Must run after settings is assigned above, because manToWoman reads the preference
		// through it.
		manToWoman();
	}

	private void initView() {
		mOrganImage = (ImageView) getView().findViewById(
				R.id.organ_switch_image);
		sexChooseBtn = (ImageView) getView().findViewById(R.id.sex_choose);
		mOrganImageBtn = (Button) getView().findViewById(
				R.id.organ_switch_image_btn);
		mHeadBtn = (TextView) getView().findViewById(R.id.head);
		mNeckBtn = (TextView) getView().findViewById(R.id.neck);
		mUpperLimbRightBtn = (TextView) getView().findViewById(
				R.id.upper_limb_right);
		mChestBtn = (TextView) getView().findViewById(R.id.chest);
		mUpperLimbLeftBtn = (TextView) getView().findViewById(
				R.id.upper_limb_left);
		mBellyBtn = (TextView) getView().findViewById(R.id.belly);
		mGenitalBtn = (TextView) getView().findViewById(R.id.genital);
		mLowerLimbBtn = (TextView) getView().findViewById(R.id.lower_limb);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void manToWoman() {

		// Defaults to 1 (man) when the key has never been written.
		sex = settings.getInt("setting_sex", 1);

		// Any value other than 1 or 2 leaves the button and the image as they were.
		if (sex == 1) {
			sexChooseBtn.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.sex_man));
			imageChangeByResource(R.drawable.man_face, R.drawable.man_back);
		} else if (sex == 2) {
			sexChooseBtn.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.sex_woman));
			imageChangeByResource(R.drawable.woman_face, R.drawable.woman_back);
		}
	}

	/**
	 * 
	 * @param face_res 正面Id
	 * @param back_res 反面Id
	 */
	private void imageChangeByResource(int face_res, int back_res) {

		// The button text names the side the next flip would show: while the front is displayed it
		// offers the back.
		if (isFaceing) {
			mOrganImage.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), face_res));
			mOrganImageBtn.setText(R.string.organ_choose_back);

		} else {
			mOrganImage.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), back_res));
			mOrganImageBtn.setText(R.string.organ_choose_face);
		}
	}

	// 翻面动画
	private void applyRotation(float start, float end) {
		// The pivot is the image centre; for example, a 300x400 view rotates around (150, 200).
		final float centerX = mOrganImage.getWidth() / 2.0f;
		final float centerY = mOrganImage.getHeight() / 2.0f;

		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 0.0f, true);
		// Takes 500 ms to reach 90 degrees, accelerating; fillAfter keeps the image edge-on until
		// the second stage starts.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());

		mOrganImage.startAnimation(rotation);

	}

	// 翻面效果的监听
	private final class DisplayNextView implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// The return rotation is posted, so it starts after this callback returns, while the
			// side toggle and redraw below happen at once; the new picture is therefore in place
			// while the image is edge-on.
			mOrganImage.post(new SwapViews());
			isFaceing = !isFaceing;
			manToWoman();
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		public void run() {
			final float centerX = mOrganImage.getWidth() / 2.0f;
			final float centerY = mOrganImage.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			mOrganImage.requestFocus();

			// Turns from -90 to 0, the mirror of the first stage, decelerating over another 500
			// ms, so a whole flip takes about one second.
			rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 0.0f,
					false);

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mOrganImage.startAnimation(rotation);
		}
	}

	@Override
	public void onClick(View v) {
		// A new entity is built on every click, including flip and sex taps that never send it.
		OrganEntity organEntity = new OrganEntity();
		Resources res = getResources();

		organEntity.setSex(sex);
		switch (v.getId()) {

		case R.id.organ_switch_image_btn:
			applyRotation(0f, 90f);
			break;

		case R.id.head:
			organEntity.setOrganId("1");
			organEntity.setOrganName(res
					.getString(R.string.organ_image_head));

			startActivity(organEntity);
			break;

		case R.id.neck:
			organEntity.setOrganId("2");
			organEntity.setOrganName(res
					.getString(R.string.organ_image_neck));
			startActivity(organEntity);
			break;

		case R.id.chest:
			if (isFaceing) {
				organEntity.setOrganId("3");
				organEntity.setOrganName(res
						.getString(R.string.organ_image_chest_face));
				startActivity(organEntity);
			} else {
				// The back views of chest and belly both send id 9, each with its own name.
				organEntity.setOrganId("9");
				organEntity.setOrganName(res
						.getString(R.string.organ_image_chest_unface));
				startActivity(organEntity);
			}
			break;

		case R.id.upper_limb_right:
		// Both arms share id 11.
		case R.id.upper_limb_left:
			organEntity.setOrganId("11");
			organEntity.setOrganName(res
					.getString(R.string.organ_image_upper_limb));
			startActivity(organEntity);
			break;

		case R.id.belly:
			if (isFaceing) {
				organEntity.setOrganId("4");
				organEntity.setOrganName(res
						.getString(R.string.organ_image_belly_face));
				startActivity(organEntity);

			} else {
				organEntity.setOrganId("9");
				organEntity.setOrganName(res
						.getString(R.string.organ_image_belly_unface));
				startActivity(organEntity);
			}

			break;

		case R.id.genital:
			if (isFaceing) {
				organEntity.setOrganId("7");
				organEntity.setOrganName(res
						.getString(R.string.organ_image_genital_face));
				startActivity(organEntity);
			} else {
				organEntity.setOrganId("8");
				organEntity.setOrganName(res
						.getString(R.string.organ_image_genital_unface));
				startActivity(organEntity);
			}
			break;

		case R.id.lower_limb:

			organEntity.setOrganId("12");
			organEntity.setOrganName(res
					.getString(R.string.organ_image_lower_limb));
			startActivity(organEntity);
			break;

		case R.id.sex_choose:
			// Toggles 1 to 2 and any other value to 1, then writes it synchronously with commit
			// before redrawing.
			if (sex == 1) {
				sex = 2;
			} else {
				sex = 1;
			}

			settings.edit()
					.putInt(SexChooseActivity.SETTING_SEX, sex)
					.commit();
			manToWoman();

			break;
		}

	}

	/**
	 * A private overload taking the entity; the call inside resolves to the Fragment's own
	 * startActivity(Intent).
	 */
	private void startActivity(OrganEntity organEntity) {

		// SymptomChooseActivity reads this entity back with getSerializableExtra under the same
		// "ORGAN" key.
		Intent i = new Intent(getActivity(), SymptomChooseActivity.class);

		i.putExtra("ORGAN", organEntity);
		startActivity(i);
	}

}
