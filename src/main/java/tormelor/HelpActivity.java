package tormelor;

import android.app.Activity;
import android.os.Bundle;

import com.abyadtherock.tormelor.R;

import engine.AppConfig;

public class HelpActivity extends Activity{

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppConfig.theme==0? R.layout.help : R.layout.help_dark );

	}

}
