package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.facebook.FacebookLoginHandler;

public class SettingsPopUp extends SettingsBasicPopUp implements SocialNetworkEmptyResponseListener {
    /**
     * Skin key for the TextButtonStyle shared by the large buttons below the toggle rows; public,
     * static and not final.
     */
    public static String SETTINGS_MAIN_BUTTON = "settings_main_button";
    /**
     * Set only when a Google sign-in row is built; it stays null otherwise, so the enable and
     * disable methods then do nothing.
     */
    Cell<TransformableButton> achivementCell = null;
    /**
     * Label inside the Google sign-in button, retitled Sign In or Sign Out by the enable and
     * disable methods.
     */
    Label googleSignTextLabel = null;
    VerticalContainer itemsTable = null;
    /**
     * Order matters: the title and close button come first, then the scroll content sized from
     * windowBg, and the feathers last. In scene2d, later-added actors draw on top, so the feathers
     * cover the scroll edges.
     */
    public SettingsPopUp() {
        super(WidgetId.SETTINGS_POPUP);
        initTitleAndCloseButton(UiText.SETTINGS_TITLE.getText(), UiAsset.CLOSE_BUTTON_SQUARE, true);
        initializeContents();
        addScrollEdge();

    }

    /**
     * Two feather overlays fade the scrolled content at the top edge (y = 380 scaled) and the
     * bottom edge (y = 32 scaled), both at x = 30 scaled.
     */
    private void addScrollEdge() {
        Feather feather = new Feather(Feather.FeatherSize.SETTINGS_POPUP,Feather.FeatherDirection.TOP);
        feather.setX(AssetConfig.scale(30));
        feather.setY(AssetConfig.scale(380));
        addActor(feather);
        feather = new Feather(Feather.FeatherSize.SETTINGS_POPUP,Feather.FeatherDirection.BOTTOM);
        feather.setX(AssetConfig.scale(30));
        feather.setY(AssetConfig.scale(32));
        addActor(feather);
    }

    @Override
    protected void initializeContents() {
        itemsTable = new VerticalContainer();
        // This popup is the container's listener, so buttons added straight to itemsTable (More
        // Games, About, Help, QA) reach click() below.
        itemsTable.setListener(this);
        ScrollPane itemsMenuScrollPane = new ScrollPane(itemsTable);
        // Rows are filled in before the pane is added, so the cell is laid out with its full
        // content.
        fillInItemMenuTable(itemsMenuScrollPane);

        Cell<?> scrollCell = add(itemsMenuScrollPane);
        // The pane spans the window background's width and its height minus 5 scaled units.
        scrollCell.prefHeight((int)windowBg.getHeight() - AssetConfig.scale(5));
        scrollCell.prefWidth((int)windowBg.getWidth());

        scrollCell.padBottom(AssetConfig.scale(35)).padLeft(AssetConfig.scale(3)).padTop(AssetConfig.scale(3));
        // Starts the view 20 scaled units down instead of at the very top.
        itemsMenuScrollPane.setScrollY(AssetConfig.scale(20));

    }

