/*
 * Defines the keys under which screens hand values to each other as Intent extras, plus a fluent
 * builder that fills one Intent with them. Every key is INTENT_EXTRA_PREFIX followed by a suffix,
 * so a sender and a receiver only agree when both use the same constant. A Builder creates its
 * Intent once, in its constructor. Each named setter forwards to one of the private add overloads,
 * which calls putExtra on that Intent and returns the same Builder so calls can chain. toIntent
 * hands back that live Intent, so it belongs after the last setter.
 */
package com.talvetor.common.util;

import android.app.Activity;
import android.content.Intent;

import com.talvetor.server.entity.AdviceEntity;
import com.talvetor.server.entity.AppointmentOrder;
import com.talvetor.server.entity.CityEntity;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.HospitalBriefEntity;
import com.talvetor.server.entity.OrderInfo;
import com.talvetor.server.entity.OrderSubmitEntity;
import com.talvetor.server.entity.SearchDoctDeptResEntity;
import com.talvetor.server.entity.SearchDoctHospResEntity;
import com.talvetor.server.entity.ShiftTable;
import com.talvetor.server.entity.SubmitOrderResult;

import java.io.Serializable;
import java.util.ArrayList;

public class Intents
{

  /**
   * Every extra key below is derived from this prefix, so changing it renames all of them
   * together.
   */
  public static final String INTENT_PREFIX       = "com.talvetor.palm.generalhospital.";
  /**
   * A key is this string plus its suffix; for example, EXTRA_MOBILE becomes
   * "com.talvetor.palm.generalhospital.extra.MOBILE".
   */
  public static final String INTENT_EXTRA_PREFIX = INTENT_PREFIX + "extra.";

  /* 参数 */
  public static final String EXTRA_CONTACT_ID            = INTENT_EXTRA_PREFIX
                                                             + "CONTACT_ID";
  public static final String EXTRA_CHECK_CODE            = INTENT_EXTRA_PREFIX
                                                             + "CHECK_CODE";
  public static final String EXTRA_MOBILE                = INTENT_EXTRA_PREFIX
                                                             + "MOBILE";
  public static final String EXTRA_LOGIN_TITLE           = INTENT_EXTRA_PREFIX
                                                             + "LOGIN_TITLE";
  /**
   * The suffix string is not spelled like the constant's name, so receivers must look the value up
   * through this constant rather than retyping the key.
   */
  public static final String EXTRA_MAP_LOAD_TYPE         = INTENT_EXTRA_PREFIX
                                                             + "MAP_LAOD_TYPE";
  public static final String EXTRA_CONTACT_ENTITY        = INTENT_EXTRA_PREFIX
                                                             + "CONTACT_ENTITY";
  public static final String EXTRA_HOSPITAL_BRIEF_ENTITY = INTENT_EXTRA_PREFIX
                                                             + "HOSPITAL_BRIEF_ENTITY";
  public static final String EXTRA_CITY_ENTITY           = INTENT_EXTRA_PREFIX
                                                             + "CITY_ENTITY";
  public static final String EXTRA_ORDER_ENTITY          = INTENT_EXTRA_PREFIX
                                                             + "ORDER_ENTITY";
  /**
   * The suffix is "ADVICE_CONTENT", not the constant's name, so the key cannot be rebuilt from the
   * name.
   */
  public static final String EXTRA_ADVICE_ENTITY         = INTENT_EXTRA_PREFIX
                                                             + "ADVICE_CONTENT";
  /**
   * No Builder setter writes this key or EXTRA_ADVICE_CURRENTPAGENUM; a sender has to call
   * putExtra with them itself.
   */
  public static final String EXTRA_ADVICE_PAGECOUNT      = INTENT_EXTRA_PREFIX
                                                             + "ADVICE_PAGECOUNT";
  public static final String EXTRA_ADVICE_CURRENTPAGENUM = INTENT_EXTRA_PREFIX
                                                             + "ADVICE_CURRENTPAGENUM";
  /**
   * Like the report detail key below, this key has no Builder setter, and its suffix differs from
   * the constant's name.
   */
  public static final String EXTRA_REPORT_INFO_ENTITY    = INTENT_EXTRA_PREFIX
                                                             + "REPORT_INFO_CONTENT";
  public static final String EXTRA_REPORT_DETAIL_ENTITY  = INTENT_EXTRA_PREFIX
                                                             + "REPORT_DETAIL_INFO_CONTENT";
  public static final String EXTRA_DEPARTMENT_ENTITY     = INTENT_EXTRA_PREFIX
                                                             + "DEPARTMENT_ENTITY";
  public static final String EXTRA_DOCT_BRIEF_ENTITY     = INTENT_EXTRA_PREFIX
                                                             + "DOCT_BRIEF_ENTITY";
  public static final String EXTRA_SHIFT_TABLE           = INTENT_EXTRA_PREFIX
                                                             + "SHIFT_TABLE";
  public static final String EXTRA_ORDER_SUBMIT_ENTITY   = INTENT_EXTRA_PREFIX
                                                             + "ORDER_SUBMIT_ENTITY";
  public static final String EXTRA_SUBMIT_ORDER_RESULT   = INTENT_EXTRA_PREFIX
                                                             + "SUBMIT_ORDER_RESULT";
  public static final String EXTRA_ORDER_INFO            = INTENT_EXTRA_PREFIX
                                                             + "ORDER_INFO";
  public static final String EXTRA_SEARCH_DEPT_RES_ENTITY= INTENT_EXTRA_PREFIX
                                                             + "SEARCH_DEPT_RES_ENTITY";
  public static final String EXTRA_SEARCH_HOSP_RES_ENTITY= INTENT_EXTRA_PREFIX
                                                             + "SEARCH_HOSP_RES_ENTITY";
	public static final String EXTRA_SEARCH_KEYWORD			   = INTENT_EXTRA_PREFIX
																					   + "SEARCH_KEYWORD";
  public static final String EXTRA_DOC_LIST_TYPE         = INTENT_EXTRA_PREFIX
                                                             + "DOC_LIST_TYPE";
  public static final String EXTRA_ADDRESS_DETAIL        = INTENT_EXTRA_PREFIX
                                                             + "ADDRESS_DETAIL";
  public static final String EXTRA_ADDRESS_CITY_PATH     = INTENT_EXTRA_PREFIX
                                                             + "ADDRESS_CITY_PATH";
  public static final String EXTRA_IS_NEW_CONTACT        = INTENT_EXTRA_PREFIX
                                                             + "IS_NEW_CONTACT";
  /**
   * The suffix repeats "EXTRA_", so the full key ends in "extra.EXTRA_IS_SAVE".
   */
  public static final String EXTRA_IS_SAVE               = INTENT_EXTRA_PREFIX
                                                             + "EXTRA_IS_SAVE";
  public static final String EXTRA_IS_CHOOSE_PATIENT     = INTENT_EXTRA_PREFIX
                                                             + "IS_CHOOSE_PATIENT";
  public static final String EXTRA_IS_VIEW_APPOINTMENT   = INTENT_EXTRA_PREFIX
                                                             + "IS_VIEW_APPOINTMENT";
  public static final String EXTRA_IS_VIEW_SCHEDULE   = INTENT_EXTRA_PREFIX
      + "IS_VIEW_SCHEDULE";
  public static final String EXTRA_IS_REQUEST_ORDER      = INTENT_EXTRA_PREFIX
                                                             + "IS_REQUEST_ORDER";
  public static final String EXTRA_DOWNLOAD_LINK         = INTENT_EXTRA_PREFIX
                                                             + "DOWNLOAD_LINK";
  /**
   * The suffix is the literal "GUHAO_IMMEDIATE"; the GuahaoImmediatly setter writes it.
   */
  public static final String EXTRA_GUAHAO_IMMEDIATE      = INTENT_EXTRA_PREFIX
                                                             + "GUHAO_IMMEDIATE";

