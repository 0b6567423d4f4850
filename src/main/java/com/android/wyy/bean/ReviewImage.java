/*
 * Holds one review with its images: revImgList lists the uploaded images, and reviewUser wraps
 * both the review body (ReviewUser1) and the reviewer (UserLogin). Because the outer and inner
 * fields share a name, callers reach the review text through reviewUser.reviewUser.reviewContent.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

public class ReviewImage implements Serializable {

    public List<RevImgList> revImgList;
    public ReviewUser reviewUser;

    public static class RevImgList implements Serializable {
        /**
         * Order value kept as given; the list is not sorted by it here, so callers needing that
         * order must sort the list themselves.
         */
        public int imgOrderNum;
        public String reviewImageType;
        public int uploadId;
        public String visitPath;
    }

    public static class ReviewUser implements Serializable {
        public ReviewUser1 reviewUser;
        public UserLogin userLogin;

        public static class ReviewUser1 implements Serializable {
            public int badReview;
            public int goodReview;
            public int mediumReview;
            public int praisNum;
            public int replyNum;
            public String reviewContent;
            public int siteScoreByUser;
            public String status;
            public int techScoreByUser;
            public int userId;
            public String userTimesTamp;
        }

        public static class UserLogin implements Serializable {
            public String nickName;
            public int userId;
        }
    }

}
