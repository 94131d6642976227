/*
 * Serializable holder of one advice reply as four public strings: its id, title, subtitle and
 * content.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

public class AdviceEntity implements Serializable {

	private static final long serialVersionUID = 8490619320880245287L;

	public String adviceId; // 回复医嘱的Id
	public String adviceTitle; // 回复主题
	public String adviceSubTitle; // 回复次主题
	public String adviceContent; // 回复内容

}