    private void fillInItemMenuTable(ScrollPane itemsMenuScrollPane) {
        // The widget is the same VerticalContainer stored in itemsTable; the cast relies on
        // initializeContents having wrapped exactly that type.
        VerticalContainer itemsMenuTable = (VerticalContainer)itemsMenuScrollPane.getWidget();

        Label.LabelStyle headingStyle = skin.getStyle(LabelStyleName.BOLD_52_WHITE.getName(), Label.LabelStyle.class);

        // Each toggle row gets this popup as its forward listener and the current stored value as
        // its initial checked state; a null buttonText selects the ON/OFF button style.
        itemsMenuTable.add(new SettingsItem(UiText.SETTINGS_MUSIC_LABEL.getText(), WidgetId.SETTINGS_MUSIC_BUTTON,this,UserGameSettings.getMusic(),null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
        itemsMenuTable.add(new SettingsItem(UiText.SETTINGS_SOUND_LABEL.getText(), WidgetId.SETTINGS_SOUND_BUTTON,this,UserGameSettings.getSound(),null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
        // The Google row appears only when the service listener exists and the build reports
        // itself as a Google build. The "Sign In" text only picks the text-button style here,
        // because the Google branch of SettingsItem chooses Sign In or Sign Out from isOn.
        if(KiwiGame.googleServiceListener != null && KiwiGame.deviceApp.isGoogleBuild()) {
            itemsMenuTable.add(new SettingsItem(UiText.GOOGLE_SIGN_IN_TITLE.getText(), WidgetId.SETTINGS_GOOGLE_SIGN_IN, this, KiwiGame.googleServiceListener.isSignedIn(), "Sign In")).padBottom(AssetConfig.scale(-3));
        }

        // Section heading above the notification toggles, set in the bold 52 white style.
        itemsMenuTable.add(new Label(UiText.SETTINGS_NOTIFICATIONS_LABEL.getText(),headingStyle)).padRight(AssetConfig.scale(12));

        itemsMenuTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LABEL.getText(), WidgetId.SETTINGS_SOCIAL_BUTTON,this,UserGameSettings.getSocialNotifications(),null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
        itemsMenuTable.add(new SettingsItem(UiText.SETTINGS_HARVEST_LABEL.getText(), WidgetId.SETTINGS_HARVEST_BUTTON,this,UserGameSettings.getHarvestNotifications(),null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
        // The last toggle uses PADDING1 instead of the usual row padding, which sets the gap
        // before the large buttons.
        itemsMenuTable.add(new SettingsItem(UiText.SETTINGS_REMINDERS_LABEL.getText(), WidgetId.SETTINGS_REMINDERS_BUTTON,this,UserGameSettings.getReminderNotifications(),null)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING1));

        // Fetched once; each button then receives the result of cloneTextButtonStyle instead of
        // this shared instance.
        TextButtonStyle textButtonStyle = skin.get(SETTINGS_MAIN_BUTTON, TextButtonStyle.class);

        // Each large button's cell gets PADDING2 below it. For the next buttons, the cell's widget
        // is cast to TransformableButton, and the first cell inside its button (its label) gets 10
        // scaled units of bottom padding.
        itemsMenuTable.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, WidgetId.MORE_GAMES_BUTTON,UiText.SETTINGS_MORE_GAMES.getText(), UiUtility.cloneTextButtonStyle(textButtonStyle)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2));
        ((TransformableButton) itemsMenuTable.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, WidgetId.ABOUT_KIWI_BUTTON,UiText.SETTINGS_ABOUT_KIWI.getText(), UiUtility.cloneTextButtonStyle(textButtonStyle)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
        ((TransformableButton) itemsMenuTable.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON,UiText.SETTINGS_HELP_AND_SUPPORT.getText(), UiUtility.cloneTextButtonStyle(textButtonStyle)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));

        // The QA Console button is added when the server is not real production, or when the test
        // console flag is on.
        if(!ServerConfig.isRealEnvProduction() || Config.isTestConsoleEnabled){
            TextButtonStyle tbs =  UiUtility.cloneTextButtonStyle(textButtonStyle);
            ((TransformableButton) itemsMenuTable.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, WidgetId.QA_CONSOLE_BUTTON,"QA Console", tbs).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
        }
        itemsMenuTable.addLabel(UiText.RIGHTS_RESERVED.getText(), skin.getStyle(LabelStyleName.SETTINGS_COPYRIGHT.getName(), LabelStyle.class), true);
    }

    /**
     * Receives both the ids forwarded by SettingsItem rows and the ids of buttons placed directly
     * in itemsTable. Toggles negate the stored value, while the row's button face has already been
     * updated by SettingsItem.
     */
    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId)widget) {
            case SETTINGS_MUSIC_BUTTON:
                UserGameSettings.setMusic(!UserGameSettings.getMusic());
            break;
            case SETTINGS_SOUND_BUTTON:
                UserGameSettings.setSound(!UserGameSettings.getSound());
            break;
            // Only asks the Google listener to sign in or out; the label and achievements button
            // change through the enable and disable methods.
            case SETTINGS_GOOGLE_SIGN_IN:
                if(KiwiGame.googleServiceListener != null) {
                    if(KiwiGame.googleServiceListener.isSignedIn()){
                        KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_OUT);
                    } else {
                        KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_IN);
                    }
                }
            break;
            case SETTINGS_HD_BUTTON:
                // Opens its confirmation popup on top without deactivating this one.
                PopupGroup.getInstance().addPopUp(new HDConfirmationPopup(UiAsset.BACKGROUND_MEDIUM, WidgetId.HD_CONFIRMATION_POPUP));
            break;

