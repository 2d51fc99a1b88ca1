/*
 * Fills an about screen from the installed package itself. The name is the application label, and
 * the version is the package's version name. A back area closes the screen.
 */
package com.app.waiternet;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The "about" page: the app's name and version.
 */
public class AboutCzActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private TextView tvName;
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_cz);
		viewInit();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_about_back);
		tvName = (TextView) findViewById(R.id.tv_about_name);
		tvVersion = (TextView) findViewById(R.id.tv_about_version);
		relLayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The label comes from the installed application info, so it follows the manifest rather
		// than a fixed string.
		tvName.setText(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tvVersion.setText("版本号：" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
