/*
 * Adds no behaviour of its own to DraggableActor; its one constructor forwards all six arguments
 * unchanged to the superclass.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

public class ExplorationMineActor extends DraggableActor {

	public ExplorationMineActor(String name, TiledAsset idleAnimationAsset, TiledAsset activeAnimationAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, idleAnimationAsset, activeAnimationAsset, userAsset, baseTile, flipped);
	}
}
