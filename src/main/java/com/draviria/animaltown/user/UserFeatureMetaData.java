package com.draviria.animaltown.user;

/**
 * A value the player keeps for a feature (captain pass, bonus center, generator boost, ...),
 * per sub type.
 */
public class UserFeatureMetaData {
	private String featureType;
	private String featureSubType;
	private String value;

	public String getFeatureType() {
		return featureType;
	}

	public void setFeatureType(String featureType) {
		this.featureType = featureType;
	}

	public String getFeatureSubType() {
		return featureSubType;
	}

	public void setFeatureSubType(String featureSubType) {
		this.featureSubType = featureSubType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