  /**
   * Collects extras into a single Intent; since toIntent returns the same object every time, one
   * Builder serves one target.
   */
  public static class Builder
  {

    /**
     * Final and created in the constructor, so every setter writes into the same Intent that
     * toIntent later returns.
     */
    private final Intent intent;

    /**
     * Leaves the target unset, so the Intent carries only extras until a component or action is
     * set on it.
     */
    public Builder()
    {
      intent = new Intent();
    }

    /**
     * Builds an explicit Intent aimed at the activity class clazz, resolved against the given
     * activity's package.
     */
    public Builder(Activity activity, Class<?> clazz)
    {
      intent = new Intent(activity, clazz);
    }

    /**
     * Entity arguments resolve to the Serializable overload of add, so each entity type passed to
     * these setters must implement Serializable; the receiver reads it back with
     * getSerializableExtra and a cast.
     */
    public Builder contactEntity(ContactEntity contactEntity)
    {
      return add(EXTRA_CONTACT_ENTITY, contactEntity);
    }

    public Builder contactId(String contactId)
    {
      return add(EXTRA_CONTACT_ID, contactId);
    }

    public Builder hospitalBreiefEntity(HospitalBriefEntity hospitalEntity)
    {
      return add(EXTRA_HOSPITAL_BRIEF_ENTITY, hospitalEntity);
    }

    public Builder mobile(String mobile)
    {
      return add(EXTRA_MOBILE, mobile);
    }

    public Builder checkCode(String data)
    {
      return add(EXTRA_CHECK_CODE, data);
    }

    public Builder loginTitle(String title)
    {
      return add(EXTRA_LOGIN_TITLE, title);
    }

    /**
     * Stored under EXTRA_ORDER_ENTITY, so receivers read that key and not one named after
     * AppointmentOrder.
     */
    public Builder AppointmentOrder(AppointmentOrder order)
    {
      return add(EXTRA_ORDER_ENTITY, order);
    }

