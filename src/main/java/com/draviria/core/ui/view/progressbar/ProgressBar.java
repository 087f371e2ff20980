package com.draviria.core.ui.view.progressbar;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * A bar over a background that fills from the left in proportion to value between min and max,
 * drawn as a left cap, a stretched middle and a right cap. The value itself is not clamped.
 */
public class ProgressBar extends Container<Actor> {
	private final BaseUiAsset valueAsset, leftAsset, rightAsset;
	private float min, max, value;
	private float padTop, padLeft, padBottom, padRight;
	private float shortening;
	private IntlLabel valueLabel;
	private int labelOffset;
	private boolean labelShowsMax;
	private String labelPrefix = "";

	public ProgressBar(BaseUiAsset background, BaseUiAsset valueAsset, BaseUiAsset leftAsset, BaseUiAsset rightAsset, float min, float max, float value) {
		super(background);
		this.valueAsset = valueAsset;
		this.leftAsset = leftAsset;
		this.rightAsset = rightAsset;
		setRequiredAsset(valueAsset.getAsset(), leftAsset.getAsset(), rightAsset.getAsset());
		initialize(min, max);
		this.value = value;
	}

	/**
	 * A bar without background, width wide and as high as its value art.
	 */
	public ProgressBar(int width, BaseUiAsset valueAsset, BaseUiAsset leftAsset, BaseUiAsset rightAsset, float min, float max, float value) {
		this.valueAsset = valueAsset;
		this.leftAsset = leftAsset;
		this.rightAsset = rightAsset;
		setRequiredAsset(valueAsset.getAsset(), leftAsset.getAsset(), rightAsset.getAsset());
		setDimensions(width, valueAsset.getHeight());
		initialize(min, max);
		this.value = value;
	}

	/**
	 * A 0..100 bar that starts full or empty; callers set its range later with initialize.
	 */
	public ProgressBar(BaseUiAsset background, BaseUiAsset valueAsset, BaseUiAsset leftAsset, BaseUiAsset rightAsset, boolean full) {
		this(background, valueAsset, leftAsset, rightAsset, 0, 100, full ? 100 : 0);
	}

	public void initialize(float min, float max) {
		this.min = min;
		this.max = max;
		updateLabel();
	}

	public void updateProgress(float value) {
		this.value = value;
		updateLabel();
	}

	public void updateProgressBy(float amount) {
		updateProgress(value + amount);
	}

	public float getCurrentProgressValue() {
		return value;
	}

	public float getMaximumValue() {
		return max;
	}

	public void addPad(float top, float left, float bottom, float right) {
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
	}

	public void addTopPad(float top) {
		padTop = top;
	}

	/**
	 * Makes the full bar shorter by the given width.
	 */
	public void decreaseTotalChunks(int width) {
		shortening += width;
	}

	public void addValueLabel(Label.LabelStyle style, int offset, int padX, int padY) {
		addValueLabel(style, offset, padX, padY, true, "");
	}

	/**
	 * Shows prefix + (value + offset), followed by "/" + (max + offset) when showMax, centred over
	 * the bar and moved by padX, padY.
	 */
	public void addValueLabel(Label.LabelStyle style, int offset, int padX, int padY, boolean showMax, String prefix) {
		labelOffset = offset;
		labelShowsMax = showMax;
		labelPrefix = prefix;
		if (valueLabel == null) {
			valueLabel = new IntlLabel("", style, false);
			valueLabel.setAlignment(Align.center, Align.center);
			addActor(valueLabel);
		}
		valueLabel.setBounds(padX, padY, getWidth(), getHeight());
		updateLabel();
	}

	private void updateLabel() {
		if (valueLabel == null)
			return;
		String text = labelPrefix + (int) (value + labelOffset);
		if (labelShowsMax)
			text += "/" + (int) (max + labelOffset);
		valueLabel.setText(text);
	}

	private float getFraction() {
		if (max <= min)
			return value >= max ? 1 : 0;
		return Math.max(0, Math.min(1, (value - min) / (max - min)));
	}

	@Override
	protected void drawBackground(SpriteBatch batch, float parentAlpha) {
		super.drawBackground(batch, parentAlpha);
		float fraction = getFraction();
		if (fraction <= 0)
			return;
		float fullWidth = getWidth() - padLeft - padRight - shortening;
		float height = getHeight() - padTop - padBottom;
		float leftWidth = leftAsset.getWidth(), rightWidth = rightAsset.getWidth();
		float width = fullWidth * fraction;
		float middleWidth = Math.max(0, width - leftWidth - rightWidth);
		float x = getX() + padLeft, y = getY() + padBottom;
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		leftAsset.getDrawable().draw(batch, x, y, leftWidth, height);
		valueAsset.getDrawable().draw(batch, x + leftWidth, y, middleWidth, height);
		rightAsset.getDrawable().draw(batch, x + leftWidth + middleWidth, y, rightWidth, height);
	}
}
