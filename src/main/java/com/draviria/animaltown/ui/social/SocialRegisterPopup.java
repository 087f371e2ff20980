/*
 * Runs the ID registration dialog. The player types an ID into a prompt opened from a button, and
 * RegisterTextInputListener cleans the text and checks its length and wording. The listener
 * enables the confirm button only after an accepted entry. Confirm checks the 6 to 14 character
 * range again, marks a social request as started and asks the server to validate the ID, with this
 * popup as the notifier. onGameServerResponse parses the JSON reply: a valid ID opens a profile
 * picture popup and deactivates this one, while an invalid ID switches to retry text. The static
 * isRetry, triedKiwiId and enteredId are shared by every instance, and the first two shape how the
 * next popup is laid out.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.InappropriateNames;
import com.draviria.social.data.SocialUser;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing GameServerNotifier lets the popup receive the validateKiwiId reply itself. The
 * notifier given to the constructor is kept only to pass on to the profile picture popup.
 */
public class SocialRegisterPopup extends PopUp implements GameServerNotifier
{
    private Label loginLabel;
    Container loginContainer;
    VerticalContainer mainContainer;
    Cell<TransformableButton> confirmCell;
    Cell<TransformableButton> registerCell;
    private GameServerNotifier notifier;
    /**
     * Read once when the layout is built. When true, the input button is prefilled with
     * triedKiwiId and the retry instruction is shown. This class only ever clears it, on close and
     * on a valid reply.
     */
    public static boolean isRetry = false;
    public static String triedKiwiId = "";
    /**
     * Holds the text last put into the input button. The close path and an invalid server reply
     * both reset it to an empty string.
     */
    public static String enteredId = "";
    public SocialRegisterPopup( GameServerNotifier socialGameServerNotifer )
    {
        super( UiAsset.BACKGROUND_MEDIUM, WidgetId.KIWI_REGISTER_POPUP );
        initializeLayout();
        notifier = socialGameServerNotifer;
        setListener( this );
    }

    public void initializeLayout()
    {
        initTitleAndCloseButton( UiText.REGISTER_USER_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle( LabelStyleName.BOLD_22_WHITE ), UiAsset.CLOSE_BUTTON_SMALL, true ).padTop( -23 ).padLeft( AssetConfig.scale( 15 ) ).expand( true, false );
        mainContainer = new VerticalContainer();

        // The inset holds the input button and the instruction label. Setting this popup as its
        // listener sends that button's clicks to click() below.
        loginContainer = new VerticalContainer( InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL2, UiAsset.INSET_NINE_PATCH_IMAGE );
        loginContainer.setListener( this );
        mainContainer.setWidth( InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL2.getWidth() );
        // Extra height of 60 scaled units leaves room under the inset for the confirm button,
        // because the inset is placed at y = 60 scaled.
        mainContainer.setHeight( InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL2.getHeight() + AssetConfig.scale( 60 ) );

        // On a retry the button starts with the ID tried before, so the player can edit it rather
        // than retype it.
        String kiwiId = isRetry ? triedKiwiId : "";
        registerCell = loginContainer.addTextButton( UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON, kiwiId, KiwiGame.getSkin().getStyle( TextButtonStyleName.BOLD_18_DARKBROWN ), false ).padTop( AssetConfig.scale( 40 ) ).padLeft( AssetConfig.scale( 60 ) );

        if( isRetry )
        {
            loginLabel = new Label( UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText(), KiwiGame.getSkin().getStyle( LabelStyleName.NORMAL_18_WHITE ) );
        }
        else
        {
            loginLabel = new Label( UiText.SOCIAL_REGISTER_INSTRUCTION.getText(), KiwiGame.getSkin().getStyle( LabelStyleName.NORMAL_18_WHITE ) );
        }
        loginContainer.add( loginLabel ).padTop( AssetConfig.scale( 30 ) ).padLeft( AssetConfig.scale( 65 ) );

        // The announcer image is scaled to 75% and placed 20 scaled units from the popup's bottom
        // left. It is added to the popup itself, outside both containers.
        TextureAssetImage announcer = new TextureAssetImage(UiAsset.JAM_POPUP_ANNOUNCER );
        announcer.setScaleX(0.75f);
        announcer.setScaleY(0.75f);
        announcer.setX(AssetConfig.scale(20));
        announcer.setY(AssetConfig.scale(20));


        addActor(announcer);
        loginContainer.setX( 0 );
        loginContainer.setY( AssetConfig.scale( 60 ) );

        // The inset is added as a plain actor, not a table cell, so the manual setX and setY above
        // decide where it sits.
        mainContainer.addActor( loginContainer );

        mainContainer.setListener( this );
        //confirm button
        confirmCell = mainContainer.addTextButton( ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE, WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON, UiText.CONFIRM.getText(), KiwiGame.getSkin().getStyle( TextButtonStyleName.RATE_APP_POPUP_BUTTON ) ).expandY().bottom().padBottom( AssetConfig.scale( 5 ) );
        // Confirm starts disabled and stays that way until the input listener accepts an entry.
        confirmCell.getWidget().getButton().setDisabled( true );

        add( mainContainer ).padLeft( AssetConfig.scale( 100 ) ).width( loginContainer.getWidth() );
        loginContainer.setListener( this );
    }

