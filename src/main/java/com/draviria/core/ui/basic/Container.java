/*
 * A Table that holds a widget id, a BaseClickListener whose click target defaults to the container
 * itself, and a list of required textures. Background setters, addActor and most adders register
 * the textures they use. draw and lazyInitialize call isLoaded on each one, and isDrawable reports
 * whether all are loaded. Buttons and labels added here get listeners owned by this container, so
 * a button listener with no target of its own uses the container's current click target at tap
 * time. The click override passes an id to the nearest enclosing container unless a subclass
 * writes its own click. Fixed dimensions override the table's preferred and minimum sizes.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.ClickLabel;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Table with a widget id, an optional background asset and a click listener that the buttons added
 * through it report to. Textures registered as required are queued for loading when it draws.
 * The type parameter names the kind of actor the container holds.
 */
public class Container<T extends Actor> extends Table implements IClickListener {
	/**
	 * Inset on each side of the nine-patch made from a background asset when the size gives no
	 * drawable.
	 */
	private static final int NINE_PATCH_INSET = 20;
	/**
	 * Static, so it counts nested click forwarding across all containers. Forwarding stops once it
	 * passes 16, which ends a cycle of containers.
	 */
	private static int clickDepth = 0;

	protected IWidgetId widgetId;
	protected BaseUiAsset backgroundAsset;
	/**
	 * Made in every constructor with no id and no owner, and with this container as its click
	 * target. It is attached as an actor listener only by register.
	 */
	private BaseClickListener listener;
	private final List<TextureAsset> requiredAssets = new ArrayList<TextureAsset>();
	/**
	 * -1 means not fixed, leaving the size to the table layout.
	 */
	private float fixedWidth = -1, fixedHeight = -1;
	/**
	 * Only a flag: nothing shown here reads it while drawing.
	 */
	private boolean hidden;

	/**
	 * AssetConfig.scale for layouts that import it statically: inside an actor the bare name
	 * would otherwise mean Actor.scale(float).
	 */
	protected static float scale(int value) {
		return com.draviria.core.assets.AssetConfig.scale(value);
	}

	public Container() {
		// Every constructor chains here first, so the listener exists before any setter uses it.
		listener = new BaseClickListener(null, null);
		listener.setClickListener(this);
	}

	public Container(IWidgetId widgetId) {
		this();
		setWidgetId(widgetId);
	}

	public Container(IClickListener clickListener) {
		this();
		setListener(clickListener);
	}

	public Container(float width, float height) {
		this();
		setDimensions(width, height);
	}

	public Container(IWidgetId widgetId, float width, float height) {
		this(widgetId);
		setDimensions(width, height);
	}

	public Container(Drawable background) {
		this();
		setBackground(background);
	}

	public Container(BaseUiAsset background) {
		this();
		setBackground(background);
	}

	public Container(BaseUiAsset background, IWidgetId widgetId) {
		this(widgetId);
		setBackground(background);
	}

	public Container(Size size, BaseUiAsset background) {
		this();
		setBackground(size, background);
	}

	public Container(Size size, BaseUiAsset background, IWidgetId widgetId) {
		this(widgetId);
		setBackground(size, background);
	}

	public IWidgetId getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(IWidgetId widgetId) {
		this.widgetId = widgetId;
		// The listener reports the same id. The actor's name is taken from the id so that
		// findActor, getCell and findButton can find it. A null id leaves the old name in place.
		listener.setWidgetId(widgetId);
		if (widgetId != null)
			setName(widgetId.getName());
	}

	public BaseClickListener getListener() {
		return listener;
	}

	/**
	 * The listener the container was made with, the one its own taps go through.
	 */
	public BaseClickListener getDefaultListener() {
		return listener;
	}

	public void setListener(IClickListener clickListener) {
		// Replaces only the click target. This listener has no owner, so with null it has nothing
		// to fall back to and its taps report no click.
		listener.setClickListener(clickListener);
	}

	public void removeListener() {
		// Detaches the listener from the actor. The object is kept, and register can attach it
		// again.
		removeListener(listener);
	}

