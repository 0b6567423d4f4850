/*
 * Models a two-level service catalog: the outer object holds a list of top catalogs, each top
 * catalog holds its second-level items, and each item may carry one FerentialNew record. Callers
 * walk topCatalogs and then secondCatlog to reach an item; every field is public and unvalidated,
 * so either list may be null or empty.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务项目 实体类
 */
public class PriceListBean implements Serializable {

    public List<TopCatalogs> topCatalogs;

    public static class TopCatalogs implements Serializable {
        public String catalog;
        public String createtimeStamp;
        public String imgPath;
        /**
         * Children of this top catalog; each child keeps its own topCatalogId, and nothing here
         * ties that value to this entry's topCatalogId.
         */
        public List<SecondCatlog> secondCatlog;
        public String siteUserId;
        public String status;
        public int topCatalogId;
        public String tradeCode;
        public String userType;

        public static class SecondCatlog implements Serializable {
            public String catalogExplain;
            public String catalogName;
            public int consumeTime;
            public String createTimeStamp;
            public int createUserId;
            /**
             * A reference field, so it is null unless set; callers must check it before reading
             * its fields.
             */
            public FerentialNew ferentialNew;
            public String getChangeTime;
            public String isShow;
            public int price;
            public int secondCatalogId;
            public int techUserId;
            public int topCatalogId;
            public String tradeCode;
            public String userType;

            public static class FerentialNew implements Serializable {
                public String beginDate;
                public String beginTime;
                public String createTimeStamp;
                public int createUserId;
                public int disCount;
                public String disCountDay;
                public double disCountRate;
                public String endData;
                public String endTime;
                public int preferentialId;
                public int secondCatalogId;
                public String status;
                public int userId;
                public String userType;
            }
        }
    }
}
