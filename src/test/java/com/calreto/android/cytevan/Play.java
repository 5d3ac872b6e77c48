package com.calreto.android.cytevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: scripted dice, clicks, the clock and the settings. */
public final class Play {
	private Play() {
	}

	/** The dice that the activity's field holds (mDice in BasePlayActivity, game in the solo screen). */
	public static Dice dice(Activity activity) {
		return ReflectionHelpers.getField(activity, activity instanceof BasePlayActivity ? "mDice" : "game");
	}

	/** Makes the dice roll these values, over and over. */
	public static void script(Dice dice, final int... values) {
		ReflectionHelpers.setField(dice, "random", new Random() {
			private int next;

			@Override
			public int nextInt(int bound) {
				return values[next++ % values.length] - 1;
			}
		});
	}

	/** Taps Roll with the dice scripted to these values and lets them land. */
	public static void roll(Activity activity, int... values) {
		script(dice(activity), values);
		click(activity, R.id.RollImageButton);
		idle(1000);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static int[] upper(Dice dice) {
		int[] values = new int[6];
		for (int i = 0; i < 6; i++) {
			values[i] = dice.getUpperDieValue(i + 1);
		}
		return values;
	}

	public static int[] lower(Dice dice) {
		int[] values = new int[6];
		for (int i = 0; i < 6; i++) {
			values[i] = dice.getLowerDieValue(i + 1);
		}
		return values;
	}

	public static void setting(String key, Object value) {
		android.content.SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	/** Lets MediaPlayer.create make the sound players, which Robolectric otherwise leaves null. */
	public static void sounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Asserts that every sound player of the activity was made and then released. */
	public static void assertSoundsReleased(Activity activity) throws IllegalAccessException {
		for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getType() == MediaPlayer.class) {
					field.setAccessible(true);
					assertEquals(field.getName(), ShadowMediaPlayer.State.END,
							shadowOf((MediaPlayer) field.get(activity)).getState());
				}
			}
		}
	}
}
