package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Darkens what it is drawn over and lights it up again over the duration; reversed, it darkens
 * gradually instead. The shader reads the darkness from u_darkness.
 */
public class DarknessLightUpEffectShader extends BaseShaderEffectHelper {
	private float darknessFactor;
	private boolean reversed;

	public DarknessLightUpEffectShader(ShaderProgram program, IShaderRenderedObject target, float duration, ShaderFBOAttribute fboParam) {
		super(program, target, duration, fboParam);
	}

	@Override
	public void initSetup() {
		super.initSetup();
		reversed = false;
	}

	public void setDarknessFactor(float darknessFactor) {
		this.darknessFactor = darknessFactor;
	}

	public void reverse() {
		reversed = !reversed;
	}

	public float getDarkness() {
		float progress = duration > 0 ? getProgress() : 0f;
		return darknessFactor * (reversed ? progress : 1f - progress);
	}

	@Override
	protected void setUniforms() {
		super.setUniforms();
		program.setUniformf("u_darkness", getDarkness());
	}
}
