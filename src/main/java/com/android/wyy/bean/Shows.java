/*
 * Holds one show image entry (time, id and path) as package-private fields behind getters and
 * setters that pass values through unchanged.
 */
package com.android.wyy.bean;

import java.io.Serializable;

//秀秀
public class Shows implements Serializable {

    // 秀秀图片显示的时间
    String createTimestamp;
    // 秀秀图片的id
    int imageShowId;
    // 显示的秀秀图片的路径
    String imgPath;

    /**
     * The time is kept as a String, so it is returned exactly as set, with no parsing or
     * formatting.
     */
    public String getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public int getImageShowId() {
        return imageShowId;
    }

    public void setImageShowId(int imageShowId) {
        this.imageShowId = imageShowId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

}
