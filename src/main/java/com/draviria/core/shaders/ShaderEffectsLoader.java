/*
 * Keeps one loader per sprite batch and builds effect helpers around shader programs that
 * ShaderProgramFactory compiles by name. The named-shader overload uses the darkness light-up
 * class for the dungeon darkness name and the base helper for any other name. onExit empties the
 * loader map, so the next getInstance call makes a new loader.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.IdentityHashMap;
import java.util.Map;

/** Makes shader effects for the things drawn with one sprite batch. */
public class ShaderEffectsLoader {

	public enum ShaderEffect {
		SWAY_ACTOR(ShaderConfig.SWAY_SHADER_NAME);

		private final String shaderName;

		ShaderEffect(String shaderName) {
			this.shaderName = shaderName;
		}

		public String getShaderName() {
			return shaderName;
		}
	}

	/**
	 * Keyed by object identity, so each batch instance gets its own loader whatever its equals
	 * does.
	 */
	private static final Map<SpriteBatch, ShaderEffectsLoader> loaders = new IdentityHashMap<SpriteBatch, ShaderEffectsLoader>();

	private final SpriteBatch batch;

	private ShaderEffectsLoader(SpriteBatch batch) {
		this.batch = batch;
	}

	/**
	 * Synchronized, so concurrent calls for one batch still create and store only one loader.
	 */
	public static synchronized ShaderEffectsLoader getInstance(SpriteBatch batch) {
		ShaderEffectsLoader loader = loaders.get(batch);
		if (loader == null) {
			loader = new ShaderEffectsLoader(batch);
			loaders.put(batch, loader);
		}
		return loader;
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	/** An effect applied by an actor to its own drawing on the batch. */
	public BaseShaderEffectHelper getShaderEffectHelper(ShaderEffect effect, float duration) {
		// Has no target and no frame-buffer attribute. The program may be null when
		// ShaderProgramFactory failed to build it.
		return new BaseShaderEffectHelper(ShaderProgramFactory.get(effect.getShaderName()), null, duration, null);
	}

	/** An effect drawn over target. */
	public BaseShaderEffectHelper getShaderEffectHelper(IShaderRenderedObject target, String shaderName, float duration,
			ShaderFBOAttribute fboParam) {
		// Comparing from the constant means a null shaderName takes the base-helper path rather
		// than throwing here.
		if (ShaderConfig.DUNGEON_DARKNESS_SHADER_NAME.equals(shaderName))
			return new DarknessLightUpEffectShader(ShaderProgramFactory.get(shaderName), target, duration, fboParam);
		return new BaseShaderEffectHelper(ShaderProgramFactory.get(shaderName), target, duration, fboParam);
	}

	public static synchronized void onExit() {
		loaders.clear();
	}
}
