/*
 * Supplies the data a popup control needs for one sale or feature popup class. Name and
 * description come from the active sale record found in the constructor. The end time prefers a
 * special end-time value on that record. The last-shown timestamp is kept in user preferences
 * under the popup class's simple name.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.TextureAsset;

public abstract class PopupControlImpl<T> extends PopupControl {
	FeaturesAndSale sale;
	TextureAsset icon;
	protected Class<T> classz;
	protected Class<?> hud;
	public PopupControlImpl(Class<T> pc, Class<?> hud, TextureAsset icon) {
		// The sale is looked up once here, so getName, getDescription and endTime all read this
		// same record.
		sale = FeaturesAndSale.getActiveFeaturesAndSale(SaleSystem.FeatureClass.getFCByPC(pc).name());
		classz = pc;
		this.hud = hud;
		this.icon = icon;
	}
	@Override
	public String getName() {
		return sale.name;
	}

	@Override
	public String getDescription() {
		return sale.desc;
	}

	@Override
	public TextureAsset getIcon() {
		return icon!=null ? icon: UiAsset.SALE_TREASURE_CHEST.getAsset();
	}

	@Override
	public long endTime() {
		// A special time of 0 counts as unset, so the sale's actual end time is used instead.
		long endTime = sale.getSpecialTime("endTime");
		endTime = endTime == 0 ? sale.actualEndTime : endTime;
		return endTime;
	}

	@Override
	public long lastShown() {
		// Falls back to 0 when the key has never been written; setLastShown stores the value as a
		// decimal string so it parses back here.
		return Long.parseLong(User.getUserPreferences().getString(classz.getSimpleName(), "0"));
	}

	@Override
	public void setLastShown(long val) {
		User.getUserPreferences().put(classz.getSimpleName(), val+"");
	}

	@Override
	public long deltaDuration() {
		return GameParameter.popupAggFrequency;
	}

	@Override
	public Class<?> getPopupClass() {
		return classz;
	}

	@Override
	public Class<?> getHudClass() {
		return hud;
	}
}
