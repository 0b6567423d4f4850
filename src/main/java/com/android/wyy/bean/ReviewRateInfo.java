/*
 * Holds one rated review: the order id; a reviewUser with counts, both scores, content, avatar
 * path and the technician's user id; and a userLogin with the user's name and id.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class ReviewRateInfo implements Serializable {

    public int orderId;
    public reviewUser reviewUser;
    public userLogin userLogin;

    public static class reviewUser {

        public int badReview;
        public int goodReview;
        public int mediumReview;
        public int orderId;
        public int praisNum;
        public int replyNum;
        public String reviewContent;
        public int siteScoreByUser;
        public int techScoreByUser;
        public int techUserId;
        public int userId;
        public String userTimesTamp;
        public String visitpath;
    }

    public static class userLogin {
        public String nickName;
        public int userId;

    }

}
