package com.talvetor.palmHospital.guahao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.JiuZhenKaEntity;

import java.util.List;

/**
 * One row per visit card: its kind (health card or self-paid card), its number and a last-used or
 * new badge. Each row's tag is its JiuZhenKaEntity, so item clicks can read the card off the view.
 */
public class JiuZhenKaAdapter extends BaseItemListAdapter<JiuZhenKaEntity> {

	/** cardType of a health card; any other type is a self-paid card. */
	private static final int CARD_TYPE_HEALTH = 1;

	public JiuZhenKaAdapter(Activity context, List<JiuZhenKaEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.clinic_list_adapter_item, null);
		}
		JiuZhenKaEntity entity = items.get(position);

		TextView cardName = (TextView) convertView.findViewById(R.id.card_name);
		TextView cardNum = (TextView) convertView.findViewById(R.id.card_num);
		TextView cardLastUse = (TextView) convertView.findViewById(R.id.card_lastuse);
		ImageView cardNew = (ImageView) convertView.findViewById(R.id.card_new);

		if (entity.getCardType() == CARD_TYPE_HEALTH) {
			cardName.setText(R.string.clinic_card_item_health);
		} else {
			cardName.setText("自费卡");
		}
		cardNum.setText(entity.getCardNo());

		// Recycled rows may carry another card's badge, so both badges are set every time; last
		// used wins over new.
		cardLastUse.setVisibility(entity.isLastUsed() ? View.VISIBLE : View.GONE);
		cardNew.setVisibility(!entity.isLastUsed() && entity.isNew() ? View.VISIBLE : View.GONE);

		convertView.setTag(entity);
		return convertView;
	}
}
