/*
 * Maps the family_citizens join table, which links families to citizens; getCitizens turns one
 * family's join rows into full Citizen records through AssetHelper.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "family_citizens")
public class FamilyCitizen extends BaseDaoEnabled<FamilyCitizen, Integer> {

	@DatabaseField(columnName = "family_citizen_id", id=true)
	private int id;
	
	/**
	 * ORMLite foreign fields without auto-refresh hold only the referenced id, which is all the
	 * getters below read.
	 */
	@DatabaseField(columnName = "family_id", foreign = true)
	private Family family;
	
	@DatabaseField(columnName = "citizen_id", foreign = true)
	private Citizen citizen;

	public static String COLUMN_FAMILY_ID = "family_id";
	
	/**
	 * no-arg ORMLite constructor
	 */
	public FamilyCitizen() {

	}
	
	public String getCitizenId() {
		return citizen.id;
	}
	
	public String getFamilyId() {
		return family.getId();
	}
	
	/**
	 * Returns null, not an empty list, when the family has no join rows or the helper returns
	 * null, so callers must check for null. One citizen is looked up per join row, in row order.
	 */
	public static ArrayList<Citizen> getCitizens(String familyId){
		ArrayList<Citizen> citizens = null;
		List<FamilyCitizen> familyCitizens = AssetHelper.getCitizensOfFamily(familyId);
		if(familyCitizens != null && !familyCitizens.isEmpty()) {
			citizens = new ArrayList<Citizen>();
			for(FamilyCitizen familyCitizen : familyCitizens) {
				citizens.add(AssetHelper.getCitizen(familyCitizen.getCitizenId()));
			}
		}
		return citizens;
	}
}
