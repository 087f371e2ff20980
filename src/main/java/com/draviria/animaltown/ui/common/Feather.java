/*
 * Builds a nine-patch edge decoration whose texture is chosen by FeatherDirection and whose size
 * is fixed by a FeatherSize preset. The constructor stores the preset and direction, then calls
 * the overridden setters. Those setters ignore their arguments and always take dimensions from the
 * preset, so resizing from outside cannot change the feather.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

public class Feather extends Container {
	
	FeatherSize fSize;
	FeatherDirection direction;

	public Feather(FeatherSize size, FeatherDirection direction) {
		super(UiAsset.getNinePatchFeather(direction));
		this.fSize = size;
		this.direction = direction;
		this.setWidth(size.getWidth());
		this.setHeight(size.getHeight());
	}

	public enum FeatherDirection {
		TOP,
		BOTTOM,
		LEFT,
		RIGHT;
	}	
	/**
	 * The argument is ignored. Until the constructor assigns fSize this call does nothing. After
	 * that, RIGHT passes the negated preset width, so BACKGROUND_TILE_BROWN gives -(int)
	 * AssetConfig.scale(40).
	 */
	public void setWidth(float width){
		if(fSize!=null){
			if(direction == FeatherDirection.RIGHT){
				super.setWidth(-fSize.getWidth());
			}else
				super.setWidth(fSize.getWidth());
		}
	}
	public void setHeight(float height){
		if(fSize!=null)
			super.setHeight(fSize.getHeight());
	}
	public enum FeatherSize{
		BACKGROUND_WINDOW_BROWN_MEDIUM_5(40,317),
		BACKGROUND_WINDOW_BROWN_SMALL(40,224),
		BACKGROUND_WINDOW_BROWN(40,337),
		BACKGROUND_WINDOW_BROWN_2(40,330),
		BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE(40,274),
        BACKGROUND_WINDOW_BROWN_MEDIUM_3(40,260),
        BACKGROUND_WINDOW_BROWN_MEDIUM_4(40,317),
		BACKGROUND_WINDOW_BROWN_MEDIUM(40,236),
		BACKGROUND_WINDOW_BROWN_MEDIUM_2(40,285),
		/* Full Screen */
		BACKGROUND_FULLSCREEN_WINDOW(40,370),
		BACKGROUND_FULLSCREEN_WINDOW_3(40,315),
		BACKGROUND_FULLSCREEN_WINDOW2(40,350),
		BACKGROUND_TILE_BROWN(40,182),
		SHOP_SCROLL_WINDOW(40,309),
		INVENTORY_SCROLL_WINDOW(40,309),
		SETTINGS_WINDOW_BG(40,373),
		RESOURCE_SCROLL_WINDOW(40,323),
		RESOURCE_SCROLL_WINDOW2(40,310),
        HAPPY_LEVEL_UP_SCROLL_WINDOW(40,155),
		SETTINGS_POPUP(740,25),
		PROGRESSIVE_SALE_BG(660,25),
		MYSTERYBOX_SCROLL_WINDOW(40,310),
		BONUS_CENTER_FEATHER(40,359)
		;

		private int width;
		private int height;

		private FeatherSize(int width, int height) {
			this.height = height;
			this.width = width;
		}
		/**
		 * Stored values are in design units; AssetConfig.scale converts them and the int cast
		 * drops any fraction.
		 */
		public int getWidth(){
			return (int) AssetConfig.scale(width);
		}
		public int getHeight(){
			return (int) AssetConfig.scale(height);
		}
	}


}
