package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 
 * @ClassName: CurrDayBean 
 * @Description: 日历确认单实体类
 */
public class CurrDayBean implements Serializable {
}
