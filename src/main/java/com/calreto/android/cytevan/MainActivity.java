package com.calreto.android.cytevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The multiplayer program's launcher: New game starts the play screen, Players opens the player
 * settings that the next game reads.
 */
public class MainActivity extends Activity {
	private static final int PLAY_REQUEST_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.NewGameButton).setOnClickListener(v ->
				startActivityForResult(new Intent(this, MultiPlayActivity.class), PLAY_REQUEST_CODE));
		findViewById(R.id.PlayersButton).setOnClickListener(v ->
				startActivity(new Intent(this, PlayerPreferencesActivity.class)));
	}
}
