/*
 * Treats a sprite-sheet region as a grid of equal frames. On reset it cuts the region into a
 * GameAnimation whose frame time is 1 / fps. Frames are taken row by row, left to right, until
 * numberOfFrames are collected.
 */
package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.draviria.core.assets.TextureAsset;

public class UiAnimationAsset extends TextureAsset{
	
	public GameAnimation animation = null;
	private int frameRows;
	private int frameCols;
	public int frameHeight;
	public int frameWidth;
	public float fps;
	public int  numberOfFrames;
	public static String animeName = "ui/animation/iconparticlespritesheet.png";
	/**
	 * A 218 x 357 region in 2 columns and 5 rows gives frames of 109 x 71, because 357 / 5
	 * truncates. It plays 10 frames at 6 fps.
	 */
	public static UiAnimationAsset DOOBER_ANIME = new UiAnimationAsset(animeName, 0, 0, 218, 357, 2, 5, 10, 6); 
	public UiAnimationAsset(String textureName, int x, int y, int sizeX, int sizeY, int FRAME_COLS, int FRAME_ROWS) {
		// Uses every grid cell at 12 fps; for example, a 3 x 4 grid gives 12 frames and one second
		// per cycle.
		this(textureName, x, y, sizeX, sizeY,FRAME_COLS, FRAME_ROWS, FRAME_COLS * FRAME_ROWS, 12);
	}
	
	public UiAnimationAsset(String textureName, int x, int y, int sizeX, int sizeY, int FRAME_COLS, int FRAME_ROWS, int numberOfFrames, float fps) {
		super(textureName, x, y, sizeX, sizeY, false);
		this.frameHeight = sizeY/ FRAME_ROWS;
		this.frameWidth = sizeX / FRAME_COLS;
		this.frameRows = FRAME_ROWS;
		this.frameCols = FRAME_COLS;
		this.numberOfFrames = numberOfFrames;
		this.fps = fps;
	}
	
	
	@Override
	protected void reset() {
		super.reset();
		 TextureRegion[][] tmp = this.getTextureRegion().split(frameWidth,frameHeight);  
	        int index = 0;  
	        TextureRegion[] walkframes = new TextureRegion[numberOfFrames];
	        Vector2 [] Uvs = new Vector2[this.numberOfFrames]; 
	        outer:
	        for(int i = 0 ;i<this.frameRows;i++)
	        {
	        	for(int j=0;j<this.frameCols;j++)
	        	{
	        		// Stops once numberOfFrames are taken. If numberOfFrames exceeds the cell
	        		// count, the trailing array slots stay null.
	        		if(index == this.numberOfFrames)
	        			break outer;
	        		// U and U2 are kept for each frame because GameAnimation.getKeyFrame
	        		// overwrites them on the shared region when it mirrors a frame.
	        		Uvs[index] = new Vector2(tmp[i][j].getU(),tmp[i][j].getU2());
	        		walkframes[index++] = tmp[i][j];   
	        		
	        	}
	        }
	        animation = new GameAnimation(1/fps, walkframes,Uvs);
          
	}
	
	
}
