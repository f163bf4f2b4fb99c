package engine;

/** One finished game: both final scores, the target score and the rounds each side won. */
public class ScoreItem {
	public final int pfinal, efinal, tscore, playerwin, enemywin;

	public ScoreItem(int pfinal, int efinal, int tscore, int playerwin, int enemywin) {
		this.pfinal = pfinal;
		this.efinal = efinal;
		this.tscore = tscore;
		this.playerwin = playerwin;
		this.enemywin = enemywin;
	}
}
