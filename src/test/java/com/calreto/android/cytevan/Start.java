/*
 * Launches the solo play screen directly, or the main screen and then the multi-player screen its
 * New Game button starts, as chosen by the program system property. It rolls once with unscripted
 * dice and lets the main looper run. It then prints the title, the scores and both die rows, and
 * draws the window into a PNG under target. Native graphics mode is what gives the drawn bitmap
 * real pixels.
 */
package com.calreto.android.cytevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.calreto.android.cytevan.solo.SoloPlayActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: launches one program's launcher activity as a tap on its icon does
 * (-Dprogram=multi, the default, or -Dprogram=solo), taps Roll once, lets the dice land, prints
 * what the screen shows and writes target/PROGRAM.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Any value other than "solo", including a misspelt one, takes the multi-player path, but
		// the screenshot is still named after the given value.
		String program = System.getProperty("program", "multi");
		boolean solo = program.equals("solo");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.calreto.android.cytevan", solo ? SoloPlayActivity.class.getName() : MainActivity.class.getName());
		Activity activity;
		if (solo) {
			activity = Robolectric.buildActivity(SoloPlayActivity.class, launch).setup().get();
		} else {
			Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			// Under Robolectric the click only records the intent it starts; the next line builds
			// the play activity from that intent by hand.
			main.findViewById(R.id.NewGameButton).performClick();
			activity = Robolectric.buildActivity(MultiPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		}
		// The dice are not scripted, so values and scores differ from run to run.
		Play.click(activity, R.id.RollImageButton);
		// Three seconds of main-looper time let the roll's delayed steps run before anything is
		// read.
		Play.idle(3000);

		System.out.println("Program: " + activity.getTitle());
		if (solo) {
			int[] rows = {R.id.Turn1LinearLayout, R.id.Turn2LinearLayout, R.id.Turn3LinearLayout, R.id.Turn4LinearLayout,
					R.id.Turn5LinearLayout, R.id.Turn6LinearLayout, R.id.Turn7LinearLayout, R.id.Turn8LinearLayout,
					R.id.Turn9LinearLayout, R.id.Turn10LinearLayout};
			StringBuilder turns = new StringBuilder("Turn scores:");
			for (int row : rows) {
				String score = ((TextView) activity.findViewById(row).findViewById(R.id.TurnScoreTextView)).getText().toString();
				// Rows with no score yet have empty text and print as a dash.
				turns.append(' ').append(score.isEmpty() ? "-" : score);
			}
			System.out.println(turns + " (this is turn 1 of 10)");
		} else {
			int[] names = {R.id.Player1NameTextView, R.id.Player2NameTextView, R.id.Player3NameTextView, R.id.Player4NameTextView};
			int[] scores = {R.id.Player1ScoreTextView, R.id.Player2ScoreTextView, R.id.Player3ScoreTextView, R.id.Player4ScoreTextView};
			for (int i = 0; i < 4; i++) {
				// Only visible name views are printed, which skips players beyond the configured
				// count.
				if (activity.findViewById(names[i]).getVisibility() == View.VISIBLE) {
					System.out.println("Player " + (i + 1) + ": " + Play.text(activity, names[i]) + " " + Play.text(activity, scores[i]));
				}
			}
		}
		System.out.println("Scores: " + Play.text(activity, R.id.PlayerScoreTextView) + " banked, "
				+ Play.text(activity, R.id.CurrentScoreTextView) + " this round, " + Play.text(activity, R.id.TotalScoreScoreTextView) + " total");
		Dice dice = Play.dice(activity);
		StringBuilder upper = new StringBuilder("Upper row:");
		StringBuilder lower = new StringBuilder("Lower row:");
		// Die slots are numbered 1 to 6, not 0 to 5.
		for (int i = 1; i <= 6; i++) {
			upper.append(' ').append(dice.getUpperDieValue(i));
			lower.append(' ').append(dice.getLowerDieValue(i));
		}
		System.out.println(upper + " (0 is an empty slot)");
		System.out.println(lower);

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the whole window is drawn.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist relative to the working directory, because
		// FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/" + program + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/" + program + ".png");
	}
}
