package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Frames plus a separate U/U2 pair for each frame, kept so getKeyFrame can restore or swap them on
 * every call for mirroring.
 */
public class GameAnimation {

    /**
     * Constructor, storing the frame duration and key frames.
     * 
     * @param frameDuration
     *            the time between frames in seconds.
     * @param keyFrames
     *            the {@link TextureRegion}s representing the frames.
     * @param uvs 
     *            the U (x) and U2 (y) texture coordinates of each frame.
     */
    public GameAnimation (float frameDuration, TextureRegion[] keyFrames, Vector2[] uvs) {
            this.frameDuration = frameDuration;
            this.keyFrames = keyFrames;
            this.uvs = uvs;
    }

    /**
     * Returns a {@link TextureRegion} based on the so called state time. This
     * is the amount of seconds an object has spent in the state this
     * animation represents, e.g. locomotion or being idle.
     * 
     * @param stateTime
     * @param looping
     *            whether the animation is looping or not
     * @param isFlip
     *            whether the frame is drawn horizontally mirrored
     * @return the TextureRegion representing the frame at the given time within
     *         the animation.
     */
    public TextureRegion getKeyFrame (float stateTime, boolean looping, boolean isFlip) {
            // For example, stateTime 0.5 with frameDuration 1/6 gives frame 3.
            int frameNumber = (int)(stateTime / frameDuration);
            if (!looping) {
                    frameNumber = Math.min(keyFrames.length - 1, frameNumber);
            } else {
                    // Wraps around: with 10 frames, frame 13 becomes 3.
                    frameNumber = frameNumber % keyFrames.length;
            }
            if(!isFlip)
            {
            	// The regions are shared and changed in place, so U/U2 are rewritten on every
            	// call. Without this, a flipped draw would leave the frame mirrored for later
            	// callers.
            	keyFrames[frameNumber].setU(uvs[frameNumber].x);
            	keyFrames[frameNumber].setU2(uvs[frameNumber].y);
            }
            else
            {
            	keyFrames[frameNumber].setU(uvs[frameNumber].y);
            	keyFrames[frameNumber].setU2(uvs[frameNumber].x);
            }
            return keyFrames[frameNumber];
    }

    /**
     * @param stateTime
     * @return whether the animation is finished. Can never be true if the
     *         animation is looping.
     */
    public boolean hasFinished (float stateTime, boolean looping) {
    		int frameNumber = (int)(stateTime / frameDuration);
            // Becomes true once the index passes the last frame. With 10 frames, that is stateTime
            // >= 10 * frameDuration.
            return !looping && frameNumber > keyFrames.length - 1;
    }
    
    /**
     * No wrapping and no U/U2 reset. The number must be a valid index.
     */
    public TextureRegion getKeyFrame(int number)
    {
    	return this.keyFrames[number];
    }

    public float frameDuration;
    final TextureRegion[] keyFrames;
    final Vector2[] uvs;
}
