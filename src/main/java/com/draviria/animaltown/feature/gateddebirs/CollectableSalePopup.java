/*
 * Lists the sale plans of one collectable in a large popup. The title and description come from a
 * shared popup definition with the collectable's name filled in. Plans are fetched, sorted and
 * filtered through Shop helpers, and each one becomes a CollectablePlanItem tile placed side by
 * side in a scroll pane, with a description row below. The tiles hold this popup as their parent
 * and stash it after a purchase; the close button stashes it too.
 */
package com.draviria.animaltown.feature.gateddebirs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

public class CollectableSalePopup extends PopUp{
	public String collectableId;

	public CollectableSalePopup(String source, String collectableId) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.COLLECTABLE_SALE_POPUP);
		this.collectableId = collectableId;
		initContents();
	}
	
	private void initContents() {
		Collectable collectable = AssetHelper.getCollectableById(collectableId);
		// The title and description text come from the popup definition with key
		// collectable_sale_popup.
		PopupDefinition popupDef = GenericDbHelper.getInstance(PopupDefinition.class, "collectable_sale_popup");
		// Every "#" in the title is replaced by the collectable's name, so "Buy #" with "Rope"
		// becomes "Buy Rope".
		initTitleAndCloseButton(popupDef.title.replace("#", collectable.name), (int)AssetConfig.scale(370), (int)AssetConfig.scale(750), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_34_CUSTOM_BROWN, false);
		getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(8)).padTop(AssetConfig.scale(5));
		
		Container flickAndWinContainer = new Container();
		// The tiles go into a container wrapped in a scroll pane, so rows wider than the 680
		// scaled units given to the pane can be scrolled.
		ScrollPane scrollPanel = new ScrollPane(flickAndWinContainer);
		flickAndWinContainer.top();
		// Passing false for both axes leaves horizontal and vertical scrolling enabled.
		scrollPanel.setScrollingDisabled(false, false);
		add(scrollPanel).width(AssetConfig.scale(680)).padLeft(AssetConfig.scale(-10)).padTop(AssetConfig.scale(10));
		// Plans are looked up using the collectable id as the plan name, ordered by display order,
		// and then disabled plans are removed.
		List<Plan> plans = Shop.sortExclusivePlanListByDisplayOrder(AssetHelper.getPlansWithName(collectableId));
		plans = Shop.removeDisabledPlansViaDisplayOrder(plans);
		// With no plans, the popup keeps only the title, the close button and an empty scroll
		// pane, and the description is skipped.
		if(plans != null && plans.isEmpty() == false){
			for(Plan plan: plans){
				// Each tile gets this popup as its parent, so a purchase from any tile closes the
				// whole popup.
				flickAndWinContainer.add(new CollectablePlanItem(UiAsset.ENERGY_REFILL_TILE, plan, this)).width(AssetConfig.scale(170)).height(AssetConfig.scale(220));
			}
			// Starts a new table row so the description sits beneath the scroll pane.
			row();
			Label description = new IntlLabel(popupDef.description.replace("#", collectable.name), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN),true);
			description.setWrap(true);
			description.setAlignment(Align.center);
			add(description).width(AssetConfig.scale(580)).padTop(AssetConfig.scale(10)).padBottom(AssetConfig.scale(50));
		}
		
	}
	
	protected void pushRequiredTextureAssets() {
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId;
		switch(id){
		case CLOSE_BUTTON:
			// The close button is the only id handled; any other id is ignored.
			stash(true);
			break;
		}
	}
}
