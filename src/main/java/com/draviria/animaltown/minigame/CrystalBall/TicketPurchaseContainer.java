/*
 * Builds the crystal ball ticket shop panel: a caption, then three stacked buy buttons, one per
 * purchase plan from the model. Each button shows the plan's cost in the model's resource, a "+N"
 * quantity and a ticket image on top. A click on a button maps its widget id to the matching plan,
 * asks the parent popup to check and buy it, and then notifies the IOnPurchase source. The plans
 * list must hold at least three plans, each with at least one plan item, because the layout and
 * click code index plans 0 to 2 directly and throw otherwise.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.List;

/**
 * Ticket panel; its layout and click handling share the plans list, which both read by fixed
 * index.
 */
public class TicketPurchaseContainer extends Container {

    TextureAssetImage cbButton1;
    TextureAssetImage cbButton2;
    TextureAssetImage cbButton3;
    /**
     * GOLD only holds until initializelayout replaces it with the model's resource, which happens
     * inside either constructor.
     */
    private DbResource.Resource resource = DbResource.Resource.GOLD;
    private CrystalBallPopup parentPopup;
    private CrystalBallModel model;
    /**
     * Callback told after every ticket click, whether or not checkAndPurchase bought anything.
     */
    private IOnPurchase source;
    /**
     * Read once from the model at construction and used unchanged by both layout and click.
     */
    List<Plan> plans ;

    public TicketPurchaseContainer(UiAsset background, CrystalBallPopup _parentPopup, CrystalBallModel _model, IOnPurchase _source) {
        super(background, WidgetId.CRYSTAL_BALL_TICKET_PURCHASE_CONTAINER);
        // The size comes from BACKGROUND_MEDIUM even when a different background asset is passed
        // in.
        setSize(UiAsset.BACKGROUND_MEDIUM.getWidth(), UiAsset.BACKGROUND_MEDIUM.getHeight());
        parentPopup = _parentPopup;
        model = _model;
        source = _source;
        // Must be set before initializelayout, which reads plans 0 to 2.
        plans = model.getPlans();
        initializelayout();
    }

    public TicketPurchaseContainer(CrystalBallPopup _parentPopup, CrystalBallModel _model, IOnPurchase _source) {
        super(WidgetId.CRYSTAL_BALL_TICKET_PURCHASE_CONTAINER);
        // Same setup as the other constructor, without a background asset.
        setSize(UiAsset.BACKGROUND_MEDIUM.getWidth(), UiAsset.BACKGROUND_MEDIUM.getHeight());
        parentPopup = _parentPopup;
        model = _model;
        source = _source;
        plans = model.getPlans();
        initializelayout();
    }

