/*
 * Carries one help entry as serializable text: id, title and content, each stored as given. Title
 * and content can be read back through getters, and any field never set stays null.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * One help / FAQ entry (parseHelpItemList).
 */
public class HelpItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
