package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 
 * @ClassName: Advertisement 
 * @Description: 广告实体类
 */
public class Advertisement implements Serializable
{
    /** 广告标记id */
    public long adId;
    /** 图片的地址 */
    public String imgUrl;
    /** 广告的详细内容 */
    public String adText;
    /** 消息响应地址 */
    public String dyncEvent;
}