	public void setBackground(BaseUiAsset background) {
		backgroundAsset = background;
		// A null background clears the asset but keeps the current drawable and size.
		if (background == null)
			return;
		setBackground(background.getDrawable());
		// Fixes the container to the asset's size.
		setDimensions(background.getWidth(), background.getHeight());
		setRequiredAsset(background.getAsset());
	}

	public void setBackground(Size size, BaseUiAsset background) {
		backgroundAsset = background;
		// The size's own drawable wins. Otherwise a nine-patch from the asset is stretched to the
		// size. With neither, the background is set to null.
		Drawable drawable = size.getDrawable();
		if (drawable == null && background != null) {
			CoreNinePatchDrawable patch = new CoreNinePatchDrawable(background.getAsset(), NINE_PATCH_INSET, NINE_PATCH_INSET, NINE_PATCH_INSET, NINE_PATCH_INSET);
			patch.setMinWidth(size.getWidth());
			patch.setMinHeight(size.getHeight());
			drawable = patch;
		}
		if (background != null)
			setRequiredAsset(background.getAsset());
		setBackground(drawable);
		setDimensions(size.getWidth(), size.getHeight());
	}

	public void setDimensions(float width, float height) {
		fixedWidth = width;
		fixedHeight = height;
		// invalidateHierarchy makes the parents lay out again around the new fixed size.
		setSize(width, height);
		invalidateHierarchy();
	}

	public void setDimensions(Actor actor) {
		setDimensions(actor.getWidth(), actor.getHeight());
	}

	@Override
	public float getPrefWidth() {
		return fixedWidth >= 0 ? fixedWidth : super.getPrefWidth();
	}

	@Override
	public float getPrefHeight() {
		return fixedHeight >= 0 ? fixedHeight : super.getPrefHeight();
	}

	@Override
	public float getMinWidth() {
		// The fixed width, but never less than the table's minimum without its horizontal padding.
		// With fixed 100, table minimum 130 and padding 20, the result is 110.
		return fixedWidth >= 0 ? Math.max(fixedWidth, super.getMinWidth() - getPadX()) : super.getMinWidth();
	}

	@Override
	public float getMinHeight() {
		return fixedHeight >= 0 ? Math.max(fixedHeight, super.getMinHeight() - getPadY()) : super.getMinHeight();
	}

	public void setRequiredAsset(TextureAsset... assets) {
		for (TextureAsset asset : assets) {
			// Nulls are skipped, and an asset already in the list is not added twice.
			if (asset != null && !requiredAssets.contains(asset))
				requiredAssets.add(asset);
		}
	}

	public void unsetRequiredAsset(TextureAsset asset) {
		requiredAssets.remove(asset);
	}

	public boolean isDrawable() {
		// An empty list counts as drawable.
		for (TextureAsset asset : requiredAssets) {
			if (!asset.isLoaded())
				return false;
		}
		return true;
	}

	/**
	 * Asks for the required textures; those not loaded yet are queued for loading.
	 */
	public void queueRequiredAssets() {
		// The result is ignored; the call is made for what isLoaded does.
		for (TextureAsset asset : requiredAssets)
			asset.isLoaded();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Runs before every draw, ahead of the children.
		queueRequiredAssets();
		super.draw(batch, parentAlpha);
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		// Only TextureAssetImage children add their texture; other actors added directly are not
		// tracked.
		if (actor instanceof TextureAssetImage)
			setRequiredAsset(((TextureAssetImage) actor).getAsset());
	}

	/**
	 * Adds the action; when it completes the listener is told, with the action it passed in.
	 */
	public void addAction(final Action action, final ActionCompleteListener completeListener) {
		if (completeListener == null) {
			addAction(action);
			return;
		}
		// The listener runs after the action finishes. If the sequence is removed first, the
		// listener is never told.
		addAction(Actions.sequence(action, Actions.run(new Runnable() {
			@Override
			public void run() {
				completeListener.onActionCompleted(action);
			}
		})));
	}

