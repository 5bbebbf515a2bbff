package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Ways to reach the maker: write to them, read the help pages, rate the app. Each hands its
 * address from the strings to whichever app handles it; this screen stays open.
 */
public class MiInteractiveActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_interactive);
	}

	public void leftBarClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void contactClick(View v) {
		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(getString(R.string.interactive_contact_address))));
	}

	public void helpClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.interactive_help_address))));
	}

	public void rateClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.interactive_rate_address))));
	}
}
