/*
 * Builds a tappable button in a vertical container: a background asset, an icon image and a text
 * label in the bold 18 white style, laid out in one of five fixed arrangements chosen by
 * constructor overload. Each constructor stores the listener, registers it on the actor, turns
 * touch on and wraps the button in a ButtonDisablingComponent made from the background drawable.
 * disable and enable only flip that component's state. The skin passed in must be a CustomSkin,
 * since every constructor casts it.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.ButtonDisablingComponent;

public class VerticalButtonView extends VerticalContainer{

    /**
     * Owns the enabled and disabled look; it is built from the background drawable and, where one
     * is given, the button size.
     */
    private ButtonDisablingComponent btnDisablingComponent;
    /**
     * Kept only by the first, second and fourth constructors; the two group-based layouts hold
     * their label in a local instead.
     */
    private Label resourceLabel = null;
    CustomSkin skin;

    /**
     * Icon on the left and the label filling the rest, with the whole row left-aligned and
     * stretched across the width.
     */
    public VerticalButtonView(UiAsset bg, UiAsset icon, String resource, IClickListener listener, Skin skin, WidgetId widgetId) {
            super(bg, widgetId);
            this.skin = (CustomSkin)skin;
            setListener(listener);
            // Registers the listener that setListener has just stored, so the listener must be set
            // before this call.
            addListener(getListener());
            setTouchable(Touchable.enabled);
            // Its taps go no further up (the tile or row holding it keeps its face).
            getListener().setReceiveParentEvents(false);
            btnDisablingComponent = new ButtonDisablingComponent(this, null, bg.getDrawable());

        // Set on the skin object itself before the style lookup, so it stays on for any later
        // lookups through the same skin.
        this.skin.useOrigFont = true;
		Label.LabelStyle labelStyle = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);

            Container container = new Container();
            TextureAssetImage image = new TextureAssetImage(icon.getAsset());
            image.setTouchable(Touchable.disabled);
            resourceLabel = new Label(resource, labelStyle);
            container.add(image).expandX().left().padLeft(AssetConfig.scale(0)).padBottom(AssetConfig.scale(0));
            container.add(resourceLabel).expand().padBottom(AssetConfig.scale(4)).padLeft(AssetConfig.scale(1)).padRight(AssetConfig.scale(10));
            add(container).expandX().left();

	}
    
    /**
     * The trailing int is not read; it only selects this overload. This layout pulls the icon 30
     * scaled units left and looks the style up with plain Skin.get, without setting useOrigFont.
     */
    public VerticalButtonView(UiAsset bg, UiAsset icon, String resource, IClickListener listener, Skin skin, WidgetId widgetId, int i) {
        super(bg, widgetId);
        setTouchable(Touchable.enabled);
        this.skin = (CustomSkin)skin;
        setListener(listener);
        addListener(getListener());
        getListener().setReceiveParentEvents(false);
        btnDisablingComponent = new ButtonDisablingComponent(this, null, bg.getDrawable());

        Label.LabelStyle labelStyle = skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        Container container = new Container();
        TextureAssetImage image = new TextureAssetImage(icon.getAsset());
        image.setTouchable(Touchable.disabled);
        resourceLabel = new Label(resource, labelStyle);
        container.add(image).left().padLeft(AssetConfig.scale(-30)).padTop(0);
        container.add(resourceLabel).expand().padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(5));
        add(container).left();
        
    }
    
    /**
     * The isRefillPopup flag is not read; it picks a layout where icon and label sit together in a
     * fixed-size Group rather than in table cells.
     */
    public VerticalButtonView(UiAsset bg, UiAsset icon, ButtonSize btnSize, String resource, IClickListener listener, Skin skin, WidgetId widgetId, boolean isRefillPopup) {
            super(btnSize, bg, widgetId);
            this.skin = (CustomSkin)skin;
            setListener(listener);
            addListener(getListener());
            setTouchable(Touchable.enabled);
            getListener().setReceiveParentEvents(false);
            btnDisablingComponent = new ButtonDisablingComponent(this, btnSize, bg.getDrawable());

        this.skin.useOrigFont = true;
		Label.LabelStyle labelStyle = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);

            Container container = new Container();
            TextureAssetImage image = new TextureAssetImage(icon.getAsset());
            // The icon takes no touch of its own: a tap on it is the button's.
            image.setTouchable(Touchable.disabled);
            Label label = new Label(resource, labelStyle);
        	Group g = new Group();
        	// The group takes the icon's size, so the label, placed at half that width plus 5
        	// scaled units, overlaps the icon's right half: a 60-wide icon puts the label at 30 +
        	// scale(5).
        	g.setWidth(image.getWidth());
        	g.setHeight(image.getHeight());
        	label.setX(g.getWidth() / 2 + AssetConfig.scale(5));
        	label.setY(AssetConfig.scale(8));
        	image.setY(AssetConfig.scale(4));
        	image.setX(AssetConfig.scale(-5));
        	g.addActor(image);
        	g.addActor(label);
            container.add(g).left().padLeft(AssetConfig.scale(2)).padTop(AssetConfig.scale(5));
            add(container);

	}

    /**
     * Icon and label go in table cells, with the icon dropped 4 scaled units and the label nudged
     * 1 left. Unlike the first three constructors, this one leaves receiveParentEvents at its
     * default.
     */
    public VerticalButtonView(ButtonSize btnSize, UiAsset bg, UiAsset icon, String resource, IClickListener listener, Skin skin, WidgetId widgetId) {
        super(btnSize, bg, widgetId);
        this.skin = (CustomSkin)skin;
        setTouchable(Touchable.enabled);
        setListener(listener);
        addListener(getListener());
        btnDisablingComponent = new ButtonDisablingComponent(this, btnSize, bg.getDrawable());

        this.skin.useOrigFont = true;
		Label.LabelStyle labelStyle = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);

        Container container = new Container();
        TextureAssetImage image = new TextureAssetImage(icon.getAsset());
        resourceLabel = new Label(resource, labelStyle);
        container.add(image).left().padLeft(AssetConfig.scale(0)).padBottom(AssetConfig.scale(-4));
        container.add(resourceLabel).expand().padBottom(AssetConfig.scale(4)).padLeft(AssetConfig.scale(-1));
        add(container);

	}
    
    /**
     * The boolean is not read; it only selects this overload. This constructor also assigns
     * widgetId itself after super has received it.
     */
    public VerticalButtonView(ButtonSize btnSize, UiAsset bg, UiAsset icon, String resource, IClickListener listener, Skin skin, WidgetId widgetId, boolean isBonusRollPeoupWidet) {
        super(btnSize, bg, widgetId);
        this.skin = (CustomSkin)skin;
        setTouchable(Touchable.enabled);
        setListener(listener);
        addListener(getListener());
        this.widgetId = widgetId;
        btnDisablingComponent = new ButtonDisablingComponent(this, btnSize, bg.getDrawable());

        this.skin.useOrigFont = true;
		Label.LabelStyle labelStyle = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);

	    Container container = new Container();
	    TextureAssetImage image = new TextureAssetImage(icon.getAsset());
	    Label label = new Label(resource, labelStyle);
	    
		Group g = new Group();
		g.setWidth(image.getWidth());
		g.setHeight(image.getHeight());
		// The label starts 13 scaled units right of the icon's midpoint, while the icon is shifted
		// 10 right and 5 down inside the group.
		label.setX(g.getWidth() / 2 + AssetConfig.scale(13));
		label.setY(AssetConfig.scale(0));
		image.setX(AssetConfig.scale(10));
		image.setY(AssetConfig.scale(-5));
		g.addActor(image);
		g.addActor(label);
		
	    container.add(g).left().padLeft(AssetConfig.scale(3)).padBottom(AssetConfig.scale(-6));
	    container.add(label).padBottom(AssetConfig.scale(8)).padLeft(AssetConfig.scale(5));
	    add(container);
	}

    /**
     * Both state changes go through btnDisablingComponent; this view keeps no enabled flag of its
     * own.
     */
    public void disable() {
        btnDisablingComponent.setDisabled(true);
    }

    public void enable() {
        btnDisablingComponent.setDisabled(false);
    }
}
