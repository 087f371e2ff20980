package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * One shader effect: the program, how long the effect runs (a negative duration runs until
 * stopped), and the object it is drawn over. Each render pass draws the object through the
 * program with u_progress going from 0 to 1 over the duration.
 */
public class BaseShaderEffectHelper {
	protected final ShaderProgram program;
	protected final IShaderRenderedObject target;
	private final ShaderFBOAttribute fboParam;
	protected float duration;
	protected float time;
	private boolean enabled;
	private Camera camera;

	public BaseShaderEffectHelper(ShaderProgram program, IShaderRenderedObject target, float duration, ShaderFBOAttribute fboParam) {
		this.program = program;
		this.target = target;
		this.fboParam = fboParam;
		this.duration = duration;
		initSetup();
	}

	/** Starts the effect again from its beginning. */
	public void initSetup() {
		time = 0;
		enabled = program != null;
	}

	public void setEffectTimeDuration(float duration) {
		this.duration = duration;
		time = 0;
	}

	public ShaderFBOAttribute getFboParam() {
		return fboParam;
	}

	public ShaderProgram getShaderProgram() {
		return program;
	}

	public void updateCamera(Camera camera) {
		this.camera = camera;
	}

	public Camera getCamera() {
		return camera;
	}

	public boolean isShaderEnabled() {
		return enabled;
	}

	public void stopShaderEffect() {
		enabled = false;
		if (target != null)
			target.setShader(null);
	}

	/** 0 at the start of the effect, 1 once its duration has passed or when it has none. */
	public float getProgress() {
		return duration > 0 ? Math.min(time / duration, 1f) : 1f;
	}

	/** Sets the effect's uniforms; the program is bound. */
	protected void setUniforms() {
		program.setUniformf("u_progress", getProgress());
	}

	private void applyShader() {
		program.begin();
		setUniforms();
		program.end();
		target.setShader(program);
	}

	public void preRender(OrthographicCamera cam) {
		time += Gdx.graphics.getDeltaTime();
		applyShader();
		target.onPreRender(cam);
	}

	public void render(OrthographicCamera cam) {
		applyShader();
		target.onRender(cam);
	}

	public void postRender(OrthographicCamera cam) {
		applyShader();
		target.onPostRender(cam);
		target.setShader(null);
	}
}
