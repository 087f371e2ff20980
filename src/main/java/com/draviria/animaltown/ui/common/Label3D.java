/*
 * Draws text with a shifted shadow copy by placing two Labels holding the same text side by side
 * in a Table, then pulling the front one back over the back one with negative left padding. The
 * back label is added first, so it sits beneath the front label. setText, setStyle and
 * setAlignment change both labels together. updatePadding recomputes the overlap from the back
 * label's preferred width whenever the text or style changes that width.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.AssetConfig;

public class Label3D extends Table {
	
	private Label frontLabel;
	private Label backLabel;
	private int horizontalShift;
	private int verticalShift;
	private static final int DEFAULT_HORIZONTAL_SHIFT = -5;
	private static final int DEFAULT_VERTICAL_SHIFT = -5;
	/**
	 * Cell of the front label, kept so updatePadding can change its padding after construction.
	 */
	Cell cell;
	
	public Label3D(String labelText, Label.LabelStyle frontLabelStyle, Label.LabelStyle backLabelStyle,String name) {
		this(labelText, frontLabelStyle, backLabelStyle, name, (int)AssetConfig.scale(DEFAULT_HORIZONTAL_SHIFT), (int)AssetConfig.scale(DEFAULT_VERTICAL_SHIFT));
	}
	
	public Label3D(String labelText, Label.LabelStyle frontLabelStyle,String name) {
		setName(name);
		frontLabel = new Label(labelText, frontLabelStyle);
		// This constructor uses the front style for both labels and tints the back one black to
		// form the shadow; the four-style constructor instead uses backLabelStyle and sets no
		// colour.
		backLabel = new Label(labelText, frontLabelStyle);
		backLabel.setColor(Color.BLACK);
		
		horizontalShift = (int)AssetConfig.scale(DEFAULT_HORIZONTAL_SHIFT);
		verticalShift = (int)AssetConfig.scale(DEFAULT_VERTICAL_SHIFT);
		
		backLabel.setX(horizontalShift);
		backLabel.setY(verticalShift);
		
		add(backLabel);
		// With a shift of -5 and a back label 100 wide, padLeft is -(100 - -5) = -105 and padTop
		// is 5.
		cell = add(frontLabel).padLeft(((int)backLabel.getPrefWidth() - horizontalShift)*-1).padTop(verticalShift*-1);
	}
	
	public Label3D(String labelText, Label.LabelStyle frontLabelStyle, Label.LabelStyle backLabelStyle,String name, int horizontalShift,int verticalShift) {
		setName(name);
		frontLabel = new Label(labelText, frontLabelStyle);
		backLabel = new Label(labelText, backLabelStyle);
		this.horizontalShift = horizontalShift;
		this.verticalShift = verticalShift;
		backLabel.setX(horizontalShift);
		backLabel.setY(verticalShift);
		
		add(backLabel);
		cell = add(frontLabel).padLeft(((int)backLabel.getPrefWidth() - horizontalShift)*-1).padTop(verticalShift*-1);
	}

	public void setText(String text) {
		frontLabel.setText(text);
		backLabel.setText(text);
		updatePadding();
	}
	
	/**
	 * Reports only the front label's width rather than the Table's, so callers see the width of
	 * the text alone.
	 */
	@Override
	public float getWidth() {
		return frontLabel.getWidth();
	}

	public void setStyle(Label.LabelStyle labelStyle) {
		frontLabel.setStyle(labelStyle);
		backLabel.setStyle(labelStyle);
		backLabel.setColor(Color.BLACK);
		updatePadding();
	}

	public void updatePadding() {
		cell.padLeft(((int)backLabel.getPrefWidth() - horizontalShift)*-1).padTop(verticalShift*-1);
	}
	
	public Label getFrontlLabel() {
		return frontLabel;
	}
	
	public Color getFrontLabelColor() {
		return frontLabel.getColor();
	}

	public Label getBackLabel() {
		return backLabel;
	}

	public void setAlignment(int labelAlign, int lineAlign) {
		frontLabel.setAlignment(labelAlign , lineAlign);
		backLabel.setAlignment(labelAlign , lineAlign);
		align(labelAlign);
	}

}
