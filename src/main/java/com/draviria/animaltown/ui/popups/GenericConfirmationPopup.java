/*
 * Shows a medium yes/no confirmation dialog with a title, an announcer image and a wrapped
 * description, and reports the player's choice to an IGenericConfirmationPopup callback. Each
 * constructor first runs init to lay out the title, the text container and the image, then
 * addButtons to build the two buttons. click routes the pressed button id to onConfirm or onCancel
 * and then stashes the popup. When triggerBIEvent is set, a close payload naming the choice is
 * recorded before stashing.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

public class GenericConfirmationPopup extends PopUp  {
	Label promptLabel;
	IGenericConfirmationPopup parentPopup;
	boolean triggerBIEvent=false;
	
	/**
	 * Default button captions; the six-argument constructor overwrites them, and addButtons reads
	 * them when it builds the buttons.
	 */
	String okText = "YES";
	String cancelText = "NO";
	
    public GenericConfirmationPopup(IGenericConfirmationPopup pPopup, UiAsset announcer,String title, String description) {
    	super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
		
		init(pPopup, announcer, title, description);
	    addButtons();
	}
    
    public GenericConfirmationPopup(IGenericConfirmationPopup pPopup, UiAsset announcer, String title, String description, String okText, String cancleText) {
    	super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);

		init(pPopup, announcer, title, description);
		// The captions must be assigned before addButtons runs, because the buttons take their
		// text when they are created; assigning them afterwards would leave YES and NO on screen.
		this.okText = okText;
		this.cancelText = cancleText;
	    addButtons();
	}
	    
    public void init(IGenericConfirmationPopup pPopup, UiAsset announcer,String title, String description) {
		parentPopup = pPopup;
		// The title sits 62 scaled units below the top of the background and spans its full width.
		initTitle(title,(int)(getHeight() - AssetConfig.scale(62)), (int)getWidth(), LabelStyleName.BOLD_32_CUSTOM_WHITE, false);
		
	    Container content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
	    content.setX(AssetConfig.scale(50));
	    content.setY(AssetConfig.scale(80));
	    addActor(content);
	    
		promptLabel = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), true);
		// centered both ways
		promptLabel.setAlignment(Align.center, Align.center);
		promptLabel.setWrap(true);
		// The label is fixed at 250 scaled units wide and pushed to the right of its expanded
		// cell, which leaves room on the left for the announcer image added below.
		content.add(promptLabel).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));
		
		Image image = new TextureAssetImage(announcer);
		image.setX(AssetConfig.scale(45));
		image.setY(AssetConfig.scale(82));
		addActor(image);
    }
    
    public void addButtons() {
    	// Both buttons share one container. The OK button gets 230 scaled units of right padding
    	// and the cancel button the same amount of left padding, so the two sit apart in a single
    	// row. The inner label cell of each button has its bottom padding set to zero.
    	Container buttons = new Container(WidgetId.OK_CANCEL_BUTTON);
		((TextButton)((TransformableButton)buttons.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.OKAY_BUTTON, okText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230)).getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));
		
		((TextButton)((TransformableButton)buttons.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.CANCEL_BUTTON, cancelText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230)).getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));
		
		// The popup itself is the container's listener, so presses reach click with OKAY_BUTTON or
		// CANCEL_BUTTON as the id.
		buttons.setListener(this);
		buttons.addListener(buttons.getListener());
		buttons.setX(AssetConfig.scale(270));
		buttons.setY(AssetConfig.scale(0));
		this.addActor(buttons);
    }
    
    public GenericConfirmationPopup(IGenericConfirmationPopup pPopup, UiAsset announcer,String title, String description, boolean triggerEvent) {
    	this(pPopup, announcer, title, description);
    	// The flag is set after the delegated constructor has built the buttons; this works
    	// because the flag is read only in click.
    	this.triggerBIEvent = triggerEvent;
    }
	
	public void updateDescriptionStyle(Label.LabelStyle style) {
		promptLabel.setStyle(style);
	}
	
	 @Override
	protected void pushRequiredTextureAssets() {
	
	 }
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;

		// In both branches the parent callback runs before the popup is stashed; any id other than
		// the two buttons is ignored.
		switch (id) {
			case CANCEL_BUTTON:
				parentPopup.onCancel();
				if(triggerBIEvent){
					// The same flag is also passed to stash as its close-action argument, so the
					// payload is recorded only in the case that passes true.
					setEventPayloadOnClose("close_no");
				}
				stash(triggerBIEvent);

				break;
			case OKAY_BUTTON:
				parentPopup.onConfirm();
				if(triggerBIEvent){
					setEventPayloadOnClose("close_yes");
				}
				stash(triggerBIEvent);

				break;

			default: break;
		}
	}
}
