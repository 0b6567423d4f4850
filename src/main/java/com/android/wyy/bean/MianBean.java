/*
 * Serializable trade entry with image, name, order number and code. The two-argument constructor
 * sets only the image and name, leaving orderNum at 0 and tradeCode null, and toString prints all
 * four fields.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class MianBean implements Serializable {
    
    public String tradeImg;
    public String tradeName;
    public int orderNum;
    public String tradeCode;
    
    public MianBean(String tradeImg, String tradeName) {
        super();
        this.tradeImg = tradeImg;
        this.tradeName = tradeName;
    }

    public MianBean(){}
    @Override
    public String toString() {
        return "MianBean [orderNum=" + orderNum + ", tradeCode=" + tradeCode
                + ", tradeImg=" + tradeImg + ", tradeName=" + tradeName + "]";
    }

    
    

    
    
    
}
