/*
 * Quest task whose target is an Asset, stored in the cloud_asset_tasks table, that places that
 * asset as a cloud actor beyond the edge of the current layout when it is activated. Activation
 * first checks whether the user already owns the asset. If not, placeCloudAssets reads a direction
 * and gap from position and picks a start point on the matching edge of the renderer's iso bounds.
 * placeAsset then finds a free tile, places the actor, reports it to the server and records a
 * preference. The assetPlace flag set along this path decides whether getInitialQuantity reports 1
 * or 0.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.List;

@DatabaseTable(tableName = "cloud_asset_tasks")
public class CloudAssetTask extends BaseDaoEnabled<CloudAssetTask, Integer> implements IActivityTask<Asset, AssetState>{
	@DatabaseField(columnName = "cloud_asset_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "asset_id", foreign=true)
	private Asset asset;

	@DatabaseField(columnName = "asset_state_id", foreign=true)
	private AssetState assetState;
	
	@DatabaseField(columnName = "position")
	private String position;

	/**
	 * Set when the user already owns the asset or a placement succeeds. It has no DatabaseField
	 * annotation, so ORMLite does not store it and it starts false on each loaded instance.
	 */
	boolean assetPlace = false;
	
	public CloudAssetTask(){}
	
	/**
	 * Reloads the full AssetState through AssetHelper, using the id held in the foreign field, and
	 * keeps the result in that field; assetState must be non-null.
	 */
	private AssetState getAssetState() {
		assetState = AssetHelper.getAssetState(assetState.id);
		return assetState;
	}

	public CloudAssetTask(int id, Asset asset, String position){
		this.id = id;
		this.asset = asset;
		this.position = position;
	}
	
	@Override
	public Asset getTarget() {
		// Looks the asset up again by id on every call instead of returning the foreign field as
		// held.
		return AssetHelper.getAsset(this.asset.id);
	}

	@Override
	public QuestTask.TaskMap<Asset, AssetState> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, AssetState>();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		// Reports one unit already done once the asset is owned or placed, so a successful
		// activation lets the task start complete.
		if(assetPlace){
			return 1;
		}
		return 0;
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity) {
		// Any existing user asset for the target counts as placed, so no second cloud is added
		// here; a placement is attempted only when the list is null or empty.
		List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(this.getTargetId());
    	if(userAssets == null || userAssets.size() == 0){
    	placeCloudAssets();
    	}
    	else {
    		assetPlace = true;
    	}
		// Returns true whether or not the placement succeeded.
		return true;
	}
	
	// position is "<direction>:<gap>", e.g. "top:4"
	public void placeCloudAssets() {
		// The part after the colon must parse as an int; an unknown direction word falls back to
		// TOP.
		String[] positionString = position.split(":");
		int gap =  Integer.parseInt(positionString[1]);
		
		Position dir = Position.getPositionEnum(positionString[0]);
		
		int y = 0,x = 0;
		
		// Each case starts from the outer edge of the iso bounds, centres on the other axis, then
		// moves gap tiles outward. For example, TOP with minIsoX -4, maxIsoX 6, maxIsoY 10 and gap
		// 4 gives x = 1 and y = 14.
		switch (dir) {
			case TOP:
				y = UserAssetRenderer.getInstance().getMaxIsoY();
				x = (UserAssetRenderer.getInstance().getMaxIsoX() + UserAssetRenderer.getInstance().getMinIsoX())/2;
				placeAsset(x, y + gap, dir);
				break;
			case BOTTOM:
				y = UserAssetRenderer.getInstance().getMinIsoY();
				x = (UserAssetRenderer.getInstance().getMaxIsoX() + UserAssetRenderer.getInstance().getMinIsoX())/2;
				placeAsset(x, y - gap, dir);
				break;
			case RIGHT:
				y = (UserAssetRenderer.getInstance().getMaxIsoY() + UserAssetRenderer.getInstance().getMinIsoY())/2;
				x = UserAssetRenderer.getInstance().getMaxIsoX();
				placeAsset(x + gap, y, dir);
				break;

			case LEFT:
				y = (UserAssetRenderer.getInstance().getMaxIsoY() + UserAssetRenderer.getInstance().getMinIsoY())/2;
				x = UserAssetRenderer.getInstance().getMinIsoX();
				placeAsset(x - gap, y, dir);
				break;	
		}
	}
	
	private void placeAsset(int gridX, int gridY, Position dir) {
		// Adding the remainder rounds odd values away from zero to an even value, because Java's %
		// keeps the sign: 1 becomes 2 and -3 becomes -4. The TOP example therefore starts at (2,
		// 14).
		gridX += (gridX % 2);
		gridY += (gridY % 2);
		
		TileActor.Coordinate validCoordinate = checkAroundBasePrimaryTile(new TileActor.Coordinate(gridX, gridY), dir);
		// No free tile was found along the direction, so nothing is placed and assetPlace stays
		// unchanged.
		if(validCoordinate == null){
			return;
		}

		TileActor.create2x2TileActorGroup(validCoordinate.x, validCoordinate.y);

		// If place returns null, the flag is left as it was and the server is not told.
		PlaceableActor placableActor = (PlaceableActor) asset.place(TileActor.getTileActorAt(validCoordinate.x, validCoordinate.y, true), Asset.ActorClass.CLOUDASSETACTOR);
		
		if(placableActor == null){
			return;
		}
		assetPlace = true;
		
		// Runs only after a successful placement. The new actor is sent to the server as an ADD,
		// then a preference named by the cloud prefix plus the new user asset id stores the
		// current expansion index.
		ServerApi.takeAction(ServerAction.ADD, placableActor, null, true, null);
		User.setPreference(Config.CLOUD_ASSET_PREF_PREFIX + placableActor.userAsset.id, "" + ExpansionHandler.getCurrentExpansionIndex(ExpansionHandler.EXPANSION_KEY));
	}
	
	// Steps outward in the given direction by 2 tiles until a free tile is found
	private TileActor.Coordinate checkAroundBasePrimaryTile(TileActor.Coordinate coordinate, Position dir){
		// In the TOP example, an occupied (2, 14) leads to (2, 16), then (2, 18), keeping the even
		// alignment set by placeAsset.
		if(TileActor.getTileActorAt(coordinate.x, coordinate.y) == null){
			return coordinate;
		} else {
			switch (dir) {
				case TOP:
					return checkAroundBasePrimaryTile(new TileActor.Coordinate(coordinate.x, coordinate.y + 2), dir);
				case BOTTOM:
					return checkAroundBasePrimaryTile(new TileActor.Coordinate(coordinate.x, coordinate.y - 2), dir);
				case RIGHT:
					return checkAroundBasePrimaryTile(new TileActor.Coordinate(coordinate.x + 2, coordinate.y), dir);
				case LEFT:
					return checkAroundBasePrimaryTile(new TileActor.Coordinate(coordinate.x - 2, coordinate.y), dir);
				default:
					break;
			}
		}
		// Reached only when dir matches none of the four cases.
		return null;
	}
	
	@Override
	public boolean activate(ActivityTaskType type, int quantity,
			QuestTask questTask) {
		// The quest task argument is ignored; behaviour matches the two-argument form.
		return activate(type, quantity);
	}

	@Override
	public String getTargetId() {
		return this.getTarget().id;
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType type, int quantity,
			QuestTask questTask) {
		// Returns false on restore without placing anything.
		return false;
	}

	@Override
	public AssetState getAction() {
		return getAssetState();
	}

	@Override
	public void onFinish(int amount) {
	}

	@Override
	public void onComplete(ActivityTaskType type) {
	}

	@Override
	public void onReturningHome() {
	}

	@Override
	public void onVisitingNeighbor() {
	}
	
	public enum Position{
		TOP, BOTTOM, RIGHT, LEFT;
		/**
		 * Matches case-insensitively; any other string yields TOP rather than an error.
		 */
		public static Position getPositionEnum(String Pos) {
			if(Pos.equalsIgnoreCase("top")){
				return Position.TOP;	
			} else if(Pos.equalsIgnoreCase("bottom")) {
				return Position.BOTTOM;
			} else if(Pos.equalsIgnoreCase("right")) {
				return Position.RIGHT;
			} else if(Pos.equalsIgnoreCase("left")) {
				return Position.LEFT;
			}
			return Position.TOP;
		}
	}
}
