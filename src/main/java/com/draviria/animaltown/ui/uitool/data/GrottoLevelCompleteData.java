/*
 * Drives the end-of-level dialog of a grotto level. init builds a title row with a close button, a
 * body text with a patterns scroll pane, and a row of two cost buttons; apply then fills the built
 * widget by child index. The outcome depends on the finished and unfinished pattern lists: all
 * found offers the next level, and otherwise the dialog offers a restart and, while the parent
 * allows it, six extra moves paid in a configurable resource. Each click charges its cost through
 * TowerTypeUtil and calls back into the parent GrottoLayoutData before stashing the popup.
 */
package com.draviria.animaltown.ui.uitool.data;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.feature.grotto.TowerTypeUtil;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.views.GrottoLevelComplete;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

import java.util.List;
import java.util.Map;
import java.util.Locale;

public class GrottoLevelCompleteData extends UICreatorDataProvider.UICreatorContainerData {
    /**
     * Left-hand button, relabelled in update as either Play Next or Start Over.
     */
    BigButtonData dataRetryButton020;
    private final String basePath = "ui/buttons/";
    /**
     * Price of the extra moves; it stays 6, with res AXE and the axe icon, unless PLUS_6_COST
     * splits into exactly two parts.
     */
    private int extraMovesCost = 6;
    private DbResource.Resource res = DbResource.Resource.AXE;
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);
    private List<Pattern> finishedPatterns;
    private List<Pattern> unfinishedPatterns;
    private GrottoLayoutData parent;
    /**
     * Energy price of retrying or moving on, as given by the caller; zero makes Next free.
     */
    private int cost;
	/**
	 * Right-hand button for extra moves; it is removed from the layout whenever extra moves are
	 * not offered.
	 */
	BigButtonData dataMovesButton021;

    public GrottoLevelCompleteData(GrottoLayoutData parent, List<Pattern> finishedPatterns, List<Pattern> unfinishedPatterns, int cost) {
        this.finishedPatterns = finishedPatterns;
        this.unfinishedPatterns = unfinishedPatterns;
        this.parent = parent;
        this.cost = cost;
        init();
    }

    protected void init() {
        UICreatorContainerData title = new UICreatorContainerData();

        UICreatorLabelData uiCreatorLabelData = new UICreatorLabelData();
        uiCreatorLabelData.text = "So Close!";
        title.put("TitleLabel", uiCreatorLabelData);

        UICreatorButtonData closeButton = new UICreatorButtonData();
        closeButton.setWidgetId(WidgetId.CLOSE_BUTTON);
        closeButton.setName(WidgetId.CLOSE_BUTTON.getName());
        closeButton.buttonText = "";
        closeButton.clickListener = listener;
        title.put("CloseButton", closeButton);
        put("Title", title);

        UICreatorContainerData cell = new UICreatorContainerData();
        UICreatorLabelData bodyLabel = new UICreatorLabelData();
        bodyLabel.text = "You didn't find all the patterns in this level";
        cell.put("container", bodyLabel);
        UICreatorScrollPaneData dataPatternsPane011 = new UICreatorScrollPaneData();
        addScrollPaneData("dataPatternsPane011", dataPatternsPane011);
        cell.put("PatternsPane", dataPatternsPane011);
        put("PaneCell", cell);

        UICreatorContainerData buttons = new UICreatorContainerData();
		// The retry button starts with the energy icon; its text, cost and widget id are set later
		// in update.
		dataRetryButton020 = new BigButtonData(listener.getClickListener(), basePath + "energyCost.png", scale(8));
        buttons.put("retryButton", dataRetryButton020);

		String moreMovesParam = GameParameter.GameParam.PLUS_6_COST.getValue();
		String costIcon = "axeCost.png";
		if(moreMovesParam != null && moreMovesParam != "" ) {
		        // The parameter holds a resource name and a price joined by Config.P_DELIMITER;
		        // for example, the parts Axe and 12 give the icon axeCost.png and a price of 12.
		        String[] paramdata = moreMovesParam.split(Config.P_DELIMITER);
		        if(paramdata.length == 2) {
			        costIcon = paramdata[0].toLowerCase() + "Cost.png";
			        // A non-numeric second part makes parseInt throw a NumberFormatException,
			        // which propagates out of init and the constructor.
			        extraMovesCost = Integer.parseInt(paramdata[1]);
			        // The icon and price are taken even when the name is not a known resource; in
			        // that case res keeps its AXE default.
			        if(DbResource.contains(paramdata[0]))
				        res = DbResource.Resource.valueOf(paramdata[0].toUpperCase(Locale.ENGLISH));
				}
		}
        dataMovesButton021 = new BigButtonData(listener.getClickListener(), basePath + costIcon, scale(4));
        buttons.put("movesButton", dataMovesButton021 );
        put("Buttons", buttons);
    }

    protected void addScrollPaneData(String scrollPaneName, UICreatorScrollPaneData scrollerData) {
        // Gives the patterns pane one inner container, which populateScrollPaneWithPatterns
        // fetches as the pane widget's first child.
        if(scrollPaneName.equals("dataPatternsPane011")) {
            UICreatorContainerData panelData0 = new UICreatorContainerData();
            scrollerData.put("container", panelData0);
        }
    }

    @Override
    public void apply(Container widget) {
        super.apply(widget);
        // update runs before the pattern fill; both read the widget built by super.apply.
        update();
        populateScrollPaneWithPatterns();
    }

    /**
     * The Buttons row is the widget's third child and the moves button is that row's second child;
     * the retry button is then padded left by scale(100).
     */
    private void removeMovesButtonAndAdjust() {
    	((Container)getWidget().getChildren().get(2)).getChildren().get(1).remove();
    	(dataRetryButton020).getWidget().padLeft(scale(100));
	}

    private void update() {
        // Success means at least one finished pattern and no unfinished ones, so a null or empty
        // finished list always counts as not done; getExtraParams uses the same test.
        if (finishedPatterns != null && !finishedPatterns.isEmpty()
                && (unfinishedPatterns == null || unfinishedPatterns.isEmpty())) {
             setTitleAndDesc("Nice Work!", "You found all the patterns in this level");
             dataRetryButton020.setTextAndCostWithWidgetId(cost,"Play Next", WidgetId.NEXT_BUTTON);
			 removeMovesButtonAndAdjust();

        } else {
	        dataRetryButton020.setTextAndCostWithWidgetId(cost,"Start Over", WidgetId.RETRY_BUTTON);
            // A null parent falls through to the Keep Playing branch, so the moves button is kept.
            if ((parent != null) && !parent.isEnableExtraMoves()) {
                setTitleAndDesc("So Close!", "You didn't find all the patterns in this level");
				removeMovesButtonAndAdjust();
            } else {
                setTitleAndDesc("Keep Playing?", "You haven't found all the patterns in this level...keep playing to find them all");
	            // The label always says +6, while the price is extraMovesCost, which may come from
	            // the game parameter.
	            dataMovesButton021.setTextAndCostWithWidgetId(extraMovesCost, "+6 Moves", WidgetId.MORE_MOVES);
			}

        }

    }

    private void setTitleAndDesc(String title, String description) {
        // The title label is the first child of the first row, and the description is the first
        // child of the second row.
        GrottoLevelComplete dialog = (GrottoLevelComplete)getWidget();
        ((IntlLabel)(((Container) dialog.getChildren().get(0)).getChildren().get(0))).setText(title,false,false);
        ((IntlLabel)(((Container) dialog.getChildren().get(1)).getChildren().get(0))).setText(description,false,false);
    }

    private void populateScrollPaneWithPatterns() {
        Container container = (Container)getWidget().getChildren().get(1);
        // The scroll pane is the second child of the PaneCell row, after the body label.
        ScrollPane patternsPane = (ScrollPane)container.getChildren().get(1);
        // Found patterns are listed first, each in its own container on the pattern background,
        // then one empty placeholder per unfinished pattern; each entry gets scale(15) of right
        // padding.
        if (finishedPatterns != null)
        for (Pattern pattern : finishedPatterns) {
            Container patternContainer = pattern.getPatternContainer();
            patternContainer.setBackground(UiAsset.PATTERN_BG);
            ((Container)((Container) patternsPane.getWidget()).getChildren().get(0)).add(patternContainer).padRight(scale(15));
        }

        if (unfinishedPatterns != null)
        for (Pattern pattern : unfinishedPatterns) {
            Container patternContainer = new Container(UiAsset.UNFILLED_PATTERN_BG);
            ((Container)((Container) patternsPane.getWidget()).getChildren().get(0)).add(patternContainer).padRight(scale(15));
        }
    }

    @Override
    public void click(IWidgetId buttonId) {
        WidgetId id = (WidgetId)buttonId;
        switch (id){
            case MORE_MOVES:
                // Extra moves are paid in res with zero grotto and level values; if the resource
                // is short, the dialog stays open.
                boolean rEnough = TowerTypeUtil.checkAndDeductCost(res, extraMovesCost, parent.getHeadingData(), 0, 0);
                if(rEnough) {
                    parent.addMoves(6);
                    // Disabling extra moves means a later update of this dialog takes the So Close
                    // branch and drops the moves button.
                    parent.disableExtraMoves();
                    ((UICreatorContainer)getWidget()).getPopup().stash();
                }
                break;
            case RETRY_BUTTON:
                // Retry charges energy for the current level and then reloads it with
                // refresh(false).
                if(TowerTypeUtil.checkAndDeductCost(DbResource.Resource.ENERGY, cost, parent.getHeadingData(), parent.getGrottoId(), parent.getLevelValue())){
                    parent.refresh(false);
                    ((UICreatorContainer)getWidget()).getPopup().stash();
                }
                break;
            case NEXT_BUTTON:
                // Next skips the charge when cost is 0; otherwise it charges energy against the
                // next level's value before calling refresh(true).
                if(cost == 0 || TowerTypeUtil.checkAndDeductCost(DbResource.Resource.ENERGY, cost, parent.getHeadingData(), parent.getGrottoId(), parent.getNextLevelValue())){
                    parent.refresh(true);
                    ((UICreatorContainer)getWidget()).getPopup().stash();
                }
                break;
            case CLOSE_BUTTON:
                ((UICreatorContainer)getWidget()).getPopup().stash();
                // Closing confirms the result with the parent, then reopens the level list for the
                // parent's grotto with this dialog named as the source.
                parent.onConfirm();
				GrottoLevelLayoutData.show(parent.getGrotto(), getWidget().getWidgetId().getName());
                break;
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean closePopup) {
        Map<String, String> extraParams = super.getExtraParams(closePopup);
        if (finishedPatterns != null && !finishedPatterns.isEmpty() && (unfinishedPatterns == null || unfinishedPatterns.isEmpty()))
            extraParams.put("sub_type", "complete");
        else
            extraParams.put("sub_type", "incomplete");
        return extraParams;
    }
}
