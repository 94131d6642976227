/*
 * Formats the current local time as zero-padded "HH:mm", so 9:05 becomes "09:05".
 */
package com.talvetor.common.util;

import android.text.format.Time;

public class TimeUtils
{

  /**
   * @br Description : 格式化为HH:mm的当前时间
   */
  public static String getNowTime()
  {
    Time t = new Time();
    t.setToNow();
    String nowTime = String.format("%02d:%02d", t.hour, t.minute);
    return nowTime;
  }

}
