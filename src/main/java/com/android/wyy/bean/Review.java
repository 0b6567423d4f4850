/*
 * Holds one review in the same nested shape as QueryReview: the order id, a ReviewUser with
 * counts, scores and content, and a UserLogin for the person described. The nested classes are
 * separate types, and UserLogin.userId is an int here but a Long in QueryReview, so values need
 * converting between them.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class Review implements Serializable {

    public Long orderId;
    public ReviewUser reviewUser;
    public UserLogin userLogin;

    public static class ReviewUser {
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

    public static class UserLogin {
        public String nickName;    // 技师姓名
        public int userId;        //  技师id
        public String uploadId;
        public String visitpath;
    }

}
