/*
 * Serializable bean for a team, with ids, name, a demand text and a url. Every field is public and
 * also has a getter and setter, so callers can bypass the setters. Unset ids stay 0 and unset
 * strings stay null.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

public class TeamEntity implements Serializable {

	private static final long serialVersionUID = 1679816549874163L;

	public long teamId;

	public long chatId;
    
    public String teamName;
    
    public String plusDemand;
    
    public String url;

	public long getTeamId() {
		return teamId;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public long getChatId() {
		return chatId;
	}

	public void setChatId(long chatId) {
		this.chatId = chatId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getPlusDemand() {
		return plusDemand;
	}

	public void setPlusDemand(String plusDemand) {
		this.plusDemand = plusDemand;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}


}
