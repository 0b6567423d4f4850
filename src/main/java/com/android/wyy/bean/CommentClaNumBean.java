/*
 * Serializable review counter with all, good, medium and bad totals. The fields are private ints,
 * reached only through getters and setters that store and return values unchanged.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class CommentClaNumBean implements Serializable {
    /**
     * No code here keeps allReview equal to the sum of the other three counts; each setter changes
     * only its own field.
     */
    private int allReview;
    private int badReview;
    private int goodReview;
    private int mediumReview;

    public int getAllReview() {
        return allReview;
    }

    public void setAllReview(int allReview) {
        this.allReview = allReview;
    }

    public int getBadReview() {
        return badReview;
    }

    public void setBadReview(int badReview) {
        this.badReview = badReview;
    }

    public int getGoodReview() {
        return goodReview;
    }

    public void setGoodReview(int goodReview) {
        this.goodReview = goodReview;
    }

    public int getMediumReview() {
        return mediumReview;
    }

    public void setMediumReview(int mediumReview) {
        this.mediumReview = mediumReview;
    }
}
