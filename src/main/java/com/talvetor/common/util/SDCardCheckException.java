/*
 * Checked exception for SD card access failures, carrying an int code: it stays 0 with the
 * message-only constructor, and CODE_SDCARD_NOT_FOUND (-1) is the one code defined here.
 */
package com.talvetor.common.util;

/**
 * sd卡访问异常
 *
 *
 */
public class SDCardCheckException extends Exception
{

  private static final long serialVersionUID = 6102115359903974727L;

  public static final int   CODE_SDCARD_NOT_FOUND = -1;

  private int mCode = 0;

  public SDCardCheckException(String msg)
  {
    super(msg);
  }

  public SDCardCheckException(String msg, int code)
  {
    this(msg);
    mCode = code;
  }

  public int getCode()
  {
    return mCode;
  }

}
