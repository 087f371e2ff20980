/*
 * Maps one named string property of a user asset to a row of the user_asset_properties table
 * through ORMLite, so rows can be created and refreshed through the inherited DAO methods. The
 * public column-name constants let queries refer to the same columns that the fields are bound to.
 */
package com.draviria.animaltown.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "user_asset_properties")
public class UserAssetProperty extends BaseDaoEnabled<UserAssetProperty, Long> implements Serializable{
    
    public static final String PROPERTY_NAME_COLUMN = "property_name";
    public static final String USER_ASSET_ID_COLUMN = "user_asset_id";
    public static final String USER_ID_COLUMN = "user_id";
    
    /**
     * Generated by the database on insert, so it stays 0 until the row has been created.
     */
    @DatabaseField(columnName="user_asset_property_id", generatedId = true)
    public long id;
    @DatabaseField(columnName=USER_ID_COLUMN)
    public String userId;
    @DatabaseField(columnName=USER_ASSET_ID_COLUMN)
    public long userAssetId;
    @DatabaseField(columnName=PROPERTY_NAME_COLUMN)
    public String propertyName;
    @DatabaseField(columnName="property_value")
    public String propertyValue;
    
    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public UserAssetProperty() {
        super();
    }
    
    /**
     * Leaves userId null and id 0, so userId has to be set separately if it is needed.
     */
    public UserAssetProperty(long userAssetId, String property_name, String property_value) {
        this.userAssetId = userAssetId;
        this.propertyName = property_name;
        this.propertyValue = property_value;
    }
    
    public String toString(){
        return propertyName + " : " + propertyValue;
    }
}
