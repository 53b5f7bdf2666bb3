/*
 * Orders players by total score, highest first, through one shared, lazily created instance.
 */
package quanovo.lettermix.player;

import java.util.Comparator;

public class TotalScoreComparator implements Comparator<Player> {
	private static TotalScoreComparator instance = null;
	
	public static TotalScoreComparator getInstance() {
		if (instance == null) {
			instance = new TotalScoreComparator();
		}
		return instance;
	}
	
	@Override
	public int compare(Player player1, Player player2) {
		int totalScore1 = player1.getTotalScore();
		int totalScore2 = player2.getTotalScore();
		// The reversed signs sort in descending order. Totals of 30 and 20 give -1, so 30 comes
		// first. Equal totals give 0.
		if (totalScore1 < totalScore2) {
			return 1;
		} else if (totalScore1 > totalScore2) {
			return -1;
		} else {
			return 0;
		}
	}
}
