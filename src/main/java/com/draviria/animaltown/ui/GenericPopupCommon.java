/*
 * Base for popups whose content comes from a PopupDefinition chosen through a feature row.
 * GenericPopupCommonControl.show creates the popup reflectively and reads the row named by the
 * popup's featureClass. It then loads the PopupDefinition named in that row's extraInfo, passes it
 * to initData and adds the popup to PopupGroup. initData stores the definition before building the
 * layout, so layouts can read popDef.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class GenericPopupCommon extends PopUp{
    /**
     * Set by each subclass constructor; show() uses its name to pick the feature row, so a
     * subclass that leaves it null fails there.
     */
    SaleSystem.FeatureClass featureClass;
    PopupDefinition popDef = null;

    public GenericPopupCommon(final UiAsset background, WidgetId id) {
        super(background, id);
    }

    public void initData(PopupDefinition popDef){
        this.popDef = popDef;
        initializeLayout();
    }

    protected abstract void initializeLayout();

    @Override
    protected void pushRequiredTextureAssets() {

    }

    void open(String url) {
        GotoManager.getInstance().open(url);
    }

    @Override
    public Map<String, String> getExtraParams(boolean clicked) {
        Map<String, String> analyticsData = new HashMap<String, String>();
        // The whole definition title, semicolons included, is reported as sub_type.
        analyticsData.put("sub_type",popDef.title);
        return analyticsData;
    }

    public static class GenericPopupCommonControl<T extends GenericPopupCommon> extends PopupControlImpl<T> {
        Class<T> classz;
        public GenericPopupCommonControl(Class<T> t) {
            super(t, null, UiAsset.INFO_HUD_ICON.getAsset());
            classz = t;
        }

        @Override
        public void show(){
            GenericPopupCommon popup = null;
            try {
                // Needs a public no-argument constructor; if creation fails, the stack trace is
                // printed and nothing is shown.
                popup = classz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if(popup!=null) {
                FeaturesAndSale feature;
                String extraInfo;
                feature = FeaturesAndSale.getFeaturesAndSale(popup.featureClass.name());
                extraInfo = feature.extraInfo;
                PopupDefinition popDef = PopupDefinition.queryByName(extraInfo);
                popup.initData(popDef);
                PopupGroup.getInstance().addPopUp(popup);
            }
        }
    }
}
