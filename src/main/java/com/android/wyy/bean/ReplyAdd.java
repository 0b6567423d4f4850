/*
 * Holds the data for adding a reply: a PubReply with content, time stamp and user id, plus the
 * user record kept in the field named useLogin.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 回复 实体类
 */
@SuppressWarnings("serial")
public class ReplyAdd implements Serializable {

    public PubReply pubReply;
    public UserLogin useLogin;

    public static class PubReply {
        public String replyContent;
        public String techTimesTamp;
        public int userId;
    }

    public static class UserLogin {
        public int userId;
        public String visitpath;
        public String webName;
    }

}
