/*
 * Plays a UiAnimationAsset as an actor. Each draw adds CoreConfig.deltaTime to stateTime, takes
 * the unflipped frame for that time and draws it at the actor's position at the asset's frame
 * size. Nothing is drawn, and time does not advance, until the asset reports loaded. A non-looping
 * animation removes the actor from its parent once it runs past its last frame. isFinished answers
 * separately, from the start time and duration given to setAnimationAsset.
 */
package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Logger;
import com.draviria.core.config.CoreConfig;

public class SpriteAnimator extends Actor
{
	public static Logger logger = new Logger(SpriteAnimator.class.getName());
	public TextureRegion currentAnimationFrame;
	float stateTime ;
	public UiAnimationAsset animationAsset;
	int timeDuration;
	private int startTime;
	boolean looping;
	public SpriteAnimator(String name, UiAnimationAsset animationAsset)
	{
		this(name,animationAsset,true);
	}
	
	public SpriteAnimator(String name, UiAnimationAsset animationAsset, boolean looping)
	{
		this.setName(name);
		// At stateTime 0 the looping flag cannot change the chosen frame, which is always frame 0,
		// so setting it after the asset is harmless.
		this.setAnimationAsset(animationAsset);
		this.looping = looping;
	}
	
	public void setDuration(int duration, int startTime)
	{
		this.startTime = startTime;
		this.timeDuration = duration;
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		if(animationAsset != null && animationAsset.isLoaded())
		{
			stateTime += CoreConfig.deltaTime;
			// For example, 10 frames at 6 fps (1/6 s each) end a non-looping run once stateTime
			// reaches 10/6, about 1.67 s.
			if(animationAsset.animation.hasFinished(stateTime, looping))
			{
				if(getParent() != null)
					remove();
				return;
			}
			currentAnimationFrame = animationAsset.animation.getKeyFrame(stateTime, looping, false);
			spriteBatch.draw(currentAnimationFrame, this.getX(), this.getY(), animationAsset.frameWidth, animationAsset.frameHeight);
		}
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
	    // Returning null keeps the actor out of hit testing, so touches pass through to whatever
	    // lies beneath.
	    return null;
	}
	
	public boolean isFinished()
	{
		if(this.animationAsset == null)
			return true;
		// Start time 0 with duration 0 never finishes, and start time 0 with any other duration
		// counts as finished. Otherwise the animation finishes once stateTime - startTime exceeds
		// the duration; for example, start 2 with duration 3 ends after stateTime 5.
		if(this.startTime == 0)
		{
			// no start time and no duration: runs indefinitely
			if(this.timeDuration == 0)
				return false;
		}
		else if(this.stateTime - this.startTime <= this.timeDuration)
			return false;
		return true;
	}
	
	public void setAnimationAsset(UiAnimationAsset animationAsset, int duration, int startTime)
	{
		// A null asset is ignored, so the current asset and its stateTime are kept.
		if(animationAsset == null)
			return;
		this.animationAsset = animationAsset;
		this.setDuration(duration, startTime);
		this.stateTime = 0;
		if(this.animationAsset.isLoaded())
			this.setCurrentAnimationFrame();
	}
	
	public void setCurrentAnimationFrame()
	{
		this.currentAnimationFrame = this.animationAsset.animation.getKeyFrame(this.stateTime, this.looping, false);
	}
	public void setAnimationAsset(UiAnimationAsset animationAsset)
	{
		this.setAnimationAsset(animationAsset, 0, 0);
	}
	
	public void setAnimationAsset(){
		setAnimationAsset(animationAsset, 0, 0);
	}
	@Override
	public String toString() {
		return this.getName();
	}
}
