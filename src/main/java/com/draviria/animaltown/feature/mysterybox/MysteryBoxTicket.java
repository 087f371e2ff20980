/*
 * Wraps one mystery box ticket's metadata record. Display strings are parsed lazily from the
 * pipe-separated featureMedaData.value and cached in fields. The purchase plan is looked up by
 * featureSubType on every call, and rewards are drawn by weighted random choice. getReward relies
 * on getProbabiltyModel having already filled featureRewards, so the reward list and the
 * probability list share one order and one index.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.List;

public class MysteryBoxTicket{
	private String ticketName = null;
	private String backDescription2 = null;
	private String backDescription3 = null;
	private String ticketImage = null;
	private String ticketShortName = null;
	private String openingText = null;
	private String ticketId = null;
	
	List<FeatureReward> featureRewards = null;
	DistributedProbabilityModel probabilityModel = null;
	
	/* Layout of featureMedaData.value:
	 * Ticket Name | Back Description 2 | Back Description 3 | Ticket Image Name | Ticket Short Name | Opening Text
	 */
	public FeatureMetaData featureMedaData;
	
	public MysteryBoxTicket(FeatureMetaData featureMedaData) {
		this.featureMedaData = featureMedaData;
	}

	public String getName(){
		if(null==ticketName){
			// Each getter splits the whole value again. For "Name|Desc2|Desc3|img|Short|Open" the
			// six fields map to indices 0 to 5, and a getter falls back to "test" when the split
			// yields too few parts.
			String Data[] = featureMedaData.value.split("\\|");
			if(Data.length >= 2){
				ticketName = Data[0];
			}
			else{
				ticketName = "test";
			}
		}
		return ticketName;
	}
	
	/**
	 * Not cached: each call queries the game database and returns the first plan whose id is
	 * featureSubType, or null when none matches.
	 */
	public Plan getPlan(){
		List<Plan> mysteryboxPlans = AssetHelper.getPlanByID(featureMedaData.featureSubType, GenericDbHelper.DbType.GAME_DB);
		if(mysteryboxPlans.size() !=0){
			return mysteryboxPlans.get(0);
		}
		return null;		
	}
	
	public String getBackDescription1(){
		// Fills the # placeholder of the UI text with the short name, so calling this also
		// triggers the short-name parse.
		return UiText.MYSTERY_BOX_TILE_BACK_TOP.getText().replace("#",getShortName() );
	}
	
	public String getBackDescription2(){
		if(null==backDescription2){
			String Data[] = featureMedaData.value.split("\\|");
			if(Data.length >= 2){
				backDescription2 = Data[1];
			}	
			else{
				backDescription2 = "test";
			}
		}
		return backDescription2;
	}
	
	public String getBackDescription3(){
		if(null==backDescription3){
			String Data[] = featureMedaData.value.split("\\|");
			if(Data.length >= 3){
				backDescription3 = Data[2];
			}
			else{
				backDescription3 = "test";
			}
		}
		return backDescription3;
	}
	
	public String getImageName(){
		if(null==ticketImage){
			String Data[] = featureMedaData.value.split("\\|");
			if(Data.length >= 4){
				ticketImage = Data[3];
			}
			else{
				ticketImage = "test";
			}
		}
		return ticketImage;
	}
	
	public String getShortName(){
		if(null==ticketShortName){
			String Data[] = featureMedaData.value.split("\\|");
			if(Data.length >= 5){
				ticketShortName = Data[4];
			}
			else{
				ticketShortName = "test";
			}
		}
		return ticketShortName;
	}
	
	public String getOpeningText(){
		if(null==openingText){
			String Data[] = featureMedaData.value.split("\\|");
			if(Data.length >= 6){
				openingText = Data[5];
			}
			else{
				openingText = "test";
			}
		}
		return openingText;
	}

	private List<FeatureReward> getFeatureRewards() {
		if(null == featureRewards){
			featureRewards = AssetHelper.getFeaturedRewards(featureMedaData.featureSubType);
		}
		return featureRewards;
	}
	
	/**
	 * Built once from the rewards' probability values in list order, so index i of the model
	 * corresponds to featureRewards entry i.
	 */
	private DistributedProbabilityModel getProbabiltyModel(){
		if(null == probabilityModel){
			List<Float> probabilities = new ArrayList<Float>();
			for(FeatureReward featureReward: getFeatureRewards()){
				probabilities.add(featureReward.probability);
			}
			probabilityModel =  new DistributedProbabilityModel(probabilities, true);
		}
		return probabilityModel;		
	}

	public FeatureReward getReward() {		
		// The index comes from the model, while featureRewards is read directly. It is non-null
		// here only because building the model called getFeatureRewards first.
		int randomValue = getProbabiltyModel().getNextIndex();
		return featureRewards.get(randomValue);
	}

	public String getTicketId() {
		// Returns featureSubType, the same value used as the key for the plan and reward lookups.
		return featureMedaData.getFeatureSubType();
	}
}
