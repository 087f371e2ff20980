package com.draviria.core.uitool.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreTextureRegionDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data for the layouts the UI tool generates. Each piece of data is bound by name to an actor of
 * the built layout by apply; after that the layout pushes any change of the data onto its actors
 * every frame (see sync).
 */
public abstract class UICreatorDataProvider {
	public static class UICreatorData {
		protected Actor widget;
		private String name;
		private IWidgetId widgetId;

		public void setName(String name) {
			this.name = name;
			sync();
		}

		public void setWidgetId(IWidgetId widgetId) {
			this.widgetId = widgetId;
			sync();
		}

		public IWidgetId getWidgetId() {
			return widgetId;
		}

		protected void bind(Actor actor) {
			widget = actor;
			sync();
		}

		protected void sync() {
			if (widget == null)
				return;
			if (name != null)
				widget.setName(name);
			if (widgetId != null && widget instanceof Container && ((Container) widget).getWidgetId() != widgetId)
				((Container) widget).setWidgetId(widgetId);
		}
	}

	public static class UICreatorLabelData extends UICreatorData {
		public String text;
		private String shownText;

		@Override
		protected void bind(Actor actor) {
			shownText = null;
			super.bind(actor);
		}

		/** Pushes the text when it changed, so that a text the layout's code set on the label stays. */
		@Override
		protected void sync() {
			super.sync();
			if (!(widget instanceof Label) || text == null || text.equals(shownText))
				return;
			shownText = text;
			if (((Label) widget).textEquals(text))
				return;
			if (widget instanceof IntlLabel)
				((IntlLabel) widget).setText(text, false, false);
			else
				((Label) widget).setText(text);
		}
	}

	public static class UICreatorImageData extends UICreatorData {
		public TextureAsset asset;
		private TextureAsset shownAsset;

		@Override
		protected void bind(Actor actor) {
			shownAsset = null;
			super.bind(actor);
		}

		@Override
		protected void sync() {
			super.sync();
			if (!(widget instanceof Image) || asset == null || asset == shownAsset)
				return;
			shownAsset = asset;
			((Image) widget).setDrawable(new CoreTextureRegionDrawable(asset));
		}
	}

	/**
	 * Data for a container: the data of its named children.
	 */
	public static class UICreatorContainerData extends UICreatorData implements IClickListener {
		public UICreatorContainerListener clickListener;
		private final List<String> names = new ArrayList<String>();
		private final List<UICreatorData> datas = new ArrayList<UICreatorData>();

		public void put(String name, UICreatorData data) {
			names.add(name);
			datas.add(data);
		}

		public UICreatorData get(String name) {
			int index = names.indexOf(name);
			return index < 0 ? null : datas.get(index);
		}

		public Container getWidget() {
			return (Container) widget;
		}

		protected static float scale(int value) {
			return AssetConfig.scale(value);
		}

		/**
		 * Binds this data to the widget and each child data to the widget's actor of that name.
		 */
		public void apply(Container widget) {
			bind(widget);
			if (widget instanceof UICreatorContainer)
				((UICreatorContainer) widget).data = this;
			if (clickListener != null && widget.getListeners().indexOf(widget.getListener(), true) < 0)
				widget.addListener(widget.getListener());
			for (int i = 0; i < names.size(); i++) {
				Actor actor = widget.findActor(names.get(i));
				if (actor != null)
					applyChild(datas.get(i), actor);
			}
		}

		static void applyChild(UICreatorData data, Actor actor) {
			if (data instanceof UICreatorScrollPaneData) {
				data.bind(actor);
			} else if (data instanceof UICreatorContainerData) {
				Container container = asContainer(actor);
				if (container != null)
					((UICreatorContainerData) data).apply(container);
			} else {
				data.bind(actor);
			}
		}

