/*
 * Adds no fields or behaviour to CheckupReportGeneralEntity; only its serialVersionUID differs.
 */
package com.talvetor.server.entity;

public class CheckupReportDetailEntity extends CheckupReportGeneralEntity
{
	private static final long serialVersionUID = -1808337019031801566L;
}