	/**
	 * Places this container next to the target, both in the same parent's coordinates; a target on another stage
	 * (a town asset under the town's camera, for a menu of the UI stage) is taken where it shows on the screen.
	 */
	public void attach(Actor target, RelativePosition position) {
		// For a target with the same parent, this is its position and its size scaled by its own
		// scale.
		float x = target.getX(), y = target.getY();
		float width = target.getWidth() * target.getScaleX(), height = target.getHeight() * target.getScaleY();
		// Targets on another stage are mapped through the screen, which needs both stages to be
		// set.
		if (getStage() != null && target.getStage() != null && target.getStage() != getStage()) {
			Vector2 low = shownHere(target, 0, 0), high = shownHere(target, target.getWidth(), target.getHeight());
			x = low.x;
			y = low.y;
			width = high.x - low.x;
			height = high.y - low.y;
		}
		// Centres on the target. A target at x 100 with width 60 and a container width of 40 give
		// centerX 110.
		float centerX = x + (width - getWidth()) / 2, centerY = y + (height - getHeight()) / 2;
		switch (position) {
			case TOP:
			case TOPCENTER:
				setPosition(centerX, y + height);
				break;
			case BOTTOM:
				setPosition(centerX, y - getHeight());
				break;
			case LEFT:
				setPosition(x - getWidth(), centerY);
				break;
			case RIGHT:
			case RIGHTCENTER:
				setPosition(x + width, centerY);
				break;
			default:
				// Positions not listed, such as a centre, put the container over the target's
				// middle.
				setPosition(centerX, centerY);
				break;
		}
	}

	/** A point of the target (its own coordinates) as it shows on the screen, in this container's parent's coordinates. */
	private Vector2 shownHere(Actor target, float x, float y) {
		// Goes target local, then target stage, then screen, then this stage, then parent local.
		// It needs this container to have a parent.
		Vector2 point = target.getStage().stageToScreenCoordinates(target.localToStageCoordinates(new Vector2(x, y)));
		return getParent().stageToLocalCoordinates(getStage().screenToStageCoordinates(point));
	}

	/**
	 * Always returns true.
	 */
	public boolean activate() {
		setVisible(true);
		// Visibility and touchability change together, so a deactivated container takes no taps.
		setTouchable(Touchable.enabled);
		return true;
	}

	public void deactivate() {
		setVisible(false);
		setTouchable(Touchable.disabled);
	}

	/**
	 * Whether the container has been moved out of sight (while still visible, e.g. slid away).
	 */
	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void lazyInitialize() {
		queueRequiredAssets();
	}

	public boolean isLocked() {
		return false;
	}

	public void refreshBeforeUse() {
	}

	/**
	 * BaseClickListener.pan skips the touch listener's drag when this returns false.
	 */
	protected boolean handleTouchDrag() {
		return true;
	}

	/**
	 * Turns off transforms on this container and the containers below it that are neither scaled,
	 * rotated, animated nor clipping, so they draw without flushing the batch.
	 */
	public void optimize() {
		optimize(true);
	}

	/**
	 * As optimize(); without recursive only this container is looked at.
	 */
	public void optimize(boolean recursive) {
		// Transform stays on only when it is needed. For example, scale 1, rotation 0, no actions
		// and no clipping turn it off, while a scale of 0.9 keeps it on.
		setTransform(getScaleX() != 1 || getScaleY() != 1 || getRotation() != 0 || getActions().size > 0 || getClip());
		if (!recursive)
			return;
		for (Actor child : getChildren()) {
			// Only Container children are visited, and TransformableTable subtrees are left as
			// they are.
			if (child instanceof Container && !(child instanceof TransformableTable))
				((Container) child).optimize(true);
		}
	}

	/**
	 * Makes the actor report its taps under the given id: a container through its own listener,
	 * any other actor through this container's listener.
	 */
	public void register(IWidgetId id, Actor actor) {
		// The name lets findActor locate the actor by id later.
		actor.setName(id.getName());
		id.setActor(actor);
		if (actor instanceof Container) {
			Container container = (Container) actor;
			container.setWidgetId(id);
			// The container's own listener is added only if it is missing, so registering twice
			// does not report taps twice.
			if (container.getListeners().indexOf(container.getListener(), true) < 0)
				container.addListener(container.getListener());
		} else {
			actor.addListener(newButtonListener(id));
		}
		// Enabled so taps reach the actor even if it was untouchable before.
		actor.setTouchable(Touchable.enabled);
	}

	BaseClickListener newButtonListener(IWidgetId id) {
		// Owned by this container, so without a click target of its own the listener asks this
		// container for its current one at tap time.
		return new BaseClickListener(id, this);
	}

