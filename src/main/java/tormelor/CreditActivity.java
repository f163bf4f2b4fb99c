/*
 * Shows the credits screen, using the credit_activity layout when AppConfig.theme is 0 and its
 * dark variant for any other value.
 */
package tormelor;

import android.app.Activity;
import android.os.Bundle;

import com.abyadtherock.tormelor.R;

import engine.AppConfig;

public class CreditActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppConfig.theme==0? R.layout.credit_activity : R.layout.credit_activity_dark);

	}
}
