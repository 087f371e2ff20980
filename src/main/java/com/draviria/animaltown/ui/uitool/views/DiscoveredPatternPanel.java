/*
 * Builds a panel titled "Discovered Patterns" with a vertically scrolling area, a footer hint, a
 * toggle button and a spare label. The table gets three rows: the title, the scroll pane added
 * under the key "PatternsScrollPane010", and an outer container holding the hint "Keep playing to
 * find more!". That key ties initializeLayout to the two scroll-pane hooks, which act only when a
 * name equals it exactly. The toggle button and the last label bypass the table and are placed at
 * absolute, scale-multiplied coordinates.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorScrollPane;
import com.draviria.core.utility.Size;

public class DiscoveredPatternPanel extends UICreatorContainer {
    public DiscoveredPatternPanel(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData creatorContainerData) {
		// The background path joins a directory prefix from UiToolConfig to the file name; the
		// design size is 203 by 480.
		super(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "patternPanel.png"), widgetId, scale, creatorContainerData);
        setWidth(this.scale * 203);
        setHeight(this.scale * 480);
        setName("DiscoveredPatternPanel");
    }

    @Override
    protected void initializeLayout() {
        KiwiLabelStyle labelstyle_bold_16 = new KiwiLabelStyle(getAssetHelper().getFont("bold_16.fnt"), new Color(1f, 1f, 1f, 1f));
        IntlLabel label_DiscoveredPatternLabel = new IntlLabel("", labelstyle_bold_16, "DiscoveredPatternLabel00", false);
        label_DiscoveredPatternLabel.setText("Discovered Patterns", false, false);
        label_DiscoveredPatternLabel.setAlignment(Align.center, Align.center);
        label_DiscoveredPatternLabel.setWrap(true);
        Cell label_DiscoveredPatternLabelCell = add(label_DiscoveredPatternLabel);
        ((Actor) label_DiscoveredPatternLabelCell.getWidget()).setName("DiscoveredPatternLabel");
        // Expanding in both directions with left and top alignment keeps the title in the top-left
        // of whatever space its cell receives.
        label_DiscoveredPatternLabelCell.expandX();
        label_DiscoveredPatternLabelCell.expandY();
        label_DiscoveredPatternLabelCell.left();
        label_DiscoveredPatternLabelCell.top();
        // row() ends the first row here, so the scroll pane added next starts the second one.
        label_DiscoveredPatternLabelCell.row();
        
        label_DiscoveredPatternLabel.setColor(0.35600000619888306F, 0.09799999743700027F, 0.01899999938905239F, 1F);
        label_DiscoveredPatternLabelCell.prefWidth(140 * scale);
        label_DiscoveredPatternLabelCell.minWidth(140 * scale);
        label_DiscoveredPatternLabelCell.maxWidth(140 * scale);
        label_DiscoveredPatternLabelCell.prefHeight(48 * scale);
        // The inner container becomes the scroll pane's content. The outer one is passed to add
        // alongside the pane and later receives the hint label.
        Container container_PatternsScrollPaneScrollPane = new Container(this);
        Container container_PatternsScrollPaneScrollPaneInnerContainer = new Container(this);
        container_PatternsScrollPaneScrollPaneInnerContainer.setName("containerPatternsScrollPane");
        UICreatorScrollPane container_PatternsScrollPaneScrollPanescrollPane = new UICreatorScrollPane(container_PatternsScrollPaneScrollPaneInnerContainer);
        // In scene2d ScrollPane's x-then-y order, this disables horizontal scrolling and keeps
        // vertical scrolling.
        container_PatternsScrollPaneScrollPanescrollPane.setScrollingDisabled(true, false);
        Cell container_PatternsScrollPaneScrollPaneCell = add(container_PatternsScrollPaneScrollPanescrollPane, "PatternsScrollPane010", container_PatternsScrollPaneScrollPane);
        // The key string must be spelled identically here, in the add call above and in both hook
        // methods below, because the hooks compare against it with equals.
        addScrollPaneCell("PatternsScrollPane010");
        ((Actor) container_PatternsScrollPaneScrollPaneCell.getWidget()).setName("PatternsScrollPane");
        // Ends the second row, so the next cell, the outer container, gets a row of its own.
        container_PatternsScrollPaneScrollPaneCell.row();
        container_PatternsScrollPaneScrollPaneCell.prefWidth(190 * scale);
        container_PatternsScrollPaneScrollPaneCell.prefHeight(330 * scale);
        KiwiLabelStyle labelstyle_normal_14 = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(1f, 1f, 1f, 1f));
        IntlLabel label_MoreLabel = new IntlLabel("", labelstyle_normal_14, "MoreLabel011", false);
        label_MoreLabel.setText("Keep playing to find more!", false, false);
        // The hint is bottom-aligned and horizontally centred within its area, and it wraps inside
        // its fixed 180-unit width.
        label_MoreLabel.setAlignment(Align.bottom, Align.center);
        label_MoreLabel.setWrap(true);
        Cell label_MoreLabelCell = container_PatternsScrollPaneScrollPane.add(label_MoreLabel);
        ((Actor) label_MoreLabelCell.getWidget()).setName("MoreLabel");
        label_MoreLabel.setColor(1F, 1F, 1F, 1F);
        label_MoreLabelCell.prefWidth(180 * scale);
        label_MoreLabelCell.minWidth(180 * scale);
        label_MoreLabelCell.maxWidth(180 * scale);
        label_MoreLabelCell.prefHeight(41 * scale);
        Cell container_PatternsScrollPaneCell = add(container_PatternsScrollPaneScrollPane);
        ((Actor) container_PatternsScrollPaneCell.getWidget()).setName("PatternsContainer");
        
        container_PatternsScrollPaneCell.padRight(5 * scale);
        // The -2 unit bottom padding lets the container reach slightly below its cell; its minimum
        // width of 180 equals the hint label's fixed width.
        container_PatternsScrollPaneCell.padBottom(-2 * scale);
        container_PatternsScrollPaneCell.prefWidth(196 * scale);
        container_PatternsScrollPaneCell.minWidth(180 * scale);
        container_PatternsScrollPaneCell.prefHeight(401 * scale);
        CoreDrawable defaultButtonBg = UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "patternBtn.png");
        defaultButtonBg.setTotalWidth(116 * scale);
        defaultButtonBg.setTotalHeight(106 * scale);
        TextButton.TextButtonStyle defaultButtonStyle = getTextButtonStyle("normal_14.fnt");
        defaultButtonStyle.up = defaultButtonBg;

        String buttonClickEffectName = ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect();
        // The raw button is given an 80 by 70 Size and wrapped in a TransformableButton of that
        // Size carrying the click effect. It is built directly, not through addTextButton, and is
        // later added with addActor, so it takes no table cell.
        CustomDisablingTextButton textButton = new CustomDisablingTextButton(new Size((int) (80 * scale), (int) (70 * scale)), "", defaultButtonStyle, false, false);
        TransformableButton PatternToggleWidgetId = new TransformableButton(textButton, new Size((int) (80 * scale), (int) (70 * scale)), buttonClickEffectName);
        KiwiLabelStyle labelstyle_bold_18 = new KiwiLabelStyle(getAssetHelper().getFont("bold_18.fnt"), new Color(1f, 1f, 1f, 1f));
        IntlLabel label_label = new IntlLabel("", labelstyle_bold_18, "label0402", false);
        // The label starts empty; nothing in this class gives it text.
        label_label.setText("", false, false);
        label_label.setAlignment(Align.center, Align.center);
        label_label.setWrap(true);
        PatternToggleWidgetId.addActor(label_label);
        label_label.setX(20 * scale);
        label_label.setY(30 * scale);
        label_label.setWidth(40 * scale);
        label_label.setHeight(23 * scale);
        label_label.setName("label");
        addActor(PatternToggleWidgetId);
        // Placed freely at (215, 420) scaled units, and its actor size is then set to 50 by 45,
        // after construction with an 80 by 70 Size.
        PatternToggleWidgetId.setX(215 * scale);        
        PatternToggleWidgetId.setY(420 * scale);
        PatternToggleWidgetId.setWidth(50 * scale);
        PatternToggleWidgetId.setHeight(45 * scale);
        PatternToggleWidgetId.setName("PatternToggle");
        KiwiLabelStyle labelstyle_bold_18_0 = new KiwiLabelStyle(getAssetHelper().getFont("bold_18.fnt"), new Color(1f, 1f, 1f, 1f));
        IntlLabel label_label_0 = new IntlLabel("", labelstyle_bold_18_0, "label05", false);
        label_label_0.setText("", false, false);
        label_label_0.setAlignment(Align.center, Align.center);
        label_label_0.setWrap(true);
        // A second empty label, placed near the panel top at (40, 400) scaled units.
        addActor(label_label_0);
        label_label_0.setX(40 * scale);
        label_label_0.setY(400 * scale);
        label_label_0.setWidth(100 * scale);
        label_label_0.setHeight(32 * scale);
        label_label_0.setName("label");
    }

    @Override
    protected Actor getScrollPaneWidget(String cellName) {
        Actor cellActor = null;
        // Only the exact key "PatternsScrollPane010" gets an EmptyCellActor; any other name yields
        // null. A null cellName would throw NullPointerException, because equals is called on it.
        if(cellName.equals("PatternsScrollPane010")) {
            cellActor = new EmptyCellActor();
        }
        return cellActor;
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String cellName) {
        // Renames the widget of the matching cell to "container"; cells with other names are left
        // unchanged.
        if(cellName.equals("PatternsScrollPane010")) {
            ((Actor) cell.getWidget()).setName("container");
        }
    }
}
