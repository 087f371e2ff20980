/*
 * Holds one hat slot of the three hats game as a fixed-size container. The constructor builds
 * animated images for ascending and descending blue and gray hats and an ascending glow, plus
 * static blue and gray hat images. Callers add these images as children and set the public flags
 * to mark which animation is running; addGlow sets its own flag. isLastAnimationOver then polls
 * the flagged image, and resetAnimationFlags clears the flags before the next move. setReward
 * places a reward icon inside the slot at a chosen child index, so the icon can sit behind hat
 * images.
 */
package com.draviria.animaltown.minigame.threehats;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.drawables.SpriteOffsetDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;

public class HatContainer extends Container implements IClickListener{
    private TextureAssetImage ascendingBlue;
    /**
     * The flags are public and set by callers; isLastAnimationOver reads them in a fixed priority
     * order.
     */
    public boolean ascendingBlueFlag;

    private TextureAssetImage descendingBlue;
    public boolean descendingBlueFlag;

    private TextureAssetImage ascendingGlow;
    public boolean ascendingGlowFlag;

    private TextureAssetImage ascendingGray;
    public boolean ascendingGrayFlag;

    private TextureAssetImage descendingGray;
    public boolean descendingGrayFlag;

    private TextureAssetImage blueHat;
    private TextureAssetImage grayHat;
    public boolean clicked = false;

    private SpriteAsset ascendingHats;
    private SpriteAsset descendingHats;
    private SpriteAsset ascendingHatGray;
    private SpriteAsset descendingHatGray;
    private SpriteAsset ascendingHatGlowing;

    public HatContainer(WidgetId widgetId, SpriteAsset boyAscendingBalloon, SpriteAsset boyDescendingBalloon, SpriteAsset ascendingHatGray, SpriteAsset descendingHatGray, SpriteAsset ascendingHatGlowing, IClickListener clickListener) {
        super(widgetId);
        // Every slot is 166 by 160 scaled units, and the reward icon's offset in setReward is
        // measured inside this box.
        setDimensions(AssetConfig.scale(166), AssetConfig.scale(160));
        this.ascendingHats       = boyAscendingBalloon;
        this.descendingHats      = boyDescendingBalloon;
        this.ascendingHatGray    = ascendingHatGray;
        this.descendingHatGray   = descendingHatGray;
        this.ascendingHatGlowing = ascendingHatGlowing;

        initializeAssets();

        // Clicks go to the listener passed in, not to this container.
        setListener(clickListener);
        addListener(getListener());
    }

    private void initializeAssets() {
        this.ascendingBlue = new TextureAssetImage(ascendingHats);
        // Each animated image draws through a SpriteOffsetDrawable built from its own sprite
        // asset; the cast relies on getAsset returning the SpriteAsset the image was created with.
        ascendingBlue.setDrawable(new SpriteOffsetDrawable((SpriteAsset)ascendingBlue.getAsset()));

        this.descendingBlue = new TextureAssetImage(descendingHats);
        descendingBlue.setDrawable(new SpriteOffsetDrawable((SpriteAsset)descendingBlue.getAsset()));

        this.ascendingGray = new TextureAssetImage(ascendingHatGray);
        ascendingGray.setDrawable(new SpriteOffsetDrawable((SpriteAsset)ascendingGray.getAsset()));

        this.descendingGray = new TextureAssetImage(descendingHatGray);
        descendingGray.setDrawable(new SpriteOffsetDrawable((SpriteAsset)descendingGray.getAsset()));

        this.ascendingGlow = new TextureAssetImage(ascendingHatGlowing);
        ascendingGlow.setDrawable(new SpriteOffsetDrawable((SpriteAsset)ascendingGlow.getAsset()));

        this.blueHat = new TextureAssetImage(UiAsset.THREE_HATS_BLUE_HAT);
        this.grayHat = new TextureAssetImage(UiAsset.THREE_HATS_GRAYED);
    }


    public TextureAssetImage getAscendingGlow() {
        return ascendingGlow;
    }