	private TransformableButton newButton(Button button, IWidgetId id) {
		TransformableButton tButton = new TransformableButton(button, id);
		tButton.addListener(newButtonListener(id));
		return tButton;
	}

	public Cell<TransformableButton> addButton(BaseUiAsset up, IWidgetId id) {
		// The same asset serves the up and down states.
		return addButton(up, up, id);
	}

	public Cell<TransformableButton> addButton(BaseUiAsset up, BaseUiAsset down, IWidgetId id) {
		setRequiredAsset(up.getAsset(), down.getAsset());
		// Both textures are registered, and the button is wrapped in a TransformableButton that
		// carries the click listener.
		return add(newButton(new Button(up.getDrawable(), down.getDrawable()), id));
	}

	public Cell<TransformableButton> addCheckableButton(BaseUiAsset up, BaseUiAsset checked, IWidgetId id) {
		setRequiredAsset(up.getAsset(), checked.getAsset());
		// up is also the pressed look; checked is the third state.
		return add(newButton(new Button(up.getDrawable(), up.getDrawable(), checked.getDrawable()), id));
	}

	private CustomDisablingTextButton newTextButton(Drawable up, Drawable down, String text, TextButton.TextButtonStyle style, boolean translate) {
		// Copied so that the shared style passed in is not changed.
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(style);
		buttonStyle.up = up;
		buttonStyle.down = down;
		return new CustomDisablingTextButton(text, buttonStyle, translate);
	}

	public Cell<TransformableButton> addTextButton(BaseUiAsset up, IWidgetId id, String text, TextButton.TextButtonStyle style) {
		return addTextButton(up, up, id, text, style, true);
	}

	public Cell<TransformableButton> addTextButton(BaseUiAsset up, IWidgetId id, String text, TextButton.TextButtonStyle style, boolean translate) {
		return addTextButton(up, up, id, text, style, translate);
	}

	public Cell<TransformableButton> addTextButton(BaseUiAsset up, BaseUiAsset down, IWidgetId id, String text, TextButton.TextButtonStyle style, boolean translate) {
		setRequiredAsset(up.getAsset(), down.getAsset());
		return add(newButton(newTextButton(up.getDrawable(), down.getDrawable(), text, style, translate), id));
	}

	public Cell<TransformableButton> addTextButton(Size size, BaseUiAsset up, IWidgetId id, String text, TextButton.TextButtonStyle style) {
		return addTextButton(size, up, up, id, text, style, true);
	}

	/**
	 * A text button of the given size, drawn with the size's own background when it has one.
	 */
	public Cell<TransformableButton> addTextButton(Size size, BaseUiAsset up, BaseUiAsset down, IWidgetId id, String text, TextButton.TextButtonStyle style, boolean translate) {
		if (size == null)
			return addTextButton(up, down, id, text, style, translate);
		Drawable background = size.getDrawable();
		setRequiredAsset(up.getAsset(), down.getAsset());
		// The size's drawable replaces both states; the assets are registered anyway.
		Drawable upDrawable = background != null ? background : up.getDrawable();
		Drawable downDrawable = background != null ? background : down.getDrawable();
		Cell<TransformableButton> cell = add(newButton(newTextButton(upDrawable, downDrawable, text, style, translate), id));
		// The cell takes the size, so the table lays the button out at it.
		return cell.size(size.getWidth(), size.getHeight());
	}

	/**
	 * A text button sized size, with the given click effect; up, down and checked are its
	 * backgrounds (down and checked may be null).
	 */
	public Cell<TransformableButton> addTextButton(String clickEffect, Size size, Drawable up, Drawable down, Drawable checked, String text,
			TextButton.TextButtonStyle style, boolean translate, boolean wrap) {
		// This overload registers no required assets and adds no click listener.
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(style);
		buttonStyle.up = up;
		buttonStyle.down = down;
		buttonStyle.checked = checked;
		Button button = new CustomDisablingTextButton(size, text, buttonStyle, translate, wrap);
		return add(new TransformableButton(button, size, clickEffect));
	}

