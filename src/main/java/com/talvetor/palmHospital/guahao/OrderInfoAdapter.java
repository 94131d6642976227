/*
 * Turns one appointment order into caption/value rows for a list. updateOrderInfo reads each
 * caption from string resources and appends a row through addData, which drops null or empty
 * values. getView inflates or reuses an order_record_item view and fills its caption and content
 * text views from the row at that position. Rows appear in the fixed order of the calls in
 * updateOrderInfo.
 */
package com.talvetor.palmHospital.guahao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.common.util.FormatUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.AppointmentOrder;
import com.talvetor.server.entity.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂号服务业务，展示挂号订单信息 利用约定的层级模式布局 Adapter 特定数据列表
 *
 */
public class OrderInfoAdapter extends BaseAdapter {
    /**
     * 主要数据
     */
    protected final List<NameValuePair> mItems;
    /**
     * Used both to inflate rows and to read caption strings.
     */
    private Context mContext;

    /**
     * 将Order信息展示到listView <简单做法> Name 对应每一项的名字 Value 对应每一项的值
     *
     * @param context
     */
    public OrderInfoAdapter(Context context) {
        mItems = new ArrayList<NameValuePair>();
        mContext = context;
    }

    /**
     * Builds and returns a new pair without storing it; addData does the adding.
     */
    protected NameValuePair setItem(String caption, String content) {
        NameValuePair nv = new NameValuePair();
        nv.setName(caption);
        nv.setValue(content);
        return nv;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup group) {
        View v = contentView;
        // A recycled view is reused as it is, so the findViewById calls below expect both the
        // caption and content ids on any view passed in.
        if (v == null) {
            // Inflating with a null parent means the item root's layout_* attributes are not
            // applied.
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.order_record_item, null);
        }
        NameValuePair pair = mItems.get(position);

        TextView tvCaption = (TextView) v.findViewById(R.id.caption);
        TextView tvContent = (TextView) v.findViewById(R.id.content);

        tvCaption.setText(pair.getName());
        tvContent.setText(pair.getValue());

        return v;
    }

    /**
     * 根据订单更新数据
     *
     * @param order
     */
    public void updateOrderInfo(AppointmentOrder order) {
        // 订单号
        String orderNo = mContext.getResources().getString(
                R.string.person_center_order_num);
        // updateOrderInfo never clears mItems and does not call notifyDataSetChanged. Calling it
        // twice appends a second set of rows, and an attached list shows new rows only after the
        // adapter is refreshed or set.
        addData(orderNo, order.getOrderNo());
        // 就诊卡号
        String patientCard = mContext.getResources().getString(
                R.string.person_center_order_patient_card);
        addData(patientCard, order.getClinicNo());
        // 订单生成时间
        String createtime = mContext.getResources().getString(
                R.string.person_center_order_createtime);
        addData(createtime, order.getCreatedTime());
        // 挂号单状态
        String status = mContext.getResources().getString(
                R.string.person_center_order_state);
        addData(status, order.getOrderStatus());

        String name = mContext.getString(R.string.person_center_order_patientname);
        addData(name, order.getName());
        // 就诊日期
        String date = mContext.getResources().getString(
                R.string.person_center_order_date);
        // The formatted date goes through the same blank check, so a null or empty result drops
        // the row.
        addData(date, FormatUtils.formatDateTime(order.getClinicDate()));
        // 就诊时间
        String time = mContext.getResources().getString(
                R.string.person_center_order_time);
        addData(time, order.getClinicTime());
        // 科室名称
        String deptname = mContext.getResources().getString(
                R.string.person_center_order_department);
        addData(deptname, order.getDeptName());
        // 专家名称
        String doctName = mContext.getResources().getString(
                R.string.person_center_order_doctname);
        addData(doctName, order.getExpertName());
        // 挂号类型
        String clinicType = mContext.getResources().getString(
                R.string.person_center_order_clinictype);
        addData(clinicType, order.getClinicType());
        // 挂号费用总价
        String price = mContext.getResources().getString(
                R.string.person_center_order_price);
        // The formatted price is also checked; a null or empty result from FormatUtils.formatPrice
        // omits the price row.
        addData(price, FormatUtils.formatPrice(order.getClinicFee()));
        // 就诊地址
        String clinicAddress = mContext.getResources().getString(
                R.string.person_center_order_address);
        addData(clinicAddress, order.getClinicAddress());
        // 取号地址
        String fetchaddress = mContext.getResources().getString(
                R.string.person_center_order_fetchaddress);
        addData(fetchaddress, order.getFetchAddress());
        // 联系人手机
        String mobile = mContext.getResources().getString(
                R.string.person_center_order_mobile_num);
        addData(mobile, order.getMobile());
        String cardNo = mContext.getResources().getString(R.string.person_center_order_card);
        addData(cardNo, order.getCardNo());

    }

    private void addData(String tag, String data) {
        // Rows with a null or empty value are skipped entirely, so the number of rows varies from
        // order to order. A value of only spaces is kept, because isBlank checks length without
        // trimming.
        if (!isBlank(data))
            mItems.add(setItem(tag, data));
    }

    private boolean isBlank(String txtString) {
        return txtString == null || txtString.length() <= 0;
    }
}
