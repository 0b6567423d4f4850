/*
 * Holds one reply: a replyId, the PubReply with its content and time stamp, and the UserLogin of
 * the replying user. replyId is stored both here and inside PubReply, and the two are set
 * independently.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 回复
 */
@SuppressWarnings("serial")
public class Reply implements Serializable {

    public int replyId;
    public PubReply pubReply;
    public UserLogin userLogin;

    public static class PubReply implements Serializable {
        public String replyContent;
        public int replyId;
        public String techTimesTamp;
        public int userId;
    }

    public static class UserLogin implements Serializable {
        public String nickName;
        public int userId;
        public String visitpath;
        public String webName;
    }

}
