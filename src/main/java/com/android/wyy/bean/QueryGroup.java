/*
 * Holds one group list entry as public fields with no behaviour or validation.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 查询群列表 实体
 */
public class QueryGroup implements Serializable {

    public String gid;
    public boolean isF;
    public String groupName;
    public int tcount;

}
