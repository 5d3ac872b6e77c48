package com.calreto.android.cytevan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * The multiplayer play screen: BasePlayActivity's game, with its share chooser and the options
 * menu that the playfield's menu button opens.
 */
public class MultiPlayActivity extends BasePlayActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared play layout holds the solo program's games-service buttons; they have no use here.
		findViewById(R.id.AchievementsImageButton).setVisibility(View.GONE);
		findViewById(R.id.LeaderBoardImageButton).setVisibility(View.GONE);
	}

	@Override
	public void displayShareDialog() {
		shareMessage(getString(R.string.email_text));
	}

	@Override
	public void displayShareDialog(int score) {
		shareMessage(getString(R.string.social_message_won1) + " " + score + getString(R.string.social_message_won2));
	}

	private void shareMessage(String text) {
		Intent lIntent = new Intent(Intent.ACTION_SEND);
		lIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
		lIntent.putExtra(Intent.EXTRA_TEXT, text);
		lIntent.setType("text/plain");
		startActivity(Intent.createChooser(lIntent, "Share via..."));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.playmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.PlayMenuSettings:
			// BasePlayActivity re-reads the rules when this request code returns.
			startActivityForResult(new Intent(this, PreferencesActivity.class), PREFS_REQUEST_CODE);
			return true;
		case R.id.PlayMenuAbout:
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		case R.id.PlayMenuStats:
			startActivity(new Intent(this, StatsActivity.class));
			return true;
		case R.id.PlayMenuHowToPlay:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/solo-rules/")));
			return true;
		case R.id.PlayMenuRegister:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/newsletter/")));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
