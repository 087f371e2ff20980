/*
 * Lets a new KIWI user pick a profile picture from a scrolling list before the account is created
 * on the server. The confirm button starts disabled. The selected picture lives in static state on
 * ProfilePicList rather than in this popup. Confirming copies the selected picture id to the user.
 * Confirming and closing both end on the same path, which falls back to a default picture and
 * clears the selection. That path then sends the user to the server through newKiwiUser with the
 * notifier given at construction, and closes the popup.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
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
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.data.SocialUser;

public class SocialProfilePicPopup extends PopUp {

    TextureAssetImage paneBg = null;
    /**
     * The field shares its class's name, and a simple name in an expression resolves to the
     * variable, so the static calls below spell out the full class name.
     */
    private ProfilePicList ProfilePicList;
    Container verticalContainer = null;
    public SocialUser socialUser = null;
    public GameServerNotifier gameServerNotifier = null;

    public SocialProfilePicPopup(SocialUser socialUser,GameServerNotifier gameServerNotifier) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PROFILE_PIC_POPUP);
        this.socialUser = socialUser;
        this.gameServerNotifier = gameServerNotifier;
        initializeLayout();
    }

    public SocialProfilePicPopup() {
        this(null,null);
    }

    private void initializeLayout() {
        initTitleAndCloseButton(UiText.SELECT_PROFILE_PIC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), UiAsset.CLOSE_BUTTON_SQUARE, true)
                .expand(true, false)
                .padTop(AssetConfig.scale(0)).padRight(-10);
        verticalContainer =  new VerticalContainer();
        ProfilePicList = new ProfilePicList();
        verticalContainer.add(ProfilePicList).expand().padBottom(AssetConfig.scale(15));
        verticalContainer.setListener(this);
        // The confirm button is disabled right after being added.
        verticalContainer.addTextButton(ButtonSize.MEDIUM,UiAsset.SOCIAL_TILE_BUTTON_LONG,WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON, UiText.CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE)).padBottom(AssetConfig.scale(-290));
        verticalContainer.setListener(this);
        add(verticalContainer).expand();
        verticalContainer.disableButton(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
        addCategoryScrollEdge(verticalContainer);
    }

    /**
     * Adds two copies of the left scroll-edge patch as free actors at fixed scaled offsets,
     * outside table layout. The second copy gets a negative width so it draws mirrored as the
     * right edge.
     */
    private void addCategoryScrollEdge(Container verticalContainer) {
        Image leftImage = new Image(UiAsset.INSET_NINE_PATCH_SCROLL_LEFT_IMAGE.getPatch());
        leftImage.setHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight());
        leftImage.setX(AssetConfig.scale(-288));
        leftImage.setY(AssetConfig.scale(-105));
        verticalContainer.addActor(leftImage);

        Image rightImage = new Image(UiAsset.INSET_NINE_PATCH_SCROLL_LEFT_IMAGE.getPatch());
        rightImage.setHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight());
        rightImage.setWidth(rightImage.getWidth() * (-1f));
        rightImage.setX(AssetConfig.scale(432));
        rightImage.setY(AssetConfig.scale(-105));
        verticalContainer.addActor(rightImage);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    public ProfilePicList getProfilePicList() {
        return ProfilePicList;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId){
            // Confirm stores the selected picture's id, then turns itself into CLOSE_BUTTON and
            // falls through. The close path then runs and super.click receives a close. Closing
            // without a selection registers the user with the "carson" picture, and any selection
            // has its select button removed and is cleared before the server call.
            case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
                if(com.draviria.animaltown.ui.social.ProfilePicList.getSelectedPicWidget() != null) {
                    socialUser.picture = com.draviria.animaltown.ui.social.ProfilePicList.getSelectedPicWidget().target.getId();
                }
                widgetId = WidgetId.CLOSE_BUTTON;
            case CLOSE_BUTTON:
                if(com.draviria.animaltown.ui.social.ProfilePicList.getSelectedPicWidget() == null) {
                    socialUser.picture = "carson";
                }
                ProfilePicWidget profilePic = com.draviria.animaltown.ui.social.ProfilePicList.getSelectedPicWidget();
                if(profilePic != null) {
                    profilePic.select_button.remove();
                    com.draviria.animaltown.ui.social.ProfilePicList.setSelectedPicWidget(null);
                }
                ServerApi.SocialServerApi.newKiwiUser(socialUser, gameServerNotifier);
                super.click(widgetId);
                break;
            default : super.click(widgetId);
        }
    }

}