    public void setAscendingGlow(TextureAssetImage ascendingGlow) {
        this.ascendingGlow = ascendingGlow;
    }

    public TextureAssetImage getGrayHat() {
        return grayHat;
    }

    public void setGrayHat(TextureAssetImage grayHat) {
        this.grayHat = grayHat;
    }

    public TextureAssetImage getBlueHat() {
        return blueHat;
    }

    public void setBlueHat(TextureAssetImage blueHat) {
        this.blueHat = blueHat;
    }

    public TextureAssetImage getAscendingBlue() {
        return ascendingBlue;
    }

    public void setAscending(TextureAssetImage ascending) {
        this.ascendingBlue = ascending;
    }

    public TextureAssetImage getAscendingGray() {
        return ascendingGray;
    }

    public void setAscendingGray(TextureAssetImage ascendingGray) {
        this.ascendingGray = ascendingGray;
    }

    public TextureAssetImage getDescendingGray() {
        return descendingGray;
    }

    public void setDescendingGray(TextureAssetImage descendingGray) {
        this.descendingGray = descendingGray;
    }

    public TextureAssetImage getDescendingBlue() {
        return descendingBlue;
    }

    public void setDescending(TextureAssetImage descending) {
        this.descendingBlue = descending;
    }


    /**
     * Focus changes have no visual effect on a hat.
     */
    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    public void setReward(String reward, int zOrder) {
        TextureAssetImage image = null;

        // The reward is matched against the absolute names of four resources: axe, gold, silver
        // and cheer.
        if (reward.equals(DbResource.Resource.AXE.getAbsoluteName())) {
            image = new TextureAssetImage(UiAsset.THREE_HATS_AXE);
        } else if(reward.equals(DbResource.Resource.GOLD.getAbsoluteName())) {
            image = new TextureAssetImage(UiAsset.GOLD_REWARD_ICON);
        } else if(reward.equals(DbResource.Resource.SILVER.getAbsoluteName())) {
            image = new TextureAssetImage(UiAsset.THREE_HATS_SILVER);
        } else if(reward.equals(DbResource.Resource.CHEER.getAbsoluteName())) {
            image = new TextureAssetImage(UiAsset.THREE_HATS_CHEER);
        }

        addActor(image);
        image.setX(AssetConfig.scale(51));
        image.setY(AssetConfig.scale(49));
        // addActorAt moves the icon, just added at the top, to index zOrder; lower indices draw
        // first, so zOrder 0 puts the reward beneath every other child.
        this.addActorAt(zOrder, image);
    }

    public void turnGray() {
        // Adding the hat again moves it to the end of the child list, so it draws over the earlier
        // children.
        this.addActor(grayHat);
    }

    public void turnBlue() {
        this.addActor(blueHat);
    }

    public void addGlow() {
        // The animation starts before the glow is shown, and setting the flag lets
        // isLastAnimationOver track it.
        this.ascendingGlow.playAnimation();
        this.addActor(ascendingGlow);
        ascendingGlowFlag = true;
    }

    public boolean isLastAnimationOver() {
        // The first flag set wins; for example, with ascendingGrayFlag and descendingBlueFlag both
        // true, only the ascending gray animation is checked. With no flag set the result is
        // false.
        if (ascendingBlueFlag) {
            return ascendingBlue.isAnimationOver();
        } else if (ascendingGrayFlag) {
            return ascendingGray.isAnimationOver();
        } else if (ascendingGlowFlag) {
            return ascendingGlow.isAnimationOver();
        } else if (descendingBlueFlag) {
            return descendingBlue.isAnimationOver();
        } else if (descendingGrayFlag) {
            return descendingGray.isAnimationOver();
        }
        return false;
    }

    /**
     * Clears every flag so a later poll cannot report a finished animation from the previous move.
     */
    public void resetAnimationFlags() {
        this.ascendingBlueFlag = false;
        this.ascendingGrayFlag = false;
        this.ascendingGlowFlag = false;
        this.descendingBlueFlag = false;
        this.descendingGrayFlag = false;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
