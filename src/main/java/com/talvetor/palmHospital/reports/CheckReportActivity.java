/*
 * Reuses the ChooseContactActivity contact picker for reports: it supplies ReportContactFragment
 * as the list and reacts to taps on contacts. A checked contact starts GetReportListTask, which
 * calls getMyReportList with the contact id as the patient id off the main thread. On success it
 * opens CheckReportListActivity with the result under the REPORT_INFO_CONTENT extra. An unchecked
 * contact goes to onContactVerify instead.
 */
package com.talvetor.palmHospital.reports;

import android.app.Activity;
import android.content.Intent;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.contact.ChooseContactActivity;
import com.talvetor.palmHospital.me.contact.ChooseContactFragment;
import com.talvetor.palmHospital.me.report.MyReportListEntity;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class CheckReportActivity extends ChooseContactActivity {

	@Inject
	private IGuahaoServerStub mStub;

	/**
	 * The two factories differ only in the isChoosePatient flag carried by the intent.
	 */
	public static Intent createIntentToChooseEsort(Activity activity) {
		return new Intents.Builder(activity, CheckReportActivity.class)
				.isChoosePatient(false).toIntent();
	}

	public static Intent createIntentChoosePatient(Activity activity) {
		return new Intents.Builder(activity, CheckReportActivity.class)
				.isChoosePatient(true).toIntent();
	}

	@Override
	protected void configureActionbar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				R.string.baogaodan);
	}

	@Override
	protected ChooseContactFragment getContactFragment() {
		return new ReportContactFragment();
	}

	@Override
	public void onListItemClick(List<ContactEntity> list, int position) {
		ContactEntity contactEntity = list.get(position);
		// A null entry at the tapped position is ignored, so neither a fetch nor verification
		// starts.
		if (contactEntity != null) {
			if (contactEntity.isChecked()) {
				new GetReportListTask(this, contactEntity.getId()).execute();
			} else {
				onContactVerify(contactEntity);
			}
		}
	}

	private class GetReportListTask extends
			ProgressRoboAsyncTask<MyReportListEntity> {
		private String contactId;

		protected GetReportListTask(Activity context, String contactId) {
			super(context);
			this.contactId = contactId;
		}

		@Override
		public MyReportListEntity call() throws Exception {
			return mStub.getMyReportList(null, null, null, null, Long.valueOf(contactId));
		}

		@Override
		protected void onSuccess(MyReportListEntity t) throws Exception {
			super.onSuccess(t);
			Intent i = new Intent(CheckReportActivity.this,
					CheckReportListActivity.class);
			i.putExtra("com.talvetor.palm.generalhospital.extra.REPORT_INFO_CONTENT", t);
			startActivity(i);

		}

	}
}
