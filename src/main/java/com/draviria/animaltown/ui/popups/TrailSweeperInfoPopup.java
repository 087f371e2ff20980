/*
 * Shows a fullscreen info popup: a canvas, a fixed postcard image with a lock centered on it,
 * caller-supplied text and a close button. The constructor's order matters, because placing the
 * lock and the text reads the postcard's position and size, so addPostCard must run before both.
 * Pressing close stashes the popup and ends inventory mode on the game stage.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

public class TrailSweeperInfoPopup extends PopUp{

    TextureAssetImage canvasBG = null;
    TextureAssetImage lockImage = null;
    TextureAssetImage closeButton = null;
    TextureAssetImage postCard = null;
    TextureAsset postCardAsset;
    Label popupText;


    public TrailSweeperInfoPopup(String text) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.TRAIL_SWEEPER_SELECTION_POP);
        addCanvasBG();
        addPostCard();
        placeLock();
        placeText(text);
        placeCloseButton();
        addListener(getListener());
    }
    private void addCanvasBG(){
        canvasBG = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CANVAS);
        // Centers the canvas in the fullscreen background, then shifts it 4 units right and 8
        // units down.
        float x = UiAsset.BACKGROUND_FULLSCREEN.getWidth()/2- UiAsset.TRAIL_SWEEPER_CANVAS.getWidth()/2 +4;
        float y = UiAsset.BACKGROUND_FULLSCREEN.getHeight()/2- UiAsset.TRAIL_SWEEPER_CANVAS.getHeight()/2 -8;
        canvasBG.setPosition(x,y);
        addActor(canvasBG);

    }

    private void addPostCard(){
        postCardAsset = TextureAsset.get("ui/trailsweeper/ts_chi_image.png", false);
        postCard = new TextureAssetImage(postCardAsset);
        addActor(postCard);
        // Centers the postcard on this popup's own width and height rather than on the canvas.
        float x = getWidth()/2f - postCardAsset.getWidth()/2;
        float y = getHeight()/2f - postCardAsset.getHeight()/2;
        postCard.setPosition(x,y);
    }

    private void placeLock(){
        TextureAsset lockAsset = TextureAsset.get("ui/trailsweeper/lock.png", false);
        lockImage = new TextureAssetImage(lockAsset);
        addActor(lockImage);
        // Centers the lock on the postcard using the postcard's position as already set.
        float x = postCard.getX() + postCardAsset.getWidth()/2   - lockAsset.getWidth()/2;
        float y = postCard.getY() + postCardAsset.getHeight()/2   - lockAsset.getHeight()/2;
        lockImage.setPosition(x,y);
    }

    private void placeText(String text){
        popupText = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        Container textContainer = new Container();
        textContainer.addActor(popupText);
        // Anchors the text one seventh of the postcard's size in from its lower-left corner; a
        // 700-wide postcard gives a 100-unit horizontal offset.
        float x = postCard.getX() + postCardAsset.getWidth()/7;
        float y = postCard.getY() + postCardAsset.getHeight()/7;
        textContainer.add(popupText);
        textContainer.setPosition(x,y);
        addActor(textContainer);
    }

    private void placeCloseButton(){
        Container cross_but_tab = new Container();
        cross_but_tab.setListener(this);
        cross_but_tab.addListener(cross_but_tab.getListener());
        cross_but_tab.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
        addActor(cross_but_tab);
        // Places the close button's container at width / 1.05 and height / 1.1; a 1050-wide popup
        // puts it at x = 1000.
        cross_but_tab.setPosition((float)(getWidth()/1.05), (float)(getHeight()/1.1));
    }


    @Override
    public void click(IWidgetId widgetId) {
        // Only CLOSE_BUTTON is handled; any other id is ignored.
        switch (((WidgetId)widgetId)) {
            case CLOSE_BUTTON:
                stash();
                KiwiGame.gameStage.stopInventoryMode();
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
