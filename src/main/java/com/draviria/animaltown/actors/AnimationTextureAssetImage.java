/*
 * An image layer that follows an AnimationActor, copying its colour and placing itself relative to
 * that actor each time explicitDraw runs. Placement takes one of three paths: explicit xpos/ypos
 * offsets, bit-1 alignment using the backed asset's trim offsets with the actor's scale, or plain
 * offset differences. Hits on the image are redirected to the actor, and touches tint the actor.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class AnimationTextureAssetImage extends TextureAssetImage {
    private AnimationActor animationActor;
    /**
     * Together with ypos, an unscaled pixel offset from the actor's corner; it passes through
     * AssetConfig.scale before use.
     */
    private int xpos;
    private int ypos;
    
    public AnimationTextureAssetImage(TextureAsset actualAsset, String name,
            AnimationActor animationActor) {
        super(actualAsset, null, true, (actualAsset).isLowResAsset() ? Scaling.fit : Scaling.none,animationActor.getAnimationAlignment(), name);
        this.animationActor = animationActor;
        this.xpos = 0;
        this.ypos = 0;
    }
    public AnimationTextureAssetImage(TextureAsset actualAsset, String name,
            AnimationActor animationActor,int xpos,int ypos) {
        super(actualAsset, null, true, (actualAsset).isLowResAsset() ? Scaling.fit : Scaling.none,animationActor.getAnimationAlignment(), name);
        this.animationActor = animationActor;
        this.xpos = xpos;
        this.ypos = ypos;
    }
    
    /**
     * Left empty, so the normal stage draw pass renders nothing, and the image appears only when
     * explicitDraw is called.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) { }
    
    public void explicitDraw(SpriteBatch batch, float parentAlpha) {
        setColor(animationActor.getColor());
        // Both offsets must be non-zero, so a pair like (10, 0) falls through to the
        // alignment-based branches.
        if(xpos!=0 && ypos!=0) {
            if(null == this.animationActor.getBackedAsset()){
                this.animationActor.getAsset();
            }
            if(animationActor.isFlipped()) {
                // Mirrors the offset from the right edge. For example, an actor width of 100, a
                // scaled xpos of 10 and an image width of 20 give actorX + 70.
                this.setX(this.animationActor.getX()+ (this.animationActor.getWidth() - AssetConfig.scale(xpos) - this.getWidth()));
            }
            else {
                this.setX(this.animationActor.getX()+AssetConfig.scale(xpos));
            }
            this.setY(this.animationActor.getY()+AssetConfig.scale(ypos));
        }
        else if((animationActor.getAlignment() & 1) != 0){
            TextureAsset backedAsset = this.animationActor.getBackedAsset();
            if(null == backedAsset){
                backedAsset = this.animationActor.getAsset();
            }
            float leftOffset = backedAsset.getLeftOffset();
            
            // When flipped, the reference edge becomes the trimmed right edge measured from the
            // original left, so the layer stays attached to the mirrored art.
            float offSetWidth = leftOffset;
            if(animationActor.isFlipped()) {
                offSetWidth = backedAsset.getOriginalWidth() - backedAsset.getRightOffset(); 
            }
            // The offset is in asset units and is multiplied by the actor's scale. For example,
            // (30 - 10 + 0) * 2 gives 40.
            float x = (getOffsetX() - offSetWidth + this.animationActor.moveX) * this.animationActor.getScaleX();
            float y = (getOffsetY() - animationActor.getVerticalDisplacement() + this.animationActor.moveY) * this.animationActor.getScaleY();
            
            this.setX(this.animationActor.getX() + x);
            this.setY(this.animationActor.getY() + y);
            
            
            if(animationActor.isTransform){
                // Scaling about the origin shifts the image by origin * (1 - scale). For example,
                // an origin of 50 and a scale of 2 shift it by -50.
                this.setX(this.getX() + animationActor.getOriginX() - animationActor.getOriginX() * animationActor.getScaleX());
                this.setY(this.getY() + animationActor.getOriginY() - animationActor.getOriginY() * animationActor.getScaleY());
                this.setScale(animationActor.getScaleX(),animationActor.getScaleY());
            }
        }
        else {
            // Uses only offset differences without applying scale.
            this.setX(this.animationActor.getX() + getOffsetX()   - this.animationActor.getOffsetX()+ this.animationActor.moveX);
            this.setY(this.animationActor.getY() + getOffsetY()   - this.animationActor.getOffsetY() +this.animationActor.moveY);
        }
        super.draw(batch, parentAlpha);
    }
    
    @Override
    public Actor hit(float x, float y, boolean touch) {
        Actor hit = super.hit(x, y, touch);
        // Returns the actor instead of this image, so input handlers attached to the actor receive
        // touches on the layer.
        return (hit == this) ? animationActor : hit;
    }
    
    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Tints the owning actor, and explicitDraw then copies that colour onto this image.
        this.animationActor.setColor(DraggableActor.TOUCH_DOWN_COLOR);
        return super.onTouchDown(event, x, y, pointer, button);
    }
    
    @Override
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
        this.animationActor.setColor(Color.WHITE);
        super.onTouchUp(event, x, y, pointer, button);
    }
 }
