/*
 * Fills list rows with finished games: the five numbers of each ScoreItem go, as text, into the
 * five TextViews named by CELLS.
 */
package engine;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.abyadtherock.tormelor.R;

/** Shows each finished game in a row of the given layout, one TextView per value. */
public class ScoreAdapter extends ArrayAdapter<ScoreItem> {
	/**
	 * The order matches the values array in getView, where index i of one goes into index i of the
	 * other.
	 */
	private static final int[] CELLS = { R.id.score_pfinal, R.id.score_efinal, R.id.score_tscore,
			R.id.score_playerwin, R.id.score_enemywin };
	private final int rowLayout;
	private final Activity activity;

	public ScoreAdapter(Context context, int rowLayout, Activity activity) {
		super(context, rowLayout);
		this.rowLayout = rowLayout;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A recycled row is reused as it is; every cell is overwritten below, so no earlier game's
		// value stays visible.
		if (row == null)
			row = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		ScoreItem item = getItem(position);
		int[] values = { item.pfinal, item.efinal, item.tscore, item.playerwin, item.enemywin };
		for (int i = 0; i < CELLS.length; i++)
			((TextView) row.findViewById(CELLS[i])).setText(String.valueOf(values[i]));
		return row;
	}
}
