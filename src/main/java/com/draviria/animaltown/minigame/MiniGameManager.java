/*
 * Picks a mini-game at random, weighted by the integers AssetHelper returns per game id. It then
 * opens the matching popup and reports which game was chosen. The weight map and its total are
 * reloaded into static fields on every pick.
 */
package com.draviria.animaltown.minigame;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class MiniGameManager {

	private static Map<String, Integer> miniGamesProbMap = new HashMap<String, Integer>();
	private static double totalProbability;

	/**
	 * Returns null when nothing is drawn or when the drawn id matches none of the three handled
	 * games.
	 */
	public static MiniGame showRandomMiniGame(String source) {
		String miniGame = getRandomMiniGameName();

		if (miniGame != null) {
			if (MiniGame.SPIN_THE_WHEEL.getText().equalsIgnoreCase(miniGame)) {
				PopupGroup.getInstance().addPopUp(new SpinTheWheelMiniGamePopup(MiniGame.SPIN_THE_WHEEL.getText(), source));
				return MiniGame.SPIN_THE_WHEEL;
			} else if (MiniGame.TREASURE_HUNT.getText().equalsIgnoreCase(miniGame)) {
				PopupGroup.getInstance().addPopUp(new FUEOutroPopUp());
				return MiniGame.TREASURE_HUNT;
			} else if (MiniGame.SCRATCH_THE_TICKET.getText().equalsIgnoreCase(miniGame)) {
				// Without GL20, no popup is shown and SPIN_THE_WHEEL is returned, even though the
				// wheel popup is not opened.
				if (Gdx.graphics.isGL20Available())
					ScratchOffTicketMiniGamePopUp.showScratchOffMiniGamePopup(source);
				else
					return MiniGame.SPIN_THE_WHEEL;
				return MiniGame.SCRATCH_THE_TICKET;
			}
		}
		return null;
	}
	
	public static void showScratchOffMiniGame(String source)
	{
		ScratchOffTicketMiniGamePopUp.showScratchOffMiniGamePopup(source);
	}
	
	public enum MiniGame {

		SPIN_THE_WHEEL("spinthewheel_minigame"), SCRATCH_THE_TICKET("scratchoffticket_minigame"), TREASURE_HUNT("treasurehunt_minigame"), SCRATCH_THE_TICKET_FULLGAME(
				"scratchoffticket_fullgame"), GAMING_BOAT("gaming_boat"), PUNCH_OUT("punch_out"), PUNCH_OUT_MORE("punch_out_more"), RAFFLE("raffle"), BONUS_CENTER(
				"bonus_center");

		private String	gameId;

		private MiniGame(String gameId) {
			this.gameId = gameId;
		}

		public String getText() {
			return this.gameId;
		}

	}

	/**
	 * Sums the integer weights as a float.
	 */
	private static float getTotalProbability() {
		float totalProbability = 0.0f;
		for (String key : miniGamesProbMap.keySet()) {
			totalProbability += miniGamesProbMap.get(key).intValue();
		}
		return totalProbability;
	}

	/**
	 * Lays the weights end to end in map iteration order and returns the key whose range holds r.
	 * For example, weights a=2 and b=3 give a total of 5, with a covering [0,2) and b covering
	 * [2,5), so r=3.1 picks b. An empty map gives a total of 0 and returns null.
	 */
	private static String getRandomMiniGameName() {
		miniGamesProbMap = AssetHelper.getAllMiniGames();
		totalProbability = getTotalProbability();
		 
		double r = Math.random() * ((totalProbability - 0));
		double curPoint = 0;
		for (String key : miniGamesProbMap.keySet()) {
			double nextPoint = curPoint + (miniGamesProbMap.get(key).intValue());
			if (r >= curPoint && r < nextPoint) {
				return key;
			}
			curPoint = nextPoint;
		}
		return null;
	}

}
