package com.android.wyy.adapter;

import android.widget.BaseAdapter;

/**
 * 技师作品图册的适配器类型
 */
public abstract class GalleryAdapter extends BaseAdapter {
}
