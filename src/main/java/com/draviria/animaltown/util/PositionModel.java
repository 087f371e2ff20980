/*
 * Maps a grid cell (row, column) to an index with a fixed arithmetic formula, so the same cell
 * always gets the same index. Without percentages the result is the formula value modulo the list
 * size. With percentages, a second formula gives a value from 0 to 99, which is matched against
 * the cumulative steps built in the three-argument constructor. main prints sample results for a
 * weighted list.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.EventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionModel {
	private static Map<Integer, Integer> hashmap = new HashMap<Integer, Integer>();
	private List<Integer> indexList;

	// percentage list to find index based on percentage values
	private List<Integer> indexPercentageList, indexPercentageStepList;

	/**
	 * Uses the indices 0 to numberOfIndices-1.
	 */
	public PositionModel(int numberOfIndices) {
		indexList = new ArrayList<Integer>();
		for (int i = 0; i < numberOfIndices; i++) {
			indexList.add(i);
		}
	}

	public PositionModel(List<Integer> indexList) {
		this.indexList = indexList;
	}

	/**
	 * INPUT: indexList : absolute list of elements indexPercentageList:
	 * indices' percentage Order should be same
	 * 
	 * ALGORITHM :
	 * 
	 * turn the percentage values to step by accumulation 10,20,20,50 -> 10, 30,
	 * 50, 100 to help steps comparison
	 * 
	 * 
	 * @param indexList
	 * @param indexPercentageList
	 */
	public PositionModel(List<Integer> indexList, List<Integer> indexPercentageList) {
		Float tempPercentageStep = 0f;
		this.indexList = indexList;
		this.indexPercentageList = indexPercentageList;
		this.indexPercentageStepList = new ArrayList<Integer>();

		// Running totals, e.g. 20,20,20,20,5,5,5,5 becomes 20,40,60,80,85,90,95,100.
		for (Integer indexPercentage : this.indexPercentageList) {
			tempPercentageStep += indexPercentage;
			indexPercentageStepList.add(tempPercentageStep.intValue());
		}
	}

	public int getIndexForPosition(int row, int column) {
		// Example: row 1, column 1 gives (4*31+1+1+67)/3 = 193/3, truncated to 64. With 8 indices,
		// 64 % 8 = 0.
		int index = (int) ((Math.pow(row + 1, 2) * 31 + row + column + 67d) / (Math.abs(row) + Math.abs(column) + 1));
		if (indexPercentageList == null)
			return index % this.indexList.size();
		else
			return 1;
	}

	public int getIndexForPositionWithPercentage(int row, int column) {

		if (indexPercentageStepList == null) {
			return getIndexForPosition(row, column);
		}

		// Example: row 1, column 1 gives (124+1+1+2077)/3 = 734, and 734 % 100 = 34. The first
		// step at or above 34 in 20,40,60,... is 40, so the result is index 1.
		int idx = ((int) ((Math.pow(row + 1, 2) * 31 + row + column + 2077d) / (Math.abs(row) + Math.abs(column) + 1)))
				% 100;

		for (Integer value : indexPercentageStepList) {
			// When two steps are equal (a zero percentage), indexOf returns the earlier position.
			if (idx <= value)
				return indexPercentageStepList.indexOf(value);
		}
		// Reached when idx is above every step, for example when the percentages add up to less
		// than 100.
		return 0;
	}

	public static void main(String[] args) {
		PositionModel positionModel = new PositionModel(Arrays.asList(0,1,2,3,4,5,6,7),
				Arrays.asList(20,20,20,20,5,5,5,5));

		for (int row = 1; row < 13; row += 2) {
			for (int col = 1; col < 13; col += 2) {
				EventLogger.GENERAL.debug("pos: ["+row+","+col+"]: "+positionModel.getIndexForPositionWithPercentage(row,
						col));
			}

		}
	}
}
