/*
 * Abstract base for small popups that show a title, a character image on the left, an announcement
 * column and a single confirm button. The constructor builds this fixed layout, and subclasses
 * fill the announcement container through initializeContent. The close button and the confirm
 * button both just stash the popup. The static get returns an existing popup for a widget id, or
 * builds one by reflection and registers it with PopupGroup.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public abstract class GenericSmallPopUp extends  PopUp
{
	protected TextureAssetImage character;
	/**
	 * Empty column placed to the right of the character; subclasses add their text and widgets
	 * here.
	 */
	protected VerticalContainer announcement;
	
	public GenericSmallPopUp(WidgetId widgetId, String title, UiAsset asset, String confirmButtonText)
	{
		this(widgetId, title, asset, confirmButtonText, true);
	}
	
	public GenericSmallPopUp(WidgetId widgetId, String title, UiAsset asset, String confirmButtonText, boolean addCloseButton)
	{
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		// The title is uppercased, and the small close button is added only when addCloseButton is
		// true; the four-argument constructor passes true.
		initTitleAndCloseButton(title.toUpperCase(), (int)(getHeight() - AssetConfig.scale(63)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, addCloseButton, LabelStyleName.RATE_APP_POPUP_TITLE, false);
		
		announcement = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
		announcement.setX(AssetConfig.scale(197));
		announcement.setY(AssetConfig.scale(80));
		
		addActor(announcement);
		
		character = new TextureAssetImage(asset);
		character.setX(AssetConfig.scale(25));
		character.setY(AssetConfig.scale(20));
		// Scaled to 80% so the character fits beside the announcement column.
		character.setScaleX(.8f);
		character.setScaleY(.8f);
		
		addActor(character);
		addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, confirmButtonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).expand().bottom().padBottom(AssetConfig.scale(20)).right().padRight(AssetConfig.scale(117));
	}
	
	@Override
	public void click(IWidgetId widgetId) 
	{
		WidgetId id = (WidgetId)widgetId;
		
		switch(id) {
		case CLOSE_BUTTON:
		case YES_BUTTON:
			// Both buttons stash with false as the close-action argument.
			stash(false);
		default:break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets()
	{

	}
	
	public static <T> T get(Class<T> clazz, WidgetId widgetId)
	{
		PopUp up = (PopUp)PopupGroup.getInstance().findPopUp(widgetId);
		if(up == null)
		{
			try	{
				// Requires a public no-argument constructor; if construction fails, the stack
				// trace is printed and null is returned.
				up = (PopUp)clazz.getConstructor().newInstance();
				PopupGroup.getInstance().addPopUp(up);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} 
		}
		PopupGroup.getInstance().addPopUp(up);
		return (T)up;
	}
	
	/**
	 * Subclasses fill the announcement column here; the constructor does not call it.
	 */
	public abstract void initializeContent();
}
