/*
 * A hidden back button with a text label that appears when enable receives a BackButtonHandler. It
 * shows the handler's text, calls the handler's onBackPressed on click, and hides itself either on
 * that click or ten seconds after enabling. While a handler is set, act refreshes the label from
 * it every frame, except in edit mode.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.Timer;
import java.util.TimerTask;

public class BackButtonContainer extends Container implements IClickListener {

    Label label;
    BackButtonHandler handler;

    public BackButtonContainer(WidgetId hudChallengeButton) {
        super(UiAsset.MG_BACK_BUTTON, hudChallengeButton);
        label = (Label) this.addLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class)).padBottom(AssetConfig.scale(-35)).getWidget();
        this.setX(AssetConfig.scale(4));
        this.setY(AssetConfig.scale(318));

        this.setVisible(false);
        label.setVisible(false);
        label.setText("");

        // Both registrations are needed: the first attaches the container's input listener to the
        // actor, and the second routes the resulting clicks to click(IWidgetId) below.
        this.addListener(getListener());
        this.setListener(this);
        this.setTouchable(Touchable.enabled);
    }

    @Override
    public void click(IWidgetId widgetId) {    	
        // Runs the handler first and then hides the button. The handler field is kept, so act
        // keeps refreshing the hidden label's text until another handler replaces it.
        handler.onBackPressed();
        this.setVisible(false);
        label.setVisible(false);
        label.setText("");
    }

    @Override
    public void act(float delta) {
        // Edit mode blanks the label on every frame, overriding the text set by enable.
        if(KiwiGame.gameStage != null && KiwiGame.gameStage.editMode){
            label.setText("");
        } else if (handler != null) {
            label.setText(handler.getText());
        }
        super.act(delta);
    }

    public void enable(BackButtonHandler handler) {
        this.setVisible(true);
        label.setVisible(true);
        label.setText(handler.getText());
        this.handler = handler;
        // hide the button again after 10 seconds, on the render thread
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask body only posts this runnable; the actors are changed inside the
                // runnable, not on the timer's own thread.
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        BackButtonContainer.this.setVisible(false);
                        label.setVisible(false);
                        label.setText("");
                    }
                });
            }
        },10000);
    }
}