    @Override
    public void click( IWidgetId widgetId )
    {

        // Every branch ends with break, so super.click() at the end runs for every id, including
        // after the early length exits.
        switch( (WidgetId)widgetId )
        {
        case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
        {
            // A new listener is made on each click. It holds the two buttons and the inset so it
            // can update them once the player submits.
            RegisterTextInputListener inputListener = new RegisterTextInputListener( (TextButton)registerCell.getWidget().getButton(), (TextButton)confirmCell.getWidget().getButton(), loginContainer );
            String text = "";
            // The current button text is passed as the prompt's default, so the dialog opens with
            // the previous entry.
            if( ((TextButton)registerCell.getWidget().getButton()).getText().length() > 0 )
            {
                text = ((TextButton)registerCell.getWidget().getButton()).getText().toString();
            }

            Gdx.input.getTextInput( inputListener, "Enter Your Sunvale ID", text );
            // This stores the text from before editing. The listener's input() writes enteredId
            // again when the player submits.
            enteredId = text;
        }
            break;
        case SOCIAL_REGISTER_CONFIRM_BUTTON:
        {
            // Cancel runs before the length checks, so the early breaks leave without
            // onRequestStart being called.
            BaseSocialNetwork.onRequestCancel();
            String kiwiId = ((TextButton)registerCell.getWidget().getButton()).getText().toString();
             // The same bounds as the input listener. For example, a 5-character ID shows the
             // minimum-length popup and a 15-character ID shows the maximum-length popup, and
             // neither reaches the server.
             if( kiwiId.length() < 6 )
            {
                InappropriateNamePopup inappropriateNamePopup = new InappropriateNamePopup( UiText.REGISTER_KIWIID_MIN_LENGTH, loginContainer );
                PopupGroup.getInstance().addPopUp( inappropriateNamePopup );
                break;
            }
            else if( kiwiId.length() > 14 )
            {
                InappropriateNamePopup inappropriateNamePopup = new InappropriateNamePopup( UiText.REGISTER_KIWIID_MAX_LENGTH, loginContainer );
                PopupGroup.getInstance().addPopUp( inappropriateNamePopup );
                break;
            }

            // Making confirm untouchable blocks repeat submissions while validation is pending. An
            // invalid reply makes it touchable again.
            BaseSocialNetwork.onRequestStart();
            ServerApi.SocialServerApi.validateKiwiId( kiwiId, this );
            confirmCell.getWidget().getButton().setTouchable( Touchable.disabled );
        }
            break;
        case CLOSE_BUTTON:
        {
            // Closing resets the retry state, shows the register button again and re-enables the
            // friends widget tabs, if each is found.
            isRetry = false;
            enteredId = "";
            Actor registerButton = KiwiGame.uiStage.getWidget( WidgetId.SOCIAL_REGISTER_BUTTON );
            if( registerButton != null )
            {
                registerButton.setVisible( true );
            }
            SocialInviteFriendsWidget friendsWidget = (SocialInviteFriendsWidget)PopupGroup.getInstance().findPopUp( WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET );
            if( friendsWidget != null )
            {
                friendsWidget.setTabsTouchable( Touchable.enabled );
            }
            BaseSocialNetwork.onRequestCancel();
        }
            break;
        default:
            break;
        }
        super.click( widgetId );
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
    }

