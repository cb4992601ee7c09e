/*
 * Callback that hands an integer score to a leaderboard identified by string id.
 */
package com.ralsavo.android.solitaire;

public interface LeaderboardListener
{
	void onSubmitToLeaderboard(String leaderboardId, int score);
}
