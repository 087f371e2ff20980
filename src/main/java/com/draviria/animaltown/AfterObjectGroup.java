package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.particles.PooledParticleEffect;

/**
 * Drawn after the objects group: holds the particle effects placed on the location's background
 * tiles. Each effect plays at its position until it completes.
 */
public class AfterObjectGroup extends CustomGroup {

	private final Array<PooledParticleEffect> effects = new Array<PooledParticleEffect>();

	public AfterObjectGroup(String name) {
		super(name);
	}

	public void addEffect(PooledParticleEffect effect, float x, float y) {
		effect.setPosition(x, y);
		effect.start();
		effects.add(effect);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		for (int i = effects.size - 1; i >= 0; i--) {
			PooledParticleEffect effect = effects.get(i);
			effect.update(delta);
			if (effect.isComplete()) {
				effects.removeIndex(i);
			}
		}
	}

	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		for (int i = 0; i < effects.size; i++) {
			effects.get(i).draw(batch);
		}
		super.drawChildren(batch, parentAlpha);
	}

	@Override
	public void clear() {
		super.clear();
		effects.clear();
	}
}
