/*
 * Scratch-card surface held in a screen-sized offscreen framebuffer. Images are painted into it
 * with addAssetInFBO, then drawPattern or removeAssetFromFBO erase alpha where a brush or an asset
 * lands, and getFBORegion returns the result for drawing. All coordinates are screen pixels,
 * through one orthographic projection. The constructor creates the framebuffer, and dispose frees
 * it along with the batch.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.draviria.core.assets.TextureAsset;

public class ScratchImage {

    private FrameBuffer fbo = null;
    private TextureRegion fboRegion = null;
    SpriteBatch batch = null;
    private Texture scratchTexture;
    /**
     * False when all three framebuffer attempts failed; addAssetInFBO and removeAssetFromFBO need
     * the framebuffer, so callers should test this first.
     */
    public boolean isFBOInitialized = false;
    private float width;
    private float height;

    private Matrix4 projectionMatrix = new Matrix4();

    /**
     * The scratch texture is not disposed here, so its owner keeps that duty; width and height set
     * the size of each brush stamp in drawPattern.
     */
    public ScratchImage(
            Texture scratchTexture,
            float width, float height
    ) {

        this.scratchTexture = scratchTexture;
        this.width = width;
        this.height = height;
        projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        isFBOInitialized = initializeScratchImage();
    }


    /**
     * Tries up to three times, printing each failure; returns true at once when the framebuffer
     * already exists.
     */
    public boolean initializeScratchImage() {
        int FBOInitializationRety = 0;
        while (FBOInitializationRety < 3) {
            FBOInitializationRety++;
            try {
                if (fbo == null) {
                    fbo = new FrameBuffer(Pixmap.Format.RGBA4444, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
                    fboRegion = new TextureRegion(fbo.getColorBufferTexture());
                    // Framebuffer textures are stored bottom-up, so the region is flipped to draw
                    // upright.
                    fboRegion.flip(false, true);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Draws the texture at its own pixel size into the offscreen surface.
     */
    public void addAssetInFBO(Texture forgroundTexture, float x, float y) {

        if (batch == null) {
            batch = new SpriteBatch();
        }

        fbo.begin();
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        batch.draw(forgroundTexture, x, y, forgroundTexture.getWidth(), forgroundTexture.getHeight());
        batch.end();
        fbo.end();
    }

    public TextureRegion getFBORegion() {
        return fboRegion;
    }


    public void drawPattern(float x, float y) {

        if (batch == null) {
            batch = new SpriteBatch();
        }

        if (fbo == null) return;
        fbo.begin();
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        // Writes only to the alpha channel, clearing it where the pattern is drawn
        batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.enableBlending();
        Gdx.gl.glColorMask(false, false, false, true);
        // With a source factor of zero the result is dst × (1 − brush alpha), so a brush pixel
        // with alpha 0.75 leaves 0.25 of the surface alpha.
        batch.draw(scratchTexture, x, y, width, height);
        // Flushing before the color mask is restored makes the draw happen under the alpha-only
        // mask.
        batch.flush();
        Gdx.gl.glColorMask(true, true, true, true);
        batch.disableBlending();
        batch.end();
        fbo.end();
    }


    /**
     * Same erase as drawPattern, but shaped by the given asset at its own size instead of by the
     * scratch brush.
     */
    public void removeAssetFromFBO(TextureAsset forgroundTexture, float x, float y) {
        if (batch == null) {
            batch = new SpriteBatch();
        }

        fbo.begin();
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.enableBlending();
        Gdx.gl.glColorMask(false, false, false, true);
        batch.draw(forgroundTexture.getTexture(), x, y  , forgroundTexture.getWidth(), forgroundTexture.getHeight());
        batch.flush();
        Gdx.gl.glColorMask(true, true, true, true);
        batch.disableBlending();
        batch.end();
        fbo.end();
    }


    /**
     * Nulls each field after freeing it, so a second call does nothing; drawPattern then draws
     * nothing.
     */
    public void dispose() {
        if (batch != null) {
            batch.dispose();
            batch = null;
        }

        if (fbo != null) {
            fbo.dispose();
            fbo = null;
        }
    }
}
