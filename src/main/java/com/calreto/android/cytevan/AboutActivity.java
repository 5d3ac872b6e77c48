/*
 * Builds its single text view in code, with no layout resource, and fills it with the app name,
 * one space and the installed version name.
 */
package com.calreto.android.cytevan;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView lText = new TextView(this);
		String lVersion = "";
		try {
			// If the lookup throws, lVersion stays empty and the text ends in a bare trailing
			// space.
			lVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// our own package is always found
		}
		lText.setText(getString(R.string.app_name) + " " + lVersion);
		setContentView(lText);
	}
}
