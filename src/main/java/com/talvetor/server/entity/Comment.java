/*
 * Public-field structure for a patient's review of a visit: disease, doctor attitude and treatment
 * effect strings, plus a first InterComment and an appended one. Both toString methods build a
 * bracketed list of fields, and Comment's list nests each InterComment's own text.
 */
package com.talvetor.server.entity;

import java.util.Date;

/**
 * ClassName: Comment <br/>
 * Function: 评论的结构信息 <br/>
 * 
 */
public class Comment {

  /**
   * diseaseName:诊断疾病名称. <br/>
   * 
   */
  public String diseaseName;

  /**
   * doctorAttitude:医生态度. <br/>
   * 
   */
  public String doctorAttitude;

  /**
   * treatmentEffect:治疗效果. <br/>
   * 
   */
  public String treatmentEffect;

  /**
   * comment:评论. <br/>
   * 
   */
  public InterComment comment;

  /**
   * appendComment:追加评论. <br/>
   * 
   */
  public InterComment appendComment;

  /**
   * This is a non-static inner class, so each instance needs an enclosing Comment, as in
   * comment.new InterComment().
   */
  public class InterComment {
    /**
     * nickName:昵称. <br/>
     * 
     */
    public String nickName;

    /**
     * date:评论时间. <br/>
     * 
     */
    public Date date;

    /**
     * afterDay:就诊几天后. <br/>
     * 
     */
    public String afterDay;

    /**
     * content:评论内容. <br/>
     * 
     */
    public String content;

    @Override
    public String toString() {
      // date is printed through Date.toString, and any null field prints as "null".
      return "InterComment [nickName=" + nickName + ", date=" + date
          + ", afterDay=" + afterDay + ", content=" + content + "]";
    }

  }

  @Override
  public String toString() {
    // Concatenation calls InterComment.toString for comment and appendComment, and prints "null"
    // for either one that is unset.
    return "Comment [diseaseName=" + diseaseName + ", doctorAttitude="
        + doctorAttitude + ", treatmentEffect=" + treatmentEffect
        + ", comment=" + comment + ", appendComment=" + appendComment + "]";
  }

}
