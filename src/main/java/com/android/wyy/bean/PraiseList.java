/*
 * Holds one entry of a like list as public fields read directly by callers.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 点赞列表
 */
public class PraiseList implements Serializable {
    public String nickName;
    public String tradeImage;
    public long userId;
    public String userLogo;
}
