/*
 * Shows a small popup with the social announcer art, a title, one button and a wrapped, centred
 * message that comes either from a UiText entry or a plain string. Each constructor stores the
 * message before calling initializeContent, which builds the label from whichever source is set.
 * The static getPopup helpers reuse a popup already registered under the same widget id or build a
 * new one. click decides what the main button does: hand off to an optional parent listener, open
 * the invite-slot purchase popup, or fall back to the base behaviour.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class SocialGenericSmallPopUp extends GenericSmallPopUp{
    
    protected Label promptLabel;
    /**
     * The constructors set exactly one of announcementText and text; initializeContent uses
     * announcementText when it is non-null and text otherwise.
     */
    private UiText announcementText;
    private String text;
    /**
     * Optional listener, set only by the five-argument constructor; when present it takes over the
     * YES button.
     */
    private IClickListener parent;
    public SocialGenericSmallPopUp(WidgetId widgetId, String title, UiText announcementText) {
        this(widgetId, title, announcementText, UiText.OKAY.getText());
    }
    
    public SocialGenericSmallPopUp(WidgetId widgetId, String title, UiText announcementText, String buttonTitle) {
        super(widgetId, title, UiAsset.SOCIAL_ANNOUNCER_FULL, buttonTitle);
        this.announcementText = announcementText;
        // Called here, after the message field is stored, so the label built in initializeContent
        // gets its text.
        initializeContent();
    }

    public SocialGenericSmallPopUp(WidgetId widgetId, String title, String announcementText) {
        this(widgetId, title, announcementText, UiText.OKAY.getText());
    }

    public SocialGenericSmallPopUp(WidgetId widgetId, String title, String announcementText, String buttonTitle) {
        super(widgetId, title, UiAsset.SOCIAL_ANNOUNCER_FULL, buttonTitle);
        this.text = announcementText;
        initializeContent();
    }

    public SocialGenericSmallPopUp(WidgetId widgetId, String title, String announcementText, String buttonTitle, IClickListener parent) {
        this(widgetId, title, announcementText, buttonTitle);
        // Assigned after the delegated constructor has already built the content, which works
        // because parent is read only in click.
        this.parent = parent;
    }

    @Override
    public void initializeContent() {
             
        promptLabel = new IntlLabel(announcementText != null ? announcementText.getText() : text, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC), true);

        // Shrinks the announcer sprite to three quarters and moves it to scaled offsets so it sits
        // beside the message column.
        character.setScaleX(.75f);
        character.setScaleY(.75f);
        character.setX(AssetConfig.scale(50));
        character.setY(AssetConfig.scale(15));

        // centered horizontally and vertically
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).minWidth(AssetConfig.scale(260)).padLeft(AssetConfig.scale(23)).center().expandY().padBottom(AssetConfig.scale(15));
    }
    
    /**
     * Re-adding a popup found under the same widgetId keeps its original title and message, so the
     * title, text and buttonTitle arguments are used only when a new popup is built. A null
     * buttonTitle gives the default OKAY label.
     */
    public static void getPopup(WidgetId widgetId, String title, UiText text, String buttonTitle){
         PopUp ui = (PopUp) PopupGroup.getInstance().findPopUp(widgetId);
         if(ui == null){
             if(buttonTitle != null)
                 PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(widgetId, title, text, buttonTitle ));
             else
                 PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(widgetId, title, text));
         }else{
             PopupGroup.getInstance().addPopUp(ui);
         }
    }
    
    @Override
    public void click(IWidgetId widgetId){
        // The cast requires a WidgetId, so any other IWidgetId implementation throws
        // ClassCastException here.
        switch ((WidgetId)widgetId) {
        case YES_BUTTON:{
            if(parent != null){
                parent.click(widgetId);
                stash();
            }else{
                // Without a parent, only the invite-slot-exceeded popup turns YES into a purchase:
                // it calls stash(false) and then opens the gold purchase popup for invite slots.
                if(this.widgetId.equals(WidgetId.INVITE_SLOT_EXCEED_POPUP)){
                    stash(false);
                    SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill",null,null);
                }else{
                    super.click(widgetId);
                }
            }
            break;
        }
        case CLOSE_BUTTON:
                super.click(widgetId);
        break;
        default:
        break;
        }
    }
    
    /**
     * Same lookup-or-create logic as the UiText overload, for a plain-string message.
     */
    public static void getPopup(WidgetId widgetId, String title, String text, String buttonTitle){
         PopUp ui = (PopUp) PopupGroup.getInstance().findPopUp(widgetId);
         if(ui == null){
             if(buttonTitle != null)
                 PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(widgetId, title, text, buttonTitle ));
             else
                 PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(widgetId, title, text));
         }else{
             PopupGroup.getInstance().addPopUp(ui);
         }
    }
}
