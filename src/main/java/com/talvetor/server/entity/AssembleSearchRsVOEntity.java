/*
 * Serializable holder for the expert-team part of a search reply: a list of module display rules
 * and one expert team with its member and disease lists, all filled through setters. The nested
 * types are inner, not static, classes. Each must be created from an enclosing instance, as in
 * outer.new Member(), and keeps a hidden reference to that instance, which is serialized along
 * with it.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The expert-team part of a search (parseSearchExpertTeam): how to show the result modules and
 * the expert team matching the keyword.
 */
public class AssembleSearchRsVOEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list rather than null, but the setter stores whatever list it is given,
	 * null included, and later changes to that list show here.
	 */
	private List<ModuleShowRule> moduleShowRuleList = new ArrayList<ModuleShowRule>();
	/**
	 * Null until setExpertGroup is called.
	 */
	private ExpertGroup expertGroup;

	public void setModuleShowRuleList(List<ModuleShowRule> moduleShowRuleList) {
		this.moduleShowRuleList = moduleShowRuleList;
	}

	public ExpertGroup getExpertGroup() {
		return expertGroup;
	}

	public void setExpertGroup(ExpertGroup expertGroup) {
		this.expertGroup = expertGroup;
	}

	/**
	 * How the search page shows one result module.
	 */
	public class ModuleShowRule implements Serializable {

		private static final long serialVersionUID = 1L;

		private String module;
		/**
		 * The module's sort value; like isView and hasMore, it stays 0 when never set.
		 */
		private int sort;
		private int isView;
		private int hasMore;

		public void setModule(String module) {
			this.module = module;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public void setIsView(int isView) {
			this.isView = isView;
		}

		public void setHasMore(int hasMore) {
			this.hasMore = hasMore;
		}
	}

	/**
	 * An expert team: its page url, lead doctor, members and the diseases it treats. The lists
	 * stay null when the reply has no team.
	 */
	public class ExpertGroup implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The team id is a number, while the lead doctor's and the members' ids are strings.
		 */
		private long teamId;
		private String teamName;
		private String teamIntroduction;
		private String url;
		private String leadDoctorId;
		private String leadDoctorPhoto;
		private int number;
		private List<Member> memberList;
		private List<Disease> diseaseList;

		public void setTeamId(long teamId) {
			this.teamId = teamId;
		}

		public String getTeamName() {
			return teamName;
		}

		public void setTeamName(String teamName) {
			this.teamName = teamName;
		}

		public String getTeamIntroduction() {
			return teamIntroduction;
		}

		public void setTeamIntroduction(String teamIntroduction) {
			this.teamIntroduction = teamIntroduction;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setLeadDoctorId(String leadDoctorId) {
			this.leadDoctorId = leadDoctorId;
		}

		public String getLeadDoctorPhoto() {
			return leadDoctorPhoto;
		}

		public void setLeadDoctorPhoto(String leadDoctorPhoto) {
			this.leadDoctorPhoto = leadDoctorPhoto;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public List<Member> getMemberList() {
			// Returns the stored list itself, not a copy, so changes made by a caller change this
			// team.
			return memberList;
		}

		/**
		 * Stores the given list reference; passing null makes getMemberList return null.
		 */
		public void setMemberList(List<Member> memberList) {
			this.memberList = memberList;
		}

		public List<Disease> getDiseaseList() {
			return diseaseList;
		}

		public void setDiseaseList(List<Disease> diseaseList) {
			this.diseaseList = diseaseList;
		}
	}

	/**
	 * A doctor of an expert team.
	 */
	public class Member implements Serializable {

		/**
		 * Serializing a Member also writes its enclosing AssembleSearchRsVOEntity, which works
		 * because that class is Serializable too.
		 */
		private static final long serialVersionUID = 1L;

		private String doctorId;
		private String doctorName;
		private String doctorPhoto;

		public void setDoctorId(String doctorId) {
			this.doctorId = doctorId;
		}

		public void setDoctorName(String doctorName) {
			this.doctorName = doctorName;
		}

		public String getDoctorPhoto() {
			return doctorPhoto;
		}

		public void setDoctorPhoto(String doctorPhoto) {
			this.doctorPhoto = doctorPhoto;
		}
	}

	/**
	 * A disease an expert team treats.
	 */
	public class Disease implements Serializable {

		private static final long serialVersionUID = 1L;

		private String diseaseId;
		private String diseaseName;

		public void setDiseaseId(String diseaseId) {
			this.diseaseId = diseaseId;
		}

		/**
		 * Null until setDiseaseName is called.
		 */
		public String getDiseaseName() {
			return diseaseName;
		}

		public void setDiseaseName(String diseaseName) {
			this.diseaseName = diseaseName;
		}
	}
}
