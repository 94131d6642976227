/*
 * Shows one doctor's profile and bookable shifts, and starts a booking from a tapped shift.
 * createInstance sets the expert id, department id and shift type, which are saved and restored
 * when the fragment is recreated. onViewCreated finds the loading views, builds the shift adapter
 * over shiftTableList and starts two background tasks, one for the doctor's details and one for
 * the shifts. Each callback fills its own part of the screen, sets its finished flag and posts a
 * message to handler, which hides the loading indicator only when both flags are set. Tapping a
 * row sends logged-out users to login and opens the order screen for available shifts.
 */
package com.talvetor.palmHospital.doctors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.fedorvlasov.lazylist.ImageLoader;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ImageDecoratorUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.guahao.OrderForGuahaoActivity;
import com.talvetor.palmHospital.tasks.GetDoctorDetailInfoByExpertIdTask;
import com.talvetor.palmHospital.tasks.GetDoctorShiftCaseTask;
import com.talvetor.palmHospital.view.NoScrollListView;
import com.talvetor.server.entity.DoctorDetailEntity;
import com.talvetor.server.entity.ShiftTable;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

public class DoctorIntroFragmentWithOldPalm extends RoboSherlockFragment implements
    AdapterView.OnItemClickListener {
  /**
   * Passed to the shift task and mapped to an order type by initOrderType, which gives order type
   * 1 for both values.
   */
  private static final int SHIFTTYPE_YUYUE = 0;
  private static final int SHIFTTYPE_GUAHAO = 1;

  private static final String EXPERTID_KEY = "expertId";
  private static final String HOSPDEPTID_KEY = "hospDeptId";
  private static final String SHIFTTYPE_KEY = "shiftType";

  private ImageDecorator mImageDecorator;
  String expertId;
  String hospDeptId;
  int shiftType;
  int orderType;
  List<ShiftTable> shiftTableList;

  DoctorDetailEntity doctorDetail;

  TextView emptyTip;
  View loadingView;
  View loadingLayout;

  @Inject
  protected IGuahaoServerStub mStub;

  // 医生详情
  @InjectView(R.id.shift_table)
  NoScrollListView viewShiftTable;
  @InjectView(R.id.no_shift_tip)
  TextView txtNoShiftTip;
  @InjectView(R.id.doct_info)
  LinearLayout layoutDoctorInfo;
  @InjectView(R.id.doct_intro_content)
  TextView txtIntro;
  @InjectView(R.id.doct_good_at)
  TextView txtGoodAt;
  @InjectView(R.id.doct_image)
  ImageView ivDoctorImage;
  @InjectView(R.id.doct_name)
  TextView txtDoctorName;
  @InjectView(R.id.doct_dept_name)
  TextView txtDoctDeptName;
  @InjectView(R.id.doct_hosp_name)
  TextView txtDoctHospName;
  @InjectView(R.id.doct_academic_title)
  TextView txtDoctAcademicTitle;
  @InjectView(R.id.doct_tech_title)
  TextView txtDoctTechTitle;
  @InjectView(R.id.doctinfo_layout)
  LinearLayout layoutDoctorInfoContainer; // 医生详情布局


  /**
   * Runs when the shift task ends. The list is cleared and refilled rather than reassigned, so it
   * stays the object that initFragment handed to the adapter, and then the adapter is told to
   * redraw.
   */
  protected ITaskResult<List<ShiftTable>> scheduleTaskResultListener =
      new ITaskResult<List<ShiftTable>>() {

        @Override
        public void onSuccess(List<ShiftTable> result) {
          shitTaskIsFinished = true;
          handler.obtainMessage().sendToTarget();
          if (shiftTableList == null) {
            shiftTableList = new ArrayList<ShiftTable>();
          }
          shiftTableList.clear();
          shiftTableList.addAll(result);
          ((BaseItemListAdapter) viewShiftTable.getAdapter()).notifyDataSetChanged();

          // An empty result hides the list and shows the tip with a no-shift message. A non-empty
          // one reverses that, which also undoes a tip left visible by an earlier failure.
          if (shiftTableList.size() <= 0) {
            viewShiftTable.setVisibility(View.GONE);
            txtNoShiftTip.setVisibility(View.VISIBLE);
            txtNoShiftTip.setText("暂无可挂号时间");
          } else {
            viewShiftTable.setVisibility(View.VISIBLE);
            txtNoShiftTip.setVisibility(View.GONE);
          }
        }

        @Override
        public void onException(Exception e) {
          shitTaskIsFinished = true;
          handler.obtainMessage().sendToTarget();
          ToastUtils.show(getActivity(), "获取排版列表失败");
          // Shows the tip without setting its text, so it keeps whatever text it already holds.
          txtNoShiftTip.setVisibility(View.VISIBLE);
        }
      };
  /**
   * In both outcomes loadingLayout is hidden at once, while loadingView waits for the handler to
   * see both tasks finished.
   */
  ITaskResult<DoctorDetailEntity> getDoctorDetailResultListener =
      new ITaskResult<DoctorDetailEntity>() {

        @Override
        public void onSuccess(DoctorDetailEntity entity) {
          loadingLayout.setVisibility(View.GONE);
          doctDetailTaskIsFinished = true;
          handler.obtainMessage().sendToTarget();
          doctorDetail = entity;
          ((DoctHomeActivity) getActivity()).configureActionbar(doctorDetail.getDoctName());
          initDoctInfo();
        }

        @Override
        public void onException(Exception e) {
          loadingLayout.setVisibility(View.GONE);
          doctDetailTaskIsFinished = true;
          handler.obtainMessage().sendToTarget();
          ToastUtils.show(getActivity(), "获取医生详情失败");
          // On failure doctorDetail keeps its previous value, which is null on a first load, so
          // the intro and good-at fields get placeholders.
          initDoctInfo();
        }
      };
  ListAdapter shiftAdapter;

  String tag = "XXX";
  /**
   * Writes lifecycle tracing at error level under the fixed tag above.
   */
  public void toLog(String valueStr) {
    Log.e(tag, valueStr);
  }

  /**********************************************************************************************
   * life cycle
   *********************************************************************************************/
  public static DoctorIntroFragmentWithOldPalm createInstance(String expertId, String hospDeptId,
                                                  int shiftType) {
    // The values go into plain fields rather than fragment arguments; onSaveInstanceState writes
    // them to the bundle and onCreate reads them back when the fragment is rebuilt.
    DoctorIntroFragmentWithOldPalm fragment = new DoctorIntroFragmentWithOldPalm();
    fragment.setExpertId(expertId);
    fragment.setHospDeptId(hospDeptId);
    fragment.setShiftType(shiftType);
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    toLog("onAttach");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    toLog("onCreate");
    // With no saved state, the values set through createInstance are kept.
    if (savedInstanceState != null) {
      expertId = savedInstanceState.getString(EXPERTID_KEY);
      hospDeptId = savedInstanceState.getString(HOSPDEPTID_KEY);
      shiftType = savedInstanceState.getInt(SHIFTTYPE_KEY);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(EXPERTID_KEY, expertId);
    outState.putString(HOSPDEPTID_KEY, hospDeptId);
    outState.putInt(SHIFTTYPE_KEY, shiftType);
  }

  @Override
  public void onStop() {
    super.onStop();
    toLog("onStop");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    toLog("onDestroyView");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    toLog("onDestroy");
  }

  @Override
  public void onDetach() {
    super.onDetach();
    toLog("onDetach");
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    toLog("onCreateView");

    View layout = inflater.inflate(R.layout.doctors_palm_doct_home, null);
    return layout;
  }

  /**
   * Needs getView(), so it can run only after onCreateView has returned the layout. The task
   * callbacks and the handler use the views found here.
   */
  private void initView() {
    emptyTip = (TextView) getView().findViewById(R.id.empty);
    loadingView = (View) getView().findViewById(R.id.progress_loading);
    loadingLayout = (View) getView().findViewById(R.id.loading_layout);
  }

  private void initFragment() {
    // The order type must be derived from shiftType before any tap reaches gotoOrderProcesses. The
    // list is created before the adapter so the adapter is built over it.
    initOrderType();
    // This decorator is used later by initDoctInfo when it loads the doctor's photo.
    mImageDecorator = ImageDecoratorUtils.getHeadPictureDecoratorSmall(getActivity());
    shiftTableList = new ArrayList<ShiftTable>();
    shiftAdapter = getScheduluListAdapter();
    shiftAdapter = getScheduluListAdapter();
    viewShiftTable.setAdapter(shiftAdapter);
    viewShiftTable.setOnItemClickListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
    initFragment();

    // Both tasks start together with their progress dialogs off. They may finish in either order,
    // which is why the handler checks both flags.
    new GetDoctorDetailInfoByExpertIdTask(getActivity(), expertId, "", getDoctorDetailResultListener)
        .isShowProgressDialog(false).execute();

    new GetDoctorShiftCaseTask(getActivity(), hospDeptId, expertId, shiftType,
        scheduleTaskResultListener).isShowProgressDialog(false).execute();
  }

  /**********************************************************************************************
   * 医生信息初始化
   *********************************************************************************************/
  public void initDoctInfo() {
    // The container is shown whether the detail call succeeded or failed.
    layoutDoctorInfoContainer.setVisibility(View.VISIBLE);
    if (doctorDetail != null) {
      // 简介：如果为空 则设置“暂无介绍”
      String intro = doctorDetail.getDoctIntro();
      // Null, empty or whitespace-only text counts as missing; anything else is rendered as HTML.
      if (intro != null && intro.trim().length() > 0) {
        txtIntro.setText(Html.fromHtml(intro));
      } else {
        txtIntro.setText("暂无介绍");
      }

      // 擅长：如果为空 则设置“暂无介绍”
      String goodAt = doctorDetail.getDoctFeature();
      if (goodAt != null && goodAt.trim().length() > 0) {
        txtGoodAt.setText(Html.fromHtml(goodAt));
      } else {
        txtGoodAt.setText("暂无介绍");
      }

      txtDoctorName.setText(doctorDetail.getDoctName());
      txtDoctHospName.setText(doctorDetail.getHospName() + " " + doctorDetail.getHospDeptName());
      txtDoctAcademicTitle.setText(doctorDetail.getDoctAcademicTitle());
      txtDoctTechTitle.setText(doctorDetail.getDoctTechnicalTitle());

      // The photo is loaded through the shared ImageLoader with the application context and the
      // decorator built in initFragment.
      ImageLoader.getInstance(getActivity().getApplicationContext()).displayImage(
          doctorDetail.getDoctPhotoAddr(), ivDoctorImage, mImageDecorator);
    } else {
      // With no detail, only the intro and good-at fields get placeholders; the name, titles and
      // photo views are left as they were.
      txtIntro.setText("暂无介绍");
      txtGoodAt.setText("暂无介绍");
    }
  }

  /**
   * Overridable factory for the shift-list adapter, built over shiftTableList; initFragment calls
   * it after creating that list.
   */
  protected BaseItemListAdapter<ShiftTable> getScheduluListAdapter() {
    return new DoctScheduleListViewAdapter(getActivity(), shiftTableList);
  }


  private void initOrderType() {
    // Shift types 0 and 1 both give order type 1; any other value, for example 5, gives 2.
    if (shiftType == SHIFTTYPE_YUYUE) {
      orderType = 1;
    } else if (shiftType == SHIFTTYPE_GUAHAO) {
      orderType = 1;
    } else {
      orderType = 2;
    }
  }

  /**********************************************************************************************
   * getter and setter
   *********************************************************************************************/
  public String getExpertId() {
    return expertId;
  }

  public void setExpertId(String expertId) {
    this.expertId = expertId;
  }

  public String getHospDeptId() {
    return hospDeptId;
  }

  public void setHospDeptId(String hospDeptId) {
    this.hospDeptId = hospDeptId;
  }

  public int getShiftType() {
    return shiftType;
  }

  public void setShiftType(int shiftType) {
    this.shiftType = shiftType;
  }

  /**********************************************************************************************
   * order for guahao & yuyue
   *********************************************************************************************/

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The login check runs first, so a logged-out tap never looks at the shift or its status.
    if (!mStub.isLogined()) {
      Intent intent = LoginActivity.createIntent(getActivity());
      startActivity(intent);
    } else {
      // The tapped position is used directly as an index into the list filled by the shift
      // callback.
      ShiftTable schedule = shiftTableList.get(position);
      if (schedule.getStatus() == ShiftTable.Status.AVAILABLE) {
        gotoOrderProcesses(schedule);
      } else {
        ToastUtils.show(getActivity(), getTextForScheduleStatus(schedule.getStatus()));
      }
    }
  }

  private String getTextForScheduleStatus(ShiftTable.Status status) {
    // FULL gets its own message; every other non-available status shares a single message.
    return (status == ShiftTable.Status.FULL) ? getString(R.string.schedule_is_full)
        : getString(R.string.schedule_is_invaliable);
  }

  protected void gotoOrderProcesses(ShiftTable shiftTable) {

    // Only order types 0, 1 and 2 are accepted; any other value shows a toast and opens nothing.
    if (orderType != 2 && orderType != 1 && orderType != 0) {
      ToastUtils.show(getActivity(), "跳转的type不明确");
    } else {
      Date today = new Date();
      // A shift dated after now always uses order type 1 for this tap only; the field is kept.
      int type = orderType;
      if (shiftTable.getDate().after(today)) {
        type = 1;
      }
      // doctorDetail is passed as it stands, so it is null if the detail task failed or has not
      // yet finished.
      Intent intent =
          OrderForGuahaoActivity.createIntent(getActivity(), shiftTable, doctorDetail, type,
              hospDeptId);
      startActivity(intent);
    }
  }

  /**
   * Each flag is set by its task's callbacks, success or failure, and is never reset.
   */
  boolean shitTaskIsFinished = false;
  boolean doctDetailTaskIsFinished = false;

  /**
   * Built with the no-argument constructor, so it uses the looper of the thread that creates the
   * fragment. Messages carry no data; they only trigger the check of both flags.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (shitTaskIsFinished && doctDetailTaskIsFinished) {
        loadingView.setVisibility(View.GONE);
      }
    };
  };
}
