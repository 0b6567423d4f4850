/*
 * Holds a technician's booking schedule: service details in techIssueServiceDetailList, booked
 * programs in pubProgramList, and preferential time windows in pubPreNewTime. Each service detail
 * lists its bookable Day slots twice, once as allDays and once split into morning, afternoon and
 * night; the two views are set independently. A Day may carry a PubPreferentialNew with its
 * discount.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 预订服务项目
 * 技师日程
 */
public class TechScheduleBean implements Serializable {

    public String beginTime;
    public int issue;
    public List<PubPreNewTime> pubPreNewTime;
    public List<PubProgramList> pubProgramList;
    public String serviceDate;
    public float siteRatio;
    public String status;
    public List<TechIssueServiceDetailList> techIssueServiceDetailList;


    public static class PubPreNewTime {
        public String beginTime;
        public String endTime;

    }

    public static class PubProgramList {
        public int consumeSumTime;
        public String mp;
        public String nickName;
        public String orderBeginTime;
        public String orderEndTime;
        public int orderId;
        public int orderUserId;
        public String storeId;
        public String techNickName;
        public String techUserId;
    }


    public static class TechIssueServiceDetailList implements Serializable {
        public List<Day> allDays;
        public String cataLogName;
        public int consumeTime;
        /**
         * Held next to price as its own int; nothing here computes it from price and a discount
         * rate.
         */
        public int disCountprice;
        public int issue;
        public int price;
        public int secondCataLogId;
        public int storeId;
        public TechOrderCanTime techOrderCanTime;

        public static class TechOrderCanTime implements Serializable {
            public List<Day> afternoon;
            public List<Day> morning;
            public List<Day> night;
        }
    }


    /**
     * 预订时间段
     */
    public static class Day implements Serializable {
        // 上下班
        public String status;
        //订单时间
        public String orderTime;
        //优惠
        public PubPreferentialNew pubPreferentialNew;
        /**
         * 是否显示时间
         */
        public boolean isShowTimeFlag = false;

        /**
         * Holds a whole-number disCount and a float disCountRate side by side; neither is derived
         * from the other here.
         */
        public static class PubPreferentialNew implements Serializable {
            //优惠时间
            public String beginTime;
            //优惠折扣
            public int disCount;
            //优惠率
            public float disCountRate;
        }
    }

}