		/**
		 * A placeholder cell gets a container in its place, to hold what the data describes.
		 */
		private static Container asContainer(Actor actor) {
			if (actor instanceof Container)
				return (Container) actor;
			if (!(actor instanceof EmptyCellActor) || !(actor.getParent() instanceof Table))
				return null;
			Table parent = (Table) actor.getParent();
			Container container = new Container();
			container.setName(actor.getName());
			// the container takes the placeholder's place among the children too (readers go by child index)
			int index = actor.getZIndex();
			parent.getCell(actor).setWidget(container);
			container.setZIndex(index);
			return container;
		}

		/**
		 * Pushes this data and that of every child onto the bound actors.
		 */
		@Override
		protected void sync() {
			super.sync();
			if (clickListener != null && widget instanceof Container)
				((Container) widget).setListener(clickListener.getClickListener());
			for (UICreatorData data : datas)
				data.sync();
		}

		public Map<String, String> getExtraParams(boolean popupClosed) {
			return new HashMap<String, String>();
		}

		/**
		 * Without handling of its own a close click closes the popup the layout is shown in.
		 */
		@Override
		public void click(IWidgetId widgetId) {
			if (widgetId.isCloseButton() && widget instanceof UICreatorContainer)
				((UICreatorContainer) widget).getPopup().stash(true);
		}

		@Override
		public void doubleClick(IWidgetId widgetId) {
		}

		@Override
		public void focus() {
		}

		@Override
		public void unfocus() {
		}

		List<String> getNames() {
			return names;
		}

		List<UICreatorData> getDatas() {
			return datas;
		}
	}

	/**
	 * Data for a tool button: its text, the listener its clicks go to and the data of the actors
	 * placed on it.
	 */
	public static class UICreatorButtonData extends UICreatorContainerData {
		public String buttonText;

		@Override
		public void apply(Container widget) {
			super.apply(widget);
			if (widget.getListeners().indexOf(widget.getListener(), true) < 0)
				widget.addListener(widget.getListener());
		}

		@Override
		protected void sync() {
			super.sync();
			if (!(widget instanceof TransformableButton))
				return;
			TransformableButton button = (TransformableButton) widget;
			if (getWidgetId() == null && button.getWidgetId() == null && UICreatorContainer.getUiCreatorHelper() != null)
				setWidgetId(UICreatorContainer.getUiCreatorHelper().getDefaultButtonWidgetId(button.getName()));
			if (buttonText != null && button.getButton() instanceof TextButton
					&& !buttonText.contentEquals(((TextButton) button.getButton()).getText()))
				((TextButton) button.getButton()).setText(buttonText);
		}
	}

	/**
	 * Data for a scroll pane: one item per entry, each built by the pane's layout and given the
	 * entry's data.
	 */
	public static class UICreatorScrollPaneData extends UICreatorContainerData {
		private int builtItems = -1;

		@Override
		protected void bind(Actor actor) {
			widget = actor;
			if (actor instanceof UICreatorScrollPane)
				buildItems((UICreatorScrollPane) actor);
			sync();
		}

		private void buildItems(UICreatorScrollPane pane) {
			if (builtItems == getDatas().size() || pane.owner == null)
				return;
			builtItems = getDatas().size();
			Container content = pane.getContent();
			content.clearChildren();
			for (UICreatorData data : getDatas()) {
				Actor item = pane.owner.getScrollPaneWidget(pane.paneName);
				if (item == null)
					continue;
				Cell cell = content.add(item);
				pane.owner.setScrollPaneCellProperties(cell, pane.paneName);
				applyChild(data, (Actor) cell.getWidget());
			}
		}

		@Override
		public void apply(Container widget) {
			bind(widget);
			if (widget instanceof UICreatorContainer)
				((UICreatorContainer) widget).data = this;
		}

		@Override
		protected void sync() {
			if (widget instanceof UICreatorScrollPane)
				buildItems((UICreatorScrollPane) widget);
			super.sync();
		}

		@Override
		public Container getWidget() {
			return widget instanceof UICreatorScrollPane ? ((UICreatorScrollPane) widget).getContent() : super.getWidget();
		}
	}
}
