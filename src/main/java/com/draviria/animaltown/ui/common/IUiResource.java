/*
 * Looks up UI resources by an identifier of type T: textures, label and text-button styles
 * together with their style names, and a UI asset. The two-argument texture lookup also takes a
 * name.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.TextureAsset;

public interface IUiResource<T> {
	TextureAsset getTextureAsset(T identifier);

	TextureAsset getTextureAsset(T identifier, String name);

	Label.LabelStyle getLabelStyle(T identifier);

	LabelStyleName getLabelStyleName(T identifier);

	TextButton.TextButtonStyle getTextButtonStyle(T identifier);

	TextButtonStyleName getTextButtonStyleName(T identifier);

	UiAsset getUiAsset(T identifier);
}
