/*
 * Backs one power-up slot: an image button for using the power-up, a details area with description
 * text and a buy button, and a count badge. click chooses between a use and a purchase by the
 * widget id's suffix, and after either one it refreshes the enabled state and the count through
 * checkAndAddGlow. A use lowers the user's collectable count both locally and on the server, then
 * hands the power-up to the PowerUpHandler. A purchase spends the resource cost or opens a
 * shortage popup. The private getters find parts by child index: container2 at 0, Details at 1 and
 * container at 2.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.grotto.PowerUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

import java.util.HashMap;
import java.util.Map;

public class PowerUpWidgetData extends UICreatorContainerData {

    /**
     * Built over this object and given to the container2 button; this class overrides click to
     * handle those events.
     */
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);
    private PowerUpHandler powerUpHandler;
    private PowerUp power;
    private BoostButtonData dataBoostButton011;

    public PowerUpWidgetData(PowerUp power, PowerUpHandler powerUpHandler) {
        this.power = power;
        this.powerUpHandler = powerUpHandler;
        init();
    }

    protected void init() {

        UICreatorButtonData container2 = new UICreatorButtonData();
        container2.buttonText = "";
        container2.clickListener = listener;

        this.put("container2", container2);
        {
            UICreatorContainerData containerDataDetails = new UICreatorContainerData();
        {
            UICreatorLabelData textLabel = new UICreatorLabelData();
            // Placeholder text, which refreshBeforeUse replaces with the power-up's description.
            textLabel.text = "Reveal a tile";
            containerDataDetails.put("TextLabel", textLabel);

        }
        {
            // The boost button gets this object as its listener, together with the power-up's cost
            // and resource.
            dataBoostButton011 = new BoostButtonData(this, power.getCost(), power.getResource());
            containerDataDetails.put("boostButton", dataBoostButton011);

        }
            this.put("Details", containerDataDetails);
        }
        {
            UICreatorContainerData countDetails = new UICreatorContainerData();
            {
                UICreatorLabelData countLabel = new UICreatorLabelData();
                // Placeholder count, which checkAndAddGlow overwrites with the real count or hides
                // along with the badge.
                countLabel.text = "10";
                countDetails.put("label", countLabel);
            }
            this.put("container", countDetails);
        }
    }

    public PowerUp getPowerUp() {
        return power;
    }

    @Override
    public void apply(Container container) {
        super.apply(container);
        refreshBeforeUse();
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Any widget id other than OKAY_BUTTON is ignored.
        WidgetId w = (WidgetId)widgetId;
        switch (w){
            case OKAY_BUTTON:
                // The suffix container2 means a use, which is allowed only with a positive count
                // while the handler reports no power-up in use; any other suffix means a purchase.
                // In both cases the badge and touchability are refreshed afterwards.
                if(w.getSuffix().equalsIgnoreCase("container2")){
                    if(power.getCount() > 0 && !powerUpHandler.isAnyPowerUpInUse()) {
                        usePowerUp();
                    }
                } else {
                    buyPowerUp();
                }
                checkAndAddGlow(power);
            default:
                break;
        }
    }

    private void usePowerUp() {
        // Reads the user's stored count rather than power.getCount(): for a stored count of 3, the
        // server is sent a change of -1 with new value 2, and the local map is set to 2 before the
        // handler is called.
        int count = User.getCollectableCount(power.getCollectableId());
        -- count;
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("field_3", Quest.getFirstChallengeQuest().id);
        ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, power.getCollectableId(), -1, count, null, true, params);
        User.getCollectables().put(power.getCollectableId(), count);
        powerUpHandler.handlePowerUp(power);
    }

    private void buyPowerUp() {
        Map<DbResource.Resource, Integer> div = User.getNewResourceDifferenceMap();
        DbResource.Resource cost1 = power.getResource();
        int cost = power.getCost();
        // Nothing is bought when the power-up has no resource, its collectable is unknown, or the
        // user already holds maxCount of it; with a maxCount of 5 and 5 held, the method returns.
        if (cost1 == null)
            return;
        if (AssetHelper.getCollectableById(power.getCollectableId()) == null
                || User.getCollectableCount(power.getCollectableId()) >= AssetHelper.getCollectableById(power.getCollectableId()).maxCount) {
            return;
        }

        int resourceCount = User.getResourceCount(cost1);
        // In the affordable case the difference map gets the negated cost, for example -30 for a
        // cost of 30, and that map goes to both the collectable update and the resource update.
        if (resourceCount >= cost) {
            div.put(cost1, -cost);

            int currentCount = User.getCollectableCount(power.getCollectableId());

            Map<String, String> params = new HashMap<String, String>();
            // The challenge parameters are added only while a first challenge quest exists, but
            // mode and activity_type are always sent.
            if(Quest.getFirstChallengeQuest() !=null ){
                params.put("category", "challenge");
                params.put("minigame_id", "team");
                params.put("item_type_3", "pearl_diver");
                params.put("position", Quest.getFirstChallengeQuest().id);
                params.put("item_type_5", power.getCollectableId());
            }
            params.put("mode", "purchased");
            params.put("activity_type", "invest");

            User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(power.getCollectableId()), 1, true,div, params);
            User.updateResourceCount(div);
        } else {
            // When the user is short of the resource, a popup is shown with the resource type and
            // the full cost instead.
            JamPopup.show(null, cost1, cost, JamPopup.JamPopupSource.PEARL_DIVING, "", "");
        }
    }

    /**
     * Hides the badge first. For a non-null power-up it then sets the button's up drawable to the
     * power-up image at scaled 63 by 62, copies it as the disabled image where supported, and
     * shows the description; checkAndAddGlow decides whether the badge returns.
     */
    public void refreshBeforeUse(){
        getBoostQuantityContainer().setVisible(false);
        if(power != null) {
            CoreDrawable bg = UICreatorContainer.getBg(power.getImageName());
            bg.setTotalWidth(AssetConfig.scale(63));
            bg.setTotalHeight(AssetConfig.scale(62));

            TextButton.TextButtonStyle buttonStyle = UICreatorContainer.getTextButtonStyleByName("normal_14.fnt");
            buttonStyle.up = bg;
            getImageContainer().getButton().setStyle(buttonStyle);
            if(getImageContainer().getButton() instanceof CustomDisablingTextButton) {
                ((CustomDisablingTextButton) getImageContainer().getButton()).updateDisabledImage(new Image(bg), 0, 0);
            }
            getDescriptionLabel().setText(power.getDescription(), false, false);
            checkAndAddGlow(power);
        }
    }

    /**
     * A positive count, for example 4, makes the image button touchable, tints it white and shows
     * 4 on the badge; a count of zero or less disables the button, tints it dark gray and hides
     * the badge.
     */
    private void checkAndAddGlow(PowerUp powerUp) {
        if(powerUp.getCount() > 0) {
            getImageContainer().getButton().setTouchable(Touchable.enabled);
            getImageContainer().setColor(Color.WHITE);
            if(!getBoostQuantityContainer().isVisible()) {
                getBoostQuantityContainer().setVisible(true);
            }
            getBoostQuantityLabel().setText(powerUp.getCount() + "", false, false);
        } else {
            getImageContainer().getButton().setTouchable(Touchable.disabled);
            getImageContainer().setColor(Color.DARK_GRAY);
            getBoostQuantityContainer().setVisible(false);
        }
    }

    private TransformableButton getImageContainer(){
        return (TransformableButton) getWidget().getChildren().get(0);

    }
    private Container getDetailsContainer(){
        return (Container) getWidget().getChildren().get(1);
    }
    private Container getBoostQuantityContainer(){
        return (Container) getWidget().getChildren().get(2);
    }
    private IntlLabel getBoostQuantityLabel(){
        return (IntlLabel) getBoostQuantityContainer().getChildren().get(0);
    }
    private IntlLabel getDescriptionLabel(){
        return (IntlLabel) getDetailsContainer().getChildren().get(0);
    }
    private TransformableButton getBuyButtonContainer(){
        // Reaches into Details: child 1 is the boostButton's container, and its child 0 is the
        // button itself.
        return (TransformableButton) ((Container)getDetailsContainer().getChildren().get(1)).getChildren().get(0);
    }
    private IntlLabel getBuyPriceLabel(){
        return (IntlLabel) getBuyButtonContainer().getChildren().get(2);
    }

    protected void addScrollPaneData(String scrollPane, UICreatorScrollPaneData scrollerData) {

    }

    /**
     * Supplied by the owner of the slot: isAnyPowerUpInUse gates a use, and handlePowerUp receives
     * the power-up once the use has been recorded.
     */
    public interface PowerUpHandler {
        public void handlePowerUp(PowerUp powerUp);
        public boolean isAnyPowerUpInUse();
    }
}
