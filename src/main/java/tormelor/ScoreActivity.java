/*
 * Lists saved game scores read from the game table. onCreate picks the themed layout and list view
 * and keeps the application context. onStart creates a fresh adapter with the matching header
 * layout, attaches it and calls loadScores, so every return to the screen re-reads the table.
 * loadScores clears the adapter and then fills it with one item per row.
 */
package tormelor;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import com.abyadtherock.tormelor.R;

import java.util.ArrayList;
import java.util.Iterator;

import engine.AppConfig;
import engine.ScoreAdapter;
import engine.ScoreDbHelper;
import engine.ScoreItem;

public class ScoreActivity extends Activity {
	ScoreAdapter adapter;
	ScoreDbHelper dbHelper;
	public ListView listView;
	Context context;

	ArrayList<ScoreItem> items;
	Cursor cursor;
	SQLiteDatabase database;

	/**
	 * Created during construction on the main thread, so runnables posted to it run on that
	 * thread.
	 */
	private Handler handler = new Handler();

	public void loadScores() {

		new Thread() {
			@Override
			public void run() {
				try {
					// The worker thread only posts. The query and the adapter updates all run
					// later on the main thread, outside this try.
					handler.post(new Runnable() {
						@Override
						public void run() {
							String[] sColumns = { "pfinal", "efinal", 
									"tscore", "playerwin","enemywin" };
							items = new ArrayList<>();
							dbHelper = new ScoreDbHelper(context);

							database = dbHelper.getReadableDatabase();
							cursor = database.query("game", sColumns, null,
									null, null, null, null);
							int count = cursor.getCount();
							adapter.clear();

							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								for (int b = 0; b < count; b++) {
									// Columns 0 to 4 follow the sColumns order, so pfinal, efinal,
									// tscore, playerwin and enemywin reach the ScoreItem
									// constructor in that order.
									items.add(new ScoreItem(cursor.getInt(0), cursor
											.getInt(1), cursor.getInt(2), cursor
											.getInt(3), cursor.getInt(4)));
									cursor.moveToNext();
								}

								Iterator<ScoreItem> iterator = items.iterator();
								while (iterator.hasNext()) {
									adapter.add(iterator.next());
								}
								adapter.notifyDataSetChanged();
							}
							database.close();
							cursor.close();

						}
					});

				} catch (Exception ex) {
				}
			}
		}.start();
		Log.d("com.example", "example project");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		if (AppConfig.theme==0) {
			setContentView(R.layout.list_container);
			context = getApplicationContext();
			listView = findViewById(R.id.listcontainer);
		}
		else
		{
			setContentView(R.layout.list_container_dark);
			context = getApplicationContext();
			listView = findViewById(R.id.dark_listcontainer);
		}

		
		
		
	}

	@Override
	public void onStart() {
		super.onStart();
		adapter = (AppConfig.theme==0 )?new ScoreAdapter(context,
				R.layout.list_headers, this):new ScoreAdapter(context,
				R.layout.list_headers_dark, this);
		listView.setAdapter(adapter);
		loadScores();

	}
}
