/*
 * Builds a fullscreen popup whose whole content comes from the "generic_popup" feature row. That
 * row's extraInfo is a semicolon list of title, info heading, description, button text, link and
 * separator word, and extraInfo2 lists the bundle items. The constructor loads the row into the
 * static feature field before initializeLayout, which reads it. checkandActivate registers the
 * popup with PopupAgg only while the feature is switched on, and click closes it, opening the
 * configured link from the buy button.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.animaltown.ui.sale.BundleItem;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

public class GenericPopup extends GenericPopupCommon {
    public static String GENERIC_POPUP_ID = "generic_popup";
    /**
     * Shared by all instances and replaced on each construction; initializeLayout reads it, so it
     * must be loaded first.
     */
    public static FeaturesAndSale feature = null;
    protected Label titleLabel;
    protected Container infoWindow;
    protected Container bundleItemContainer;
    private VerticalContainer contentContainer;
    /**
     * Stays null unless extraInfo has a fifth entry; then the buy button opens it.
     */
    String url =null;
    public GenericPopup()
    {
        super(UiAsset.BACKGROUND_FULLSCREEN,WidgetId.GENERIC_POPUP);
        feature = FeaturesAndSale.getFeaturesAndSale("generic_popup");
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        // Only indexes 0 and 1 are read without a length check, so extraInfo needs at least two
        // entries; indexes 2 to 5 fall back to the built-in defaults when absent.
        String[] arrStr = feature.extraInfo.split(";");
        Container titleCont = initTitleAndCloseButton(arrStr[0], (int) AssetConfig.scale(400), (int) getWidth(),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE,false, false);
        titleLabel = (Label) titleCont.findActor(POPUP_TITLE); // $CloseVar$

        // Info window
        infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centres the inset window: x is half of the width left over beside it, and y likewise for
        // height.
        infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2.0f);
        infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2.0f);
        addActor(infoWindow);

        VerticalContainer infoContainer = new VerticalContainer();

        IntlLabel titleofinfo = new IntlLabel(arrStr[1], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false),true); // $IntlVar$
        titleofinfo.setAlignment(Align.bottom, Align.center);
        // Attached to the popup's own layout rather than to infoContainer, and raised by the
        // scaled bottom padding.
        add(titleofinfo).padBottom(AssetConfig.scale(270));

        infoWindow.add(infoContainer).expand().left();


        String extraInfo3 = "Click here to know more";
        if(arrStr.length > 3)
            extraInfo3 = arrStr[3];
        if (arrStr.length > 4) {
            url = arrStr[4];
        }
        TransformableButton genericnewbtn = (TransformableButton) addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, extraInfo3,
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).bottom().expandY().
                padBottom(AssetConfig.scale(17)).getWidget();
        // Pads the button's first inner cell, which holds its text, by a scaled 5.
        Cell genericbuttoncell = genericnewbtn.getButton().getCells().get(0);
        genericbuttoncell.padBottom(AssetConfig.scale(5));

        contentContainer = new VerticalContainer((int)(UiAsset.BACKGROUND_FULLSCREEN.getWidth()-AssetConfig.scale(50)),
                (int) infoWindow.getHeight());
        infoWindow.add(contentContainer).right();

        Container bundleItemContainer = new Container();
        // Each entry is quantity:id. For example, "3:Gold;5:Wood" gives a BundleItem of 3 and one
        // of 5, with the separator label between them. The id is lower-cased before lookup and the
        // quantity trimmed before parsing, so a missing colon or a non-numeric quantity throws.
        String[] items = feature.extraInfo2.split(";");
        String middleTxt = "OR";
        if(arrStr.length>5)
            middleTxt = arrStr[5];
        for (int i = 0;i<items.length;i++) {
            String[] qtyId = items[i].split(":");
            BundleItem item = new BundleItem(DbResource.findById(StringUtils.toLowerCase(qtyId[1])), Integer.parseInt(qtyId[0].trim()));
            item.init();
            bundleItemContainer.add(item);
            // Puts the separator only between items, never after the last.
            if(i<items.length-1)
                bundleItemContainer.add(new Label(middleTxt, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE.getName(), Label.LabelStyle.class)));
        }
        contentContainer.add(bundleItemContainer).padTop(AssetConfig.scale(60));
        Container descCont = new Container();
        contentContainer.add(descCont).bottom().padTop(0);
        Container insideDesc = new Container();
        descCont.add(insideDesc).bottom().padTop(0).padBottom(AssetConfig.scale(15));

        String descStr = "By Designing the best ISO section\n using the new FALL Assets";
        if(arrStr.length>2)
            descStr = arrStr[2];

        // Only the first two lines are shown: the first with two trailing spaces, and the second
        // on its own row, pulled up by a scaled 10.
        String[] arrStr3 = descStr.split("\n");


        IntlLabel descLabel = new IntlLabel(arrStr3[0] + "  ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false)); // $IntlVar$
        insideDesc.add(descLabel);

        if (arrStr3.length >1) {
            insideDesc.row();
            IntlLabel descLabel1 = new IntlLabel(arrStr3[1], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false),true); // $IntlVar$
            insideDesc.add(descLabel1).padTop(-AssetConfig.scale(10));
        }
    }

    @Override
    public void click(IWidgetId actorId) {
        switch ((WidgetId) actorId)
        {
            case CLOSE_BUTTON:
            {
                // The close button sends the "close" payload; the buy button below sends none.
                setEventPayloadOnClose("close");
                stash(true);
                break;
            }
            case BUY_NOW:
            {
                // The popup is closed before the link opens; with no url the button only closes
                // it.
                stash(true);
                if (url != null) {
                    open(url);
                }


                break;
            }
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Adds a popup control carrying the info HUD icon to PopupAgg; with the feature off nothing is
     * added.
     */
    public static void checkandActivate() {
        if(!SaleSystem.FeatureClass.generic_popup.isFeatureOn())
        {
            return;
        }
        PopupControlDefault<GenericPopup> popupControl = new PopupControlDefault<GenericPopup>(GenericPopup.class, null, UiAsset.INFO_HUD_ICON.getAsset());
        PopupAgg.addToPopupAgg(popupControl);

    }
}
