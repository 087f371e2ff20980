/*
 * Builds an 800 by 480 level-select screen on the bggrotto.png background as two table rows: a
 * GrottoSplashHeading at the top and a horizontally scrolling pane below it. The pane is
 * registered under LevelPane01. For that name only, the two overrides supply a LevelItem template
 * as the pane's widget and size each item cell to 182 by 231 scaled units.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorScrollPane;

public class GrottoLevelLayout extends UICreatorContainer {

	public GrottoLevelLayout(final IWidgetId id, final float DENSITY,
			UICreatorDataProvider.UICreatorContainerData containerData) {
		super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "bggrotto.png"),
				id, DENSITY, containerData);
		setWidth(800 * scale);
		setHeight(480 * scale);
		setName("GrottoLevelLayout");
	}

	@Override
	protected Actor getScrollPaneWidget(String paneName) {
		// A new LevelItem is built on each call for LevelPane01. Any other name gets null, and a
		// null name throws NullPointerException.
		if (paneName.equals("LevelPane01")) {
			LevelItem item = new LevelItem(WidgetId.COMMON.setSuffix("container"), scale, null);
			item.useAsTemplate = true;
			return item;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setScrollPaneCellProperties(Cell cell, String paneName) {
		if (paneName.equals("LevelPane01")) {
			((Actor) cell.getWidget()).setName("container");
			cell.prefWidth(182 * scale);            
			cell.prefHeight(231 * scale);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initializeLayout() {

		// generated layout initialization, can be modified
		// storing the cell in local variable, will be used to organize the ui

		// <Heading01>
		GrottoSplashHeading Heading01 = new GrottoSplashHeading(
				WidgetId.COMMON.setSuffix("Heading"), scale, null);
		Heading01.useAsTemplate = true;
		Heading01.setName("Heading");

		Cell<GrottoSplashHeading> heading = add(Heading01);
		heading.top();
		heading.row();
		heading.prefWidth(800 * scale);
		// The heading prefers the full 800 width but may shrink to 80, while its height stays at
		// 70.
		heading.minWidth(80 * scale);
		heading.prefHeight(70 * scale);
		heading.minHeight(70 * scale);
		// </Heading01>

		// <LevelPane03>
		Container<Actor> pContainer = new Container<Actor>(this);
		pContainer.setName("containerLevelPane");
		final UICreatorScrollPane LevelPane03Pane = new UICreatorScrollPane(pContainer);
		LevelPane03Pane.setScrollingDisabled(false, true);
		// The pane's name here must be LevelPane01, the string both overrides test, even though
		// its locals are named LevelPane03.
		Cell<UICreatorScrollPane> LevelPane03Cell = add(LevelPane03Pane,"LevelPane01",this);
		this.addScrollPaneCell("LevelPane01");
		LevelPane03Cell.getWidget().setName("LevelPane");
		// The -5 top pad pulls the pane 5 units up toward the heading. expandY gives it the height
		// left below the heading, and top() keeps it at the top of that space.
		LevelPane03Cell.padTop(-5 * scale);
		LevelPane03Cell.expandY();
		LevelPane03Cell.top();
		LevelPane03Cell.prefWidth(780 * scale);

		LevelPane03Cell.prefHeight(320 * scale);

	}

}
