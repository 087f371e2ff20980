package com.draviria.animaltown.db.minigame;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.minigame.SlotReel;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The reel strip: the reel's symbols scroll down in a loop while spinning. After stopSpin the strip
 * slows down and comes to rest with the won symbol in the middle row, then tells the reel.
 */
public class Spinner extends Group {
	public enum State {
		STARTED, STOPPING, STOPPED
	}

	private static final float SPEED = 1500f;
	private static final float MIN_SPEED = 150f;

	private final List<SlotReel.Symbol> symbols;
	private final SlotReel reel;
	private final List<TextureAssetImage> images = new ArrayList<TextureAssetImage>();
	private final float rowHeight = AssetConfig.scale(78);
	private State state = State.STOPPED;
	private float offset;
	private float stopOffset;
	private int targetIndex;

	public Spinner(List<SlotReel.Symbol> symbols, SlotReel reel) {
		this.symbols = symbols;
		this.reel = reel;
		setWidth(AssetConfig.scale(163));
		setHeight(rowHeight * 3);
		for (SlotReel.Symbol symbol : symbols) {
			TextureAssetImage image = new TextureAssetImage(symbol.slotReward.getImage());
			images.add(image);
			addActor(image);
		}
		layoutSymbols();
	}

	public State getState() {
		return state;
	}

	public boolean isSpinning() {
		return state != State.STOPPED;
	}

	public void startSpin(SlotReward reward) {
		targetIndex = 0;
		for (int i = 0; i < symbols.size(); i++) {
			SlotReward symbolReward = symbols.get(i).slotReward;
			if (reward != null && (symbolReward.getName().equals(reward.getName())
					|| (reward instanceof AssetSlotReward && symbolReward instanceof AssetSlotReward))) {
				targetIndex = i;
				break;
			}
		}
		state = State.STARTED;
	}

	/**
	 * The strip runs on for at least one more full turn and stops where the won symbol is centred.
	 */
	public void stopSpin() {
		if (state != State.STARTED) {
			return;
		}
		float loop = rowHeight * Math.max(symbols.size(), 1);
		float restOffset = targetIndex * rowHeight;
		stopOffset = (float) Math.floor(offset / loop) * loop + loop + restOffset;
		if (stopOffset - offset < loop) {
			stopOffset += loop;
		}
		state = State.STOPPING;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (state == State.STARTED) {
			offset += AssetConfig.scale(SPEED) * delta;
		} else if (state == State.STOPPING) {
			float remaining = stopOffset - offset;
			float speed = Math.max(AssetConfig.scale(MIN_SPEED), Math.min(AssetConfig.scale(SPEED), remaining * 3));
			offset = Math.min(stopOffset, offset + speed * delta);
			if (offset >= stopOffset) {
				state = State.STOPPED;
				layoutSymbols();
				reel.onSpinCompleted();
				return;
			}
		}
		layoutSymbols();
	}

	/**
	 * Symbol i sits in the middle row when offset is i rows past a whole turn; higher indices are
	 * stacked above it.
	 */
	private void layoutSymbols() {
		int count = images.size();
		if (count == 0) {
			return;
		}
		float loop = rowHeight * count;
		for (int i = 0; i < count; i++) {
			float position = ((i * rowHeight - offset) % loop + loop) % loop;
			if (position > loop / 2) {
				position -= loop;
			}
			TextureAssetImage image = images.get(i);
			image.setX((getWidth() - image.getWidth()) / 2);
			image.setY(rowHeight + position + (rowHeight - image.getHeight()) / 2);
		}
	}
}
