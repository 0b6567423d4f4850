/*
 * Empty base for layout classes; onDisplay does nothing by default.
 */
package com.android.wyy.activity;

/**
 * Layout基础类
 */
public class BaseLayout {

    public void onDisplay() {
    }

}
