/*
 * Serves the items of an array to a wheel as their toString text.
 */
package com.android.wyy.widget.wheel;

/**
 * 以数组为数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			// An index out of range gives null instead of throwing.
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		// Length in characters of the longest item, which WheelView uses for its width; an empty
		// array gives 0.
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