    public Builder cityEntity(CityEntity cityEntity)
    {
      return add(EXTRA_CITY_ENTITY, cityEntity);
    }

    public Builder department(Department deptEntity)
    {
      return add(EXTRA_DEPARTMENT_ENTITY, deptEntity);
    }

    public Builder doctorBriefEntity(DoctorBriefEntity docEntity)
    {
      return add(EXTRA_DOCT_BRIEF_ENTITY, docEntity);
    }

    public Builder shiftTable(ShiftTable shiftTable)
    {
      return add(EXTRA_SHIFT_TABLE, shiftTable);
    }

    public Builder orderSubmitEntity(OrderSubmitEntity orderSubmitEntity)
    {
      return add(EXTRA_ORDER_SUBMIT_ENTITY, orderSubmitEntity);
    }

    public Builder submitOrderResult(SubmitOrderResult submitOrderResult)
    {
      return add(EXTRA_SUBMIT_ORDER_RESULT, submitOrderResult);
    }

    public Builder orderInfo(OrderInfo orderInfo)
    {
      return add(EXTRA_ORDER_INFO, orderInfo);
    }

    /**
     * String arguments pick the String overload of add over the Serializable one, because String
     * is the more specific type.
     */
    public Builder searchKeyword(String keyword)
    {
      return add(EXTRA_SEARCH_KEYWORD, keyword);
    }

    public Builder searchHospResEntity(SearchDoctHospResEntity searchEntity)
    {
      return add(EXTRA_SEARCH_HOSP_RES_ENTITY, searchEntity);
    }

    public Builder searchDeptResEntity(SearchDoctDeptResEntity searchEntity)
    {
      return add(EXTRA_SEARCH_DEPT_RES_ENTITY, searchEntity);
    }

    /**
     * The list goes through the Serializable overload because ArrayList is Serializable; its
     * CityEntity elements must be Serializable too for the extra to be written out when the Intent
     * is sent.
     */
    public Builder addressCityPath(ArrayList<CityEntity> cityPath)
    {
      return add(EXTRA_ADDRESS_CITY_PATH, cityPath);
    }

    public Builder addressDetail(String detail)
    {
      return add(EXTRA_ADDRESS_DETAIL, detail);
    }

    /**
     * add has no boolean overload, so the flag is boxed to Boolean and stored through the
     * Serializable overload; every is* setter and GuahaoImmediatly work the same way.
     */
    public Builder isNewContact(boolean isNew)
    {
      return add(EXTRA_IS_NEW_CONTACT, isNew);
    }

    public Builder isSave(boolean isSave)
    {
      return add(EXTRA_IS_SAVE, isSave);
    }

    public Builder isChoosePatient(boolean isChoose)
    {
      return add(EXTRA_IS_CHOOSE_PATIENT, isChoose);
    }

    public Builder isViewAppointment(boolean isView)
    {
      return add(EXTRA_IS_VIEW_APPOINTMENT, isView);
    }

    public Builder isViewSchedule(boolean isView)
    {

      return add(EXTRA_IS_VIEW_SCHEDULE, isView);
    }

    public Builder isRequestOrder(boolean isRequest)
    {
      return add(EXTRA_IS_REQUEST_ORDER, isRequest);
    }

    public Builder downloadLink(String link)
    {
      return add(EXTRA_DOWNLOAD_LINK, link);
    }

    /**
     * The int is boxed to Integer and stored through the Serializable overload of add.
     */
    public Builder mapLoadType(int type)
    {
      return add(EXTRA_MAP_LOAD_TYPE, type);
    }

    /**
     * Stored under EXTRA_ADVICE_ENTITY, whose suffix is "ADVICE_CONTENT".
     */
    public Builder AdviceEntity(AdviceEntity entity)
    {
      return add(EXTRA_ADVICE_ENTITY, entity);
    }

    public Builder GuahaoImmediatly(boolean ifGuahao)
    {
      return add(EXTRA_GUAHAO_IMMEDIATE, ifGuahao);
    }

    /**
     * Returning this lets setters chain, as in new Builder(a,
     * C.class).mobile(m).checkCode(c).toIntent().
     */
    private Builder add(String name, String value)
    {
      intent.putExtra(name, value);
      return this;
    }

    private Builder add(String name, int[] value)
    {
      intent.putExtra(name, value);
      return this;
    }

    private Builder add(String name, boolean[] value)
    {
      intent.putExtra(name, value);
      return this;
    }

    /**
     * Receives every entity, the city list, and the boxed booleans and int; a later add with the
     * same name replaces the earlier value.
     */
    private Builder add(String name, Serializable value)
    {
      intent.putExtra(name, value);
      return this;
    }

    /**
     * Returns the Builder's own Intent rather than a copy, so any setter called afterwards still
     * changes it.
     */
    public Intent toIntent()
    {
      return intent;
    }
  }

}
