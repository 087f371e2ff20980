package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.animaltown.assets.UiAsset;

/**
 * One tile of the memory board. It shows its back or, once checked, its face; the face and the
 * content added to it (a chest or a miss mark, its first child) change at the middle of a flip,
 * when onActionCompleted is called. Chests are shown only while showReward is on.
 */
public class MemoryBlock extends Group {
	public static boolean showReward = false;

	private final Drawable back;
	private final Drawable face;
	private Drawable current;
	private boolean checked = false;
	private boolean answerSquare = false;
	private int index;

	public MemoryBlock(UiAsset back, UiAsset face) {
		this.back = back.getDrawable();
		this.face = face.getDrawable();
		current = this.back;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isAnswerSquare() {
		return answerSquare;
	}

	public void setAnswerSquare(boolean answerSquare) {
		this.answerSquare = answerSquare;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The flip is edge-on: turn to the side the tile is now on.
	 */
	public void onActionCompleted(Object action) {
		current = checked ? face : back;
		if (getChildren().size > 0)
			getChildren().get(0).setVisible(checked && showReward);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		current.draw(batch, getX(), getY(), getWidth(), getHeight());
		super.draw(batch, parentAlpha);
	}
}