    @Override
    public void onGameServerResponse( GameResponse response )
    {
        try
        {
            String itemId = response.itemId;
            // itemId carries a JSON object with "id" and "valid" keys. If either key is missing,
            // getString throws, and the catch below skips everything that follows, including the
            // finish runnable.
            final JSONObject response_Json = new JSONObject( itemId );
            final String kiwiUserId_Json = response_Json.getString( "id" );
            String valid_Json = response_Json.getString( "valid" );

            // The onRequestFinish runnable is registered before the validity check, so it is set
            // up for both outcomes.
            CustomRunnable.setRunnable( new Runnable()
            {

                @Override
                public void run()
                {
                    BaseSocialNetwork.onRequestFinish();
                }
            } );
            // The comparison ignores case, so "TRUE" or "True" count as valid. Any other value
            // takes the retry branch.
            if( valid_Json.compareToIgnoreCase( "true" ) == 0 )
            {
                final SocialUser user = new SocialUser( Long.parseLong( User.getUserId() ), "kiwi", null, kiwiUserId_Json );

                // The popup is passed through the runnable's object list so that run() can reach
                // it as intputObjList.get(0). There it is deactivated after the profile picture
                // popup is added.
                List listenerObjList = new ArrayList();
                final SocialRegisterPopup registrationPopup = this;
                listenerObjList.add( registrationPopup );
                KiwiGame.setRunnable( new CustomRunnable( listenerObjList )
                {

                    @Override
                    public void run()
                    {
                        SocialProfilePicPopup profilePicPopup = new SocialProfilePicPopup( user, notifier );
                        PopupGroup.getInstance().addPopUp( profilePicPopup );
                        ( (PopUp)intputObjList.get( 0 ) ).deactivate();
                    }
                } );
                isRetry = false;

            }
            else
            {
                // An invalid ID keeps this popup open, shows the retry text and lets the player
                // submit again.
                loginLabel.setText( UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText() );
                confirmCell.getWidget().getButton().setTouchable( Touchable.enabled );
                enteredId = "";
            }
        }
        catch( JSONException e )
        {
        }
    }

    @Override
    public void onGameServerRequestFailure()
    {
        BaseSocialNetwork.onRequestFinish();
    }

    @Override
    public String updateUserAssetIdInUrl( String path )
    {
        // The path is returned unchanged.
        return path;
    }

    public String getLoginText()
    {
        return loginLabel.getText().toString();
    }

    /**
     * The listener is static, so it works only on the buttons and container it is given, plus the
     * static enteredId.
     */
    public static class RegisterTextInputListener implements Input.TextInputListener
    {
        private TextButton button;
        private TextButton confirmButton;
        private Container loginContainer;

        public RegisterTextInputListener( TextButton textButton, TextButton confirmButton, Container loginContainer )
        {
            this.button = textButton;
            this.confirmButton = confirmButton;
            this.loginContainer = loginContainer;
        }

        @Override
        public void input( String text )
        {
            // Quotes are removed, each run of whitespace becomes one underscore, and any remaining
            // character that is not a letter, digit or underscore is dropped. For example, "Mr.
            // Fox  42" becomes "Mr._Fox_42" and then "Mr_Fox_42", which is 9 characters and passes
            // the length checks.
            text = text.replaceAll( "\"", "" ).replaceAll( "\\s+", "_" ).replaceAll( "[^a-zA-Z0-9_]", "" );
            // A long entry is cut to its first 14 characters and shown, but confirm stays disabled
            // and enteredId is left unchanged, so the player must submit again.
            if( text.length() > 14 )
            {
                InappropriateNamePopup inappropriateNamePopup = new InappropriateNamePopup( UiText.REGISTER_KIWIID_MAX_LENGTH, loginContainer );
                PopupGroup.getInstance().addPopUp( inappropriateNamePopup );
                text = text.substring( 0, 14 );
                button.setText( text );
                confirmButton.setDisabled( true );
                return;
            }
            else if( text.length() < 6 )
            {
                InappropriateNamePopup inappropriateNamePopup = new InappropriateNamePopup( UiText.REGISTER_KIWIID_MIN_LENGTH, loginContainer );
                PopupGroup.getInstance().addPopUp( inappropriateNamePopup );
                button.setText( text );
                enteredId = text;
                confirmButton.setDisabled( true );
                return;
            }
            else if( InappropriateNames.isInappropriate( text ) )
            {
                InappropriateNamePopup inappropriateNamePopup = new InappropriateNamePopup( UiText.INAPPROPRIATE_NAME_DESCRIPTION, loginContainer );
                PopupGroup.getInstance().addPopUp( inappropriateNamePopup );
                confirmButton.setDisabled( true );
                return;
            }
            else
            {
                button.setText( text );
                enteredId = text;
                confirmButton.setDisabled( false );
            }
        }

        @Override
        public void canceled()
        {
        }
    }
}
