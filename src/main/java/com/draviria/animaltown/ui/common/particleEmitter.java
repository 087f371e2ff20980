/*
 * Wraps a libGDX ParticleEffect in a scene2d actor that draws it every frame with the shared
 * CoreConfig delta time and never takes touches. The constructors load an effect file and its
 * image folder and place the effect. The two-int constructor also keeps a copy of every emitter
 * and leaves just one active, which changeEffect, changeCount and generateNew then swap or resize
 * through refreshEmitter. updateFields scales emitter ranges in place, and move and moveFluid
 * reposition the effect.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.Config;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.config.CoreConfig;

public class particleEmitter extends Actor {

	int particleCount = 0;
	ParticleEffect effect;
	int emitterIndex;
	int minDelay;
	long lastDrawntime = 0;
	Array<com.badlogic.gdx.graphics.g2d.ParticleEmitter> emitters;

	public particleEmitter(float x, float y, int particleCount, int emitterIndex, int minDelay, String particled) {
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/particle_effects" + particled),
				Gdx.files.internal("particle_effects" ));
		effect.setPosition(x,y);
		// Multiplied by 1000, so a value of 2 is stored as 2000.
		this.minDelay = minDelay * 1000;
	}
	
	public particleEmitter(float x, float y, int particleCount, int emitterIndex, int minDelay, String particledata, String particlePath) {
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;
		// Loads textures through ParticleEffectAnimator, so its images come from TextureAsset
		// instead of plain files.
		effect = new ParticleEffectAnimator();
		effect.load(Gdx.files.internal(particledata),
				Gdx.files.internal(particlePath ));
		effect.setPosition(x,y);
		this.minDelay = minDelay * 1000;
	}
	
	/**
	 * Uses the default effect file and image folder.
	 */
	public particleEmitter(float x, float y, int particleCount, int emitterIndex, int minDelay) {
		this(x, y, particleCount, emitterIndex, minDelay, "data/particle_effects", "particle_effects" );
	}

	public particleEmitter(int particleCount, int emitterIndex) {
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/particle_effects"),
				Gdx.files.internal("particle_effects" ));
		effect.setPosition(Gdx.graphics.getWidth()/2,Gdx.graphics.getHeight()/2);
		// A copy of all emitters, taken before the effect's own list is cut down to the one at
		// emitterIndex; an index past the end throws here.
		emitters = new Array<com.badlogic.gdx.graphics.g2d.ParticleEmitter>(effect.getEmitters());
		effect.getEmitters().clear();
		effect.getEmitters().add(emitters.get(emitterIndex));
	}

	/**
	 * Multiplies from the current values, so two calls with 2 give four times the original, and
	 * totalEmitters must not exceed the active emitter count. Scale, low velocity and low gravity
	 * collapse to a single value, since setLow and setHigh with one argument set both ends. The
	 * high velocity range keeps its spread: highMin 10 and highMax 20 with factor 2 become 20 to
	 * 40.
	 */
	public void updateFields(float multFactor, int totalEmitters,  boolean changeWidth, boolean changeEmission){
		for (int i=0; i<totalEmitters; i++) {
		float maxScaleVal = effect.getEmitters().get(i).getScale().getHighMax();
		effect.getEmitters().get(i).getScale().setHigh(maxScaleVal * multFactor);
		
		float maxXVal = effect.getEmitters().get(i).getVelocity().getHighMax();
		float maxYVal = effect.getEmitters().get(i).getVelocity().getHighMin();
		effect.getEmitters().get(i).getVelocity().setHigh(maxYVal * multFactor , maxXVal * multFactor);
		
		float maxLowVal = effect.getEmitters().get(i).getVelocity().getLowMax();
		effect.getEmitters().get(i).getVelocity().setLow(maxLowVal * multFactor);
		
		maxLowVal = effect.getEmitters().get(i).getGravity().getLowMax();
		effect.getEmitters().get(i).getGravity().setLow(maxLowVal * multFactor);
		
		if(changeWidth){
			float maxSpawnWidthVal = effect.getEmitters().get(i).getSpawnWidth().getHighMax();
			effect.getEmitters().get(i).getSpawnWidth().setHigh(maxSpawnWidthVal * multFactor);
		}
		
		if(changeEmission){
			float maxEmissionVal = effect.getEmitters().get(i).getEmission().getHighMax();
			effect.getEmitters().get(i).getEmission().setHigh(maxEmissionVal * multFactor);
		}
		}
	}

	public boolean moveFluid(int x, int y) {
		effect.setPosition(x, y);
		return false;
	}

	/**
	 * Takes y measured from the top of the screen and flips it to the bottom-up coordinates the
	 * effect uses: on an 800-high screen, y 100 becomes 700. moveFluid passes y through unflipped,
	 * and both always return false.
	 */
	public boolean move(int x, int y) {
		effect.setPosition(x, Gdx.graphics.getHeight() - y);
		return false;
	}

	/**
	 * Needs the emitters list, which only the two-int constructor fills. Steps to the next emitter
	 * with wrap-around (index 2 of 3 goes to 0) and sets the count to emission times life in
	 * seconds: 50 per second and a 2000 ms life give 100.
	 */
	public void changeEffect() {

		emitterIndex = (emitterIndex + 1) % emitters.size;
		com.badlogic.gdx.graphics.g2d.ParticleEmitter emitter = emitters
				.get(emitterIndex);

		particleCount = (int) (emitter.getEmission().getHighMax()
				* emitter.getLife().getHighMax() / 1000);
		refreshEmitter(emitter);
	}

	public void changeCount(final int diffCount) {
		com.badlogic.gdx.graphics.g2d.ParticleEmitter emitter = emitters
				.get(emitterIndex);

		particleCount += diffCount;

		refreshEmitter(emitter);
	}

	/**
	 * The count is added to the current one, not set.
	 */
	public void generateNew(final int x, final int y, final int count){
		move(x, y);
		changeCount(count);
	}

	private void refreshEmitter(com.badlogic.gdx.graphics.g2d.ParticleEmitter emitter) {

		// Negative totals from changeCount are clamped to zero. A count above the emitter's
		// capacity then doubles it: 300 over a max of 200 reserves 600.
		particleCount = Math.max(0, particleCount);

		// See if the new particle count requires more particle memory.
		if (particleCount > emitter.getMaxParticleCount())
			emitter.setMaxParticleCount(particleCount * 2);

		// The inverse of changeEffect's formula: 100 particles with a 2000 ms life need an
		// emission of 50 per second. Life is a float, so the division does not truncate.
		emitter.getEmission().setHigh(particleCount
				/ emitter.getLife().getHighMax() * 1000);


		// Leaves this emitter as the only one the effect draws.
		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
			// Uses neither parentAlpha nor the actor's own position; the effect advances by
			// CoreConfig.deltaTime each time it is drawn.
			effect.draw(batch, CoreConfig.deltaTime);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Returning null keeps the actor out of hit testing, so taps reach whatever lies beneath
		// it.
		return null;
	}
	
	private class ParticleEffectAnimator extends ParticleEffect{
	    @Override
	    protected Texture loadTexture (FileHandle imagePath) {
	    	// Strips one leading slash and turns backslashes into slashes, so /fx\spark.png
	    	// becomes fx/spark.png. The asset is marked blocking and not disposable, then loaded,
	    	// before its texture is returned.
	    	String fileHandle = imagePath.path();
	    	if (fileHandle.charAt(0) == '/') { 
	    		fileHandle = fileHandle.substring(1, fileHandle.length());
	    	}
	    	TextureAsset textureAsset = TextureAsset.get(fileHandle.replaceAll("\\\\", "/"), false);
	    	textureAsset.setAsBlockingAsset();
	    	textureAsset.setAsInDisposableAsset();	
	    	
	    	textureAsset.load();
			if(Config.DEBUG)
			Gdx.app.log(getClass().toString(), "fileHandle is: "+fileHandle );
	    	if(Config.DEBUG)
			Gdx.app.log(getClass().toString(), "fileHandle cleansed: "+fileHandle.replaceAll("\\\\", "/"));
	        return textureAsset.getTexture();
	    }	
	}
}
