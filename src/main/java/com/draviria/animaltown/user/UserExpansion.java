/*
 * Builds and maintains the corner points of the player's owned area for the current location, and
 * turns them into border assets. Two shared static maps index every point by row (y) and by column
 * (x). getNextUserExpansionPoint walks from corner to corner using a parity rule on those maps.
 * getFirstBorderUserAssets and checkValidExpansionPoints both repeat that walk until the point
 * list is used up. After an expansion, afterExpansion swaps points in the maps, validates the new
 * shape and sends the added and deleted lists to the server; the dispose methods clear the maps
 * and reseed the shared border asset id counter.
 */
package com.draviria.animaltown.user;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.CloudAssetActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.StaticBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.config.CoreConfig;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One instance is one corner point; equality and hashing use only x and y, so the maps and list
 * lookups below treat two points at the same coordinates as the same corner.
 */
public class UserExpansion {

    /**
     * Next id given to a generated border asset. It is shared by the border-building loop, which
     * uses the value and then increments it, and by getNextBorderUserAssetId, which increments
     * first.
     */
    private static long borderUserAssetIdCounter;
    /**
     * Snapshot written by storeBorderUserAssetIdCounter and read back by
     * restoreBorderUserAssetIdCounter.
     */
    private static long copyOfBorderUserAssetIdCounter;
    public static final int EXPANSION_SIZE = 2;
    /**
     * Walk flag set while tracing a loop of corners; transient, so Java serialization skips it, as
     * it does deleteable and location.
     */
    public transient boolean visited;
    public transient boolean deleteable;
    /**
     * Both comparators order on a single axis only; Collections.sort is stable, so ties keep their
     * earlier order.
     */
    private static Comparator<UserExpansion> yPositionComparator = new YPositionComparator();
    private static Comparator<UserExpansion> xPositionComparator = new XPositionComparator();
    /**
     * Row index: each list holds every point with that y. Removal leaves an emptied list under its
     * key rather than dropping the key.
     */
    public static Map<Short, List<UserExpansion>> userExpansionYPositionMap = new HashMap<Short, List<UserExpansion>>();
    /**
     * Column index: each list holds every point with that x; kept in step with the row index by
     * the add and remove helpers.
     */
    public static Map<Short, List<UserExpansion>> userExpansionXPositionMap = new HashMap<Short, List<UserExpansion>>();
    /**
     * Set only by the three-argument constructor; null otherwise, which toString prints as "null".
     */
    public transient String location;
    private static Random random = new  Random();
    /**
     * Number of plain static-border tiles still to place before the next alternate tile on snow
     * and dorado static columns.
     */
    public static int countforStaticBorder = 0;
    /**
     * Recomputed only inside debugThings when debug mode is on.
     */
    public static int numberOfExpansionPoints = 0;
    
    static {
        // Seeds ids from the client-side user id: for id 41 the first border id is (41 + 1) *
        // 1,000,000 = 42,000,000. A non-numeric id makes parseLong throw during class
        // initialisation.
        borderUserAssetIdCounter = ((Long.parseLong(User.getClientSideUserId()) + 1) * 1000000);
        copyOfBorderUserAssetIdCounter=borderUserAssetIdCounter;
    }

    public short x;
    public short y;

    /**
     * Leaves location null; used where only the coordinates matter.
     */
    public UserExpansion(short _x, short _y) {
        visited = false;
        deleteable = true;
        x = _x;
        y = _y;
    }

    public UserExpansion(short _x, short _y, GameLocation gameLocation) {
        visited = false;
        deleteable = true;
        x = _x;
        y = _y;
        location = gameLocation.getName();
    }

