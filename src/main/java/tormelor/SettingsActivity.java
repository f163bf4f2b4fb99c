package tormelor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.abyadtherock.tormelor.R;

import engine.AppConfig;

/**
 * Theme, table textures, card back and target score. Each button's tag is the value it stands for;
 * a choice is saved at once under the key AppConfig.load reads, and loaded into AppConfig.
 */
public class SettingsActivity extends Activity {
	private static final String[] KEYS = { "theme", "variant", "level", "winScore" };
	private static final int[] CHOICES = { R.id.theme_choice, R.id.variant_choice, R.id.level_choice,
			R.id.score_choice };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		AppConfig.load(this);
		final SharedPreferences prefs = getSharedPreferences(AppConfig.PREFS, MODE_PRIVATE);
		int[] current = { AppConfig.theme, AppConfig.variant, AppConfig.cardBack, AppConfig.winScore };
		for (int i = 0; i < KEYS.length; i++) {
			final String key = KEYS[i];
			RadioGroup group = findViewById(CHOICES[i]);
			group.check(group.findViewWithTag(String.valueOf(current[i])).getId());
			group.setOnCheckedChangeListener((g, id) -> {
				prefs.edit().putInt(key, Integer.parseInt((String) g.findViewById(id).getTag())).apply();
				AppConfig.load(this);
			});
		}
	}
}
