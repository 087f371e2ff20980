/*
 * Assembles a splash screen from a heading section and a horizontally scrolled list of grotto
 * items. init only declares data: the heading under container, and a scroll pane under container1
 * holding one empty container. apply lets the superclass build the widget, then starts the
 * heading's streak timer and fills that inner container with one item per grotto of the first
 * challenge quest. Both addGrottoLocations and scrollTo reach the scroll pane as child 1 of the
 * built widget, so the widget from apply must exist before either runs.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.db.ChallengeGrotto;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.views.GrottoItem1;
import com.draviria.animaltown.ui.uitool.views.GrottoItem2;
import com.draviria.animaltown.ui.uitool.views.GrottoSplash;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

import java.util.List;
import java.util.Random;

public class GrottoSplashData extends UICreatorContainerData {
    private UICreatorContainerListener listener;
    /**
     * Kept so that apply can start the streak timer once the widget is built.
     */
    GrottoHeadingData dataContainer00;
    public GrottoSplashData(IClickListener clickListener) {
        listener = new UICreatorContainerListener(clickListener);
        init();
    }

    protected void init() {
        dataContainer00 = new GrottoHeadingData(listener.getClickListener());
        this.put("container", dataContainer00);
        UICreatorScrollPaneData content = new UICreatorScrollPaneData();
        // The single inner container put here is the one that addGrottoLocations later fills with
        // grotto items.
        addScrollPaneData("dataContainer101", content);
        this.put("container1", content);
    }

    protected void addScrollPaneData(String scrollPane, UICreatorScrollPaneData scrollerData) {
        // Only this name gets content; any other name leaves scrollerData empty.
        if(scrollPane.equals("dataContainer101")) {
            {
                UICreatorContainerData container = new UICreatorContainerData();
                scrollerData.put("container", container);
            }
        }
    }

    @Override
    public void apply(Container container) {
        // This call must come first, because the steps after it read getWidget and its children.
        super.apply(container);
        dataContainer00.addStreakTimer();
        addGrottoLocations();
    }


    public void scrollTo(int lastUnlockedGrottoId) {
        ChallengeGrotto firstChall = AssetHelper.getChallengeGrotto(Quest.getFirstChallengeQuest().id);
        if(firstChall != null) {
            // Scrolls one scaled 280-unit step for each grotto past the challenge's start grotto;
            // with start 10 and last unlocked 13, diff is 3 and the offset is scale(280) times 3.
            // A diff of zero or less leaves the scroll position unchanged.
            int diff = lastUnlockedGrottoId - firstChall.startGrottoid;
            if(diff > 0) {
                ScrollPane scrollpane = (ScrollPane) ((GrottoSplash) getWidget()).getChildren().get(1);
                scrollpane.setScrollX(AssetConfig.scale(280f) * diff);
            }
        }
    }

    private void addGrottoLocations() {
        Quest firstChallengeQuest = Quest.getFirstChallengeQuest();
        // With no first challenge quest the list stays null and no items are added, though the
        // widget lookups below still run.
        List<Grotto> grottoForChallenge = firstChallengeQuest == null ? null : AssetHelper.getGrottoForChallenge(firstChallengeQuest.id);

        SnapshotArray<Actor> children = ((GrottoSplash) getWidget()).getChildren();
        ScrollPane scrollPane = (ScrollPane) children.get(1);
        Container container = (Container) scrollPane.getWidget();
        Container contentContainer = (Container) container.getChildren().get(0);

        if(grottoForChallenge != null) {
           // Items alternate: even positions get a GrottoItem1 padded from the top, and odd
           // positions get a GrottoItem2 padded from the bottom.
           boolean aboveCloud = true;
           Random random = new Random();
           for(Grotto grotto : grottoForChallenge) {
               // Each value runs from 0 to 9, giving a scaled left padding and a top or bottom
               // padding between 20 and 29 that changes on every apply.
               int x = random.nextInt(10);
               int y = random.nextInt(10);
               if(aboveCloud == true) {
                   GrottoItem1 grottoItem = new GrottoItem1(WidgetId.GROTTO_ITEM.setSuffix(grotto.id + ""), AssetConfig.scale(1f), new GrottoItem1Data(grotto, listener, this));
                   Cell cell = contentContainer.add(grottoItem);
                   cell.padLeft(AssetConfig.scale((x + 20)));
                   cell.padTop(AssetConfig.scale((y+ 20)));
               } else {
                   GrottoItem2 grottoItem = new GrottoItem2(WidgetId.GROTTO_ITEM.setSuffix(grotto.id + ""), AssetConfig.scale(1f), new GrottoItem2Data(grotto, listener, this));
                   Cell cell = contentContainer.add(grottoItem);
                   cell.padLeft(AssetConfig.scale((x + 20)));
                   cell.padBottom(AssetConfig.scale((y+ 20)));
               }
               aboveCloud = !aboveCloud;
           }

        }
    }
}
