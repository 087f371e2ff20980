/*
 * Builds the widget tree of a streak reward popup. The constructor fixes the 9-patch background
 * and a 600 x 400 size, both multiplied by scale. initializeLayout then stacks three rows: title,
 * streak and streaks. tile() builds each of the four streak tiles. Every part gets a name through
 * setName, and the scroll-pane hooks add nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

/**
 * Pearl diver streak reward popup, 600 x 400 scaled: a title row ("Label", close "Button"), the
 * "Streak" row that receives the progress bar, and the "Streaks" row of four streak tiles. A tile
 * holds, in this order, its "Label", its "Tick", its "Rewards" (reward1..4, each a "container"
 * count label and an "image") and the you-are-here bubble that StreakContainerData shows on the
 * current streak.
 */
public class StreakRewardContainer extends UICreatorContainer {
	/**
	 * One tile is built per name, placed left to right in the Streaks row in this order.
	 */
	private static final String[] TILES = { "container", "container3", "container32", "container33" };

	public StreakRewardContainer(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData data) {
		// The 9-patch keeps a 40 px border on every side, so the corners stay unstretched when the
		// popup is sized.
		super(get9PatchBg("ui/backgrounds/popupbg_large.png", 40, 40, 40, 40), widgetId, scale, data);
		// The base size is multiplied by scale; for example, scale 1.5 gives 900 x 600.
		setWidth(600 * scale);
		setHeight(400 * scale);
		setName("StreakRewardContainer");
	}

	/**
	 * Makes an empty, white, centered label; name is passed to IntlLabel and also set as the actor
	 * name.
	 */
	private IntlLabel label(String font, String name) {
		IntlLabel label = new IntlLabel("", new KiwiLabelStyle(getAssetHelper().getFont(font), new Color(1f, 1f, 1f, 1f)), name, false);
		label.setAlignment(Align.center, Align.center);
		label.setName(name);
		return label;
	}

	@Override
	protected void initializeLayout() {
		Container<Actor> title = new Container<Actor>(this);
		// expandX gives the label the row's spare width, which pushes the close button to the
		// right end.
		title.add(label("bold_24.fnt", "Label")).expandX().padLeft(60 * scale).prefWidth(400 * scale);
		CoreDrawable closeImage = getBg("ui/buttons/closeButton.png");
		TextButton.TextButtonStyle closeStyle = getTextButtonStyle("bold_42.fnt");
		// The same close image serves as the style's up drawable, so the button draws it at rest.
		closeStyle.up = closeImage;
		// The size is cast down to int; for example, scale 1.5 gives 73 * 1.5 = 109.5, cast to
		// 109, and 64 * 1.5 = 96.
		title.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int) (73 * scale), (int) (64 * scale)), closeImage, null, null, "", closeStyle, false, false)
				.getWidget().setName("Button");
		Cell titleCell = add(title);
		title.setName("Title");
		// row() closes the title row, so the streak container starts on a new line below it.
		titleCell.expandX().fillX().top().row();

		Container<Actor> streak = new Container<Actor>(this);
		streak.setName("Streak");
		// The streak row is left empty here with a 40-unit preferred height; only its size and gap
		// are fixed.
		add(streak).prefHeight(40 * scale).padTop(10 * scale).row();

		Container<Actor> streaks = new Container<Actor>(this);
		streaks.setName("Streaks");
		for (String name : TILES)
			streaks.add(tile(name)).pad(5 * scale);
		// expand().top() keeps the tiles at the top of the leftover height; no row() follows
		// because this is the last row.
		add(streaks).expand().top();
	}

	private Container<Actor> tile(String name) {
		Container<Actor> tile = new Container<Actor>(this);
		tile.setName(name);
		tile.setBackground(get9PatchBg("ui/backgrounds/inset_9patch.png", 20, 20, 20, 20));
		tile.add(label("normal_14.fnt", "Label")).prefWidth(120 * scale).row();
		Container<Actor> tick = new Container<Actor>(this);
		tick.setName("Tick");
		tick.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "complete.png"));
		tile.add(tick).size(40 * scale, 40 * scale).row();
		Container<Actor> rewards = new Container<Actor>(this);
		rewards.setName("Rewards");
		// The break after reward2 lays the rewards out as a 2 x 2 grid: reward1 and reward2 on
		// top, reward3 and reward4 below.
		for (int i = 1; i <= 4; i++) {
			Container<Actor> reward = new Container<Actor>(this);
			reward.setName("reward" + i);
			// Both the wrapper and the count label inside it are named "container".
			Container<Actor> count = new Container<Actor>(this);
			count.setName("container");
			count.add(label("normal_14.fnt", "container"));
			reward.add(count).row();
			Image image = new Image();
			image.setName("image");
			reward.add(image).size(40 * scale, 40 * scale);
			rewards.add(reward);
			if (i == 2)
				rewards.row();
		}
		tile.add(rewards).row();
		// The bubble is the tile's last cell, below the rewards grid.
		Container<Actor> here = new Container<Actor>(this);
		here.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "youareHere_bubble.png"));
		tile.add(here);
		return tile;
	}

	@Override
	protected Actor getScrollPaneWidget(String paneName) {
		// This popup has no scroll pane, so every pane name yields null.
		return null;
	}

	/**
	 * Nothing to adjust, since no scroll pane cell is ever made.
	 */
	@Override
	protected void setScrollPaneCellProperties(Cell cell, String paneName) {
	}
}
