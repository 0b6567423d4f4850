package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 场所技师列表信息
 */
public class PlaceTech implements Serializable {

    /**
     * 真实姓名
     */
    public String nickName;
    /**
     * 技师头像
     */
    public String visitPath;
    /**
     * 技师id
     */
    public int userId;
}
