package com.talvetor.palmHospital.intelligentDiagnose;

import com.talvetor.server.entity.HospDep;

import java.util.List;

/**
 * The departments a finished self-diagnosis recommends, by name.
 */
public class RecommendRoomListFragment extends DiagnoseListFragment<HospDep> {

	public static RecommendRoomListFragment newInstance(List<HospDep> rooms) {
		return withItems(new RecommendRoomListFragment(), rooms);
	}

	@Override
	protected String getTitle(HospDep room) {
		return room.hospDeptName;
	}
}
