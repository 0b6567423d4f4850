/*
 * Holds one technician entry for a like list: counts, level, trade details, average prices, and a
 * list of ShowList entries that each hold only an image path.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 赞技师
 */
public class TechPraise implements Serializable {
    // 级别
    public int level;
    // 赞个数
    public int techpraisecount;

    // 技师业务
    public String trade;

    public String tradeName;

    public String visitPath;
    // 技师头像
    public String tradeImage;

    // 站点
    public int sernum;
    public String nickName;
    // 小于50%
    public int goodnumPercent;
    public int userId;

    public static class ShowList {
        public String visitPath;
    }
    /**
     * 中位数（现价）
     */
    public double avgprice;
    /**
     *秒约平均价
     */
    public double avgpriceshow;

    /**
     * A separate field from userId; both read 0 when unset.
     */
    public int id;

    public String sexStr;

    public List<ShowList> showList;

}
