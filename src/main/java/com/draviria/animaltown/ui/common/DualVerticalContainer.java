/*
 * Lays out two vertical columns side by side in one container and lets callers fill each column
 * separately. The sized constructor gives each column half the width and sends their clicks to the
 * caller's listener. The no-argument constructor makes this container the listener, and its focus,
 * unfocus and action callbacks do nothing.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class DualVerticalContainer extends Container implements IClickListener, ActionCompleteListener {
	private VerticalContainer leftVContainer;
	private VerticalContainer rightVContainer;
	/**
	 * Reused by getAllCells, which clears and refills it on every call.
	 */
	List<Cell> allCells = null;

	public DualVerticalContainer(int width, int height, IClickListener clickListener){
		super(width, height);
		leftVContainer = new VerticalContainer(width/2, height);
		rightVContainer = new VerticalContainer(width/2, height);

		leftVContainer.setListener(clickListener);
		rightVContainer.setListener(clickListener);
		
		// The left column gets 15 scaled units of left padding; the right gets minus 4, pulling it
		// slightly toward the left column.
		add(leftVContainer).top().expandX().left().padLeft(AssetConfig.scale(15));
		add(rightVContainer).top().expandX().right().padLeft(AssetConfig.scale(-4));
		
		allCells = new ArrayList<Cell>();
	}
	
	public DualVerticalContainer(){
		leftVContainer = new VerticalContainer();
		rightVContainer = new VerticalContainer();
		leftVContainer.setListener(this);
		rightVContainer.setListener(this);
		
		add(leftVContainer).top();
		add(rightVContainer);
		allCells = new ArrayList<Cell>();
	}
	
	public Cell addToLeftVerticalContainer(Actor actor){
		return leftVContainer.add(actor);
	}
	
	public Cell addToRightVerticalContainer(Actor actor){
		return rightVContainer.add(actor);
	}
	
	public VerticalContainer getLeftVerticalContainer(){
		return leftVContainer;
	}
	
	public VerticalContainer getRightVerticalContainer(){
		return rightVContainer;
	}
	
	/**
	 * Left cells come first, then right. The same list object is returned every time, so copy it
	 * if it must outlast the next call.
	 */
	public List<Cell> getAllCells(){
		allCells.clear();
		allCells.addAll(leftVContainer.getCells());
		allCells.addAll(rightVContainer.getCells());
		return allCells;
	}
	
	@Override
	public void onActionCompleted(Action action) {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	/**
	 * Returns the full width when both columns hold cells, 0 when neither does, and half
	 * otherwise. For example, width 400 with only the left column filled gives 200.
	 */
	public float getContentWidth() {
		if(leftVContainer.getCells().size()> 0 && rightVContainer.getCells().size() > 0){
			return this.getWidth();
		} else if(leftVContainer.getCells().size() == 0 && rightVContainer.getCells().size() == 0 ){
			return 0;
		} else return this.getWidth() / 2;
	}

}
