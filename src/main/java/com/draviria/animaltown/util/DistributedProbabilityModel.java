package com.draviria.animaltown.util;

import java.util.List;
import java.util.Random;

/**
 * Samples an index from a list of weights, with replacement. With normalized true the weights are
 * taken as they are (the total is their sum); otherwise they are percentages out of 100, and a
 * draw past their sum gives -1.
 */
public class DistributedProbabilityModel {

	private static final float DEFAULT_MAX_INDEX = 100f;
	protected static Random random = new Random(System.currentTimeMillis());

	private final List<Float> probabilityDist;
	private final float maxIndex;

	public DistributedProbabilityModel(List<Float> probabilityDist, boolean normalized) {
		this.probabilityDist = probabilityDist;
		if (normalized) {
			float sum = 0;
			for (float p : probabilityDist) {
				sum += p;
			}
			maxIndex = sum;
		} else {
			maxIndex = DEFAULT_MAX_INDEX;
		}
	}

	public List<Float> getProbabilityDist() {
		return probabilityDist;
	}

	public int getNextIndex() {
		float target = random.nextFloat() * maxIndex;
		float last = 0;
		for (int i = 0; i < probabilityDist.size(); i++) {
			float next = last + probabilityDist.get(i);
			if (target >= last && target < next) {
				return i;
			}
			last = next;
		}
		return -1;
	}
}
