package com.draviria.animaltown.util;

import java.util.List;
import java.util.Random;

/**
 * This class is a pseudo-probability model. Use it when the distribution is prespecified and is needed to be sampled 
 * without replacement.
 * Example: I have 3 items and the sample probability is [0.2, 0.5 and 0.3]
 * So, if first index is sampled, the probability of choosing index 0 will be 0 afterwards.
 * 
 * Thus the main Usecase is given a list of items and their probabilities sample p items based on their weights from the list of n
 **/

public class UniqueDistributedProbabilityModel {

	private List<Float> probabilityDist;
	private static final float DEFAULT_MAX_INDEX = 100f;
	private float maxIndex;
	private int PDLength;
	private boolean normalized;
	/**
	 * Shared by every instance.
	 */
	protected static Random random = new Random(System.currentTimeMillis());

	/**
	 * constructor
	 * 
	 * @param probabilityDist
	 *            : Assumption: ensure that the sequence of probability numbers
	 *            sums to more than zero. Preferably sums to 100 (if denormalized) or 1 (if normalized)
	 * @param normalized
	 *            : if I provide normalized input
	 */
	public UniqueDistributedProbabilityModel(List<Float> probabilityDist, boolean normalized) {
		// The caller's list is kept and mutated by removes and adds, so it must support both
		// operations.
		this.probabilityDist = probabilityDist;
		this.normalized = normalized;
		// With normalized input the total is the sum of the weights. Otherwise it is fixed at 100.
		// If those weights sum below 100, some draws return -1; if above 100, the tail is never
		// drawn.
		if (normalized == true) {
			maxIndex = 0;
			for (float p : probabilityDist) {
				maxIndex += p;
			}
		} else
			maxIndex = DEFAULT_MAX_INDEX;
		PDLength = probabilityDist.size();
	}

	/**
	 * return next index when the PD is sampled without replacement.
	 * 
	 * @return
	 */
	public int getNextIndex() {
		// For weights [20,50,30] and a draw of 0.6, the target is 60 and falls in [20,70), giving
		// index 1. The list then becomes [20,30] with a total of 50.
		float targetIndex = random.nextFloat() * maxIndex;
		float lastIndex = 0;
		int accumulator = 0;
		for (int i = 0; i < PDLength; ++i) {
			float newValue = lastIndex + probabilityDist.get(i);
			if (targetIndex >= lastIndex && targetIndex < newValue) {
				// remove the sampled item before returning its index
				removeAppearedIndex(lastIndex, newValue, accumulator);
				return accumulator;
			} else {
				lastIndex = newValue;
				accumulator++;
			}
		}
		// Reached when the list is empty or the target lies past the last cumulative weight.
		return -1;
	}

	/*
	 * precondition: 0 <= lastIndex < newIndex the stuff being sampled will be
	 * removed from the distribution when sampled without replacement
	 * 
	 * @param lastIndex
	 * 
	 * @param newIndex
	 * 
	 * @param pos
	 */
	private void removeAppearedIndex(float lastIndex, float newIndex, int pos) {
		// the sampled block's mass is taken out of the total
		maxIndex -= newIndex - lastIndex;
		// Later items shift down one place, so returned indices refer to current positions, not
		// original ones.
		probabilityDist.remove(pos);
		PDLength -= 1;
	}

	/**
	 * Adds the given probabilities back to the distribution.
	 */
	public void addProbabilitiesBackToDpmUsingFloatList(List<Float> input) {
		for (float p : input) {
			probabilityDist.add(p);
			this.maxIndex += p;
		}
		PDLength = probabilityDist.size();
	}

	/**
	 * Adds probabilities back to the distribution, read from the given int
	 * field of each object. Objects whose field can't be read are skipped.
	 * 
	 * @param param
	 * @param field
	 */
	public void addProbabilitiesBackToDpmUsingObjectField(List<Object> param, String field) {
		for (Object p : param) {
			try {
				// Objects whose field is missing or not an int throw here and are skipped.
				float d = (float) p.getClass().getField(field).getInt(p);
				probabilityDist.add(d);
				maxIndex += d;
			} catch (Exception e) {
			}
		}
		PDLength = probabilityDist.size();
	}

}