	/**
	 * Text button with an icon left of the text. Without a size the button takes the background's
	 * own size.
	 */
	public Cell<TransformableButton> addIconButton(Size size, BaseUiAsset background, IWidgetId id, String text, TextButton.TextButtonStyle style, BaseUiAsset icon, float iconScaleX, float iconScaleY, boolean translate) {
		// The text button's children are cleared and rebuilt: the scaled icon first, then the
		// original label expanding to fill the rest.
		Cell<TransformableButton> cell = size == null ? addTextButton(background, background, id, text, style, translate)
				: addTextButton(size, background, background, id, text, style, translate);
		TextButton button = (TextButton) cell.getWidget().getButton();
		TextureAssetImage image = new TextureAssetImage(icon);
		image.setScale(iconScaleX, iconScaleY);
		setRequiredAsset(icon.getAsset());
		Label label = button.getLabel();
		button.clearChildren();
		button.add(image).size(image.getWidth() * iconScaleX, image.getHeight() * iconScaleY);
		button.add(label).expand();
		return cell;
	}

	/**
	 * A plain button, without click effect; checked shows while it is checked, disabled while
	 * disabled.
	 */
	public Cell<Button> addNonTransformableButton(Drawable up, Drawable down, Drawable checked, Drawable disabled, IWidgetId id) {
		// A plain Button, not wrapped, so findButton, enableButton and setButtonText cannot find
		// it.
		Button.ButtonStyle style = new Button.ButtonStyle(up, down, checked);
		style.disabled = disabled;
		Button button = new Button(style);
		button.setName(id.getName());
		button.addListener(newButtonListener(id));
		return add(button);
	}

	public Cell<TextField> addTextField(BaseUiAsset cursor, String text, String messageText, TextField.TextFieldStyle style, IWidgetId id) {
		TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle(style);
		// The style copy gets the cursor, and its texture is registered.
		fieldStyle.cursor = cursor.getDrawable();
		setRequiredAsset(cursor.getAsset());
		TextField field = new TextField(text, fieldStyle);
		field.setMessageText(messageText);
		// Only named; a text field gets no click listener.
		field.setName(id.getName());
		return add(field);
	}

