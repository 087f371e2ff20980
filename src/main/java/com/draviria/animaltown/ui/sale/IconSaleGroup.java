/*
 * Builds a small group of actors that draw a sale badge image with discount text on top. The
 * actors are positioned around the group's origin so the badge is centred on it. One constructor
 * splits its text into two labels. The other draws a percent label and a caption on a given asset,
 * in two styles, and rotates the group.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;

public class IconSaleGroup extends Group {
	private TextureAssetImage	saleIcon;
	private Label				discount;
	private String				text;
	
	/**
	 * The text must contain a line break: the part before it follows the discount number and the
	 * part after it forms a second label. For example, 30 with "% OFF\nNOW" gives "30% OFF" and
	 * "NOW". Without a line break, indexOf returns -1 and substring throws.
	 */
	IconSaleGroup(int saleDiscount, String text, LabelStyleName textStyle, float rotation) {
		saleIcon = new TextureAssetImage(UiAsset.SALE_ICON);
		saleIcon.setX(-UiAsset.SALE_ICON.getWidth() / 2);
		saleIcon.setY(-UiAsset.SALE_ICON.getHeight() / 2 - AssetConfig.scale(7));
		addActor(saleIcon);
		
		this.text = text;
		int saleTextIndex = text.indexOf('\n');
		String sale = text.substring(0, saleTextIndex);
		String now = text.substring(saleTextIndex + 1);
		
		discount = new Label(saleDiscount + sale, KiwiGame.getSkin().getStyle(textStyle));
		discount.setX(saleIcon.getX() + saleIcon.getWidth() / 2 - AssetConfig.scale(13));
		discount.setY(saleIcon.getY() + AssetConfig.scale(24));
		addActor(discount);
		
		Label origin = new Label(now, KiwiGame.getSkin().getStyle(textStyle));
		origin.setX(saleIcon.getX() + AssetConfig.scale(10));
		origin.setY(discount.getY() - (int) discount.getPrefHeight() / 2 - AssetConfig.scale(2));
		addActor(origin);
	}
	
	public static IconSaleGroup getIconSaleGroup(int saleDiscount, String text, LabelStyleName textStyle, float rotation) {
		return new IconSaleGroup(saleDiscount, text, textStyle, rotation);
	}
	
	public static Group getIconSaleGroup(int saleDiscount, String text, LabelStyleName textStyleLeft, LabelStyleName textStyleRight, float rotation, UiAsset asset) {
		return new IconSaleGroup(saleDiscount, text, textStyleLeft, textStyleRight, rotation, asset);
	}
	
	/**
	 * Labels are placed as fractions of the asset's size. Assets taller than the scaled 80 use
	 * shallower vertical offsets, height/8 and height/4, instead of height/6 and height/3.
	 */
	IconSaleGroup(int saleDiscount, String text, LabelStyleName textStyleLeft, LabelStyleName textStyleRight, float rotation, UiAsset asset) {
		TextureAssetImage saleIcon = new TextureAssetImage(asset);
		saleIcon.setX(-asset.getWidth() / 2);
		saleIcon.setY(-asset.getHeight() / 2 - AssetConfig.scale(2));
		addActor(saleIcon);
		this.setRotation(rotation);
		
		Label discount = new Label(saleDiscount + "%", KiwiGame.getSkin().getStyle(textStyleLeft, true));
		discount.setX(-asset.getWidth() / 3 - AssetConfig.scale(4));
		discount.setY(asset.getHeight() > AssetConfig.scale(80) ? -asset.getHeight() / 8 : -asset.getHeight() / 6);
		addActor(discount);
		
		Label textOnChest = new Label(text, KiwiGame.getSkin().getStyle(textStyleRight, true));
		textOnChest.setX(-asset.getWidth() / 3 + AssetConfig.scale(3));
		textOnChest.setY(asset.getHeight() > AssetConfig.scale(80) ? -asset.getHeight() / 4 + AssetConfig.scale(2) : -asset.getHeight() / 3 + AssetConfig.scale(2));
		addActor(textOnChest);
	}
	
	/**
	 * Rewrites the discount field, which only the single-style constructor assigns, as the number
	 * followed by "%".
	 */
	public void updateDiscount(int saleDiscount) {
		discount.setText(saleDiscount + "%");
	}
}