    /**
     * Mixes only x and y: for x = 2, y = 4 the result is (31 * 1 + 2) * 31 + 4 = 1027.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + x;
        result = prime * result + y;
        return result;
    }

    /**
     * location is not compared, so the same coordinates in two locations count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UserExpansion userExpansion = (UserExpansion) obj;
        if(x != userExpansion.x)
            return false;
        if(y != userExpansion.y)
            return false;
        return true;
    }

    /**
     * Asks the server to reset expansion data for the current location, with its enum name
     * lower-cased.
     */
    public static void resetThicket() {
        ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, StringUtils.toLowerCase(Config.CURRENT_LOCATION.name()));
    }

    /**
     * Rebuilds both position maps from the user's stored points, then traces each closed loop of
     * corners and collects border assets for every edge walked. A point is removed from the
     * working list once left, so the outer loop ends when too few points remain or the shared
     * guard passes 2000 steps.
     */
    public static List<UserAsset> getFirstBorderUserAssets() {
        List<UserAsset> userAssets = new ArrayList<UserAsset>();
        // Copies the array into a mutable list so that the removals below do not touch the stored
        // user data.
        List<UserExpansion> userExpansionPoints = new ArrayList(Arrays.asList(User.userDataWrapper.userExpansions));
        List<UserExpansion> duplicatesUEPs = new ArrayList<UserExpansion>();
        // Colon-separated "x,y" record of the input, saved as debug data when the walk finishes
        // within the guard.
        String totalData = "";

        for (UserExpansion userExpansion : userExpansionPoints) {
            totalData += userExpansion.x + "," + userExpansion.y + ":";
            // The helper both fills the maps and reports a repeat. Each repeated point is noted
            // only once.
            if (addToUserExpansionPositionMap(userExpansion) && !duplicatesUEPs.contains(userExpansion))
                duplicatesUEPs.add(userExpansion);
        }
        totalData += "\n";
        if (duplicatesUEPs.size() > 0) {
            // Duplicates are moved to the end of the list
            userExpansionPoints.removeAll(duplicatesUEPs);
            userExpansionPoints.addAll(duplicatesUEPs);
        }
        int loopCount = 0;
        // A closed loop of corners needs at least four points, so three or fewer leftovers cannot
        // form another border.
        while (userExpansionPoints.size() > 3) {
        	// One counter bounds both the outer and inner loops together.
        	loopCount++;
            if(loopCount > 2000)
        		break;
            // The copy keeps the start of this loop at index 0 even after the start is removed
            // from the working list.
            List<UserExpansion> copyExpansionPoints = new ArrayList<UserExpansion>(userExpansionPoints);
            UserExpansion currentUserExpansion = copyExpansionPoints.get(0);
            UserExpansion nextUserExpansion=null;
            List<UserAsset> borderUserAssets =new ArrayList<UserAsset>();
            // If the search fails here, next stays null and the start stays in the list, so the
            // same start is tried again; only the loop counter bounds those repeats.
            try {
				nextUserExpansion = currentUserExpansion.getNextUserExpansionPoint();
			} catch (Exception e) {
			}
            
            while (nextUserExpansion != null) {
            	loopCount++;
                if(loopCount > 2000)
            		break;
                // Assets for the straight edge from the current corner to the next one.
                List<UserAsset> userAssetsToReturn = createFirstBorderAssetBetweenTwoUserExpansionPoints(currentUserExpansion, nextUserExpansion);
                borderUserAssets.addAll(userAssetsToReturn);
                // Marked before the next search so the walk does not step back along the edge it
                // just drew.
                currentUserExpansion.visited = true;
                userExpansionPoints.remove(currentUserExpansion);
                currentUserExpansion = nextUserExpansion;
                try {
    				nextUserExpansion = currentUserExpansion.getNextUserExpansionPoint();
    			} catch (Exception e) {
    				nextUserExpansion = null;
    			}
    			// The start is kept unvisited so the last corner can step onto it and close the
    			// loop. Once the start is current, both of its neighbours are visited, the search
    			// returns null, and the walk ends.
    			if(nextUserExpansion != null) {
    				copyExpansionPoints.get(0).visited = false;
    			}
            }
            userAssets.addAll(borderUserAssets);
        }
        // Past the guard, the previously saved debug data is logged instead of this run's record,
        // and the run's record is not saved.
        if (loopCount > 2000) {
            totalData = DiffDataSender.getExpansionDebugData();
            AndroidCustomLogger.getInstance().handleException(new UserExpansionException("Loop exceded 2000 count"), LogEventType.INCONSISTENT_BORDER_ERROR);
        } else {
            DiffDataSender.refreshExpansionDebugFile(totalData);
        }
        // Resetting on the server and exiting happens only when the reset flag is on and the guard
        // was exceeded.
        if (GameParameter.resetNewExpansionThicket) {
        	if (loopCount > 2000) {
	            resetThicket();
	            KiwiGame.startExitThread();
	        }
        }
        return userAssets;
    }

    /**
     * Adds the point to both indexes and returns true if it was already present. If the row
     * already holds it, the column list is neither checked nor changed. The local flag stays
     * false, so a fresh add returns false.
     */
    private static boolean addToUserExpansionPositionMap(UserExpansion userExpansion) {
        boolean alreadyExist = false;
        List<UserExpansion> successorList = userExpansionYPositionMap.get(userExpansion.y);
        if (successorList == null) {
            successorList = new ArrayList<UserExpansion>();
            userExpansionYPositionMap.put(userExpansion.y, successorList);
        }
        if (!successorList.contains(userExpansion)) {
            successorList.add(userExpansion);
            List<UserExpansion> xSuccessorList = userExpansionXPositionMap.get(userExpansion.x);
            if (xSuccessorList == null) {
                xSuccessorList = new ArrayList<UserExpansion>();
                userExpansionXPositionMap.put(userExpansion.x, xSuccessorList);
            }
            if (!xSuccessorList.contains(userExpansion)) {
                xSuccessorList.add(userExpansion);
            } else {
                return true;
            }
        } else {
            return true;
        }
        return alreadyExist;
    }

    /**
     * Removes the point from both indexes by equality, so any point with the same x and y is
     * removed. The emptied lists stay in the maps, so their keys still appear in keySet.
     */
    private static void removeFromUserExpansionPositionMap(UserExpansion userExpansion, boolean deleted) {
        List<UserExpansion> successorList = userExpansionYPositionMap.get(userExpansion.y);
        if (successorList != null) {
            successorList.remove(userExpansion);
            userExpansionYPositionMap.put(userExpansion.y, successorList);
        }
        List<UserExpansion> xSuccessorList = userExpansionXPositionMap.get(userExpansion.x);
        if (xSuccessorList != null) {
            xSuccessorList.remove(userExpansion);
            userExpansionXPositionMap.put(userExpansion.x, xSuccessorList);
        }
        if (Config.USE_USER_EXPANSION) {
            if (Config.DEBUG_USER_EXPANSION) {
            }
        }
    }

    /**
     * Finds the corner joined to this one by an edge. In a column, points sorted by y pair up as
     * edges, and the same holds for rows. An odd number of points on one side means this point
     * pairs with the nearest one on that side. Example: column x = 4 holds y = 0, 6, 10, 16. From
     * y = 6 there are two points above (even) and one below (odd), so it links to y = 0, giving
     * the edges 0–6 and 10–16.
     */
    private UserExpansion getNextUserExpansionPoint() throws Exception {
    	UserExpansion nextExistingRelationship = null;
    	
        List<UserExpansion> upUserExpansions = new ArrayList<UserExpansion>();
        List<UserExpansion> downUserExpansions = new ArrayList<UserExpansion>();
        List<UserExpansion> rightUserExpansions = new ArrayList<UserExpansion>();
        List<UserExpansion> leftUserExpansions = new ArrayList<UserExpansion>();

        // Both lists include this point itself when it is in the maps. The equal-coordinate case
        // is filtered out below by the strict comparisons.
        List<UserExpansion> xPositionUserExpansions = userExpansionXPositionMap.get(x); // searching along pos y
        List<UserExpansion> yPositionUserExpansions = userExpansionYPositionMap.get(y); // searching along pos x
        
        
		
        for(UserExpansion xPositionUserExpansion:xPositionUserExpansions) {//length expansions
			if (xPositionUserExpansion.y > y) {
				upUserExpansions.add(xPositionUserExpansion);
			} else if (xPositionUserExpansion.y < y) {
				downUserExpansions.add(xPositionUserExpansion);
			}
		}
		for(UserExpansion yPositionUserExpansion:yPositionUserExpansions) { //width expansions
			if (yPositionUserExpansion.x > x) {
				rightUserExpansions.add(yPositionUserExpansion);
			} else if (yPositionUserExpansion.x < x) {
				leftUserExpansions.add(yPositionUserExpansion);
			}
		}
		
		UserExpansion imm=null;
		int errorCountForNextUserExpansionPoint=0;
		
		// Check above first
		if(upUserExpansions.size() % 2 == 1) {
			Collections.sort(upUserExpansions, yPositionComparator);
			 imm=upUserExpansions.get(0);
			if(imm!= null) {
	            if (!imm.visited) {
	                nextExistingRelationship= imm;
	                return imm;
	            }else
	            	errorCountForNextUserExpansionPoint++;
			}
		}
		// Check on the bottom now
		if(downUserExpansions.size() % 2 == 1) {
			// After an ascending sort, the last entry is the nearest point below.
			Collections.sort(downUserExpansions, yPositionComparator);
			imm = downUserExpansions.get(downUserExpansions.size()-1);
			if(imm!=null) {
				if(!imm.visited) {
					 nextExistingRelationship =imm;
					 return imm;
				}else
					errorCountForNextUserExpansionPoint++;
			}
		}
		
		// Now check on the right
		if(rightUserExpansions.size()%2==1) {
			// get(0) is the nearest point to the right.
			Collections.sort(rightUserExpansions, xPositionComparator);
			 imm = rightUserExpansions.get(0);
			 if(imm!=null) {
				 if(!imm.visited) {
					 nextExistingRelationship = imm;
					 return imm;
				 }else
					 errorCountForNextUserExpansionPoint++;
			 }
		}

		// Now check on the left
		if(leftUserExpansions.size()%2==1) {
			Collections.sort(leftUserExpansions, xPositionComparator);
			 // The last entry is the nearest point to the left.
			 imm=leftUserExpansions.get(leftUserExpansions.size()-1);
			 if(imm!=null) {
			 if(!imm.visited) {
				 nextExistingRelationship=imm;
				 return imm;
			 }else
				 errorCountForNextUserExpansionPoint++;
		    }
        }
		 // Reaching here means no unvisited neighbour was found. Exactly two visited candidates
		 // means both edges of this corner are already walked, so null is returned to end the
		 // loop. Any other count throws.
		 if(errorCountForNextUserExpansionPoint!=2) {
			 throw new ExpansionInvalidException("Next Expansion Point couldn't be found");
		 }
		 return nextExistingRelationship;
    }
    
    /**
     * Orders by x only; points with equal x compare as 0.
     */
    private static class XPositionComparator implements Comparator<UserExpansion> {

        @Override
        public int compare(UserExpansion o1, UserExpansion o2) {
            if (o1.x < o2.x) {
                return -1;
            }
            if (o1.x > o2.x) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Orders by y only; points with equal y compare as 0.
     */
    private static class YPositionComparator implements Comparator<UserExpansion> {

        @Override
        public int compare(UserExpansion o1, UserExpansion o2) {
            if (o1.y < o2.y) {
                return -1;
            }
            if (o1.y > o2.y) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Makes one border asset per step along the edge. A vertical edge covers both end rows, while
     * a horizontal edge is trimmed by one step at each end so corners are not placed twice. With a
     * step of 2, (4,2)→(4,8) yields y = 2, 4, 6, 8, and (4,2)→(10,2) yields x = 6 and 8.
     */
    private static List<UserAsset> createFirstBorderAssetBetweenTwoUserExpansionPoints(UserExpansion currentUserExpansion, UserExpansion nextUserExpansion) {
    	// Loads the shared state lists on first use; later calls reuse them.
    	if (BorderActor.firstBorderAssetStates == null)
            BorderActor.firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder();
        if (StaticBorderActor.staticBorderAssetStates == null)
            StaticBorderActor.staticBorderAssetStates = AssetHelper.getAssetStateForStaticBorder();
        List<UserAsset> userAssets = new ArrayList<UserAsset>();
        if (currentUserExpansion.x == nextUserExpansion.x) {
        	short yMin = (short) Math.min(currentUserExpansion.y, nextUserExpansion.y);
        	short yMax = (short) Math.max(currentUserExpansion.y, nextUserExpansion.y);
            for (short y = yMin; y <= yMax; y += Config.BORDER_ASSET_ISO_SIZE) {
                // With a step of 1, rows at or below NO_BORDER_START_ISOY are skipped one by one.
                // The horizontal branch instead skips the whole edge for any step size.
                if(!(Config.BORDER_ASSET_ISO_SIZE == 1 && y <= Config.NO_BORDER_START_ISOY)) {
                    UserAsset userAsset = null;
                    if (Config.BORDER_ASSET_ISO_SIZE == 2) {
                        // With 2x2 tiles the asset is placed at the group's base tile coordinates
                        // instead of the raw iso position.
                        Vector2 position = TileActor.TileGroup2x2.getBaseTileCoordinates(currentUserExpansion.x, y);
                        // Columns at or left of STATIC_BORDER_START_ISOX take static border
                        // states, picking one of the first two at random.
                        if(currentUserExpansion.x <= Config.STATIC_BORDER_START_ISOX){
                             userAsset = new UserAsset(borderUserAssetIdCounter, StaticBorderActor.staticBorderAssetStates.get(random.nextInt(2)), (int)position.x, (int)position.y, false);
                        }else{
                             userAsset = new UserAsset(borderUserAssetIdCounter, BorderActor.firstBorderAssetStates.get(random.nextInt(Config.FIRST_BORDER_IMAGE_COUNT)),
                                    (int) position.x, (int) position.y, false);
                        }
                    } else {
                        if(currentUserExpansion.x <= Config.STATIC_BORDER_START_ISOX){
                            // On snow and dorado: row 0 takes state 2, row 1 takes state 0, and
                            // higher rows follow a pattern. When the counter is 0, state 1 is used
                            // and the counter is set to 1 or 2. Example: counter 0 gives state 1
                            // and the counter becomes 2, so the next two rows take state 0 before
                            // state 1 comes again.
                            if(Config.CURRENT_LOCATION.equals(GameLocation.SNOW)|| Config.CURRENT_LOCATION.equals(GameLocation.DORADO)){
                                if(y==0){
                                    userAsset = new UserAsset(borderUserAssetIdCounter, StaticBorderActor.staticBorderAssetStates.get(2), currentUserExpansion.x, y, false);
                                }else if(y==1){
                                    userAsset = new UserAsset(borderUserAssetIdCounter, StaticBorderActor.staticBorderAssetStates.get(0),currentUserExpansion.x, y,false);
                                }else {
                                    int index = 0;
                                    if(countforStaticBorder!=0){
                                        index = 0;
                                        countforStaticBorder--;
                                    }else{
                                        countforStaticBorder = random.nextInt(2)+1;
                                        index = 1;
                                    }
                                    userAsset = new UserAsset(borderUserAssetIdCounter, StaticBorderActor.staticBorderAssetStates.get(index), currentUserExpansion.x, y, false);
                                }
                            }else
                             userAsset = new UserAsset(borderUserAssetIdCounter, StaticBorderActor.staticBorderAssetStates.get(random.nextInt(2)), currentUserExpansion.x, y, false);
                        }else{
                        	userAsset = new UserAsset(borderUserAssetIdCounter, BorderActor.firstBorderAssetStates.get(random.nextInt(Config.FIRST_BORDER_IMAGE_COUNT)), currentUserExpansion.x, y, false);
                        }
                    }
                    // Each asset takes the current counter value and then bumps it, so ids within
                    // one call are consecutive.
                    borderUserAssetIdCounter++;
                    userAssets.add(userAsset);
                    // The renderer's position map is keyed by the expansion coordinates, not the
                    // converted 2x2 position. A later asset at the same key replaces the earlier
                    // one. The renderer bounds are widened to include this cell.
                    int position = CoreConfig.getUniqueCoordinate(currentUserExpansion.x, y);
                    UserAssetRenderer.getInstance().userAssetPositionMap.put(position, userAsset);
                    UserAssetRenderer.getInstance().updateMinMaxPosition(currentUserExpansion.x, y);
                }
            }
        } else {
            short xMin = (short) (Math.min(currentUserExpansion.x, nextUserExpansion.x) + Config.BORDER_ASSET_ISO_SIZE);
            short xMax = (short) (Math.max(currentUserExpansion.x, nextUserExpansion.x) - Config.BORDER_ASSET_ISO_SIZE);
            short y = currentUserExpansion.y;
            // Horizontal edges on or below the no-border row produce no assets at all.
            if(y <= Config.NO_BORDER_START_ISOY)
                return userAssets;
            for (short x = xMin; x <= xMax; x += Config.BORDER_ASSET_ISO_SIZE) {
                UserAsset userAsset = null;
                if (Config.BORDER_ASSET_ISO_SIZE == 2) {
                    Vector2 position = TileActor.TileGroup2x2.getBaseTileCoordinates(x, y);
                    userAsset = new UserAsset(borderUserAssetIdCounter, BorderActor.firstBorderAssetStates.get(random.nextInt(Config.FIRST_BORDER_IMAGE_COUNT)),
                            (int) position.x, (int) position.y, false);
                } else {
                    userAsset = new UserAsset(borderUserAssetIdCounter, BorderActor.firstBorderAssetStates.get(random.nextInt(Config.FIRST_BORDER_IMAGE_COUNT)), x, y, false);
                }

                borderUserAssetIdCounter++;
                userAssets.add(userAsset);
                int position = CoreConfig.getUniqueCoordinate(x, currentUserExpansion.y);
                UserAssetRenderer.getInstance().userAssetPositionMap.put(position, userAsset);
                // Horizontal-edge assets are also registered in the renderer's id map.
                UserAssetRenderer.userAssetIdMap.put(userAsset.id, userAsset);
                UserAssetRenderer.getInstance().updateMinMaxPosition(x, currentUserExpansion.y);
            }
        }
        return userAssets;
    }

    /**
     * Synchronized pre-increment: right after seeding 42,000,000, this returns 42,000,001.
     */
    public static synchronized long getNextBorderUserAssetId() {
        return ++borderUserAssetIdCounter;
    }

    /**
     * Updates the corner set after a tile group is expanded into. Points on the group's tiles are
     * removed, new corners around the group are added, and points that lost corner parity are
     * pruned. The result is validated, and then the added and deleted lists are sent with the
     * resource cost.
     */
    public static void afterExpansion(BorderActor.TileGroup groupWithExpansion, Map<DbResource.Resource, Integer> resourceCostOfExpansion, BorderActor actorInExpansion) {
        // Builds a key of every point as "x_y" joined by colons, read before any change is made.
        StringBuilder expansionKet = new StringBuilder();
        for (List<UserExpansion> xPositionUserExpansionList : userExpansionXPositionMap.values()) {
            for (UserExpansion userExpansion : xPositionUserExpansionList) {
                expansionKet.append(userExpansion.x);
                expansionKet.append("_");
                expansionKet.append(userExpansion.y);
                expansionKet.append(":");
            }
        }
        // Drops the trailing colon. With no points the builder is empty, so substring(0, -1)
        // throws StringIndexOutOfBoundsException.
        String expansionPositionKey = expansionKet.substring(0, expansionKet.length() - 1);
        StringBuilder debugToString = new StringBuilder("");

        List<UserExpansion> addedList = new ArrayList<UserExpansion>();
        List<UserExpansion> notAddedList = new ArrayList<UserExpansion>();
        List<UserExpansion> deletedList = new ArrayList<UserExpansion>();

        debugToString.append("TileGroup Expansion Points deleted : ");
        for (TileActor tileActor : groupWithExpansion.members) {
            List<UserExpansion> xPositionUserExpansionList = userExpansionXPositionMap.get(tileActor.isoX);
            if (xPositionUserExpansionList != null) {
                // A copy is iterated because removal edits the live column list.
                List<UserExpansion> userExpansionArrayList = new ArrayList<UserExpansion>(xPositionUserExpansionList);
                for (UserExpansion userExpansion : userExpansionArrayList) {
                    if (userExpansion.y == tileActor.isoY) {
                        removeFromUserExpansionPositionMap(userExpansion, true);
                        deletedList.add(userExpansion);
                        debugToString.append(userExpansion).append(";");
                    }
                }
            }
        }

        debugToString.append(" ....... Corner Points for Expansion : ");
        // Candidate corners come from neighbouring tiles that carry border actors, clouds or river
        // cliffs.
        for (TileActor tileActor : getCornerPointsForExpansion(groupWithExpansion)) {
            UserExpansion newUserExpansionPoint = new UserExpansion(tileActor.isoX, tileActor.isoY, Config.CURRENT_LOCATION);
            debugToString.append(newUserExpansionPoint);
            // Existing points are kept aside as not-added so they can be pruned or removed below.
            if (!existsInUserExpansion(newUserExpansionPoint)) {
                addToUserExpansionPositionMap(newUserExpansionPoint);
                addedList.add(newUserExpansionPoint);
                debugToString.append("(NAUE)").append(";");
            } else {
                notAddedList.add(newUserExpansionPoint);
                debugToString.append("(AAUE)").append(";");
            }
        }

        boolean flagToDeleteIsActive = false;

        debugToString.append("......... Deleting Already added user expansions : ");

        // Repeats until a pass deletes nothing. Removing one point changes the counts of its row
        // and column, which can leave another existing point with odd parity.
        do {
            // Drop already existing points that are no longer corner points
            Iterator<UserExpansion> nAddedUserExpansionIterator = new ArrayList<UserExpansion>(notAddedList).iterator();
            flagToDeleteIsActive = false;
            while (nAddedUserExpansionIterator.hasNext()) {
                UserExpansion userExpansion = nAddedUserExpansionIterator.next();
                if (!isCornerPoint(userExpansion)) {
                    removeFromUserExpansionPositionMap(userExpansion, true);
                    notAddedList.remove(userExpansion);
                    deletedList.add(userExpansion);
                    debugToString.append(userExpansion).append(";");
                    flagToDeleteIsActive = true;
                }
            }
        } while (flagToDeleteIsActive);

        debugToString.append(" ......... Deleting newly added user expansions : ");
        // New points get a single pass, after all existing points have settled.
        Iterator<UserExpansion> newlyAddedUserExpansionPointIterator = new ArrayList<UserExpansion>(addedList).iterator();
        while (newlyAddedUserExpansionPointIterator.hasNext()) {
            UserExpansion userExpansion = newlyAddedUserExpansionPointIterator.next();
            if (!isCornerPoint(userExpansion)) {
                removeFromUserExpansionPositionMap(userExpansion, true);
                addedList.remove(userExpansion);
                debugToString.append(userExpansion).append(";");
            }
        }

        // No new corners is accepted if something was deleted. Otherwise exactly four existing
        // candidates must match, and all four are removed. Any other count throws with the key and
        // the debug text.
        if (addedList.size() == 0) {
            if (deletedList.size() != 0)
                ;
            else if (notAddedList.size() != 4) {
                throw new RuntimeException("Invalid condition: Debug this Existing expansion" + expansionPositionKey + " Debug String: " + debugToString);
            } else {
                for (UserExpansion userExpansion : notAddedList) {
                    removeFromUserExpansionPositionMap(userExpansion, true);
                    deletedList.add(userExpansion);
                }
            }
        }
        String debugString = "Exp-del:";
        for (UserExpansion userExpansion : deletedList) {
            debugString += userExpansion.x + "," + userExpansion.y + ":";
        }
        debugString += "\nExp-add:";
        for (UserExpansion userExpansion : addedList) {
            debugString += userExpansion.x + "," + userExpansion.y + ":";
        }
        debugString += "\n";

        // Saves the "Exp-del" and "Exp-add" lists so a later failing walk can report them.
        DiffDataSender.saveExpansionDebugData(debugString);
        // A failed check throws before the server action is sent, so nothing is reported for an
        // invalid shape.
        checkValidExpansionPoints(actorInExpansion, debugToString);
        ServerApi.takeAction(ServerAction.EXPANSION, expansionPositionKey, addedList, deletedList, resourceCostOfExpansion, true, actorInExpansion);
    }

    /**
     * Debug only: counts every point and places a coordinate label over each point that has a
     * tile.
     */
    public static void debugThings() {
        if (Config.DEBUG) {
            numberOfExpansionPoints = 0;
            Iterator<List<UserExpansion>> userExpansionIterator = userExpansionXPositionMap.values().iterator();
            while (userExpansionIterator.hasNext()) {
                List<UserExpansion> userExpansions = userExpansionIterator.next();
                numberOfExpansionPoints += userExpansions.size();
                for (UserExpansion userExpansion : userExpansions) {
                    short x = userExpansion.x;
                    short y = userExpansion.y;
                    TileActor tileActor = TileActor.getTileActorAt(x, y);
                    Label debugLabel = new Label("X: " + x + " Y: " + y, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
                    if (tileActor != null) {
                        debugLabel.setX(tileActor.getX() + tileActor.getWidth() - AssetConfig.scale(100.0f));
                        debugLabel.setY(tileActor.getY() + tileActor.getHeight());
                        KiwiGame.gameStage.addActor(debugLabel);
                    }
                }
            }
        }
    }

    /**
     * Codes the tile's direction from the group's base tile. Larger x gives 6, 5 or 1 for smaller,
     * larger or equal y. Smaller x gives 7, 4 or 3 in the same way. Equal x gives 0 for larger y
     * and 2 otherwise, including the base tile itself.
     */
    private static int getOrientationRelativeToExpansion(BorderActor.TileGroup groupWithExpansion, TileActor tileActorInConsideration) {
        if (tileActorInConsideration.isoX > groupWithExpansion.basePrimaryTile.isoX) {
            if (tileActorInConsideration.isoY < groupWithExpansion.basePrimaryTile.isoY)
                return 6;
            else if (tileActorInConsideration.isoY > groupWithExpansion.basePrimaryTile.isoY)
                return 5;
            else
                return 1;
        } else if (tileActorInConsideration.isoX < groupWithExpansion.basePrimaryTile.isoX) {
            if (tileActorInConsideration.isoY < groupWithExpansion.basePrimaryTile.isoY)
                return 7;
            else if (tileActorInConsideration.isoY > groupWithExpansion.basePrimaryTile.isoY)
                return 4;
            else
                return 3;
        } else {
            if (tileActorInConsideration.isoY > groupWithExpansion.basePrimaryTile.isoY)
                return 0;
            else
                return 2;
        }
    }

    /**
     * Checks fixed neighbour offsets of BORDER_ASSET_ISO_SIZE for SecondBorderActor in turn; the
     * first test that passes decides the result. Results are the tile itself, the tile at x+1, or
     * a diagonal at x±1, y+1. It returns null when no test passes, and a looked-up tile may itself
     * be null.
     */
    private static TileActor getValidExpansionPointCorrespondingToGeneratedPoint(TileActor tileActor) {
        TileActor topTile = TileActor.getTileActorAt(tileActor.isoX, tileActor.isoY + Config.BORDER_ASSET_ISO_SIZE);
        if (topTile != null && topTile.placedActor instanceof SecondBorderActor) {
            TileActor bottomRightTile = TileActor.getTileActorAt(tileActor.isoX + Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY - Config.BORDER_ASSET_ISO_SIZE);
            if (bottomRightTile != null && tileActor.placedActor instanceof SecondBorderActor)
                return TileActor.getTileActorAt(tileActor.isoX - 1, tileActor.isoY + 1);
            bottomRightTile = TileActor.getTileActorAt(tileActor.isoX + Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY + Config.BORDER_ASSET_ISO_SIZE);
            if (bottomRightTile != null && tileActor.placedActor instanceof SecondBorderActor)
                return TileActor.getTileActorAt(tileActor.isoX + 1, tileActor.isoY + 1);
        } else if ((topTile = TileActor.getTileActorAt(tileActor.isoX, tileActor.isoY - Config.BORDER_ASSET_ISO_SIZE)) != null && topTile.placedActor instanceof SecondBorderActor) {
            TileActor bottomRightTile = TileActor.getTileActorAt(tileActor.isoX - Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY - Config.BORDER_ASSET_ISO_SIZE);
            if (bottomRightTile != null && tileActor.placedActor instanceof SecondBorderActor)
                return tileActor;
            else {
                bottomRightTile = TileActor.getTileActorAt(tileActor.isoX + Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY - Config.BORDER_ASSET_ISO_SIZE);
                if (bottomRightTile != null && tileActor.placedActor instanceof SecondBorderActor) {
                    return TileActor.getTileActorAt(tileActor.isoX + 1, tileActor.isoY);
                }
            }
        }

        topTile = TileActor.getTileActorAt(tileActor.isoX - Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY + Config.BORDER_ASSET_ISO_SIZE);
        if (topTile != null && topTile.placedActor instanceof SecondBorderActor)
            return TileActor.getTileActorAt(tileActor.isoX - 1, tileActor.isoY + 1);
        TileActor bottomRightTile = TileActor.getTileActorAt(tileActor.isoX + Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY + Config.BORDER_ASSET_ISO_SIZE);
        if (bottomRightTile != null && tileActor.placedActor instanceof SecondBorderActor)
            return TileActor.getTileActorAt(tileActor.isoX + 1, tileActor.isoY + 1);


        TileActor topLeftTile = TileActor.getTileActorAt(tileActor.isoX - Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY - Config.BORDER_ASSET_ISO_SIZE);
        if (topLeftTile != null && topLeftTile.placedActor instanceof SecondBorderActor)
            return tileActor;
        bottomRightTile = TileActor.getTileActorAt(tileActor.isoX + Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY - Config.BORDER_ASSET_ISO_SIZE);
        if (bottomRightTile != null && tileActor.placedActor instanceof SecondBorderActor)
            return TileActor.getTileActorAt(tileActor.isoX + 1, tileActor.isoY);
        return null;
    }

    /**
     * Collects candidate corner tiles around a group. Edge neighbours count when they hold a
     * border actor, a cloud that has a border tile placed there, or a river cliff. Corner
     * neighbours count when they hold a second-border actor, a cloud outside the board with no
     * border tile, or an eligible river cliff.
     */
    private static List<TileActor> getCornerPointsForExpansion(BorderActor.TileGroup groupWithExpansion) {
        List<TileActor> generatedExpansionPoints = new ArrayList<TileActor>();
        List<TileActor> tileActors = new ArrayList<TileActor>();
        for (TileActor tileActor : groupWithExpansion.getEdgeNeigbourTileActors()) {
            if (tileActor != null && ((tileActor.placedActor != null && ((tileActor.placedActor instanceof BorderActor) || ((tileActor.placedActor instanceof CloudAssetActor) && ((CloudAssetActor) tileActor.placedActor).isBorderTilePlaced(tileActor))))
                    || TileActor.TileType.RIVERCLIFF.equals(tileActor.getTileType()))) {
                generatedExpansionPoints.add(tileActor);
                // The river-cliff edge tiles gathered here feed the corner check below, so the
                // edge loop must run first.
                if (TileActor.TileType.RIVERCLIFF.equals(tileActor.getTileType()))
                    tileActors.add(tileActor);
            }
        }

        for (TileActor tileActor : groupWithExpansion.getCornerNeigbourTileActors()) {
            if (tileActor != null && ((tileActor.placedActor != null && ((tileActor.placedActor instanceof SecondBorderActor)
                    || ((tileActor.placedActor instanceof CloudAssetActor) && !((CloudAssetActor) tileActor.placedActor).isInsideGameBoard() && !((CloudAssetActor)tileActor.placedActor).isBorderTilePlaced(tileActor))))
                    || validCornerPointForFinalBorderActor(tileActor, tileActors)))
                generatedExpansionPoints.add(tileActor);
        }
        return generatedExpansionPoints;
    }

    /**
     * A river-cliff corner qualifies unless a river-cliff edge tile in the same row and one column
     * away is already an expansion point.
     */
    private static boolean validCornerPointForFinalBorderActor(TileActor tileActor, List<TileActor> tileActors) {
        if (TileActor.TileType.RIVERCLIFF.equals(tileActor.getTileType())) {
            Iterator<TileActor> tileActorIterator = tileActors.iterator();
            while (tileActorIterator.hasNext()) {
                TileActor tileActorInner = tileActorIterator.next();
                if (tileActorInner.isoY == tileActor.isoY && (Math.abs(tileActorInner.isoX - tileActor.isoX) == 1))
                    if (existsInUserExpansion(new UserExpansion(tileActorInner.isoX, tileActorInner.isoY, Config.CURRENT_LOCATION)))
                        return false;
            }
            return true;
        } else
            return false;
    }

    /**
     * Scans only the column list, relying on the two indexes holding the same points.
     */
    private static boolean existsInUserExpansion(UserExpansion userExpansionPoint) {
        List<UserExpansion> xPositionUserExpansionList = userExpansionXPositionMap.get(userExpansionPoint.x);
        if (xPositionUserExpansionList == null)
            return false;
        else {
            for (UserExpansion userExpansion : xPositionUserExpansionList) {
                if (userExpansionPoint.equals(userExpansion))
                    return true;
            }
        }
        return false;
    }

    /**
     * A point is a corner when its row and its column each hold a non-zero, even number of points,
     * itself included. Two points in the row and four in the column passes; three in the row
     * fails.
     */
    private static boolean isCornerPoint(UserExpansion userExpansionPoint) {
        List<UserExpansion> xPositonUserExpansionList = userExpansionXPositionMap.get(userExpansionPoint.x);
        List<UserExpansion> yPositionUserExpansionList = userExpansionYPositionMap.get(userExpansionPoint.y);
        int xPosExpPointSize = xPositonUserExpansionList != null ? xPositonUserExpansionList.size() : 0;
        int yPosExpPointSize = yPositionUserExpansionList != null ? yPositionUserExpansionList.size() : 0;
        return xPosExpPointSize != 0 && yPosExpPointSize != 0 && (xPosExpPointSize % 2 == 0) && (yPosExpPointSize % 2 == 0);
    }

    /**
     * Clears both indexes and reseeds the id counter from the user id, as the static block does;
     * the snapshot copy is left unchanged.
     */
    public static void disposeOnFinish() {
        userExpansionYPositionMap.clear();
        userExpansionXPositionMap.clear();
        borderUserAssetIdCounter = ((Long.parseLong(User.getClientSideUserId()) + 1) * 1000000);
    }

    /**
     * Instance entry point that clears the shared static state used by every instance.
     */
    public void disposeOnVisitingLocation() {
        disposeOnFinish();
    }

    /**
     * Thrown by the corner search and caught by both walks; also wrapped by the validator.
     */
    public static class ExpansionInvalidException extends Exception {

        public ExpansionInvalidException() {
            super();
        }

        public ExpansionInvalidException(String message) {
            super(message);
        }
    }

    public static class UserExpansionException extends Exception {

        public UserExpansionException() {
            super();
        }

        public UserExpansionException(String message) {
            super(message);
        }
    }

    /**
     * Re-runs the corner walk over the current maps without creating assets. It passes only if
     * every point is consumed with no search failure and within 2000 steps. Any other outcome is
     * logged and thrown as a RuntimeException.
     */
    public static void checkValidExpansionPoints(BorderActor borderActor, StringBuilder toStringData) {
        List<UserExpansion> userExpansionArrayList = new ArrayList<UserExpansion>();
        Iterator<List<UserExpansion>> userExpPointIterator = userExpansionXPositionMap.values().iterator();
        while (userExpPointIterator.hasNext()) {
            List<UserExpansion> userExpList = userExpPointIterator.next();
            Iterator<UserExpansion> iterator = userExpList.iterator();
            while (iterator.hasNext()) {
                UserExpansion userExpansion = iterator.next();
                // Clears walk flags left over from earlier walks; otherwise visited points would
                // look already joined.
                userExpansion.visited = false;
            }
            userExpansionArrayList.addAll(userExpList);
        }
        // Shapes with more than 100 points are not checked.
        if (userExpansionArrayList.size() > 100) {
            return;
        }
        int counts = 0;
        boolean error = false;
        while (userExpansionArrayList.size() > 3) {
            counts++;
            if (counts > 2000)
                break;
            List<UserExpansion> copyExpansionPoints = new ArrayList<UserExpansion>(userExpansionArrayList);
            UserExpansion userExpansionPoint = copyExpansionPoints.get(0);
            UserExpansion nextExistingPoint = null;
            try {
                nextExistingPoint = userExpansionPoint.getNextUserExpansionPoint();
            } catch (Exception e) {
                // A failed search ends the check at once and marks it as failed.
                error = true;
                break;
            }
            while (nextExistingPoint != null) {
                counts++;
                if (counts > 2000)
                    break;
                userExpansionPoint.visited = true;
                userExpansionArrayList.remove(userExpansionPoint);
                try {
                    userExpansionPoint = nextExistingPoint;
                    nextExistingPoint = userExpansionPoint.getNextUserExpansionPoint();
                } catch (Exception e) {
                    error = true;
                    break;
                }
                if (nextExistingPoint != null)
                    copyExpansionPoints.get(0).visited = false;
            }
        }

        if (!error && userExpansionArrayList.size() == 0) {
            // Even when every point was consumed, passing the step limit is still reported as an
            // error.
            if (counts > 2000) {
                String totalData = "Default";
                totalData += DiffDataSender.getExpansionDebugData();
                if (borderActor != null && borderActor.getBasePrimaryTile() != null) {
                    totalData +=  (" Actor in Expansion: " + "(" + borderActor.getBasePrimaryTile().isoX + "," + borderActor.getBasePrimaryTile().isoY + ")");
                }
                UserExpansionException userExpansionP = new UserExpansionException(totalData+ toStringData);
                AndroidCustomLogger.getInstance().handleException(userExpansionP, LogEventType.INCONSISTENT_BORDER_ERROR);
                throw new RuntimeException(userExpansionP);
            }
        } else {
            // Covers search failures and leftover points alike, adding the expanding actor's base
            // tile when it is known.
            String totalData = "Default";
            totalData += DiffDataSender.getExpansionDebugData();
            if (borderActor != null && borderActor.getBasePrimaryTile() != null) {
                totalData += (" Actor in Expansion: " + "(" + borderActor.getBasePrimaryTile().isoX + "," + borderActor.getBasePrimaryTile().isoY + ")");
            }
            ExpansionInvalidException userExpansionP = new ExpansionInvalidException(totalData + toStringData);
            AndroidCustomLogger.getInstance().handleException(userExpansionP, LogEventType.INCONSISTENT_BORDER_ERROR);
            throw new RuntimeException(userExpansionP);
        }
    }

    @Override
    public String toString() {
        // Prints as location:(x,y), for example SNOW:(4,6).
        return location + ":" + "(" + x + "," + y + ")";
    }

    /**
     * Only when the reset flag is on, checks the extent of the index keys. It requires the
     * smallest x to be 0, the largest x odd, the smallest y even and the largest y odd; otherwise
     * it resets on the server and exits.
     */
    public static void validateBoundaries() {
    	if (!GameParameter.resetNewExpansionThicket)
            return;
    	int minX = Integer.MAX_VALUE;
    	int maxX = Integer.MIN_VALUE;
    	int maxY = Integer.MIN_VALUE;
    	int minY = Integer.MAX_VALUE;
    	// Keys of emptied lists still count toward these bounds.
    	for(Short i:userExpansionYPositionMap.keySet()) {
    		if(i > maxY)
    			maxY = i;
    		if(i < minY)
    			minY = i;
    	}
    	for(Short i:userExpansionXPositionMap.keySet()) {
    		if(i > maxX)
    			maxX = i;
    		if(i < minX)
    			minX = i;
    	}
    	
    	// Keys x in {0..15} and y in {2..9} pass; a smallest x of 2 fails. Empty maps leave minX
    	// at Integer.MAX_VALUE, which also fails.
    	if(!(minX == 0 && maxX%2==1 && minY%2==0 && maxY %2==1)) {
    		resetThicket();
        	KiwiGame.startExitThread();
    	}
    	
	}

	/**
	 * Seeds ids at 1,000,000, the value the user-id formula gives for id 0.
	 */
	public static void disposeOnSocialVisiting() {
        userExpansionYPositionMap.clear();
        userExpansionXPositionMap.clear();
        borderUserAssetIdCounter = (1000000);
    }
	
	/**
	 * Pair with restoreBorderUserAssetIdCounter to return to the saved id after a reseed.
	 */
	public static void storeBorderUserAssetIdCounter() {
		copyOfBorderUserAssetIdCounter = borderUserAssetIdCounter;
	}
	
	public static void restoreBorderUserAssetIdCounter() {
		borderUserAssetIdCounter = copyOfBorderUserAssetIdCounter;
	}
}
