/*
 * Describes one level tile of a grotto: an oyster container, a here-bubble and a go button whose
 * energy cost is the grotto's unlock cost. After the superclass builds the widget, apply reads the
 * level's state for the first challenge quest and adjusts the tile. A complete level gets an open
 * oyster, only the current level shows the child at index 2, and a locked level loses child 1 and
 * gains a lock icon and a Locked label. Children are reached by index in put order, so the three
 * puts in init must keep that order.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class LevelItemData extends UICreatorContainerData {
    private UICreatorContainerListener listener;
    /**
     * The raw click listener is also kept so that checkLockAndCompleteStatus can test whether it
     * is a GrottoLevelLayoutData and ask it to scroll to this level.
     */
    private IClickListener parent;
    private GrottoLevel level;

    public LevelItemData(IClickListener clickListener, GrottoLevel level) {
        listener = new UICreatorContainerListener(clickListener);
        this.parent = clickListener;
        this.level = level;
        init();
    }

    protected void init() {
        this.put("OysterContainer", new UICreatorContainerData());
        this.put("HereBubble", new UICreatorContainerData());
        EnergyButtonData energyButtonData = new EnergyButtonData(listener.getClickListener(), level.getGrotto().unlockCost);
        this.put("goButton", energyButtonData);
    }

    public GrottoLevel getLevel() {
        return level;
    }

    @Override
    public void apply(Container container) {
        super.apply(container);
        checkLockAndCompleteStatus();
    }

    private void checkLockAndCompleteStatus() {
        // A first challenge quest is required here; its id is passed to every level-state check
        // below.
        Quest firstQuest = Quest.getFirstChallengeQuest();
        String questId = firstQuest.id;
        if(level.isComplete(questId)) {
            Container oysterContainer = (Container) getWidget().getChildren().get(0);
            oysterContainer.setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "oysterOpen.png"));
        }
        if(level.isCurrentLevel(questId)) {
            // The visibility of child 2 is set before child 1 may be removed below, since that
            // removal shifts the later children down one index.
            getWidget().getChildren().get(2).setVisible(true);
            if(parent instanceof GrottoLevelLayoutData) {
                GrottoLevelLayoutData data = (GrottoLevelLayoutData) parent;
                data.scrollTo(level.level);
            }
        } else {
            getWidget().getChildren().get(2).setVisible(false);
        }
        // For a locked level the icon sits at scaled (130, 150) and the white Locked label at
        // scaled (90, 30), and both are added on top of the remaining children.
        if(!level.isUnlocked(questId)) {
            getWidget().getChildren().get(1).remove();
            TextureAssetImage textureAssetImage = new TextureAssetImage(UiAsset.LOCK_ICON.getAsset());
            getWidget().addActor(textureAssetImage);
            textureAssetImage.setX(AssetConfig.scale(130f));
            textureAssetImage.setY(AssetConfig.scale(150f));
            UICreatorContainer uiCreatorContainer = (UICreatorContainer) getWidget();
            BitmapFont font = UICreatorContainer.getUiCreatorHelper().getFont("normal_24.fnt");
            Color color = new Color(1f, 1f, 1f, 1);
            KiwiLabelStyle labelStyle = new KiwiLabelStyle(font, color);
            IntlLabel textLabel = new IntlLabel("", labelStyle, "LockedLabel", false);
            textLabel.setText("Locked",false, false);
            textLabel.setAlignment(Align.center, Align.center);
            getWidget().addActor(textLabel);
            textLabel.setX(AssetConfig.scale(90f));
            textLabel.setY(AssetConfig.scale(30f));
        }
    }

    protected void addScrollPaneData(String scrollPane, UICreatorScrollPaneData scrollerData) {

    }
}
