/*
 * Lets an item build its own row view, taking the same arguments as an adapter's getView.
 */
package com.android.wyy.item;

import android.view.View;
import android.view.ViewGroup;

public interface ListAdapterItem {
	public View getView(int position, View convertView, ViewGroup parent);
}
