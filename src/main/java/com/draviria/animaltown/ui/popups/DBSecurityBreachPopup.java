/*
 * Builds a popup that tells the player about a database security problem and offers only an Exit
 * button. The constructor lays out a title, a framed and wrapped message, a scaled announcer image
 * and a button row. The popup registers itself as that row's click listener, so pressing Exit runs
 * click, which wipes the application database and then starts the app exit.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class DBSecurityBreachPopup extends PopUp implements IClickListener {

	public DBSecurityBreachPopup() {
		super(UiAsset.BACKGROUND_MEDIUM,WidgetId.GAME_CONNECTION_ERROR_POPUP);
		initializeContent();
	}

	public void initializeContent() {
		// The title's vertical position is the popup height less a scaled 63, which keeps it near
		// the top edge, and it spans the full popup width.
		initTitle(UiText.DB_SECURITY_POPUP_TITLE.getText(), (int)((int)getHeight() - AssetConfig.scale(63)) , (int)getWidth(), LabelStyleName.CONNECTION_ERROR_POPUP_TITLE, false);	

		Container container = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
		container.setX(AssetConfig.scale(193));
		container.setY(AssetConfig.scale(80));
		this.addActor(container);

		Label contentLabel = new Label(UiText.DB_SECURITY_POPUP_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
		// centered label and line alignment
		contentLabel.setAlignment(Align.center,Align.center);
		contentLabel.setWrap(true);

		// minWidth keeps the wrapped text 50 scaled units narrower than the frame, so lines break
		// inside its border; the label is centred and padded 10 below and 5 on the left.
		container.add(contentLabel).minWidth(((int)container.getWidth()-AssetConfig.scale(50))).center().expand().padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(5));

		// The announcer is drawn at 90 percent size in the lower-left corner, at scaled position
		// 15, 20.
		Image mAbandonTaskAnnouncer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
		mAbandonTaskAnnouncer.setScaleX(0.9f);
		mAbandonTaskAnnouncer.setScaleY(0.9f);
		mAbandonTaskAnnouncer.setX(AssetConfig.scale(15));
		mAbandonTaskAnnouncer.setY(AssetConfig.scale(20));
		this.addActor(mAbandonTaskAnnouncer);

		Container temp = new Container();
		temp.setListener(this);
		temp.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.CONNECTION_ERROR_MAIN_BUTTON, UiText.EXIT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.LOST_CONNECTION_BUTTON)).center();

		// Left padding is the announcer image width minus 30 scaled units, which pushes the Exit
		// button to the right of the image.
		this.add(temp).bottom().expand()
		.padBottom(AssetConfig.scale(20))
		.padLeft((UiAsset.ABANDON_TASK_ANNOUNCER.getWidth()-AssetConfig.scale(30)));		
	}

	/**
	 * No textures are registered for this popup here.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onBackSpacePressed() {
	}

	/**On clicking "Exit"
	 *	1. Clear Application Database.
	 *  2. Exit the app
	 */
	@Override
	public void click(IWidgetId scrollId) {
		// No widget id is checked because the Exit button is the only widget wired to this
		// listener. The database is cleared before the exit thread is started.
		super.click(scrollId);
		KiwiGame.deviceApp.clearApplicationDataBase();
		KiwiGame.startExitThread();
	}
}
