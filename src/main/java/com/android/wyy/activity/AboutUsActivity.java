/*
 * Shows the about screen with the installed package's versionName added to its text, and closes
 * when the back button is pressed.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylerix.wyy.R;

// 关于我们
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		// If the package lookup throws, the text ends with an empty version instead of the screen
		// failing.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.et_about)).setText("本应用帮助您查找并预约身边的服务技师。\n当前版本：" + versionName);
		((ImageButton) findViewById(R.id.about_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
