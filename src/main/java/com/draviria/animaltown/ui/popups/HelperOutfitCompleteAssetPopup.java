/*
 * Shows a popup listing the collectables that the given asset's last state needs, as one tile per
 * collectable stacked top to bottom in an inset container. Each tile compares the user's owned
 * count with the required quantity. A shortfall shows as an "owned/required" label, and a met
 * requirement shows as a complete stamp. Tapping a tile plays a squash animation that swaps its
 * front (name and count) for its back (description) and returns it to full size. The close button
 * and the confirm button both only stash the popup.
 */
package com.draviria.animaltown.ui.popups;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HelperOutfitCompleteAssetPopup extends PopUp {

    protected Label titleLabel;
    protected Cell<TransformableButton> mainButton;
    protected List<CollectableItemView> collectableItemsViewList = new ArrayList<CollectableItemView>();
    HelperActor actor;
    Asset backedAsset ;
    public HelperOutfitCompleteAssetPopup(Asset assets, HelperActor actor){

        // The widget id is suffixed with the helper's name, so each helper gets its own id for
        // this popup.
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(actor.getName()));

        this.actor = actor;
        this.backedAsset = assets;
        // Runs after both fields are assigned, because building the layout reads backedAsset.
        initializePopup();
    }

    protected void initializePopup(){

        final String title = IntlTranslation.getTranslation(backedAsset.name);
        // Keeps the text after the colon only when there are exactly two parts. For example,
        // "Outfit:Chef Hat" gives "Chef Hat", "Chef Hat" stays as it is, and "a:b:c" gives "a".
        // Because split drops trailing empty strings, "Outfit:" gives "Outfit".
        String[] name = title.split(":");
        String nameTitle = name.length == 2? name[1] : name[0];
        Table table= initTitleAndCloseButton(nameTitle.toUpperCase(), (int)AssetConfig.scale(317), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.COMPLETE_ASSET_TITLE, false);
        // The title label is fetched back from the returned table by its POPUP_TITLE name.
        titleLabel = (Label) table.findActor(POPUP_TITLE);

        final VerticalContainer vContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE );
        // Centres the container horizontally, then nudges it one scaled unit left.
        vContainer.setX((getWidth() - vContainer.getWidth())/2 - AssetConfig.scale(1));
        vContainer.setY(AssetConfig.scale(82));
        addActor(vContainer);

        // Must follow the container's creation, since the tile rows are positioned from its
        // height.
        showCollectableItemsView(vContainer);

        final TextButtonStyle buttonStyle = UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL));
        mainButton = addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, WidgetId.COMPLETE_ASSET_BUTTON, UiText.BUY_OUTFIT_CONFIRM.getText(),buttonStyle);

        mainButton.expand().bottom().padBottom(AssetConfig.scale(23)).padRight(AssetConfig.scale(8)).expand();
    }

    protected void showCollectableItemsView(Container vContainer){
        // Only the last state's collectables are listed, in the collection's iteration order,
        // which sets the order of the rows.
        Collection<AssetStateCollectable> collectables = backedAsset.getLastState().getAllCollectables(1);
        int xDis = (int)AssetConfig.scale(8);
        // The first row is top-aligned, one tile height plus a 10-unit margin below the container
        // top. Each further row is 75 scaled units lower. For example, at scale 1 with container
        // height 300 and tile height 70, rows sit at y = 220, 145 and 70.
        int yDis = (int)(vContainer.getHeight() - UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight()
                - AssetConfig.scale(10));

        Group item ;

        for(AssetStateCollectable assetCollectable : collectables){
            item = new CollectableItemView(assetCollectable, this);
            // The cast holds because item was just created as a CollectableItemView.
            collectableItemsViewList.add((CollectableItemView) item);
            item.setX(xDis);
            item.setY(yDis);
            vContainer.addActor(item);

            yDis -= AssetConfig.scale(75);
        }
    }
    /**
     * One tile with two faces that share the same background asset and widget id. Only one face is
     * attached at a time, and flipped records whether the back is the one showing.
     */
    protected class CollectableItemView extends ActionGroup implements IClickListener, ActionCompleteListener {

        /**
         * Holds either the count label or the complete stamp, and is placed on the front face.
         */
        VerticalContainer toggleVerticalContainer = new VerticalContainer();
        int requiredGold = 0;
        HelperOutfitCompleteAssetPopup parentPopup;
        AssetStateCollectable assetStateCollectable;
        Label valueLabel;
        /**
         * countDifference above zero means the user still lacks some of this collectable.
         */
        int requiredCount, currentCount, countDifference;
        Container front, back;
        boolean flipped;
        Action moveAction;

        public CollectableItemView(AssetStateCollectable assetCollectable, HelperOutfitCompleteAssetPopup pres){

            parentPopup = pres;
            assetStateCollectable = assetCollectable;
            requiredCount = assetCollectable.quantity;
            // The owned count is read once, at construction.
            currentCount = User.getCollectableCount(assetStateCollectable.getCollectableId());
            countDifference = requiredCount - currentCount;
            // Must run before the front face is built, because initializeFrontView adds
            // toggleVerticalContainer to the front.
            initVerticalContainer();
            front = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_ITEM);
            back = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_ITEM);
            initializeFrontView(assetCollectable.getCollectable().getInventoryTextureAsset(), front);
            initializeBackView(assetCollectable.getCollectable().getInventoryTextureAsset(), back);
            front.setListener(this);
            back.setListener(this);
            // setListener names the click target, and addListener registers that listener on the
            // actor so touches on either face reach click.
            front.addListener(front.getListener());
            back.addListener(back.getListener());
            front.setTouchable(Touchable.enabled);
            back.setTouchable(Touchable.enabled);
            // Only the front starts attached. The back enters the group through flip.
            addActor(front);
            front.setX(0);
            front.setY(0);
        }

        private void initializeFrontView(TextureAsset inventoryTextureAsset, Container front) {
            addIcon(inventoryTextureAsset, front);
            String name;

            LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), LabelStyle.class);
            VerticalContainer vContainer = new VerticalContainer();
            name = assetStateCollectable.getCollectable().name;
            Label collectableName = new Label(name, labelStyle);
            vContainer.add(collectableName).left().expand().padTop(AssetConfig.scale(-10));
            // The text is padded 80 scaled units left so it clears the icon that addIcon places
            // over the tile's left side.
            front.add(vContainer).center().expand().left().padLeft(AssetConfig.scale(80));
            front.add(toggleVerticalContainer).padTop(AssetConfig.scale(-15)).padRight(AssetConfig.scale(18));

        }
        /**
         * The back shows the wrapped description, limited to a 320-unit preferred width and padded
         * past the icon like the front.
         */
        private void initializeBackView(TextureAsset inventoryTextureAsset, Container back) {
            addIcon(inventoryTextureAsset, back);
            String desc;
            VerticalContainer vContainer = new VerticalContainer();
            desc = assetStateCollectable.getCollectable().getDescription();
            Label collectableDesc = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_DESC));
            collectableDesc.setWrap(true);
            vContainer.add(collectableDesc).padTop(AssetConfig.scale(5)).prefWidth(AssetConfig.scale(320));
            back.add(vContainer).top().expand().left().padLeft(AssetConfig.scale(80));
        }

        private void initVerticalContainer(){
            LabelStyle labelStyle = skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), LabelStyle.class);
            assetStateCollectable.getCollectable();
            TextureAssetImage valueImage;
            // For example, required 5 and owned 3 gives a difference of 2, so "3/5" is shown.
            // Owned 5 or 7 gives 0 or less, so the stamp is shown instead.
            if(countDifference > 0){
                valueLabel = new Label(currentCount + "/" + requiredCount, labelStyle);
                toggleVerticalContainer.add(valueLabel).expand().padBottom(AssetConfig.scale(-5)).padLeft(AssetConfig.scale(-3)).center();
            }
            else{
                valueImage = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
                toggleVerticalContainer.clear();
                toggleVerticalContainer.add(valueImage);

            }

            // Both branches size the container to the stamp's dimensions, so the front layout
            // keeps the same width whether it shows a label or the stamp.
            toggleVerticalContainer.setWidth(UiAsset.COMPLETE_STAMP.getWidth());
            toggleVerticalContainer.setHeight(UiAsset.COMPLETE_STAMP.getHeight());
        }

        private void addIcon(TextureAsset asset, Container cont ) {
            TextureAssetImage img = new TextureAssetImage(asset);

            // The icon is drawn at 55% size and shifted 14 units left and 55 down. It is added
            // with addActor, so it sits outside the container's table layout.
            img.setScaleX(0.55f);
            img.setScaleY(0.55f);
            img.setX(-AssetConfig.scale(14));
            img.setY(-AssetConfig.scale(55));

            cont.addActor(img);
        }

        /**
         * Replaces the count label with the stamp, as the else branch of initVerticalContainer
         * does, but leaves the container's size unchanged.
         */
        private void placeCompleteStamp(){
            TextureAssetImage valueImage;
            valueImage = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
            toggleVerticalContainer.clear();
            toggleVerticalContainer.add(valueImage);
        }

        @Override
        public void click(IWidgetId widgetId) {
            switch ( (WidgetId) widgetId )
            {
                case COLLECTABLE_ITEM:
                    Array<Action> actions = getActions();
                    if( actions != null && actions.size == 0)
                        animate(); //flip
                    break;
            }
        }

        public void animate(){
            // First half of the flip: over 0.15 s the tile rises 55 units while its height
            // squashes to 1%. Passing this as the listener makes onActionCompleted run when the
            // squash ends.
            moveAction = parallel(moveBy(0, 55, 0.15f), scaleTo(1, .01f, 0.15f));
            addAction(moveAction, this );
        }


        @Override
        public void onActionCompleted(Action act) {
            flip();
            moveAction = parallel(moveBy(0, -55, 0.15f), scaleTo(1, 1, 0.15f));
            addAction(moveAction, null);
        }


        public void flip() {
            // The true branch restores the front and the false branch shows the back. The toggle
            // at the end keeps flipped matching the face that is attached.
            if( flipped )
            {
                removeActor(back);
                addActor(front);
            }
            else
            {
                removeActor(front);
                addActor(back);
            }
            flipped = !flipped;
        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }

        @Override
        public void doubleClick(IWidgetId widgetId){

        }
    }
    @Override
    public void click(IWidgetId widgetId) {
        switch ( (WidgetId) widgetId )
        {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case COMPLETE_ASSET_BUTTON:
                stash(true);
                break;
        }

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }
}
