/*
 * Holds one system message with public data fields and a private state flag reached only through
 * isState and setState.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 系统消息(实体类)
 */
public class SysMsg implements Serializable {

    /**
     * 消息id
     */
    public int sm_id;
    /**
     * 消息状态
     */
    public String sm_status;
    /**
     * 时间
     */
    public long sm_timestamp;
    /**
     * 内容
     */
    public String sm_content;
    /**
     * 主要是记录人用户id
     */
    public int userId;
    /**
     * false===标记为展开全部按钮
     */
    private boolean state;
    /**
     * 格式化的时间
     */
    public String formatGetTime;

    /**
     * Reads false until setState(true) is called, because a boolean field defaults to false.
     */
    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

}
