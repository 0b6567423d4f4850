/*
 * Holds four review counts and prints them by name in toString; counts of 5, 1, 3 and 1 print as
 * ReviewCountInfo [allReview=5, badReview=1, goodReview=3, mediumReview=1].
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class ReviewCountInfo implements Serializable {
    public int allReview;
    public int badReview;
    public int goodReview;
    public int mediumReview;

    @Override
    public String toString() {
        return "ReviewCountInfo [allReview=" + allReview + ", badReview="
                + badReview + ", goodReview=" + goodReview + ", mediumReview="
                + mediumReview + "]";
    }

}
