/*
 * A CheckBox subclass with only the constructor used when inflating from XML, so it can be
 * declared in layouts.
 */
package com.android.wyy.switchbtn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 设置页和分享绑定页的开关
 */
public class SwitchButton extends CheckBox {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
