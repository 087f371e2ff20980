/*
 * Maps one row of the grottos table and works out a player's progress through the grottos of a
 * challenge. Progress for each challenge is stored in the TC_GROTTO_LEVEL preference as a grotto
 * id and a level id, and isComplete reads it. isUnlocked, isCurrentGrotto and getPrevGrotto build
 * on isComplete and on the start and end ids from the challenge's ChallengeGrotto.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.IUserPrefs;

import java.util.List;

/**
 * Grotto Database Class
 * 
 */
@DatabaseTable(tableName = "grottos")
public class Grotto extends BaseDaoEnabled<Grotto, Integer> {

    @DatabaseField(columnName="grotto_id", id = true) 
    public Integer id;
    
    @DatabaseField
    public String name;
    
    @DatabaseField
    public Integer attempts;
    
    @DatabaseField(columnName="completion_bonus")
    public Integer completionBonus;

    @DatabaseField
    public Integer size;
    
    @DatabaseField(columnName="unlock_cost")
    public Integer unlockCost;
    
    @DatabaseField(foreign = true)
    public DbResource resource;
    
    public boolean isComplete(String challengeID) {
    
    	// The stored value holds two parts split by Config.P_DELIMITER: the reached grotto id,
    	// then the reached level id; any other shape counts as not complete.
    	String progressS = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(challengeID, "");
    	if(progressS == "") {
    		return false;
    	}
    	String[] progressA = progressS.split(Config.P_DELIMITER);
	
		if(progressA.length != 2) {
			return false;
		}
		// A stored grotto id above this one means this grotto is done, and one below means it is
		// not. For the same grotto, the stored level id must reach every level's id. With levels
		// 4, 5 and 6, a stored level 5 fails on 6, while 6 passes.
		if(Integer.parseInt(progressA[0]) > id) {
			return true;
		}
		
		if(Integer.parseInt(progressA[0]) < id) {
			return false;
		}
		
		for(GrottoLevel level: AssetHelper.getGrottoLevelFC(this)) {
			if(Integer.parseInt(progressA[1]) < level.id) {
				return false;
			}
		}
		return true;
    }

    public boolean isUnlocked(String challengeID) {
    	
    	ChallengeGrotto cgt = AssetHelper.getChallengeGrotto(challengeID);
    	if(cgt != null) { 
    		// The start grotto is always unlocked. Any other grotto needs the last entry of the
    		// range from the start up to id-1 to be complete. An unknown challenge or an empty
    		// range gives false.
    		if(id == cgt.startGrottoid) {
    			return true;
    		}
    		else {
    			List<Grotto> grottos = AssetHelper.getGrottoInRange(cgt.startGrottoid, id-1);
    			if(grottos != null && grottos.size() > 0) {
    				return grottos.get(grottos.size()-1).isComplete(challengeID);
    			}
    		}
    	
    	}
		return false;
    }

    public boolean isLastForChallenge(String challengeID) {

    	ChallengeGrotto cgt = AssetHelper.getChallengeGrotto(challengeID);
    	if(cgt != null) { 
    		if(id == cgt.endGrottoid) {
    			return true;
    		}
    	}
		return false;
    }

    public boolean isFirstForChallenge(String challengeID) {

    	ChallengeGrotto cgt = AssetHelper.getChallengeGrotto(challengeID);
    	if(cgt != null) { 
    		if(id == cgt.startGrottoid) {
    			return true;
    		}
    	}
		return false;
    }

    public boolean isCurrentGrotto(String challengeID) {
    	if(isUnlocked(challengeID)) {
    		// The last grotto of a challenge stays current even after it is complete.
    		if(!isComplete(challengeID) || isLastForChallenge(challengeID)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Returns the last grotto of the range from the challenge start up to id-1. It returns null
     * for the first grotto or an unknown challenge.
     */
    public Grotto getPrevGrotto(String challengeId) {
    	
    	if(isFirstForChallenge(challengeId)) {
    		return null;
    	}
    	
    	ChallengeGrotto cgt = AssetHelper.getChallengeGrotto(challengeId);
    	if(cgt != null) { 
    			List<Grotto> grottos = AssetHelper.getGrottoInRange(cgt.startGrottoid, id-1);
    			if(grottos != null && grottos.size() > 0) {
    				return grottos.get(grottos.size()-1);
    			}
    	}
    	return null;
    }
    
}
