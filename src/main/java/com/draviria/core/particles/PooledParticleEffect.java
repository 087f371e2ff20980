package com.draviria.core.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.assets.GameAssetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A particle effect copied from one loaded prototype per effect file; copies share the
 * prototype's images and go back to their pool when complete.
 */
public class PooledParticleEffect extends ParticleEffect implements IPooledEffect {
	private static final Map<String, EffectPool> pools = new HashMap<String, EffectPool>();

	private final EffectPool pool;

	private PooledParticleEffect(ParticleEffect prototype, EffectPool pool) {
		super(prototype);
		this.pool = pool;
	}

	/** A fresh copy of the effect in effectFile, whose images are in imagesDir. */
	public static synchronized PooledParticleEffect get(String effectFile, String imagesDir) {
		EffectPool pool = pools.get(effectFile);
		if (pool == null) {
			pool = new EffectPool(resolve(effectFile), resolve(imagesDir));
			pools.put(effectFile, pool);
		}
		PooledParticleEffect effect = pool.obtain();
		effect.reset();
		return effect;
	}

	private static FileHandle resolve(String fileName) {
		FileHandle file = GameAssetManager.assetResolver == null ? null : GameAssetManager.assetResolver.resolve(fileName, false);
		return file != null ? file : Gdx.files.internal(fileName);
	}

	@Override
	public void onComplete() {
		pool.free(this);
	}

	public static synchronized void onExit() {
		for (EffectPool pool : pools.values())
			pool.prototype.dispose();
		pools.clear();
	}

	private static class EffectPool extends Pool<PooledParticleEffect> {
		final ParticleEffect prototype = new ParticleEffect();

		EffectPool(FileHandle effectFile, FileHandle imagesDir) {
			prototype.load(effectFile, imagesDir);
		}

		@Override
		protected PooledParticleEffect newObject() {
			return new PooledParticleEffect(prototype, this);
		}
	}
}
