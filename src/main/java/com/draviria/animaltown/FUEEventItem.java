package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.groups.TileGroup;

public class FUEEventItem {

	private int x;
	private int y;
	private String mClickedItem = "nothing";
	private String mFueQuestId;
	private String mStageName;
	private TileGroup mBaseTileGroup;
	
	private Vector2 tmpVector = new Vector2();
	
	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setCoords(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public String getClickedItem() {
		return mClickedItem;
	}

	/**
	 * Strips one trailing "_<integer>" suffix: "hen_1" becomes "hen", while "hen_a", "hen_" and
	 * "hen" stay as given. Negative suffixes count too, so "hen_-2" becomes "hen". A null argument
	 * throws.
	 */
	public void setClickedItem(String clickedItem) {
		// The items will be named name_number (e.g. hen_1). So we need to remove the number part.
		boolean isEndNumber = false;
		int lastUnderscoreIndex = clickedItem.lastIndexOf('_');
		if (lastUnderscoreIndex != -1) {
			String substring = clickedItem.substring(lastUnderscoreIndex + 1);
			try {
				// If substring ends with a number, this will properly pass
				Integer.parseInt(substring);
				isEndNumber = true;
			} catch (NumberFormatException e) {
				// Else, a number is not encountered
				isEndNumber = false;
			}
		}
		if (isEndNumber)
			mClickedItem = clickedItem.substring(0, lastUnderscoreIndex);
		else
			mClickedItem = clickedItem;
	}

	public String getFueQuestId() {
		return mFueQuestId;
	}

	public void setFueQuestId(String fueQuestId) {
		mFueQuestId = fueQuestId;
	}

	public String getStageName() {
		return mStageName;
	}

	public void setStageName(String stageName) {
		mStageName = stageName;
	}
	
	public void setTileGroup(TileGroup tileGroup) {
		mBaseTileGroup = tileGroup;
	}

	/**
	 * Always returns the same shared tmpVector, so each call overwrites the last result; copy it
	 * if it must be kept. Falls back to 50,50 when no tile is hit. setTileGroup must have been
	 * called first.
	 */
	public Vector2 getIsoCoords() {

		CoreTileActor cte = mBaseTileGroup.hitOld(getX(), getY(), true);
		if (cte != null)
			return tmpVector.set(cte.isoX, cte.isoY);
		else
			return tmpVector.set(50, 50);
	}
	
	/**
	 * The quest id and the tile group survive a reset. The stage name is set to empty rather than
	 * null, so toString can still be called afterwards.
	 */
	public void reset() {
		x = 0;
		y = 0;
		mClickedItem = "nothing";
		mStageName = "";
	}
	
	@Override
	public FUEEventItem clone() {

		FUEEventItem cloneItem = new FUEEventItem();
		// The stored name is copied as is, so "hen_1_2" stored as "hen_1" stays "hen_1" in the clone.
		cloneItem.mClickedItem = mClickedItem;
		cloneItem.setCoords(getX(), getY());
		cloneItem.setFueQuestId(getFueQuestId());
		cloneItem.setStageName(getStageName());
		// The tile group is shared with the clone, not copied.
		cloneItem.setTileGroup(mBaseTileGroup);
		
		return cloneItem;
	}
	
	@Override
	public String toString() {
		String isoCoordsInfo;

		// Iso coordinates are only resolved for Fluid clicks
		if (getStageName().contains("Fluid")) {
			Vector2 isoCoords = getIsoCoords();
			isoCoordsInfo = ((int) isoCoords.x) + "," + ((int) isoCoords.y);
		} else {
			isoCoordsInfo = "-50,-50";
		}
		return (getStageName() + " at " + getX() + "," + getY() + " and isoCoords as " + isoCoordsInfo + "; fue quest id being " + getFueQuestId() + ", clicked on " + getClickedItem() + "\n");
	}
}
