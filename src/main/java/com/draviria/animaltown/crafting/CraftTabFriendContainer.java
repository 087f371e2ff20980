/*
 * A tab of the craft popup tied to one craftitem, shown with either a collectable's or a
 * resource's icon. Clicking it resets every container of the popup's resources group, loads this
 * item's required items into the popup, and only then lets the base tab handle the selection.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A recipe tab of the craft popup. Picking it resets the other tabs and shows its recipe.
 */
public class CraftTabFriendContainer extends TabFriendContainer {

	private final Craftitem craftitem;
	private final CraftPopup craftPopup;

	public CraftTabFriendContainer(FriendContainer.ContainerStyle style, Collectable collectable, Craftitem craftitem,
			WidgetId widgetId, CraftPopup craftPopup) {
		super(style, collectable, widgetId, true);
		this.craftitem = craftitem;
		this.craftPopup = craftPopup;
	}

	public CraftTabFriendContainer(FriendContainer.ContainerStyle style, DbResource.Resource resource, Craftitem craftitem,
			WidgetId widgetId, CraftPopup craftPopup) {
		super(style, resource, widgetId, true);
		this.craftitem = craftitem;
		this.craftPopup = craftPopup;
	}

	public Craftitem getCraftitem() {
		return craftitem;
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The resources group can be null, and then the click only loads the recipe.
		if (craftPopup.resourcesGroup != null) {
			craftPopup.resourcesGroup.initializeAllContainers();
		}
		craftPopup.initCraftItemRequiredItems(craftitem);
		super.click(widgetId);
	}
}
