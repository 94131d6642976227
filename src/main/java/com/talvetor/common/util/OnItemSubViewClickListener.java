/*
 * Callback reporting which list item's child view was clicked, by position and view.
 */
package com.talvetor.common.util;

import android.view.View;

/**
 * ListView/BaseAdaper中item的子View点击事件接口
 *
 *
 */
public interface OnItemSubViewClickListener
{
  public void onItemSubViewClicked(int whichItem, View subView);
}
