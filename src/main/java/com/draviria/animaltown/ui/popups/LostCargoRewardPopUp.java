/*
 * Builds a large reward popup for a lost cargo hunt that names the reward quantity and item, shows
 * its image in a glow container, and offers a button that pans to the nearest remaining lost
 * cargo. The constructor runs three steps in order. initializeLayout creates the content container
 * that later steps fill, and it may generate new lost cargo when the shared list is empty. setText
 * then adds the search button and disables it if the list is still empty. initializeContent adds
 * the text and the image. Christmas mode swaps the inset background and the label style.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

public class LostCargoRewardPopUp extends PopUp {

   /**
    * Reference point given by the caller, from which click measures the distance to each lost
    * cargo asset.
    */
   private int xpos, ypos;

   private IGameItem rewardItem;
   private int rewardQuantity;
   private Container content;

   public LostCargoRewardPopUp(IGameItem gameItem, int quantity,WidgetId widgetId, int xpos, int ypos) {
      super(UiAsset.BACKGROUND_LARGE, widgetId);
      this.xpos = xpos;
      this.ypos = ypos;
      this.rewardItem =  gameItem;
      this.rewardQuantity = quantity;
      initializeLayout();
      setText();
      initializeContent();
   }

   @Override
   protected void pushRequiredTextureAssets() {

   }

   protected void initializeLayout() {
      // The title spans the popup width plus 20 and sits 70 scaled units below the popup's height.
      initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int) ((getHeight() - AssetConfig.scale(70))), (int) getWidth() + 20, UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_40_CUSTOM_WHITE, false);
      getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(0)).padRight(AssetConfig.scale(8));
      String carsonPath = Config.UI_ASSET_PATH_PREFIX + "ui/announcers/carson.png";

      Image carsonImage = new TextureAssetImage(TextureAsset.get(carsonPath, false));
      carsonImage.setX(AssetConfig.scale(10));
      carsonImage.setY(AssetConfig.scale(20));
      addActor(carsonImage);

      if (GameParameter.itsChrismasTime) {
         this.content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_2, UiAsset.INSET_NINE_PATCH_CHRISTMAS);
      } else {
         this.content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_2, UiAsset.INSET_NINE_PATCH_IMAGE);
      }
      content.setX(AssetConfig.scale(200));
      content.setY(AssetConfig.scale(80));
      addActor(content);

      // Generate new lost cargo when none is left
      if (SaleSystem.FeatureClass.lost_cargo.isFeatureOn()) {
         if(UserAssetRenderer.lostCargoAssetList.size() ==0){
            LostCargoActor.generate();
         }
      }
   }



   protected void initializeContent() {
      String text = UiText.LOST_CARGO_REWARD_TEXT.getText();
      // The first XX in the template becomes the count, a space and the item name. For example, a
      // quantity of 5 with an item named Axe gives 5 Axe.
      text = text.replaceFirst("XX", Integer.toString(rewardQuantity)+" ".concat(rewardItem.getName()));

      Label label;
      if (GameParameter.itsChrismasTime) {
         label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW3));
      } else {
         label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
      }
      // Centres the label horizontally in the content box and places its top 12 scaled units below
      // the box's top edge.
      label.setX((content.getWidth() - label.getWidth()) / 2);
      label.setY(content.getHeight() - label.getHeight() - AssetConfig.scale(12));
      content.addActor(label);

      Container imageContainer = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);

      // A resource reward takes its image from the resources_shop2 pack, in a region named plan-
      // followed by the number from getPlanId. A collectable passes its inventory texture together
      // with its default inventory texture.
      if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
         int id = getPlanId(rewardItem.getId() );
         String colId ="plan-"+id;
         TextureAsset asset = PackedAsset.get("resources_shop2", colId, rewardItem.getId() );
         UiAsset itemImage = new UiAsset(asset);
         imageContainer.add(new TextureAssetImage(itemImage)).center().expand();
      }
     if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
        imageContainer.addTextureAssetImage(rewardItem.getInventoryTextureAsset(), rewardItem.getDefaultInventoryTextureAsset()).center().expand();
     }


      content.add(imageContainer).center().expand();
      content.addActor(label);
   }

   private void setText() {
      addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.PLANT_BUTTON, UiText.SEARCH_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE)).right().padRight(AssetConfig.scale(174)).bottom().padBottom(AssetConfig.scale(20));

      if(UserAssetRenderer.lostCargoAssetList.size()==0){
         disableButton(WidgetId.PLANT_BUTTON);
      }
   }

   /**
    * Maps a resource id, compared without regard to case, to the number in the plan- region name:
    * axe gives 21, silver 3, cheer 15, and any other id 9, so an axe reward loads plan-21.
    */
   private int getPlanId(String res){
      if(res.toLowerCase().equalsIgnoreCase(DbResource.Resource.AXE.getAbsoluteName())){
         return 21;
      }
      if(res.toLowerCase().equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName())){
         return 3;
      }
      if(res.toLowerCase().equalsIgnoreCase(DbResource.Resource.CHEER.getAbsoluteName())){
         return 15;
      }
      return 9;
   }

   @Override
   public void click(IWidgetId widgetId) {
      switch ((WidgetId) widgetId) {
         case PLANT_BUTTON:
            stash(false);
            // With no lost cargo left, the button only closes the popup.
            if (UserAssetRenderer.lostCargoAssetList.size()> 0) {
               UserAsset toBeFocusedLostCargoAsset = UserAssetRenderer.lostCargoAssetList.get(0);
               // Distances are compared squared, which keeps the same order as true distance
               // without a square root. From (10,10), an asset at (13,14) scores 25 and one at
               // (11,8) scores 5, so the second wins. The strict comparison keeps the earlier
               // asset on a tie.
               double minDistance = Math.pow( toBeFocusedLostCargoAsset.x -xpos, 2.0) + Math.pow( toBeFocusedLostCargoAsset.y -ypos, 2.0);

               for (UserAsset asset : UserAssetRenderer.lostCargoAssetList) {

                  if (Math.pow( asset.x -xpos,2.0) + Math.pow( asset.y -ypos,2.0) < minDistance) {
                     minDistance = Math.pow( asset.x -xpos, 2.0) + Math.pow( asset.y -ypos,2.0);
                     toBeFocusedLostCargoAsset = asset;
                  }
               }

               if (toBeFocusedLostCargoAsset != null) {
                  // Pans the game stage to centre on the tile under the nearest asset.
                  TileActor atileActor = TileActor.getTileActorAt(toBeFocusedLostCargoAsset.x, toBeFocusedLostCargoAsset.y);
                  KiwiGame.gameStage.panToTileActor(atileActor, 0, RelativePosition.CENTER);
               }
            }
            break;
         // Closing uses the same stash(false) call as the search button but does not move the
         // camera.
         case CLOSE_BUTTON:
            stash(false);
            break;
      }
   }



}
