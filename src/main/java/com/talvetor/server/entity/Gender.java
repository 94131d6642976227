/*
 * Enum of genders with ids 1, 2 and 0. getGender maps an id back and sends every id other than 1
 * or 2 to UNKNOW, which getDefaultGender also returns.
 */
package com.talvetor.server.entity;

import android.content.Context;

public enum Gender {
  MALE {
    public int getId() {
      return 1;
    }
  },
  FEMALE {
    public int getId() {
      return 2;
    }
  },
  UNKNOW {
    public int getId() {
      return 0;
    }
  };

  public abstract int getId();

  public static Gender getGender(int id) {
    return id == 1 ? Gender.MALE : (id == 2 ? Gender.FEMALE : Gender.UNKNOW);
  }

  public static Gender getDefaultGender() {
    return getGender(0);
  }

  /**
   * The label comes from a fixed array chosen by id: 1 gives strs[0], 2 gives strs[1], and 0 gives
   * strs[2].
   */
  public String getString(Context ctx) {
    String[] strs = { "男", "女", "未知" };
    return getId() == 1 ? strs[0] : (getId() == 2 ? strs[1] : strs[2]);
  }

}
