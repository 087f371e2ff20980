/*
 * Abstract base for the game's popups, layered on AsyncPopUp. It provides several ways to build a
 * title row and a close button, choosing the close-button padding from the background asset. Back
 * and backspace presses are routed to a return or close button. Closing through stash logs a
 * generic close event when the widget name matches a configured prefix, then deactivates the popup
 * and reports the close to QuestTask. For guided tasks it can darken everything except chosen
 * actors, restrict touch to one actor's parent chain, and keep up to two directed pointers
 * attached to target actors on every draw. initializeDefaultLayout must run before any title
 * helper that relies on the default label styles.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.guidedtask.GuidedTaskDirectedPointer;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.AsyncPopUp;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PopUp extends AsyncPopUp {
    // Common skin elements
    protected CustomSkin skin;
    /**
     * Default style for the title helpers that take no explicit style; stays null until
     * initializeDefaultLayout runs.
     */
    protected Label.LabelStyle titleLabelStyle;
    protected Label.LabelStyle smallIntegerLabelStyle;
    // Common button styles
    protected TextButton.TextButtonStyle buttonStyle;
    /**
     * Sent as the payload of the generic close event in stash(boolean); every constructor starts
     * it at "close".
     */
    private String eventPayloadOnClose;


    public static String ON_POPUP_CREATION_FAIL = "onPopupCreationFail";
    /**
     * Passed as the name argument of title IntlLabels.
     */
    public static String POPUP_TITLE = "titleName";
    /**
     * Title label from the most recent Container-based or plain-label title helper; setTitle
     * updates it. The initTitle paths use their own local labels, so setTitle has no effect on
     * those titles.
     */
    private Label titleLabel;
    public long activateTime = 0;
    /**
     * Set through setIsHudClicked and cleared on every deactivate.
     */
    private boolean isHudClicked = false;
    Group iGroup = new Group();
    /**
     * Set to true by darkenPopup; nothing shown here clears it.
     */
    public boolean darken = false;
    /**
     * Up to two guided-task pointers; draw re-attaches each one to its target actor every frame.
     */
    GuidedTaskDirectedPointer pointer = null, pointer2 = null;
    Actor pointedActor = null, pointedActor2 = null;
    /**
     * Actors that keep full brightness in darken(); stays null until darkenPopup fills it, so
     * darken must not be called before darkenPopup.
     */
    List<Actor> highlightedActors;
    /**
     * Layout cell of the title label. It stays null until a helper that sets it has run, and the
     * GameStack-based helpers never set it.
     */
    private Cell titleCell = null;

    /**
     * Fixed size popup standard constructor
     */
    public PopUp(int width, int height, WidgetId widgetId) {
        super(width, height, widgetId);
        // Each constructor sets the same default show and close payloads; subclasses may replace
        // them afterwards.
        setEventPayloadOnShow("shown");
        setEventPayloadOnClose("close");
    }


    /**
     * Popup with a background asset
     */
    public PopUp(UiAsset background, WidgetId widgetId) {
        super(background, widgetId);
        setEventPayloadOnShow("shown");
        setEventPayloadOnClose("close");
    }

    /**
     * Size-less variant; ToolGeneratedPopup uses it and then sets width and height from its
     * container.
     */
    public PopUp(WidgetId widgetId) {
        super(widgetId);
        setEventPayloadOnShow("shown");
        setEventPayloadOnClose("close");
    }

    @Override
    public IWidgetId getWidgetId(){
        return widgetId;
    }

    @Override
    protected abstract void pushRequiredTextureAssets();

    /**
     * Looks up the shared skin and the common title, subtitle, button and small-number styles by
     * name, for later use by the layout helpers.
     */
    @Override
    protected void initializeDefaultLayout() {
        // Init skins etc
        skin = KiwiGame.getSkin();
        titleLabelStyle = skin.get(LabelStyleName.POPUP_TITLE.getName(), Label.LabelStyle.class);
        subTitleLabelStyle= skin.get(LabelStyleName.BOLD_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
        buttonStyle = skin.get(Config.SKIN_POPUP_BUTTON, TextButton.TextButtonStyle.class);
        smallIntegerLabelStyle = skin.get(Config.SKIN_SMALL_INTEGER_DESCRIPTION, Label.LabelStyle.class);
    }

    /**
     * Uses the default title style and this popup as listener, so close-button clicks reach
     * click().
     */
    protected Cell<Container> initTitleAndCloseButton(String title, UiAsset closeButton, boolean translate) {
        return initTitleAndCloseButton(title, titleLabelStyle, this, closeButton, translate);
    }

    protected Cell<Container> initTitleAndCloseButton(String title, Label.LabelStyle titleLabelStyle, UiAsset closeButton, boolean translate) {
        return initTitleAndCloseButton(title, titleLabelStyle, this, closeButton, translate);
    }
    /**
     * Returns null until a helper that assigns titleCell has run.
     */
    public Cell getTitleCell(){
        return titleCell;
    }
    /**
     * No-op when no helper has stored a title label.
     */
    protected void setTitle(String title){
        if(titleLabel != null)
            titleLabel.setText(title);
    }
    /**
     * Builds one row: an expanding title label followed by a close button, inside a Container
     * whose click listener receives the button events. The row is added to this popup at the top
     * and stretched across its width.
     */
    protected Cell<Container> initTitleAndCloseButton(String title, Label.LabelStyle titleLabelStyle, IClickListener listener, UiAsset closeButton, boolean translate) {
        Container container = new Container();
        container.setListener(listener);
        // Besides setListener, the listener is also registered as an actor listener on the
        // container.
        container.addListener(container.getListener());
        titleLabel = new IntlLabel(title, titleLabelStyle, POPUP_TITLE, translate);
        //To center title horizontally and vertically
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            titleCell = container.add(titleLabel).expand();
        }else{
            titleCell = container.add(titleLabel).expand();
        }
        // The close button is pinned top-right with padding that depends on the background. For
        // any background other than fullscreen, medium or large, the cell keeps its default
        // padding.
        Cell<TransformableButton> buttonCell = container.addButton(closeButton, WidgetId.CLOSE_BUTTON);


        if (backgroundAsset == UiAsset.BACKGROUND_FULLSCREEN) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
        } else if (backgroundAsset == UiAsset.BACKGROUND_MEDIUM) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_MEDIUM)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_MEDIUM));
        } else if (backgroundAsset == UiAsset.BACKGROUND_LARGE) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_LARGE)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_LARGE));
        }

        //Create title and close button.
        return add(container).expand().fillX().top();
    }


    /**
     * Variant with a separate asset for the close button's second state and a top pad for the
     * title. The title is a plain Label, so it is not run through IntlLabel translation.
     */
    protected Cell<Container> initTitleAndCloseButton(String title, Label.LabelStyle titleLabelStyle, IClickListener listener, UiAsset closeButton, UiAsset closebutton_h, int labelPadTop) {
        Container container;
        container = new Container();
        container.setListener(listener);

        Cell<Label> cell1 = container.add(titleLabel = new Label(title, titleLabelStyle)).padTop(labelPadTop);
        titleCell = cell1;
        cell1.expand();
        Cell<TransformableButton> buttonCell = container.addButton(closeButton, closebutton_h, WidgetId.CLOSE_BUTTON);


        if (backgroundAsset == UiAsset.BACKGROUND_FULLSCREEN) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
        } else if (backgroundAsset == UiAsset.BACKGROUND_MEDIUM) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_MEDIUM)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_MEDIUM));
        } else if (backgroundAsset == UiAsset.BACKGROUND_LARGE) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_LARGE)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_LARGE));
        }

        //Create title and close button.
        Cell<Container> cellContainer = add(container).expand().fillX().top();
        // Registers both close-button textures as required assets of this popup.
        setRequiredAsset(closeButton.getAsset(), closebutton_h.getAsset());
        return cellContainer;
    }

    /**
     * Same as the previous overload, but also pads the title on the left.
     */
    protected Cell<Container> initTitleAndCloseButton(String title, Label.LabelStyle titleLabelStyle, IClickListener listener, UiAsset closeButton, UiAsset closebutton_h, int labelPadTop, int labelPadLeft) {
        Container container;
        container = new Container();
        container.setListener(listener);

        Cell<Label> cell1 = container.add(titleLabel = new Label(title, titleLabelStyle)).padTop(labelPadTop).padLeft(labelPadLeft);
        titleCell = cell1;
        cell1.expand();
        Cell<TransformableButton> buttonCell = container.addButton(closeButton, closebutton_h, WidgetId.CLOSE_BUTTON);


        if (backgroundAsset == UiAsset.BACKGROUND_FULLSCREEN) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
        } else if (backgroundAsset == UiAsset.BACKGROUND_MEDIUM) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_MEDIUM)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_MEDIUM));
        } else if (backgroundAsset == UiAsset.BACKGROUND_LARGE) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_LARGE)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_LARGE));
        }

        //Create title and close button.
        Cell<Container> cellContainer = add(container).expand().fillX().top();
        setRequiredAsset(closeButton.getAsset(), closebutton_h.getAsset());
        return cellContainer;
    }

    /**
     * Stacks the title over a subtitle in a nested container placed beside the close button. The
     * subtitle uses subTitleLabelStyle and the translate flag, while the title uses the default
     * style.
     */
    protected Cell<Container> initTitleAndCloseButton(String title, String subTitle, IClickListener listener, UiAsset closeButton, boolean translate) {
        Container container;
        container = new Container();
        container.setListener(listener);

        Table subContainer = new Container();

        titleCell = subContainer.add(titleLabel = new IntlLabel(title, titleLabelStyle)).expand();
        subContainer.row();
        subContainer.add(new IntlLabel(subTitle, subTitleLabelStyle, translate)).expand();

        container.add(subContainer).expand();
        Cell<TransformableButton> buttonCell = container.addButton(closeButton, WidgetId.CLOSE_BUTTON);


        if (backgroundAsset == UiAsset.BACKGROUND_FULLSCREEN) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
        } else if (backgroundAsset == UiAsset.BACKGROUND_MEDIUM) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_MEDIUM)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_MEDIUM));
        } else if (backgroundAsset == UiAsset.BACKGROUND_LARGE) {
            buttonCell.top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_LARGE)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_LARGE));
        }

        //Create title and close button.
        return this.add(container).expand().fillX().top();
    }

    /**
     * Convenience overload that always adds a close button.
     */
    public GameStack initTitleAndCloseButton(String title, int titleHeight, int width, UiAsset closeButton, LabelStyleName labelStyleName, boolean detroyLabel, boolean... full) {
        return initTitleAndCloseButton(title, titleHeight, width, closeButton, true, labelStyleName, detroyLabel, full);
    }

    /**
     * Always adds a close button, using returnId as the button's widget id instead of
     * CLOSE_BUTTON.
     */
    protected GameStack initTitleAndCloseButton(String title, int titleHeight, int width, UiAsset closeButton, LabelStyleName labelStyleName, boolean detroyLabel, WidgetId returnId, boolean... full) {
        return initTitleAndCloseButton(title, titleHeight, width, closeButton, true, labelStyleName, detroyLabel, returnId, full);
    }

    /**
     * The title is positioned as a free actor at titleHeight, while the close button goes into
     * this popup's own table cell at top-right. When the background is none of the three known
     * ones, both paddings stay 0.
     */
    protected GameStack initTitleAndCloseButton(String title, int titleHeight, int width, UiAsset closeButton, boolean hasCloseButton, LabelStyleName labelStyleName, boolean detroyLabel, boolean... full) {
        GameStack stack = initTitle(title, titleHeight, width, labelStyleName, detroyLabel, full);
        if (hasCloseButton) {
            int paddingRight = 0, paddingTop = 0;
            if (backgroundAsset == UiAsset.BACKGROUND_FULLSCREEN) {
                paddingRight = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN);
                paddingTop = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN);
            } else if (backgroundAsset == UiAsset.BACKGROUND_MEDIUM) {
                paddingRight = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_MEDIUM);
                paddingTop = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_MEDIUM);
            } else if (backgroundAsset == UiAsset.BACKGROUND_LARGE) {
                paddingRight = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_LARGE);
                paddingTop = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_LARGE);
            }
            addButton(closeButton, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(paddingRight).padTop(paddingTop);
        }
        return stack;
    }

    /**
     * Uses fixed close-button padding whatever the background, and gives the button the caller's
     * id, so click() must handle that id.
     */
    protected GameStack initTitleAndCloseButton(String title, int titleHeight, int width, UiAsset closeButton, boolean hasCloseButton, LabelStyleName labelStyleName, boolean detroyLabel, WidgetId returnId, boolean... full) {
        GameStack stack = initTitle(title, titleHeight, width, labelStyleName, detroyLabel, full);
        if (hasCloseButton) {
            addButton(closeButton, returnId).top().right().expand().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING));
        }
        return stack;
    }

    /**
     * Creates a stack as wide as the popup area with zero height and a bottom-centred label,
     * placed at titleHeight. The stack is added with addActor rather than as a table cell, so its
     * position is absolute. The full flag picks the style variant, and translation is on only when
     * full is false.
     */
    protected GameStack initTitle(String title, int titleHeight, int width, LabelStyleName labelStyleName, boolean full) {
        GameStack stack = new GameStack(WidgetId.TITLE_STACK, width, 0);
        CustomSkin skin = KiwiGame.getSkin();
        Label.LabelStyle labelStyle = skin.getStyle(labelStyleName, full);
        Label textLabel = new IntlLabel(title, labelStyle, POPUP_TITLE, !full);
        textLabel.setAlignment(Align.bottom, Align.center);
        stack.addActor(textLabel);
        stack.setY(titleHeight);
        addActor(stack);
        return stack;
    }

    /**
     * Only the first vararg is read, and an empty array means false. For locales using TTF fonts,
     * the title moves up by an extra scaled 15. When detroyLabel is false the method delegates to
     * the styled overload; otherwise it builds an optimized bold white label whose font size comes
     * from the width.
     */
    protected GameStack initTitle(String title, int titleHeight, int width, LabelStyleName labelStyleName, boolean detroyLabel, boolean... englishFont) {
        boolean full = (englishFont.length != 0) ? englishFont[0] : false;
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            titleHeight += AssetConfig.scale(15);
        }

        if (!detroyLabel) {
            return initTitle(title, titleHeight, width, labelStyleName, full);
        }
        GameStack stack = new GameStack(WidgetId.TITLE_STACK, width, 0);

        // The maximum label width is width minus the size factor times 40. For example, a factor
        // of 1.0 with width 500 leaves 460.
        Label titleLabel = CustomSkin.getOptimizedLabel(null, title, KiwiSkin.FontSize.getSize(width), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) (width - Utility.getIntlLabelSizeFactor(width) * 40.0));
        titleLabel.setAlignment(Align.bottom, Align.center);
        stack.addActor(titleLabel);
        stack.setY(titleHeight);
        addActor(stack);
        return stack;
    }


    /**
     * Defaults to putting the title and description on separate rows.
     */
    protected Table initTitleDescAndCloseButton(String title, String desc, LabelStyleName titleLabelStyle, LabelStyleName descLabelStyle, int titleHeight, int descHeight, int width, UiAsset closeButton, boolean translate) {
        return initTitleDescAndCloseButton(title, desc, titleLabelStyle, descLabelStyle, titleHeight, descHeight, width, closeButton, translate, false);
    }


    /**
     * Builds a table of the given width at titleHeight. Either one label joins "title desc" in the
     * title style, with a negative left pad, or the description goes on a second row pushed down
     * by descHeight. The close button uses fixed scaled padding of 20 right and 10 top, whatever
     * the background.
     */
    protected Table initTitleDescAndCloseButton(String title, String desc, LabelStyleName titleLabelStyle, LabelStyleName descLabelStyle, int titleHeight, int descHeight, int width, UiAsset closeButton, boolean translate, boolean appendToSameLine) {
        Table table = new Table();
        table.setWidth(width);
        table.setY(titleHeight);
        if (appendToSameLine) {
            Label titleLabel = new IntlLabel(title + " " + desc, KiwiGame.getSkin().getStyle(titleLabelStyle), translate);
            titleLabel.setAlignment(Align.bottom, Align.center);
            titleCell = table.add(titleLabel).padBottom(AssetConfig.scale(10.0f)).padLeft(AssetConfig.scale(-25.0f));
        } else {
            Label titleLabel = new IntlLabel(title, KiwiGame.getSkin().getStyle(titleLabelStyle), translate);
            titleLabel.setAlignment(Align.bottom, Align.center);
            titleCell = table.add(titleLabel).padBottom(AssetConfig.scale(10.0f));
            table.row();


            Label descLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(descLabelStyle), translate);
            descLabel.setAlignment(Align.bottom, Align.center);
            table.add(descLabel).padTop(descHeight);
        }
        addActor(table);
        addButton(closeButton, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(AssetConfig.scale(20)).padTop(AssetConfig.scale(10));
        return table;
    }

    protected GameStack initTitleAndCloseButton(String title, int titleHeight, int width, UiAsset closeButton, UiAsset closebutton_h, boolean hasCloseButton, LabelStyleName labelStyleName, boolean full, boolean... englishFont) {
        // This method's full parameter lands in initTitle's detroyLabel position, so true selects
        // the optimized-label path, while englishFont[0] picks the style variant.
        GameStack stack = initTitle(title, titleHeight, width, labelStyleName, full, englishFont);
        if (hasCloseButton) {
            int paddingRight = 0, paddingTop = 0;
            if (backgroundAsset == UiAsset.BACKGROUND_FULLSCREEN) {
                paddingRight = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN);
                paddingTop = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN);
            } else if (backgroundAsset == UiAsset.BACKGROUND_MEDIUM) {
                paddingRight = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_MEDIUM);
                paddingTop = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_MEDIUM);
            } else if (backgroundAsset == UiAsset.BACKGROUND_LARGE) {
                paddingRight = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_LARGE);
                paddingTop = (int) AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_LARGE);
            }
            addButton(closeButton, closebutton_h, WidgetId.CLOSE_BUTTON).expand().top().right().padRight(paddingRight).padTop(paddingTop);
        }
        return stack;
    }

    /**
     * Focus hooks do nothing in the base popup.
     */
    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    /**
     * Both initialization hooks are empty so that subclasses can override only what they need.
     */
    @Override
    public void asyncInitialization() {
        // customize the popup..
    }

    @Override
    public void syncInitialization() {
        // customize the popup..
    }

    public void refreshUI() {
    }

    @Override
    protected void playSound() {
        SoundList.EventSoundList.play(this);
    }

    /**
     * Centres the popup in the UI viewport. For example, a viewport 800 wide with a 600-wide popup
     * gives x = (800 - 600) / 2 = 100.
     */
    @Override
    protected void setPosition() {
        setX((Config.UI_VIEWPORT_WIDTH - getWidth()) / 2f);
        setY((Config.UI_VIEWPORT_HEIGHT - getHeight()) / 2f);
    }

    @Override
    public void setFirstDraw(boolean firstDraw) {
        this.firstDraw = firstDraw;
    }

    /*
     * popup click event handler can be overridden in the child classes
     */
    @Override
    public void click(IWidgetId widgetId) {
        // The cast requires a WidgetId, and any other IWidgetId implementation throws. Only
        // CLOSE_BUTTON is handled here, via stash(true), so the generic close event can be logged.
        // Every other id, RETURN_BUTTON included, is ignored unless a subclass overrides this.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOuterTap() {
    }

    @Override
    public void deactivate(boolean removeAll) {
        // The HUD-click flag is cleared after the superclass deactivation on every deactivate.
        super.deactivate(removeAll);
        this.isHudClicked = false;
    }

    /**
     * Prefers a return button over a close button, both looked up among this popup's widgets. With
     * neither present it calls stash(false), which skips the close-event logging.
     */
    @Override
    public void onBackPressed() {
        Actor closeButton = KiwiGame.uiStage.getWidget(this, WidgetId.CLOSE_BUTTON);
        Actor returnButton = KiwiGame.uiStage.getWidget(this, WidgetId.RETURN_BUTTON);
        if (returnButton != null) {
            click(WidgetId.RETURN_BUTTON);
        } else if (closeButton != null) {
            click(WidgetId.CLOSE_BUTTON);
        } else {
            stash(false);
        }
    }

    /**
     * Same routing as onBackPressed.
     */
    @Override
    public void onBackSpacePressed() {
        Actor closeButton = KiwiGame.uiStage.getWidget(this, WidgetId.CLOSE_BUTTON);
        Actor returnButton = KiwiGame.uiStage.getWidget(this, WidgetId.RETURN_BUTTON);
        if (returnButton != null) {
            click(WidgetId.RETURN_BUTTON);
        } else if (closeButton != null) {
            click(WidgetId.CLOSE_BUTTON);
        } else {
            stash(false);
        }
    }

    @Override
    public String popupWidgetName() {
        return widgetId.getName();
    }

    /**
     * For priority above 5, when this popup cannot be overridden by JAM_POPUP, the hidden view is
     * shown before deactivating. The quest system is then told this popup closed.
     */
    @Override
    public void stash() {
        if (!this.canBeOverridden(WidgetId.JAM_POPUP) && this.getPriority() > 5) {
            KiwiGame.deviceApp.showHiddenView();
        }
        deactivate(true);
        QuestTask.notifyAction(ActivityTaskType.POPUP_DESC, this.widgetId, WidgetActivity.CLOSE);
    }

    /**
     * With closeAction true, the lowercased widget name is checked against the configured
     * close-event prefixes, and the event is logged at most once, at the first match. For example,
     * the prefix "shop" matches the name "shoppopup". The event carries the XP level, the close
     * payload and getExtraParams(true). Unlike stash(), this method deactivates before showing the
     * hidden view.
     */
    @Override
    public void stash(boolean closeAction) {
        if(closeAction){
            String widgetName = Utility.toLowerCase(popupWidgetName());
            if (GameParameter.genericPopupCloseEvents != null && GameParameter.genericPopupCloseEvents.size() > 0) {
                for (String miniWidgetName : GameParameter.genericPopupCloseEvents) {
                    if (widgetName.startsWith(miniWidgetName)) {
                        EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(DbResource.Resource.XP), widgetName, getEventPayloadOnClose(), getExtraParams(true));
                        break;
                    }
                }
            }
        }
        deactivate(true);
        if (!this.canBeOverridden(WidgetId.JAM_POPUP) && this.getPriority() > 5) {
            KiwiGame.deviceApp.showHiddenView();
        }
        QuestTask.notifyAction(ActivityTaskType.POPUP_DESC, this.widgetId, WidgetActivity.CLOSE);
    }

    public void stashPopup() {
    }

    /**
     * Returns a new empty map on each call; subclasses add their own keys.
     */
    @Override
    public Map<String, String> getExtraParams(boolean popupClosed){
        return new HashMap<String, String>();
    }
    /**
     * Priority and override rules come from PopUpMetaData, keyed by this popup's widget id.
     */
    @Override
    public int getPriority() {
        return PopUpMetaData.getPriority(widgetId);
    }

    @Override
    public boolean canOverride() {
        return PopUpMetaData.getCanOverride(widgetId);
    }

    /**
     * The argument matters only for the connection-error popup, which may always override;
     * otherwise the answer depends only on this popup's own id.
     */
    @Override
    public boolean canBeOverridden(IWidgetId widget) {
        if (widget.equals(WidgetId.GAME_CONNECTION_ERROR_POPUP))
            return true;
        else
            return PopUpMetaData.getCanBeOverridden(widgetId);
    }

    /**
     * Compares the actor name, not widgetId, against a fixed list of popup names.
     */
    @Override
    public boolean isUnblocked() {
        return this.getName().equals(WidgetId.JAM_POPUP.getName()) ||
                this.getName().equals(WidgetId.GAME_EXIT_POPUP.getName()) ||
                this.getName().equals(WidgetId.SELL_ITEM_POPUP.getName()) ||
                this.getName().equals(WidgetId.MOVE_ITEM_POPUP.getName()) ||
                this.getName().equals(WidgetId.SHOP_POPUP.getName()) ||
                this.getName().equals(WidgetId.REFILL_POPUP.getName()) ||
                this.getName().equals(WidgetId.INVENTORY_BUY_POPUP.getName()) ||
                this.getName().equals(WidgetId.MAX_LIMIT_POPUP.getName()) ||
                this.getName().equals(WidgetId.RESOURCE_UPSELL_POPUP.getName());
    }

    /**
     * Counts as full screen when either dimension reaches the UI viewport's size.
     */
    @Override
    public boolean isFullScreen() {
        return (this.getWidth() >= com.draviria.core.utility.Utility.getMainGame().getUIViewPortWidth() || this.getHeight() >= com.draviria.core.utility.Utility.getMainGame().getUIViewPortHeight());
    }

    public static void onPopupCreationFail() {
    }

    /**
     * Offsets the flare by half its size so it sits centred on the group's origin, and the group
     * rotates about that point. The group is then moved to (x, y) and scaled.
     */
    public static void addRotatingImage(Container container, float scale, float x, float y) {

        Group iGroup = new Group();
        TextureAssetImage flare = new TextureAssetImage(UiAsset.FLARE);
        flare.setX(-UiAsset.FLARE.getWidth() / 2);
        flare.setY(-UiAsset.FLARE.getHeight() / 2);
        iGroup.addActor(flare);
        // Registers the flare texture on the container so that it is loaded with it.
        container.setRequiredAsset(UiAsset.FLARE.getAsset());
        iGroup.setX(x);
        iGroup.setY(y);
        iGroup.setScaleX(scale);
        iGroup.setScaleY(scale);
        container.addActor(iGroup);
        // Turns by -75 degrees every second, repeated a billion times, which runs for as long as
        // the popup stays on screen.
        iGroup.addAction(Actions.repeat(1000000000, Actions.rotateBy(-75, 1f)));
    }


    public boolean firstDraw = true;
    boolean firstAct = true;


    /**
     * After the normal draw, each pointer is re-attached to its target so it follows the target if
     * the target moves. The popup's own position is then subtracted, because the pointer is a
     * child of this popup. These changes show on the next frame, since the children have already
     * been drawn. A null target deactivates its pointer, which is how removePointers takes effect.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (pointer != null) {
            if (pointedActor != null) {
                pointer.attach(pointedActor);
                pointer.setX(pointer.getX() - this.getX());
                pointer.setY(pointer.getY() - this.getY());
                pointer.activate();
            } else {
                pointer.deactivate();
            }
        }
        if (pointer2 != null) {
            if (pointedActor2 != null) {
                pointer2.attach(pointedActor2);
                pointer2.setX(pointer2.getX() - this.getX());
                pointer2.setY(pointer2.getY() - this.getY());
                pointer2.activate();
            } else {
                pointer2.deactivate();
            }
        }
    }

    /**
     * Both payload setters return the value they store.
     */
    public String setEventPayloadOnShow(String eventPayloadOnShow) {
        this.eventPayloadOnShow = eventPayloadOnShow;
        return eventPayloadOnShow;
    }

    public String setEventPayloadOnClose(String eventPayloadOnClose) {
        this.eventPayloadOnClose = eventPayloadOnClose;
        return eventPayloadOnClose;
    }

    public String getEventPayloadOnShow() {
        return eventPayloadOnShow;
    }

    public String getEventPayloadOnClose() {
        return eventPayloadOnClose;
    }

    /**
     * Payload for the show event; every constructor sets it to "shown".
     */
    private String eventPayloadOnShow;



    public void setIsHudClicked(boolean isHudClicked) {
        this.isHudClicked = isHudClicked;
    }

    public boolean getIsHudClicked() {
        return this.isHudClicked;
    }

    /**
     * Builds the texture path under the announcers folder, with "maid.png" in the same folder
     * passed as the fallback.
     */
    public TextureAsset getAnnouncer(String name) {
        return TextureAsset.get(Config.ANNOUNCERS_PATH + name, Config.ANNOUNCERS_PATH + "maid.png", false);
    }

    /**
     * Takes comma-separated actor names, which are lowercased before lookup. A name with no
     * matching actor adds null. If the whole string equals this popup's id name, ignoring case,
     * the popup itself is added instead, so it is highlighted only when it is the sole name. For
     * an empty string the length check skips the loop, and everything is darkened.
     */
    public void darkenPopup(String widgetNames, float value) {
        String[] lockedWidgets = widgetNames.split(",");
        highlightedActors = new ArrayList<Actor>();
        for (int j = 0; j < lockedWidgets.length && widgetNames.length() > 0; j++) {
            if (widgetId.getName().equalsIgnoreCase(widgetNames))
                highlightedActors.add(this);
            else
                highlightedActors.add(this.findActor(Utility.toLowerCase(lockedWidgets[j])));
        }
        darken(this, value);
        darken = true;
    }

    /**
     * Does nothing when the name is this popup itself. Otherwise it disables touch on the whole
     * tree, then re-enables it on the target and each of its ancestors up to and including this
     * popup. If no actor has that name, the whole popup stays untouchable. Unlike the other
     * lookups, this name is not lowercased.
     */
    public void enableTouchForActor(String actorname) {
        if (widgetId.getName().equalsIgnoreCase(actorname))
            return;
        Actor a = findActor(actorname);
        disableTouch(this);
        if (a != null) {
            Actor x = a;
            while (x != this && x != null) {
                x.setTouchable(Touchable.enabled);
                x = x.getParent();
            }
            this.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Recurses through all descendants. The begin and end calls iterate over a stable snapshot of
     * the child list.
     */
    public void disableTouch(Actor a) {
        a.setTouchable(Touchable.disabled);
        if (a instanceof Group) {
            SnapshotArray<Actor> actors = ((Group) a).getChildren();
            Object children[] = (actors.begin());
            int size = actors.size;
            for (int i = 0; i < size; ++i) {
                disableTouch((Actor) children[i]);
            }
            actors.end();
        }
    }

    /**
     * A highlighted actor passes value 1 to its whole subtree. Labels have their existing colour
     * multiplied, so darkening twice compounds: white at 0.5 becomes 0.5, then 0.25. Other actors
     * have red, green and blue set directly to the value. Alpha is never changed.
     */
    public void darken(Actor a, float value) {
        if (highlightedActors.contains(a))
            value = 1f;
        if (a instanceof Label) {
            if (a instanceof IntlLabel)
                ((IntlLabel) a).darkenLabel(value);
            else {
                Label l = (Label) a;
                Color c = l.getColor();
                l.setColor(c.r * value, c.g * value, c.b * value, c.a);
            }
        } else {
            a.getColor().r = value;
            a.getColor().g = value;
            a.getColor().b = value;
        }
        if (a instanceof Group) {
            for (Actor g : ((Group) a).getChildren()) {
                darken(g, value);
            }
        }
    }

    /**
     * Any earlier first pointer is removed by its widget name before the new one is added. A
     * target name that finds nothing leaves pointedActor null, and draw then keeps the pointer
     * deactivated.
     */
    public void addDirectedPointer(String pointedWidget, RelativePosition pointerPosition) {
        Actor b = findActor(WidgetId.GUIDED_TASK_DIRECTED_POINTER.getName());
        if (b != null) {
            this.removeActor(b);
        }
        pointer = new GuidedTaskDirectedPointer(pointerPosition);
        addActor(pointer);
        pointedActor = findActor(Utility.toLowerCase(pointedWidget));
    }

    /**
     * Same as addDirectedPointer, but for the second pointer, which has its own widget id.
     */
    public void addDirectedPointer2(String pointedWidget, RelativePosition pointerPosition) {
        Actor b = findActor(WidgetId.GUIDED_TASK_DIRECTED_POINTER2.getName());
        if (b != null) {
            this.removeActor(b);
        }
        pointer2 = new GuidedTaskDirectedPointer(pointerPosition, WidgetId.GUIDED_TASK_DIRECTED_POINTER2);
        addActor(pointer2);
        pointedActor2 = findActor(Utility.toLowerCase(pointedWidget));
    }

    /**
     * Expects entries of the form "widget:position", separated by commas. The position text is
     * upper-cased and passed to RelativePosition.valueOf, so an unknown name throws and an entry
     * without ":" fails on the index. Entries after the second are ignored, and null or empty
     * input does nothing.
     */
    public void addDirectedPointers(String pointerWidgets) {
        if (pointerWidgets != null && !pointerWidgets.equals("")) {
            String[] pointerList = pointerWidgets.split(",");
            String[] pointer = pointerList[0].split(":");
            addDirectedPointer(pointer[0], RelativePosition.valueOf(Utility.toUpperCase(pointer[1])));
            if (pointerList.length > 1) {
                String[] pointer2 = pointerList[1].split(":");
                addDirectedPointer2(pointer2[0], RelativePosition.valueOf(Utility.toUpperCase(pointer2[1])));
            }
        }

    }

    /**
     * Only clears the targets; the pointers stay as children and are deactivated on the next draw.
     */
    public void removePointers() {
        pointedActor = pointedActor2 = null;
    }

    /**
     * Wraps a tool-built UICreatorContainer as a popup. It takes the container's id and size and
     * adds the container as its only content. Activation and no-argument deactivation are
     * forwarded to the container, and close or return clicks plus the extra event parameters are
     * delegated to the container's data when it provides them.
     */
    public static class ToolGeneratedPopup extends PopUp {
        UICreatorContainer container;

        public ToolGeneratedPopup(UICreatorContainer container) {
            super((WidgetId) container.getWidgetId());
            this.container = container;
            this.setWidth(container.getWidth());
            this.setHeight(container.getHeight());
            this.initializeIGroup();
            this.addActor(container);
        }

        /**
         * The wrapped container supplies its own content, so no textures are pushed here.
         */
        @Override
        protected void pushRequiredTextureAssets() {

        }

        /**
         * The container is activated before the popup itself.
         */
        @Override
        public boolean activate() {
            container.activate();
            return super.activate();
        }

        @Override
        public void deactivate() {
            container.deactivate(false);
            super.deactivate();
        }

        @Override
        public void click(IWidgetId widgetId) {
            // Return and close clicks go to the container data only when it is a
            // UICreatorContainerData. Every other click uses the base handling, where only
            // CLOSE_BUTTON has an effect.
            if (container.getData() instanceof UICreatorDataProvider.UICreatorContainerData && (widgetId.equals(WidgetId.RETURN_BUTTON) || widgetId.equals(WidgetId.CLOSE_BUTTON)))
                container.getData().click(widgetId);
            else
                super.click(widgetId);
        }

        @Override
        public Map<String, String> getExtraParams(boolean popupClosed) {
            // Falls back to the base method's empty map when there is no container or no data.
            if (container != null && container.getData() != null)
                return container.getData().getExtraParams(popupClosed);
            return super.getExtraParams(popupClosed);
        }
    }
}
