/*
 * Provides the city database. On first open it copies the database bundled as a raw resource into
 * the app's data directory; after that it opens the copy directly. deleteFile removes the copy, so
 * the next open copies the bundled version again. UpdateCityData and getCityListCount work on the
 * T_City table of whatever database handle is passed in, and closeDatabase closes only the handle
 * stored by openDataBase.
 */
package com.android.wyy.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.android.wyy.bean.CityArea;
import com.sylerix.wyy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DBManager {
	public static final String DB_NAME = "china_city_name.db";
	private static final String PACKAGE_NAME = "com.sylerix.wyy";
	/**
	 * With the usual "/data" data directory this yields "/data/data/com.sylerix.wyy".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	/**
	 * Set by openDataBase; it stays null if the first copy fails, which closeDatabase checks
	 * before closing.
	 */
	private SQLiteDatabase database;
	private Context mContext;

	/**
	 * The copy reads the raw resource in chunks of up to 400,000 bytes. Any size works, because
	 * each pass writes exactly count bytes.
	 */
	private final int BUFFER_SIZE = 400000;

	public DBManager(Context context) {
		this.mContext = context;
	}

	public void openDataBase() {
		// Copies the bundled database from res/raw only when the file is absent. When the file
		// already exists, it is opened directly.
		this.database = this.openDataBase(DB_PATH + "/" + DB_NAME);
	}

	public void deleteFile() {
		String databaseFilename = DB_PATH + "/" + DB_NAME;

		File f = new File(databaseFilename);

		// File.delete returns false instead of throwing when the file is missing, and that result
		// is not checked.
		f.delete();
	}

	private SQLiteDatabase openDataBase(String filename) {

		File f = new File(filename);
		// 判断数据库文件是否存在，若不存在则执行导入并打开，否则直接打开已有的数据库
		if (!f.exists()) {
			// 导入中国地区城市的数据库文件
			InputStream is = this.mContext.getResources().openRawResource(
					R.raw.china_city_name);
			try {
				FileOutputStream fos = new FileOutputStream(filename);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((count = is.read(buffer)) > 0)
					fos.write(buffer, 0, count);

				fos.close();
				is.close();
				return SQLiteDatabase.openOrCreateDatabase(filename, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached only after a copy failure; it returns the current field, which is null
			// before any successful open.
			return this.database;
		} else
			return SQLiteDatabase.openOrCreateDatabase(filename, null);
	}

	/**
	 * 关闭打开的数据库
	 */
	public void closeDatabase() {
		if (this.database != null && this.database.isOpen()) {
			this.database.close();
		}
	}

	/**
	 * 更新城市信息
	 * 
	 * @param city
	 */
	public void UpdateCityData(SQLiteDatabase database, List<CityArea> city) {
		// Replaces every T_City row. An exception is logged and the transaction is rolled
		// back, so the previous rows stay in place.
		database.beginTransaction();
		try {
			database.execSQL("delete from T_City");

			// Each row stores the name, the upper-cased first pinyin, the area id and the area
			// code as strings. A null firstPinyin throws, which rolls the whole replacement back.
			for (int i = 0; i < city.size(); i++) {
				CityArea aCity = city.get(i);

				database.execSQL(
						"insert into T_City (CityName,NameSort,AreaId,AreaCode) values(?,?,?,?)",
						new Object[] { String.valueOf(aCity.areaName),
								aCity.firstPinyin.toUpperCase(),
								String.valueOf(aCity.areaId),
								String.valueOf(aCity.areaCode) });
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("wyy", e.getMessage());
		}
		database.endTransaction();
	}

	/**
	 * 获取城市列表区域数量
	 */
	public int getCityListCount(SQLiteDatabase database) {
		int c = 0;

		try {
			Cursor cr = database.rawQuery(
					"select count(*) AS c from T_City", null);

			// The result is 0 when the query fails, for example when there is no T_City table, or
			// when it yields no row.
			if (cr.moveToNext()) {
				c = cr.getInt(0);
			}

			cr.close();
		} catch (Exception e) {

		}

		return c;
	}
}