	public Cell<TextureAssetImage> addTextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset) {
		return add(new TextureAssetImage(asset, fallbackAsset, true));
	}

	public Cell<TextureAssetImage> addImage(BaseUiAsset asset) {
		return addImage(asset, true);
	}

	public Cell<TextureAssetImage> addImage(TextureAssetImage image) {
		setRequiredAsset(image.getAsset());
		return add(image);
	}

	public Cell<TextureAssetImage> addImage(BaseUiAsset asset, boolean required) {
		// With required false, the texture is not registered, so isDrawable does not wait for it.
		TextureAssetImage image = new TextureAssetImage(asset);
		if (required)
			setRequiredAsset(asset.getAsset());
		return add(image);
	}

	public Cell<TextureAssetImage> addImage(BaseUiAsset asset, float scaleX, float scaleY) {
		Cell<TextureAssetImage> cell = addImage(asset, true);
		cell.getWidget().setScale(scaleX, scaleY);
		// setScale does not change the layout size, so the cell is sized to the scaled asset.
		return cell.size(asset.getWidth() * scaleX, asset.getHeight() * scaleY);
	}

	public Cell<Label> addLabel(String text, Label.LabelStyle style) {
		return addLabel(text, style, true);
	}

	public Cell<Label> addLabel(String text, Label.LabelStyle style, boolean translate) {
		// The cast picks the Cell<Label> type.
		return add((Label) new IntlLabel(text, style, translate));
	}

	public Cell<Label> addLabel(String text, Label.LabelStyle style, IWidgetId id) {
		return addLabel(text, style, id, true);
	}

	public Cell<Label> addLabel(String text, Label.LabelStyle style, IWidgetId id, boolean translate) {
		return add((Label) new IntlLabel(text, style, id.getName(), translate));
	}

	public Cell<ClickLabel> addClickLabel(String text, Label.LabelStyle style, IWidgetId id, IClickListener clickListener) {
		ClickLabel label = new ClickLabel(text, style, id.getName());
		// Owned by this container, but clicks go to the given target and not to the container's
		// listener.
		BaseClickListener labelListener = new BaseClickListener(id, this);
		labelListener.setClickListener(clickListener);
		label.addListener(labelListener);
		return add(label);
	}

	/**
	 * A container showing the image with the text in its one cell.
	 */
	public Cell<Container> addTextImage(BaseUiAsset asset, String text, Label.LabelStyle style) {
		// The inner container registers its own background asset, not this one.
		Container<Actor> textImage = new Container<Actor>(asset);
		IntlLabel label = new IntlLabel(text, style);
		label.setAlignment(Align.center, Align.center);
		textImage.add(label).expand();
		return add(textImage);
	}

	public void changeTextInTextImage(Cell cell, String text) {
		// Changes the first Label found; with none, nothing happens.
		Label label = findLabel((Actor) cell.getWidget());
		if (label != null)
			label.setText(text);
	}

	/**
	 * Depth-first, in child order, so the outermost and earliest label wins.
	 */
	private static Label findLabel(Actor actor) {
		if (actor instanceof Label)
			return (Label) actor;
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				Label label = findLabel(child);
				if (label != null)
					return label;
			}
		}
		return null;
	}

	/**
	 * The style is copied, so other buttons sharing it keep their look.
	 */
	public void updateTextButton(Cell<TransformableButton> cell, BaseUiAsset up, BaseUiAsset down, String text) {
		TextButton button = (TextButton) cell.getWidget().getButton();
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(button.getStyle());
		style.up = up.getDrawable();
		style.down = down.getDrawable();
		setRequiredAsset(up.getAsset(), down.getAsset());
		button.setStyle(style);
		button.setText(text);
	}

	public Cell getCell(IWidgetId id) {
		// The cell comes from the actor's own parent table, which may be a nested table and not
		// this container.
		Actor actor = findActor(id.getName());
		if (actor == null || !(actor.getParent() instanceof Table))
			return null;
		return ((Table) actor.getParent()).getCell(actor);
	}

	private TransformableButton findButton(IWidgetId id) {
		Actor actor = findActor(id.getName());
		// The name may sit on the wrapped button or on the wrapper; either way the wrapper is
		// returned.
		if (actor != null && actor.getParent() instanceof TransformableButton)
			actor = actor.getParent();
		return actor instanceof TransformableButton ? (TransformableButton) actor : null;
	}

	public void enableButton(IWidgetId id) {
		configureButton(id, true);
	}

	public void disableButton(IWidgetId id) {
		configureButton(id, false);
	}

	public void configureButton(IWidgetId id, boolean enabled) {
		TransformableButton button = findButton(id);
		// An id with no wrapped button does nothing.
		if (button == null)
			return;
		if (enabled)
			button.enable();
		else
			button.disable();
	}

	public boolean isEnableButton(IWidgetId id) {
		TransformableButton button = findButton(id);
		return button != null && !button.getButton().isDisabled();
	}

	public void setButtonText(IWidgetId id, String text) {
		TransformableButton button = findButton(id);
		if (button != null && button.getButton() instanceof TextButton)
			((TextButton) button.getButton()).setText(text);
	}

	/**
	 * Without a listener of its own (a container whose class does not write click) a container
	 * hands the click on to the nearest container above it. One that writes click has handled it.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		// A subclass that writes click has handled the click; only Container's own click forwards
		// it.
		if (clickDepth > 16 || writesClick())
			return;
		Actor parent = getParent();
		// Finds the nearest ancestor that is a Container, skipping plain groups.
		while (parent != null && !(parent instanceof Container))
			parent = parent.getParent();
		if (parent == null)
			return;
		IClickListener parentListener = ((Container) parent).getListener().getClickListener();
		// Stops at a parent whose target is this container, which would otherwise call click on
		// itself.
		if (parentListener == null || parentListener == this)
			return;
		clickDepth++;
		// The finally block unwinds the depth even when a listener throws.
		try {
			parentListener.click(widgetId);
		} finally {
			clickDepth--;
		}
	}

	private boolean writesClick() {
		try {
			// getMethod also finds inherited public methods, so a declaring class other than
			// Container means some subclass overrides click.
			return getClass().getMethod("click", IWidgetId.class).getDeclaringClass() != Container.class;
		} catch (NoSuchMethodException e) {
			return false;
		}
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
}
