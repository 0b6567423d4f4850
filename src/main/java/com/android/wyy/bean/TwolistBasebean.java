/*
 * Holds one list item's category id, title text and an int src.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class TwolistBasebean implements Serializable{
    /**所属分类的id*/
    public int id;
    /** 标题 */
    public String txt;

    /** 地址 */
    public int src;
}