            case SETTINGS_SOCIAL_BUTTON:
                UserGameSettings.setSocialNotifications(!UserGameSettings.getSocialNotifications());
            break;
            case SETTINGS_HARVEST_BUTTON:
                UserGameSettings.setHarvestNotifications(!UserGameSettings.getHarvestNotifications());
            break;
            case SETTINGS_REMINDERS_BUTTON:
                UserGameSettings.setReminderNotifications(!UserGameSettings.getReminderNotifications());
            break;
            case MORE_GAMES_BUTTON:
                // Each sub-popup opening deactivates this popup first. The More Games title gets
                // "!" appended and is upper-cased, so "More Kiwi Games" becomes "MORE KIWI
                // GAMES!".
                deactivate();
                PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp((UiText.SETTINGS_MORE_KIWI_GAMES.getText()+ "!").toUpperCase(),WidgetId.MORE_GAMES_POPUP));
                break;
            case ABOUT_KIWI_BUTTON:
                deactivate();
                PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_ABOUT_KIWI.getText().toUpperCase(),WidgetId.ABOUT_KIWI_POPUP));
                break;
            case SETTINGS_HELP_AND_SUPPORT_BUTTON:
                deactivate();
                PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_HELP_AND_SUPPORT.getText().toUpperCase(),WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON));
                break;
            // Opens the same Help and Support popup as the button above.
            case TERMS_BUTTON:
                deactivate();
                PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_HELP_AND_SUPPORT.getText().toUpperCase(),WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON));
                break;
            case QA_CONSOLE_BUTTON:
                // Turns on the isometric debug rendering flag before opening the console, then
                // stashes this popup with true, unlike the close case.
                Config.DEBUG_ISOMETRIC_RENDERING = true;
                PopupGroup.getInstance().addPopUp(new QAConsole());
                stash(true);
                break;
            case CLOSE_BUTTON:
                stash(false);
            break;
            }
    }

    /**
     * Adds the row background texture after the parent's assets, because every SettingsItem is
     * built on UiAsset.SETTINGS_ROW.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        super.pushRequiredTextureAssets();
        setRequiredAsset(UiAsset.SETTINGS_ROW.getAsset());
    }
    @Override
    public void onSuccess(Object obj) {
    }

    @Override
    public void onError(SocialErrors socialError) {

    }

    /**
     * Both branches schedule BaseSocialNetwork.onRequestFinish through KiwiGame.setRunnable, so
     * the pending request is closed for any exception.
     */
    @Override
    public void onError(final Exception exception) {
        if (exception instanceof FacebookLoginHandler.DifferentUserException) {
            // The network to log out from is resolved by mapping the exception's source network
            // name to a SocialNetworkName.
            SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException)exception).networkSource.getName()), null);
            KiwiGame.setRunnable(new Runnable() {

                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                    // Runs only after the logout call above, so the wrong-account popup follows
                    // it.
                    FBWrongAccountLoginPopUp.getPopup();
                }
            });
        } else {
            KiwiGame.setRunnable(new Runnable() {

                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                }
            });
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * One settings row on the SETTINGS_ROW background: a left-aligned label and a right-aligned
     * control. The row listens to its own buttons, adjusts them, then passes its own id to
     * superListener. It is an inner class, so the Google branch writes the outer popup's fields.
     */
    private class SettingsItem extends Container implements IClickListener{
        /**
         * The row's main control, re-read from the final cell at the end of the constructor for
         * every branch.
         */
        TextButton button;
        IClickListener superListener;
        public SettingsItem(String info,WidgetId widgetId,IClickListener listener,boolean isOn, String buttonText) {
            super(UiAsset.SETTINGS_ROW,widgetId);

            // The listener is set before buttons are added and set again at the end of the
            // constructor.
            setListener(this);
            superListener = listener;

            Cell<?> infoCell = addLabel(info, KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM.getName(), LabelStyle.class),true);
            infoCell.left().padLeft(AssetConfig.scale(Config.SETTINGS_ITEM_LEFT_PADDING)).padBottom(AssetConfig.scale(5));

            // Changes a flag on the shared game skin before styles are fetched; it is not reset in
            // this constructor.
            KiwiGame.getSkin().useOrigFont = true;
            Cell<?> cell = null;
            TextButtonStyle buttonStyle = null;
            if(buttonText == null)
            {
                buttonStyle = KiwiGame.getSkin().get(Config.SETTINGS_BUTTON, TextButtonStyle.class);
            }
            else
            {
                buttonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE);
            }

            // Social row: shows Disconnect when on and Connect when off, then is made untouchable
            // and faded to alpha 0.3 over 0.05 seconds.
            if(WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON == widgetId){
                TextButtonStyle smallButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE);
                cell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.SETTINGS_SOCIAL,isOn?UiText.DISCONNECT.getText():UiText.CONNECT.getText(), smallButtonStyle).right().expand().padRight(AssetConfig.scale(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING)).padTop(AssetConfig.scale(0));

                button = (TextButton)((TransformableButton)(cell.getWidget())).getButton();
                button.setTouchable(Touchable.disabled);
                button.addAction(Actions.alpha(.3f, .05f));
            } else if(WidgetId.SETTINGS_GOOGLE_SIGN_IN == widgetId)  {
                TextButtonStyle smallButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE);
                achivementCell = addButton(UiAsset.GOOGLE_GAMES_CONTROLLER, WidgetId.SETTINGS_GOOGLE_ACHIEVEMENT).right().padLeft(AssetConfig.scale(200)).padTop(AssetConfig.scale(4));
                cell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.SETTINGS_GOOGLE_SIGN_IN,isOn?UiText.SIGN_OUT.getText():UiText.SIGN_IN.getText(), smallButtonStyle).right().expand().padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(5));
                googleSignTextLabel = (Label)(((TransformableButton)(cell.getWidget())).getButton().getCells().get(0).getWidget());
                if(!isOn) {
                    disableGoogleAchievementButton();
                }
            } else if(WidgetId.SETTINGS_LANGUAGE_BUTTON == widgetId){
                TextButtonStyle smallButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE);
                cell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.SETTINGS_LANGUAGE_BUTTON,info, smallButtonStyle).right().expand().padRight(AssetConfig.scale(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING)).padTop(AssetConfig.scale(0));

                button = (TextButton)((TransformableButton)(cell.getWidget())).getButton();
                button.setTouchable(Touchable.disabled);
                button.addAction(Actions.alpha(.3f, .05f));
            } else {
                // Default rows: a small ON/OFF button when buttonText is null, otherwise a medium
                // button showing buttonText.
                if(buttonText == null) {
                    cell = addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.SETTINGS_BUTTON,isOn?"ON":"OFF", buttonStyle).right().expand().padRight(AssetConfig.scale(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING)).padTop(AssetConfig.scale(0));
                } else {
                    cell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.SETTINGS_TEXT_BUTTON,buttonText, buttonStyle).right().expand().padRight(AssetConfig.scale(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING)).padTop(AssetConfig.scale(0));
                
                }    
            }
            // Checked state mirrors isOn; the button's inner label cell is expanded, centered and
            // padded at the bottom.
            button = (TextButton)((TransformableButton)(cell.getWidget())).getButton();
            button.setChecked(isOn);
            button.getCells().get(0).padBottom(AssetConfig.scale(5)).expand().center();
            setListener(this);
            superListener = listener;
        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }

        /**
         * The button's id is local (for example SETTINGS_BUTTON), while the forwarded id comes
         * from the row's name. For example, the music row forwards SETTINGS_MUSIC_BUTTON, so the
         * popup flips the music setting.
         */
        @Override
        public void click(IWidgetId widget) {
            switch ((WidgetId) widget) {
                case SETTINGS_BUTTON:
                    // The scene2d Button has already toggled its checked state on this click, so
                    // the label is set from the new state before the setting is flipped upstream.
                    toggleOnOffButton();                    
                    superListener.click(WidgetId.getValue(getName()));
                    break;
                case SETTINGS_TEXT_BUTTON:
                case SETTINGS_GOOGLE_SIGN_IN:
                    superListener.click(WidgetId.getValue(getName()));
                    break;
                // Handled inside the row and not forwarded: it opens achievements when signed in,
                // otherwise it starts sign-in.
                case SETTINGS_GOOGLE_ACHIEVEMENT:
                    if(KiwiGame.googleServiceListener != null) {
                        if(KiwiGame.googleServiceListener.isSignedIn()){
                            KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_ACHIEVEMENTS);
                        } else {
                            KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_IN);
                        }
                    }
                    break;
                case SETTINGS_SOCIAL:
                    toggleTextButton();
                    superListener.click(WidgetId.getValue(getName()));
                    break;
                default:
                    break;
            }
        }

        /**
         * Acts only when checked: the label becomes Connect and the button stops taking touches.
         * An unchecked button is left unchanged.
         */
        private void toggleTextButton() {
            if(button.isChecked()) {
                button.setText(UiText.SETTINGS_CONNECT_LABEL.getText());
                button.setTouchable(Touchable.disabled);

            }
        }

        /**
         * Label follows the checked state: checked shows ON, unchecked shows OFF.
         */
        private void toggleOnOffButton() {
            if(button.isChecked()) {
                button.setText(UiText.ON.getText());
            } else {
                button.setText(UiText.OFF.getText());
            }
        }
    }

    /**
     * Un-ignoring the cell lets the layout reserve its space again; invalidating the hierarchy
     * makes the row re-layout with the button visible and the label reading Sign Out.
     */
    public void enableGoogleAchievementPopupButton() {
        if(achivementCell != null){
            achivementCell.ignore(false);
            achivementCell.getWidget().setVisible(true);
            achivementCell.getLayout().invalidateHierarchy();
            googleSignTextLabel.setText(UiText.SIGN_OUT.getText());
        }
    }
    /**
     * Mirror of the enable method: the ignored cell takes no layout space, the button is hidden
     * and the label reads Sign In. The Google row's constructor calls it when the user starts
     * signed out.
     */
    public void disableGoogleAchievementButton() {
        if(achivementCell != null){
            achivementCell.ignore(true);
            achivementCell.getWidget().setVisible(false);
            achivementCell.getLayout().invalidateHierarchy();
            googleSignTextLabel.setText(UiText.SIGN_IN.getText());
        }
    }
}
