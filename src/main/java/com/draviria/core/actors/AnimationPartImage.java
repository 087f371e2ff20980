package com.draviria.core.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.particles.IPooledEffect;

/**
 * One effect played on an actor: placed at (x, y) from the actor's position, or following another
 * actor, for a duration or until the effect completes.
 */
public class AnimationPartImage extends Actor {
	private final IPooledEffect effect;
	private final Actor owner;
	private final Actor followed;
	private final boolean timed;
	private float timeLeft;

	public AnimationPartImage(IPooledEffect effect, Actor owner, Actor followed, float x, float y, float rotation, float duration) {
		this.effect = effect;
		this.owner = owner;
		this.followed = followed;
		this.timed = duration > 0;
		this.timeLeft = duration;
		setPosition(x, y);
		setRotation(rotation);
		effect.start();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		effect.update(delta);
		timeLeft -= delta;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (followed != null)
			effect.setPosition(followed.getX() + followed.getWidth() / 2, followed.getY() + followed.getHeight() / 2);
		else
			effect.setPosition(owner.getX() + getX(), owner.getY() + getY());
		effect.draw(batch);
	}

	public boolean isFinished() {
		return effect.isComplete() || (timed && timeLeft <= 0);
	}

	public void free() {
		effect.onComplete();
	}
}
