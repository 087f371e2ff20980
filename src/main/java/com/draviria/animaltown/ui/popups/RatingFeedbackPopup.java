/*
 * Shows a follow-up popup asking why the rating was low, with a heading and four stacked option
 * buttons. A click stores that option's text in optionText, which getExtraParams reports as
 * sub_category on close, and then stashes the popup. Option one then opens an email client,
 * options two and three open the help and support settings popup, and option four and the close
 * button call RateAppPopupInternal.checkAndGiveReward.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;

import java.util.HashMap;
import java.util.Map;

public class RatingFeedbackPopup extends PopUp {
    /**
     * Stays "default" if the popup is closed with the close button, since only the option cases
     * overwrite it.
     */
    private String optionText  = "default";

    public RatingFeedbackPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RATE_APP_FEEDBACK_POPUP);
        initTitleAndCloseButton(UiText.HOW_CAN_WE_HELP.getText(), (int) (getHeight() - AssetConfig.scale(63)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, true, LabelStyleName.BOLD_28_WHITE, false, new boolean[0]);
        initializeContent();
    }

    public void initializeContent() {
        CoreDrawable insetNinePatch = UiAsset.INSET_NINE_PATCH_IMAGE.getDrawable();
        // The inset is 90% of the popup's width and 70% of its height; placed at x = 5% of the
        // width, it leaves equal 5% margins on both sides.
        insetNinePatch.setTotalWidth(getWidth() * 0.9f);
        insetNinePatch.setTotalHeight(getHeight() * 0.7f);

        Container feedbackContainer = new Container();
        feedbackContainer.setBackground(insetNinePatch);
        feedbackContainer.setDimensions(insetNinePatch.getMinWidth(), insetNinePatch.getMinHeight());
        feedbackContainer.setPosition(getWidth() * 0.05f, AssetConfig.scale(40));
        feedbackContainer.setListener(this);
        addActor(feedbackContainer);
        initFeedBackContainer(feedbackContainer);
    }

    private void initFeedBackContainer(Container feedbackContainer) {
        // Each call ends with row, so the heading and the four options stack from top to bottom.
        setQuestion(feedbackContainer);
        setOption(UiText.ISSUE_ONE.getText(), WidgetId.FEEDBACK_OPTION_ONE, feedbackContainer);
        setOption(UiText.ISSUE_TWO.getText(), WidgetId.FEEDBACK_OPTION_TWO, feedbackContainer);
        setOption(UiText.ISSUE_THREE.getText(), WidgetId.FEEDBACK_OPTION_THREE, feedbackContainer);
        setOption(UiText.ISSUE_FOUR.getText(), WidgetId.FEEDBACK_OPTION_FOUR, feedbackContainer);
    }

    private void setQuestion(Container feedbackContainer) {
        IntlLabel feedbackHeading = new IntlLabel(UiText.ISSUE_QUESTION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
        feedbackContainer.add(feedbackHeading).padTop(AssetConfig.scale(6)).padBottom(AssetConfig.scale(10));
        feedbackContainer.row();
    }

    private void setOption(String optionName, WidgetId widgetId, Container feedbackContainer) {
        // Every option button shares a fixed size of 350 by 47 scaled units.
        Size size = new Size((int) AssetConfig.scale(350), (int) AssetConfig.scale(47));
        Cell button = feedbackContainer.addTextButton(size, UiAsset.BUTTON_BASE, widgetId,
                optionName, skin.getStyle(TextButtonStyleName.BOLD_20_WHITE));
        ((TextButton) ((TransformableButton) button.padBottom(AssetConfig.scale(4)).getWidget()).getButton()).getLabelCell().padBottom(AssetConfig.scale(6));
        feedbackContainer.row();
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case FEEDBACK_OPTION_ONE:
                optionText = UiText.ISSUE_ONE.getText();
                stash(true);
                stash(false);
                // The subject joins the configured subject text and the chosen option, as subject
                // + ": " + the ISSUE_ONE text.
                KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText() + ": " + optionText, "");
                break;
            case FEEDBACK_OPTION_TWO:
                optionText = UiText.ISSUE_TWO.getText();
                stash(true);
                SettingsMiscPopUp settingsHelpAndSupport =  new SettingsMiscPopUp(UiText.SETTINGS_HELP_AND_SUPPORT.getText().toUpperCase(), WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON);
                PopupGroup.getInstance().addPopUp(settingsHelpAndSupport);
                break;
            case FEEDBACK_OPTION_THREE:
                optionText = UiText.ISSUE_THREE.getText();
                stash(true);
                SettingsMiscPopUp settingsHelpAndSupport2 =  new SettingsMiscPopUp(UiText.SETTINGS_HELP_AND_SUPPORT.getText().toUpperCase(), WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON);
                PopupGroup.getInstance().addPopUp(settingsHelpAndSupport2);
                break;
            case FEEDBACK_OPTION_FOUR:
                optionText = UiText.ISSUE_FOUR.getText();
                // Only this option and the close button grant a pending rate reward; the other
                // options leave the reward flag as it is.
                stash(true);
                RateAppPopupInternal.checkAndGiveReward();
                break;
            case CLOSE_BUTTON:
                stash(true);
                RateAppPopupInternal.checkAndGiveReward();
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public Map<String, String> getExtraParams(boolean onClose) {
        Map<String, String> params = new HashMap<String, String>();
        if (onClose) {
            params.put("sub_category", optionText);
        }
        return params;
    }

}
