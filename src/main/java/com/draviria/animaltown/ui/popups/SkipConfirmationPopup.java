/*
 * Asks the player to confirm paying a gold price. It shows a description, a help image and a
 * button row with a gold icon, the price label and the caller's main button. The button row's
 * listener is this popup, so a main button click lands in click. click checks the player's gold
 * and either opens a JamPopup for gold or passes the click to the caller's listener and stashes
 * itself.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class SkipConfirmationPopup extends PopUp implements IClickListener 
{
	/**
	 * Caller's listener, called with the main button's widget id only after the gold check passes.
	 */
	IClickListener mainButtonClickListener;
	Skin skin;
	/**
	 * Gold price, shown in the button row and compared with the player's gold in click.
	 */
	int value;
	
	public SkipConfirmationPopup(UiAsset iconBgUiAsset, String titleString, String descriptionString, UiAsset helpData, int price, String mainButtonString, IClickListener clickListener, WidgetId parent, Skin skin) 
	{
		// The icon background asset passed in is used as this popup's background.
		super(iconBgUiAsset, parent);
		this.mainButtonClickListener = clickListener;
		this.skin = skin;   
		this.value = price;
		 
		Label.LabelStyle titleStyle = skin.get(Config.SKIN_POPUP_TITLE,Label.LabelStyle.class);
		Label.LabelStyle descriptionStyle = skin.get(Config.SKIN_POPUP_DESCRIPTION,Label.LabelStyle.class);
		Label.LabelStyle levelStyle = skin.get(Config.SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME,Label.LabelStyle.class);
		TextButton.TextButtonStyle mainButtonstyle = skin.get(Config.SKIN_POPUP_SELL_BUTTON,TextButton.TextButtonStyle.class);
		
		initTitleAndCloseButton(titleString, UiAsset.CLOSE_BUTTON_SMALL, true);
		Label description = new Label(descriptionString, descriptionStyle);
		add(description).expand().top().padTop(AssetConfig.scale(15));
		add(new TextureAssetImage(helpData.getAsset()));
		
		Container temp = new Container(ButtonSize.LARGE,UiAsset.BUTTON_BASE);
		add(temp).expand().bottom().right().padBottom(AssetConfig.scale(50)).padRight(AssetConfig.scale(30));
		
		temp.add(new TextureAssetImage(UiAsset.GOLD_ICON_SINGLE_BAR.getAsset()));
		// With a price of 12 the label reads " X 12" beside the gold icon.
		Label levelLabel = new Label(" X "+price,levelStyle);
		temp.add(levelLabel);
		
		Cell<TransformableButton> mainButtonCell = temp.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.POPUP_SKIP_CONFIRMATION_MAIN_BUTTON, mainButtonString, mainButtonstyle);
		mainButtonCell.expand().right().padRight(AssetConfig.scale(18));
		mainButtonCell.getWidget().padBottom(AssetConfig.scale(5));
		
		// Routes clicks from widgets inside temp, including the main button, to this popup's
		// click.
		temp.setListener(this);
	}

	@Override
	protected void pushRequiredTextureAssets() {}

	@Override
	public void click(IWidgetId widgetId) 
	{
        switch ((WidgetId)widgetId) 
        {
        	case POPUP_SKIP_CONFIRMATION_MAIN_BUTTON:
        	// The check is strictly less than. With 10 gold and a price of 10 the purchase goes
        	// ahead; with 9 the JamPopup opens and this popup stays open.
        	if(User.getResourceCount(DbResource.Resource.GOLD)<value)
        	{
        		// The full price is passed as the amount, not the difference between price and
        		// gold.
        		JamPopup.show(null,DbResource.Resource.GOLD, value, JamPopup.JamPopupSource.OTHERS, "", "");
        	}
        	else
        	{
            	// The caller's listener runs before this popup is stashed, and it receives the
            	// same widget id.
            	mainButtonClickListener.click(widgetId);
            	stash(false);
        	}        
                break;

            case CLOSE_BUTTON:
                stash(true);
                break;
        }
		
	}

	@Override
	public void focus() {}

	@Override
	public void unfocus() {}

	

}
