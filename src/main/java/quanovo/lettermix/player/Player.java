/*
 * Holds a player's icon, latest round score and running total.
 */
package quanovo.lettermix.player;

import android.graphics.drawable.Drawable;

public class Player {
	private int totalScore;
	private int scoreCurrentRound;
	private Drawable icon;
	
	public Player(int totalScore, int scoreCurrentRound, Drawable icon) {
		this.totalScore = totalScore;
		this.scoreCurrentRound = scoreCurrentRound;
		this.icon = icon;
	}
	
	public int getTotalScore() {
		return totalScore;
	}
	
	public int getScoreCurrentRound() {
		return scoreCurrentRound;
	}
	
	/**
	 * This also adds to the total. With a total of 10, setScoreCurrentRound(5) gives a round score
	 * of 5 and a total of 15. Calling it twice for one round counts that round twice.
	 */
	public void setScoreCurrentRound(int scoreCurrentRound) {
		this.scoreCurrentRound = scoreCurrentRound;
		this.totalScore += scoreCurrentRound;
	}
	
	public Drawable getIcon() {
		return icon;
	}
}
