/*
 * Provides a clickable boost marker that sits above a placeable actor on the active game layer.
 * Attaching it adds an arrow callout whose listener is the actor, and a click on this container
 * boosts the actor when it allows it.
 */
package com.draviria.animaltown.visit;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class BoostContainer extends Container implements IClickListener {
    
    public Container         calloutContainer;
    protected PlaceableActor associatedPlaceableActor;
    
    public BoostContainer(){
        setName(WidgetId.BOOST_CONTAINER.getName());
    }
    
    protected boolean handleTouchDrag() {
        return false;
    }
    
    /**
     * Relies on attach having set the actor first; the boost only runs when canBoost agrees.
     */
    @Override
    public void click(IWidgetId widget) {
        if(associatedPlaceableActor.canBoost())
            associatedPlaceableActor.boost();
    }
    
    /**
     * Centres a 100-unit-wide marker over the actor and sets it at the actor's top, capped at
     * CONTAINER_ATTACH_MAX_HEIGHT. Example: x 200 and width 300 give x 200 + (300-100)/2 = 300.
     */
    public void attach(final PlaceableActor placeableActor) {
        this.associatedPlaceableActor = placeableActor;
        this.associatedPlaceableActor = placeableActor;
        calloutContainer = new Container(UiAsset.ARROW, WidgetId.BOOST);
        calloutContainer.setTouchable(Touchable.enabled);
        calloutContainer.setListener(placeableActor);
        calloutContainer.addListener(calloutContainer.getListener());
        add(calloutContainer);

        this.setX(placeableActor.getX() + (placeableActor.getWidth() - 100) / 2f);
        if (placeableActor.getHeight() > Config.CONTAINER_ATTACH_MAX_HEIGHT) {
            this.setY(placeableActor.getY() + Config.CONTAINER_ATTACH_MAX_HEIGHT);
        } else {
            this.setY(placeableActor.getY() + placeableActor.getHeight());
        }
        KiwiGame.gameStage.activeModeGroup.addActor(this);
    }
}
