/*
 * Builds an 800 by 480 intro overlay on a dark 9-patch backdrop. A large character image sits in
 * the left cell and a dialogue box in the right cell, and the dialogue box explains the game in
 * three icon-and-caption rows. Calling row() after each caption turns the dialogue box into a
 * two-column grid. Negative padding on the character cell and large top padding on the dialogue
 * cell make the two overlap rather than sit cleanly side by side.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoIntro extends UICreatorContainer {
    public GrottoIntro(IWidgetId gameId, float gameScale, UICreatorDataProvider.UICreatorContainerData uiCreatorData ) {
        // A 9-patch with 40-unit borders on every side lets the dark backdrop stretch to 800 by
        // 480 without distorting its corners.
        super(get9PatchBg("ui/backgrounds/transparent_dark.png", 40,40,40,40),  gameId,  gameScale, uiCreatorData);
        setWidth(800*scale);
        setHeight(480*scale);
        setName("GrottoIntro");
    }

    @Override
    protected void initializeLayout() {
    	Container announcerContainer = new Container(this);
        announcerContainer.setBackground(getBg("ui/quest/quest_intro/carson_happy.png"));
        announcerContainer.setWidth(512*scale);
        announcerContainer.setHeight(512*scale);
        Cell cell = add(announcerContainer);
        ((Actor)cell.getWidget()).setName("Announcer");
        // Left and right padding of -180 and -190 cut 370 units from the space the 512-wide image
        // claims, so it reserves only 142 units and overflows into its neighbours. The bottom
        // padding of -100 lets it sink below its cell.
        cell.padLeft(-180*scale);
        cell.padRight(-190*scale);
        cell.padBottom(-100*scale);
        cell.expandX();
        // Right alignment inside the expanded column pushes the character toward the dialogue box.
        cell.right();
    	cell.prefWidth(512*scale);
        cell.prefHeight(512*scale);
        
        // The dialogue box is 360 by 300 units; it is filled with three icon-and-caption rows
        // before being added to this container.
        Container dialogContainer = new Container(this);
        dialogContainer.setBackground(getBg("ui/quest/quest_intro/quest_introDialogue.png"));
        dialogContainer.setWidth(360*scale);
        dialogContainer.setHeight(300*scale);
        
        Container shellsContainer = new Container(this);
        shellsContainer.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "shell_GUE.png"));
        shellsContainer.setWidth(60*scale);
        shellsContainer.setHeight(60*scale);
        cell = dialogContainer.add(shellsContainer);
        ((Actor)cell.getWidget()).setName("shells");
        cell.padLeft(45*scale);
        // The 40-unit top padding applies only to the first row and clears the top border of the
        // dialogue art.
        cell.padTop(40*scale);
        cell.expandX();
        cell.expandY();
        cell.left();
        cell.top();
        cell.prefWidth(60*scale);
        cell.prefHeight(60*scale);
        
        // The same opaque RGB colour and font are rebuilt for each of the three captions.
        KiwiLabelStyle kiwiLabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(0.356f, 0.098f, 0.019f, 1));
        IntlLabel intlLabel = new IntlLabel("", kiwiLabelStyle, "shellLabel011", false);
        intlLabel.setText("Tap shells to find pearls", false, false);
        intlLabel.setAlignment(Align.center, Align.center);
        intlLabel.setWrap(true);
        cell = dialogContainer.add(intlLabel);
        ((Actor)cell.getWidget()).setName("shellLabel");
        cell.padRight(40*scale);
        cell.padTop(40*scale);
        cell.right();
        cell.top();
        // row() ends the first grid row, so the pearl icon starts a new row beneath the shell
        // icon.
        cell.row();
    	cell.prefWidth(200*scale);
        cell.prefHeight(60*scale);
        
        Container pearlsContainer = new Container(this);
        pearlsContainer.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "pearl_GUE.png"));
        pearlsContainer.setWidth(58*scale);
        pearlsContainer.setHeight(59*scale);
        cell = dialogContainer.add(pearlsContainer);
        ((Actor)cell.getWidget()).setName("pearls");
        cell.padLeft(45*scale);
        cell.expandX();
        cell.expandY();
        cell.left();
        cell.top();
        cell.prefWidth(58*scale);
        cell.prefHeight(59*scale);
        kiwiLabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(0.356f, 0.098f, 0.019f, 1));
        intlLabel = new IntlLabel("", kiwiLabelStyle, "pearlLabel013", false);
        intlLabel.setText("Each color pearl has a unique pattern", false, false);
        intlLabel.setAlignment(Align.center, Align.center);
        intlLabel.setWrap(true);
        cell = dialogContainer.add(intlLabel);
        ((Actor)cell.getWidget()).setName("pearlLabel");
        cell.padRight(30*scale);
        cell.padBottom(10*scale);
        // The caption expands vertically only; its column width comes from the fixed 200-unit pref
        // width and the icon column's expandX.
        cell.expandY();
        cell.right();
        cell.top();
        cell.row();
    	cell.prefWidth(200*scale);
        cell.prefHeight(60*scale);
        cell.minHeight(52*scale);
        
        Container patternsContainer = new Container(this);
        patternsContainer.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "pattern_GUE.png"));
        patternsContainer.setWidth(58*scale);
        patternsContainer.setHeight(59*scale);
        cell = dialogContainer.add(patternsContainer);
        ((Actor)cell.getWidget()).setName("patterns");
        cell.padLeft(45*scale);
        cell.expandX();
        cell.expandY();
        cell.left();
        cell.top();
        cell.prefWidth(58*scale);
        cell.prefHeight(59*scale);
        kiwiLabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(0.356f, 0.098f, 0.019f, 1));
        intlLabel = new IntlLabel("", kiwiLabelStyle, "patternLabel015", false);
        intlLabel.setText("Try and find all the patterns!", false, false);
        intlLabel.setAlignment(Align.center, Align.center);
        intlLabel.setWrap(true);
        cell = dialogContainer.add(intlLabel);
        ((Actor)cell.getWidget()).setName("patternLabel");
        cell.padRight(30*scale);
        // The last caption takes 50 units of bottom padding and gets no row() call, so it closes
        // the grid and lifts the final row off the box's lower edge.
        cell.padBottom(50*scale);
        cell.expandY();
        cell.right();
        cell.top();
    	cell.prefWidth(200*scale);
        cell.prefHeight(60*scale);
        cell.minHeight(52*scale);
        
        // Top padding of 180 with bottom alignment pushes the dialogue box toward the lower part
        // of the screen.
        cell = add(dialogContainer);
        ((Actor)cell.getWidget()).setName("DialogBox");
        cell.padTop(180*scale);
        cell.expandX();
        cell.expandY();
        cell.left();
        cell.bottom();
    	cell.prefWidth(360*scale);
        // The pref height of 512 exceeds the box's own 300-unit height, making this cell as tall
        // as the character image's cell.
        cell.prefHeight(512*scale);
    }

    @Override
    protected Actor getScrollPaneWidget(String widgetId) {
    	// Returns null for every widget id, so this overlay has no scroll-pane content.
    	return null;
    }
   
    @Override
    protected void setScrollPaneCellProperties(Cell cell, String widgetId) {
    }
}
