/*
 * Holds one review result: the order id, a ReviewUser with the counts, scores and text, and the
 * UserLogin of the user. orderId appears both at top level and inside ReviewUser, set
 * independently.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 查询评论
 */
@SuppressWarnings("serial")
public class QueryReview implements Serializable {
    /**
     * Boxed Long, so it is null rather than 0 when unset, and unboxing it then throws
     * NullPointerException.
     */
    public Long orderId;
    public ReviewUser reviewUser;
    public UserLogin userLogin;

    public static class ReviewUser implements Serializable {
        public int badReview;
        public int goodReview;
        public int mediumReview;
        public Long orderId;
        public int praisNum;
        public int replyNum;
        public String reviewContent;
        public int siteScoreByUser;
        public String status;
        public int techScoreByUser;
        public Long userId;
        public String userTimesTamp;
    }

    public static class UserLogin implements Serializable {
        public String nickName;
        public String uploadId;
        public Long userId;
        public String visitpath;
    }

}
