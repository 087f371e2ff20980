/*
 * Shared static settings and random setup for ambient map animations: clouds, seagulls and fish.
 * initialize and initSeagull turn iso-space bounds into start and end map points and derive float
 * durations from path length over speed. getIndexes draws distinct indexes from weighted
 * probabilities. State is static and shared by all callers, and disposeOnFinish clears only the
 * cloud direction, so only the cloud path is recomputed on the next initialize.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.el.SharedConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ISOSpaceAnimationConfig {

	//----------------------cloud
	public enum CloudDirection {
		LEFTTORIGHT, BOTTOMTOP
	};
	public static int seagullCount =8;
	public static int seagullSpaceIndexLimit =5;
	public static Random randomGen = new Random();
	/**
	 * Also acts as the guard for initialize: null means the cloud path still has to be computed.
	 */
	public static CloudDirection cloudDirection = null;
	public static Vector2 startPoint = null;
	public static Vector2 endPoint = null;
	public static Vector2 sgStartPoint = null;
	public static Vector2 sgEndPoint = null;
	public static int cloudCount =3;
	public static String cloudImagePrefix = "defaults/cloud_";
	public static int speed = 35;
	public static int seagullSpeed = 50;
	public static float initialDelay = 15f;
	public static float seagullInitialDelay = 10f;
	//----------------------fish
	public static int FISH_ANIMATION_REPEAT_COUNT = 100;
	public static float FISH_DIVING_IN_TIME = 4.5f;
	public static float FISH_DIVING_DELAY = 1f;
	public static int FISH_SWIMMING_SPEED = 15;
	public static float DELAY_BETWEEN_FISH = 4;
	public static int STATIC_ISO_Y_FISH = -9;
	public static int numberOfFish =3;
	public static String fishImagePrefix = "defaults/fish_";	
	public static List<String> fishAssetSet = new ArrayList<String>();
	public static Map<String, Float> fishSpeedMap = new HashMap<String, Float>();
	public static List<Color> fishColor=new ArrayList<Color>();
	static {
		fishAssetSet.clear();
		fishAssetSet.add("1");
		fishAssetSet.add("2");
		fishAssetSet.add("3");
		fishSpeedMap.clear();
		fishSpeedMap.put("1", 2f);
		fishSpeedMap.put("2", 2.8f);
		fishSpeedMap.put("3", 1.5f);
		fishColor.clear();
		fishColor.add(new Color(Color.YELLOW));
		fishColor.add(new Color(Color.GREEN));
		fishColor.add(new Color(Color.ORANGE));
		fishColor.add(new Color(Color.BLUE));
		fishColor.add(new Color(Color.RED));
	}
	/**
	 * Weights read by getIndexes, refilled by updatePdm or updatePdm2 and shrunk by getIndexes as
	 * it draws.
	 */
	public static List<Integer> probablityList = new ArrayList<Integer>();
	public static float cloudFloatDuration = 40f;
	public static float seagullFloatDuration = 30f;
	
	public static CloudDirection randomCloudDirection() {
		int randomIndex = randomGen.nextInt(CloudDirection.values().length);
		return CloudDirection.values()[randomIndex];
	}
	
	public static void updatePdm(){
		probablityList.clear();
		probablityList.add(80);
		probablityList.add(15);
		// The weights sum to 100, so a first draw picks index 0 with 80% odds. 05 is an octal
		// literal, but it equals decimal 5.
		probablityList.add(05);
	}
	
	public static void updatePdm2(){
		probablityList.clear();
		probablityList.add(10);
		probablityList.add(10);
		probablityList.add(10);
	}
	
	public static DistributedProbabilityModel dpm = null;
	public static void initialize(int minIsoX, int maxIsoX, int minIsoY, int maxIsoY) {
		// Later calls keep the existing path until disposeOnFinish sets cloudDirection back to
		// null.
		if (cloudDirection == null) {
			cloudDirection = randomCloudDirection();
			if (cloudDirection == CloudDirection.LEFTTORIGHT) {
				int midY = (minIsoY + 9 + maxIsoY)/2;
				// The path runs 30 iso units past each edge, so clouds start and end outside the
				// given range.
				startPoint = TileActor.getMapCoordinatesFromIsoCoordinates(minIsoX-30, midY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
				endPoint = TileActor.getMapCoordinatesFromIsoCoordinates(maxIsoX+30, midY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
			} else {
				int midX = (minIsoX - 5 + maxIsoX)/2;
				startPoint = TileActor.getMapCoordinatesFromIsoCoordinates(midX, minIsoY-30, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
				endPoint = TileActor.getMapCoordinatesFromIsoCoordinates(midX, maxIsoY+30, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
			}
			float dif_x = startPoint.x - endPoint.x;
			float dif_y = startPoint.y - endPoint.y;
			// Duration is path length divided by speed. Speed is raised by a scaled random 0 to 19
			// and stored back, so each recompute adds to it.
			cloudFloatDuration =(float) Math.sqrt(dif_x * dif_x + dif_y * dif_y)/ (speed += Config.scaleFS(randomGen.nextInt(20)));
		}
	}
	private static boolean seagullConfigInit;
	public static void initSeagull(int minIsoX, int maxIsoX, int minIsoY, int maxIsoY) {
		// This flag is never reset in the shown code, so the seagull path is computed only once
		// per class load.
		if(!seagullConfigInit){
			int midX = (minIsoX - 10 + maxIsoX)/2; 
			sgStartPoint = TileActor.getMapCoordinatesFromIsoCoordinates(midX, minIsoY-40, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
			sgEndPoint = TileActor.getMapCoordinatesFromIsoCoordinates(midX, maxIsoY+110, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
			float dif_x = sgStartPoint.x - sgEndPoint.x;
			float dif_y = sgStartPoint.y - sgEndPoint.y;
			seagullFloatDuration =(float) Math.sqrt(dif_x * dif_x + dif_y * dif_y)/seagullSpeed;
			seagullConfigInit = true;
			seagullInitialDelay = seagullInitialDelay+randomGen.nextInt(30);
		}
	}
	
	/**
	 * Returns up to noOfSet distinct indexes into the updatePdm weights, each picked with odds in
	 * proportion to its weight among those still left.
	 */
	public static Set<Integer> getIndexes(int noOfSet) {
		updatePdm();
		// Maps each weight to its first position so the original index survives removals. This
		// relies on the weights being distinct.
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (int i = 0; i < ISOSpaceAnimationConfig.probablityList.size(); i++) {
			map.put(ISOSpaceAnimationConfig.probablityList.get(i), i);
		}
		Set<Integer> results = new HashSet<Integer>();
		// Each draw removes its pick, so results never repeat. Once the list is empty, total is 0
		// and no further index is added.
		for (int k = 0; k < noOfSet; k++) {
			float acc = 0, marker = 0;
			int total = 0;
			int currentValuePosition = 0;
			for (Integer value : ISOSpaceAnimationConfig.probablityList) {
				total += value;
			}
			marker = randomGen.nextFloat() * total;
			for (Integer value : ISOSpaceAnimationConfig.probablityList) {
				// With weights 80,15,5 and a marker of 85: 85 is not below 80, so acc becomes 80
				// at position 1. 85 lies in [80,95), so index 1 is added and 15 is removed,
				// leaving 80,5.
				if ((marker >= acc) && (marker < (acc + value))) {
					results.add(map.get(ISOSpaceAnimationConfig.probablityList.get(currentValuePosition)));
					ISOSpaceAnimationConfig.probablityList.remove(currentValuePosition);
					break;
				} else {
					currentValuePosition = currentValuePosition + 1;
				}
				acc = acc + value;
			}
		}
		return results;
	}
	
	public static void disposeOnFinish(){
		cloudDirection = null;
	}
}
