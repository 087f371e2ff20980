package com.draviria.intl;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.core.assets.AssetConfig;

/**
 * The game's skin: its fonts come in weights and sizes, its colors are named by FontColor (the
 * skin file defines each color under the lower-case name).
 */
public class KiwiSkin extends Skin {

	public enum FontWeight {
		NORMAL, BOLD, EXTRABOLD
	}

	public enum FontColor {
		WHITE, BLACK, BLUE, GREEN, DARKGREEN, DARKBROWN, LIGHTBROWN, THICKBROWN, THICKYELLOW, ORANGERED, CUSTOMWHITE, CUSTOMBROWN,
		CUSTOMYELLOW, CUSTOMYELLOW2, CUSTOMYELLOW3, CUSTOMGREEN, CUSTOMRED, CUSTOMPINK, CUSTOMORANGE, CUSTOMGREY
	}

	public enum FontSize {
		TWENTY_TWO(22), THIRTY_TWO(32);

		private final int size;

		FontSize(int size) {
			this.size = size;
		}

		/**
		 * The size at the build's resolution.
		 */
		public int getSize() {
			return AssetConfig.isHighResolution ? size * 2 : size;
		}

		/**
		 * The title size for a popup of the given width: the larger one from 500 scaled units on.
		 */
		public static int getSize(float width) {
			return (width >= AssetConfig.scale(500) ? THIRTY_TWO : TWENTY_TWO).getSize();
		}
	}
}