    private void initializelayout() {
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN);
        TextButton.TextButtonStyle subButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);

        addLabel("Buy fortunes to \nreveal prizes!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));

        // Ends the caption row so each buy button below gets a row of its own.
        row();
        resource = model.getResource();
        // The "+N" text is the quantity of the plan's first item; a quantity of
        // 5 shows "+5". The price text comes from model.getCost for the same plan and resource.
        int resReward = plans.get(0).getPlanItems().get(0).getQuantity();
        // The buy icon asset name is the upper-cased resource name plus "_BUY_BUTTON"; a name of
        // "gold" would look up GOLD_BUY_BUTTON. The TICKET1 widget id is the one click maps to
        // plans.get(0).
        CompositeButton cbButton = new CompositeButton(ButtonSize.MEDIUM_LARGE2_THIN, UiAsset.BUTTON_BASE, style,
                UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName()) + "_BUY_BUTTON"), subButtonStyle,
                WidgetId.CRYSTAL_BALL_TICKET1, WidgetId.LABEL_NAME, WidgetId.CRYSTAL_BALL_TICKET1,
                "" + model.getCost(plans.get(0), resource), "+" + resReward, this, false);
        cbButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(30f));
        // The negative left padding pulls the price sub-button left, toward the main label.
        cbButton.getSubButtonCell().padLeft(AssetConfig.scale(-25.0f)).padTop(AssetConfig.scale(0f)).width(AssetConfig.scale(100)).height(AssetConfig.scale(40)).padBottom(AssetConfig.scale(2.0f));

        // Offsets the first cell inside the sub-button, the one holding its text, by scaled 5 from
        // the bottom and 14 from the left.
        cbButton.getSubButtonCell().getWidget().getCells().get(0).padBottom(AssetConfig.scale(5.0f)).padLeft(AssetConfig.scale(14.0f));

        cbButton1 = new TextureAssetImage(UiAsset.CRYSTALBALL_TICKET_IMAGE);
        // The ticket image sits at scaled (125, 10) inside the button. It is added after the
        // button's own parts, so it draws over them.
        cbButton1.setX(AssetConfig.scale(125));
        cbButton1.setY(AssetConfig.scale(10));
        cbButton.addActor(cbButton1);
        // Only this first row is pushed down, by scaled 5; the next two rows use a top pad of
        // scaled -3, which pulls them up toward the row above.
        add(new TransformableContainer(cbButton)).padTop(AssetConfig.scale(5)).padLeft(AssetConfig.scale(10));
        row();
        // Reuses resReward for the second plan's first-item quantity.
        resReward = plans.get(1).getPlanItems().get(0).getQuantity();
        // Same build as the first button, but for plans.get(1) and the TICKET2 id. Its sub-button
        // has a top pad of 2 instead of 0.
        CompositeButton cbButton2R = new CompositeButton(ButtonSize.MEDIUM_LARGE2_THIN, UiAsset.BUTTON_BASE, style,
                UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName()) + "_BUY_BUTTON"), subButtonStyle,
                WidgetId.CRYSTAL_BALL_TICKET2, WidgetId.LABEL_NAME, WidgetId.CRYSTAL_BALL_TICKET2,
                "" + model.getCost(plans.get(1), resource), "+" + resReward, this, false);

        cbButton2R.getMainLabelCell().expand().padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(30f));
        cbButton2R.getSubButtonCell().padLeft(AssetConfig.scale(-25.0f)).padTop(AssetConfig.scale(2f)).width(AssetConfig.scale(100)).height(AssetConfig.scale(40)).padBottom(AssetConfig.scale(2.0f));

        cbButton2R.getSubButtonCell().getWidget().getCells().get(0).padBottom(AssetConfig.scale(5.0f)).padLeft(AssetConfig.scale(14.0f));

        cbButton2 = new TextureAssetImage(UiAsset.CRYSTALBALL_TICKET_IMAGE);
        cbButton2.setX(AssetConfig.scale(125));
        cbButton2.setY(AssetConfig.scale(10));

        cbButton2R.addActor(cbButton2);

        add(new TransformableContainer(cbButton2R)).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(-3));
        row();

        // Third button, built the same way for plans.get(2) and the TICKET3 id.
        resReward = plans.get(2).getPlanItems().get(0).getQuantity();
        CompositeButton cbButton3R = new CompositeButton(ButtonSize.MEDIUM_LARGE2_THIN, UiAsset.BUTTON_BASE, style,
                UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName()) + "_BUY_BUTTON"), subButtonStyle,
                WidgetId.CRYSTAL_BALL_TICKET3, WidgetId.LABEL_NAME, WidgetId.CRYSTAL_BALL_TICKET3,
                "" + model.getCost(plans.get(2), resource), "+" + resReward, this, false);

        cbButton3R.getMainLabelCell().expand().padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(30f));
        cbButton3R.getSubButtonCell().padLeft(AssetConfig.scale(-25)).padTop(AssetConfig.scale(2f)).width(AssetConfig.scale(100)).height(AssetConfig.scale(40)).padBottom(AssetConfig.scale(2.0f));

        cbButton3R.getSubButtonCell().getWidget().getCells().get(0).padBottom(AssetConfig.scale(5.0f)).padLeft(AssetConfig.scale(14.0f));

        cbButton3 = new TextureAssetImage(UiAsset.CRYSTALBALL_TICKET_IMAGE);
        cbButton3.setX(AssetConfig.scale(125));
        cbButton3.setY(AssetConfig.scale(10));
        cbButton3R.addActor(cbButton3);

        add(new TransformableContainer(cbButton3R)).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(-3));
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        // Each ticket id maps to the plan at the same position used to label its button. Any other
        // id does nothing.
        switch ((WidgetId)widgetId){
            case CRYSTAL_BALL_TICKET1: {
                parentPopup.checkAndPurchase(plans.get(0));
                afterPurchase();
                break;
            }
            case CRYSTAL_BALL_TICKET2: {
                parentPopup.checkAndPurchase(plans.get(1));
                afterPurchase();
                break;
            }
            case CRYSTAL_BALL_TICKET3: {
                parentPopup.checkAndPurchase(plans.get(2));
                afterPurchase();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void afterPurchase(){
        // Forwards the notice to whoever built this container.
        source.onPurchase();
    }
}
