/*
 * Derives gender and age from an ID number that is 18 or 15 characters long, reading fixed
 * character positions as digits.
 */
package com.talvetor.common.util;

import java.text.ParseException;
import java.util.Calendar;

public class UserDataUtils
{

  private static final String TAG        = "UserDataUtils";

  /**
   * Get gender according to the id card no.
   * 
   * @param id
   * @return gender
   */
  public static int getGenderByCardNo(String id)
  {

    int gen;
    if (id.length() == 18)
    {
      // Reads the 17th character of an 18-character number or the last of a 15-character one; a
      // non-digit there makes parseInt throw NumberFormatException.
      gen = Integer.parseInt(id.substring(16, 17));
    }
    else if (id.length() == 15)
    {
      gen = Integer.parseInt(id.substring(14, 15));
    }
    else
    {
      throw new IllegalArgumentException("Wrong length of the id number");
    }
    // An odd digit maps to 1 and an even digit to 2; for example, digit 7 gives 2-1=1 and digit 4
    // gives 2-0=2.
    return 2 - (gen % 2);

  }

  public static int getAgeByCardNo(String id) throws ParseException
  {
    int intYear = 0;
    if (id.length() == 18)
    {
      intYear = Integer.parseInt(id.substring(6, 10));
    }
    else if (id.length() == 15)
    {
      // A 15-character number holds a two-digit year, which is read as 19xx.
      intYear = Integer.parseInt("19" + id.substring(6, 8));
    }
    Calendar cal = Calendar.getInstance();

    int year = cal.get(Calendar.YEAR);
    int ageOne;

    // Counts the current year as well, so a birth year equal to the current year gives an age of
    // 1.
    ageOne = year - intYear + 1;

    return ageOne;
  }
}
