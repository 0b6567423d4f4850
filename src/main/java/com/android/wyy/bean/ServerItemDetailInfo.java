/*
 * Holds one service item's detail: a ferentialId, the offer record in ferentialNew, and the item
 * itself in secondCatlog, whose getIsShow turns the text flag into a boolean.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 服务项目详情实体类
 */
public class ServerItemDetailInfo implements Serializable {

    public Long ferentialId;
    public mferentialNew ferentialNew;
    public secondCatlog secondCatlog;

    public static class mferentialNew {
        public String beginDate;
        public String beginTime;
        public int disCount;
        public String disCountDay;
        public float disCountRate;
        public String endData;
        public String endTime;
        public String isShow;
        public String preferentialId;
        public String userType;
    }

    /**
     * 服务项目详情的二级分类
     */
    public static class secondCatlog {
        public String catalogName;
        public int consumeTime;
        public String getChangeTime;
        public String isShow; /*服务的状态*/
        public int price;
        public int secondCatalogId;

        /**
         * True only for the exact string "1"; null returns false without throwing because the null
         * check runs first, and values such as "0" or " 1" also give false.
         */
        public boolean getIsShow() {
            if (isShow != null && isShow.equals("1")) {
                return true;
            }
            return false;
        }
    }

}
