/*
 * Builds a horizontal button with a currency inset on its left, holding a value label, and a main
 * text label beside it; a ButtonDisablingComponent handles enable and disable. One constructor
 * takes the inset asset and label style directly and uses the ButtonSize drawable as background.
 * The other two pick the inset from a GOLD, SILVER, CHEER or AXE type code and use fixed value and
 * text styles through init. Both paths register the click listener, route touch callbacks to this
 * view and declare the background asset as required. The labels and layout cells stay reachable
 * afterwards for text updates, padding changes or hiding the inset.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.view.button.ButtonDisablingComponent;

public class HorizontalButtonViewNew extends Container implements ITouchListener{

	Container                      currencyContainer = null;
	UiAsset                        bgAsset;
	private ButtonDisablingComponent btnDisablingComponent;

	/**
	 * Type codes read by initAsset to choose the currency inset; the small flag only changes the
	 * GOLD choice.
	 */
	public static final int GOLD = 0;
	public static final int SILVER = 1;
	public static final int CHEER = 2;
	public static final int AXE = 3;

	Label totalValueLabel;
	Cell<Label> valueLabelCell;

	Cell<Container> currencyContainerCell;

	Label mainButtonLabel;
	Cell<Label> mainButtonLabelCell;
	CustomSkin skin;
    private ButtonSize btnSize;

	public HorizontalButtonViewNew(ButtonSize size, UiAsset bgAsset, WidgetId widgetId, String totalValue, String mainBtnLabel, LabelStyleName style, IClickListener clickListener, UiAsset inset){
		super(size, UiAsset.BUTTON_BASE, widgetId);
        // The drawable from size replaces the base background only when size and its drawable are
        // both non-null.
        if (size != null && size.getDrawable() != null) {
            this.setBackground(size.getDrawable());
        }

		setTouchable(Touchable.enabled);
		setListener(clickListener);
		addListener(getListener());
		// Points the listener's touch callbacks at this view's ITouchListener methods, which do
		// nothing here.
		getListener().setTouchListener(this);

		this.bgAsset = bgAsset;
		// bgAsset must be non-null, because its drawable is read here and its asset is marked
		// required at the end.
		btnDisablingComponent = new ButtonDisablingComponent(this, size, bgAsset.getDrawable());
        btnSize = size;

		skin = KiwiGame.getSkin();
		
		currencyContainer = new Container(inset);
		// The flag is set on the skin returned by KiwiGame.getSkin() before any style lookup, and
		// it stays set afterwards.
		skin.useOrigFont = true;
		LabelStyle valueStyle = skin.getStyle(style.getName(), LabelStyle.class);
		totalValueLabel = new Label(totalValue, valueStyle);
		valueLabelCell = currencyContainer.add(totalValueLabel).center().expand().padLeft(AssetConfig.scale(25));
		
		currencyContainerCell = this.add(currencyContainer).expandX().left().padLeft(AssetConfig.scale(0)).padBottom(0);

		LabelStyle mainButtonStyle = skin.getStyle(style.getName(), LabelStyle.class);
		mainButtonLabel = new Label(mainBtnLabel, mainButtonStyle);
		mainButtonLabel.setName(WidgetId.LABEL_NAME.getName());
		mainButtonLabelCell = this.add(mainButtonLabel).expand().left().padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(7));

		this.setRequiredAsset(this.bgAsset.getAsset());
	}
	
	public HorizontalButtonViewNew(ButtonSize size, UiAsset bgAsset, WidgetId widgetId, String totalValue,String mainBtnLabel, IClickListener clickListener, int type){
		super(size, UiAsset.BUTTON_BASE, widgetId);
		
		// btnSize must be set before init runs, because init hands it to the
		// ButtonDisablingComponent.
		btnSize = size;
		init(bgAsset, totalValue, mainBtnLabel, clickListener, type, false);
	}
	public HorizontalButtonViewNew(ButtonSize size, UiAsset bgAsset, WidgetId widgetId, String totalValue,String mainBtnLabel, IClickListener clickListener, int type, boolean small){
		super(size, UiAsset.BUTTON_BASE, widgetId);
		
		btnSize = size;
		init(bgAsset, totalValue, mainBtnLabel, clickListener, type, small);
	}
	void initAsset(int type, boolean small){
		if(type == GOLD){
			if(small){
				currencyContainer = new Container(UiAsset.COST_DISPLAY_GOLD_SMALL);
			}else{
				currencyContainer = new Container(UiAsset.COST_DISPLAY_GOLD);
			}
		}
		else if(type == SILVER){
			currencyContainer = new Container(UiAsset.COST_DISPLAY_SILVER);
		}
		else if(type == CHEER){
			currencyContainer = new Container(UiAsset.COST_DISPLAY_CHEER);
		}
		else if(type == AXE){
			currencyContainer = new Container(UiAsset.COST_DISPLAY_AXE);
		}
	}
	
	/**
	 * initAsset must run first, because the value label and its cell are added to the container it
	 * creates.
	 */
	void init(UiAsset bgAsset, String totalValue,String mainBtnLabel, IClickListener clickListener, int type, boolean small){

		initAsset(type, small);
		
		setTouchable(Touchable.enabled);
		setListener(clickListener);
		addListener(getListener());
		getListener().setTouchListener(this);

		this.bgAsset = bgAsset;
		btnDisablingComponent = new ButtonDisablingComponent(this,btnSize, bgAsset.getDrawable());
		this.btnSize = btnSize;

		skin = KiwiGame.getSkin();
		skin.useOrigFont = true;
		
		LabelStyle valueStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), LabelStyle.class);
		totalValueLabel = new Label(totalValue, valueStyle);
		valueLabelCell = currencyContainer.add(totalValueLabel).center().expand().padLeft(AssetConfig.scale(25));
		// The inset ignores touches, so presses over it land on the button itself.
		currencyContainer.setTouchable(Touchable.disabled);
		
		currencyContainerCell = this.add(currencyContainer).left().padLeft(AssetConfig.scale(6)).padTop(AssetConfig.scale(2));

		LabelStyle mainButtonStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_TEXT.getName(), LabelStyle.class);
		mainButtonLabel = new Label(mainBtnLabel, mainButtonStyle);
		mainButtonLabel.setName(WidgetId.LABEL_NAME.getName());
		// The main label expands into the remaining space, with uneven padding on its left and
		// right.
		mainButtonLabelCell = this.add(mainButtonLabel).expand().padBottom(AssetConfig.scale(4)).padRight(AssetConfig.scale(22)).padLeft(AssetConfig.scale(20));

		this.setRequiredAsset(this.bgAsset.getAsset());
	}
	public void updateTotalValueLabel(String totalValueString) {
		totalValueLabel.setText(totalValueString);
	}
	public void updateMainButtonLabel(String buttonLabel) {
		mainButtonLabel.setText(buttonLabel);
	}
	/**
	 * Ignoring the cell drops it from the table layout, and removing the actor takes the inset off
	 * screen; the cell object itself stays in the table.
	 */
	public void hideCurrencyContainer(){
		currencyContainerCell.ignore();
		currencyContainer.remove();
	}
	public Cell<Container> getCurrencyContainerCell() {
		return currencyContainerCell;
	}
	public Cell<Label> getValueLabelCell() {
		return valueLabelCell;
	}
	public Cell<Label> getMainButtonLabelCell() {
		return mainButtonLabelCell;
	}
	public void disable() {
		this.btnDisablingComponent.setDisabled(true);
	}
	public void enable() {
		this.btnDisablingComponent.setDisabled(false);
	}
	public void layout(){super.layout();}
	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning false reports the touch-down as not handled by this view.
		return false;
	}
	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {}
	@Override
	public void onTouchDragged(InputEvent event, float x, float y, int pointer) {}
	@Override
	public void onTap(InputEvent event, float x, float y, int count) {}
}
