/*
 * Holds one trade with its code, its name, and a list of top catalogs, each giving a catalog name,
 * its id and an uploadId.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 页面技师端 集合 Trade实体类
 */
public class Trade implements Serializable {

    public List<TradeCatalogList> proTopCatalogList;
    public String tradeCode;
    public String tradeName;

    public static class TradeCatalogList implements Serializable {
        public String catalog;
        public int topCatalogId;
        public int uploadId;
    }
}
