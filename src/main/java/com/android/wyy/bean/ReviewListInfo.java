/*
 * Holds one review entry inside the single reviewl field: the order id, the reviewTech part with
 * score, content, status and time, and the userInfo of the author.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class ReviewListInfo implements Serializable {
    public Reviewl reviewl;

    public static class Reviewl {
        public int orderId;
        public reviewTech reviewTech;
        public userInfo userInfo;

        public static class reviewTech {
            public int goodReview;
            public int orderId;
            public String reviewContent;
            public int siteScoreByTech;
            /**
             * An int here, while most other review classes in this package keep status as a
             * String.
             */
            public int status;
            public String techTimesTamp;
            public int techuserId;
        }

        public static class userInfo {
            public String nickName;
            public int uploadId;
            public int userId;
            public String visitPath;
        }
    }

}
