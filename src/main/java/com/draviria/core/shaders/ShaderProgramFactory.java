/*
 * Builds each shader program from a .vert and .frag pair in the shader folder on its first request
 * by name, and caches the result. Failures are cached too, as null, so a broken shader is tried
 * and logged only once. onExit disposes every built program and empties the cache, so a later get
 * compiles again.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Map;

/** Compiles each shader program once and keeps it until the game exits. */
public class ShaderProgramFactory {
	private static final Map<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();

	/** The program built from shaders/name.vert and shaders/name.frag, or null if it fails. */
	public static synchronized ShaderProgram get(String name) {
		// containsKey, not a null check, so a cached null failure is returned without another
		// compile attempt.
		if (programs.containsKey(name))
			return programs.get(name);
		ShaderProgram program = null;
		try {
			program = new ShaderProgram(Gdx.files.internal(ShaderConfig.SHADER_FOLDER + name + ".vert"),
					Gdx.files.internal(ShaderConfig.SHADER_FOLDER + name + ".frag"));
			if (!program.isCompiled()) {
				Gdx.app.error("ShaderProgramFactory", name + ": " + program.getLog());
				program.dispose();
				program = null;
			}
		} catch (GdxRuntimeException e) {
			Gdx.app.error("ShaderProgramFactory", "Cannot load shader " + name, e);
		}
		// Stored even when null, which marks the name as failed.
		programs.put(name, program);
		return program;
	}

	public static synchronized void onExit() {
		// Null entries are failed builds and have nothing to dispose.
		for (ShaderProgram program : programs.values()) {
			if (program != null)
				program.dispose();
		}
		programs.clear();
	}
}
