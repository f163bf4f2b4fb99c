/*
 * Shows the online-play help screen, using the dark layout for any AppConfig.theme other than 0.
 */
package tormelor.WC;

import android.app.Activity;
import android.os.Bundle;

import com.abyadtherock.tormelor.R;

import engine.AppConfig;

public class OnlineHelp extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (AppConfig.theme ==0 ? R.layout.online_help : R.layout.online_help_dark);
	}
	
	
}
