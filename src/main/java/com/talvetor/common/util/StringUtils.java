/*
 * String helpers: an empty-or-null test, and a converter that turns a "yyyy-MM-dd" date string
 * into "MM-dd".
 */
package com.talvetor.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 字符串处理工具
 * 
 * 
 */
public class StringUtils
{

  /**
   * 判断字符串是否为空
   * 
   * @param s
   *          被判字符串
   * @return 为空时返回true,否则返回 false
   */
  public static boolean isNull(String s)
  {
    // Only null and "" count as empty; a string of spaces returns false.
    if (s == null || "".equals(s))
      return true;
    else
      return false;

  }

  public static String getDate(String time)
  {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    Date date;
    String date_s = "";
    try
    {
      date = format.parse(time);
      // Parsing "2015-03-07" and reformatting it yields "03-07"; if the input cannot be parsed,
      // the stack trace is printed and "" is returned.
      SimpleDateFormat newFormat = new SimpleDateFormat("MM-dd");
      date_s = newFormat.format(new Long(date.getTime()));
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }

    return date_s;
  }
}
