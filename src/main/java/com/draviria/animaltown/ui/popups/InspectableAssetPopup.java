/*
 * Shows a popup with a narrator portrait, a title and wrapped narration text for an asset whose
 * inspect task is registered in a static map keyed by asset. Tasks enter that map through add or
 * initializeAssetMessageMap, which rebuilds it from a comma-separated list of task ids kept as a
 * user preference, and convertMessageMaptoString writes the current ids back to that preference.
 * show builds a popup only when the map holds the state's asset and the state is that asset's last
 * one. hasImage picks between a fullscreen layout with an asset picture and a medium window
 * layout, and both end by filling narrator, text and title from the task. Narrator textures are
 * cached statically by resolved name.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.OverlayContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class InspectableAssetPopup extends PopUp implements IClickListener {

    public static int IMAGE_NARRATION_LENGTH = 145;
    public static int NARRATION_LENGTH = 200;

    Label narrationTitleLabel = null;

    private Cell<Label> narrationTextLabelCell = null;

    private TextureAssetImage narratorImage = null;

    private Asset asset = null;
    private AssetInspectTask assetInspectTask = null;

    /**
     * Shared by every popup instance; keys are resolved names, so an image-layout narrator is
     * stored under its "image_" prefixed name and never collides with the plain portrait of the
     * same narrator.
     */
    private static Map<String, TextureAsset> narratorAssetMap = new HashMap<String, TextureAsset>();

    /**
     * Holds one task per asset: a HashMap put for an asset already present replaces the earlier
     * task, so only the latest registered task can be shown or persisted for that asset.
     */
    private static Map<Asset, AssetInspectTask> assetMessageMap = new HashMap<Asset, AssetInspectTask>();

    private CustomSkin skin;

    public InspectableAssetPopup(Asset asset) {
        super(WidgetId.INSPECTABLE_ASSET_POPUP);

        this.skin = KiwiGame.getSkin();
        this.asset = asset;
        // Read before initializeLayout, because the layout ends by taking narrator, text and title
        // from this task.
        this.assetInspectTask = assetMessageMap.get(asset);
        initializeLayout();
    }


    /**
     * Looks the task up in the map again instead of using the field, and answers false when the
     * asset has no task.
     */
    private boolean hasImage() {
        AssetInspectTask task = assetMessageMap.get(asset);
        if (task != null) {
            return task.hasImage;
        }
        return false;
    }

    /**
     * Keyed by the task's target asset, so registering a second task for the same asset drops the
     * first.
     */
    public static void add(AssetInspectTask assetInspectTask) {
        assetMessageMap.put(assetInspectTask.getTarget(), assetInspectTask);
    }

    public static void show(AssetState assetState) {
        if (assetState == null) return;
        // Ignores assets with no registered task, and of those with one, opens the popup only for
        // the last state.
        if (assetMessageMap.containsKey(assetState.getAsset())) {
            if (assetState.isLastState()) {
                // Add the popup to the group
                PopupGroup.getInstance().addPopUp(new InspectableAssetPopup(assetState.getAsset()));
            }
        }
    }


    /**
     * Positions are measured from the popup's current width and height, which is why both layouts
     * set their background before calling this; the image layout drops the title 86 scaled units
     * from the top and pads the close button 11/10, the plain one uses 62 and 10/18.
     */
    private void initHeader(LabelStyleName nameStyle, UiAsset closeButtonAsset) {
        GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, (int) getWidth(), 0);

        // Starts empty; setNarrationTitle fills it once the layout is built.
        narrationTitleLabel = new Label("", skin.getStyle(nameStyle));
        // bottom, center
        narrationTitleLabel.setAlignment(Align.bottom, Align.center);
        titleStack.addActor(narrationTitleLabel);

        if (hasImage()) {
            titleStack.setY(getHeight() - AssetConfig.scale(86));
            addButton(closeButtonAsset, WidgetId.CLOSE_BUTTON)
                    .right().top().padTop(AssetConfig.scale(11)).padRight(AssetConfig.scale(10)).expand();
        } else {
            titleStack.setY(getHeight() - AssetConfig.scale(62));
            addButton(closeButtonAsset, WidgetId.CLOSE_BUTTON)
                    .right().top().padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(18)).expand();
        }
        addActor(titleStack);
    }

    /**
     * Plain layout uses the 32-point title style and the small close button.
     */
    private void initHeader() {
        initHeader(LabelStyleName.BOLD_32_CUSTOM_WHITE, UiAsset.CLOSE_BUTTON_SMALL);
    }

    /**
     * Image layout uses the larger 52-point title and the full-size close button.
     */
    private void initImageHeader() {
        initHeader(LabelStyleName.BOLD_52_WHITE, UiAsset.CLOSE_BUTTON);
    }

    /**
     * Puts the wrapped text in the first row, then a second row with an overlay holding the asset
     * picture and the narrator portrait; the text's preferred width is the fullscreen inset width
     * minus 40 scaled units.
     */
    protected void initializeImageLayout() {
        setBackground(UiAsset.BACKGROUND_FULLSCREEN);
        initImageHeader();
        Container inspectAssetContainer = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);

        Label narrationLabel = new Label("", skin.getStyle(LabelStyleName.BOLD_18_WHITE));
        narrationLabel.setWrap(true);
        // center, center
        narrationLabel.setAlignment(Align.center, Align.center);
        narrationTextLabelCell = inspectAssetContainer.add(narrationLabel);
        narrationTextLabelCell.prefWidth(InsetSize.BACKGROUND_FULLSCREEN_WINDOW.getWidth() - AssetConfig.scale(40)).padTop(AssetConfig.scale(8));
        inspectAssetContainer.row();

        OverlayContainer overlayContainer = new OverlayContainer();
        TextureAsset imageAsset = getImageAsset();
        TextureAssetImage imageActor = new TextureAssetImage(imageAsset);
        // The picture's x offset is the narrator image width minus 53 scaled units, while the
        // portrait sits at x = -25 scaled, so the picture starts past most of the portrait's
        // width.
        overlayContainer.add(imageActor, Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH - AssetConfig.scale(53), AssetConfig.scale(25));
        // The default narrator only gives the image actor an initial texture; setNarrator swaps in
        // the task's narrator after layout.
        TextureAsset narratorAsset = getNarratorAsset(Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME);
        narratorImage = new TextureAssetImage(narratorAsset);
        overlayContainer.add(narratorImage, AssetConfig.scale(-25), AssetConfig.scale(10));
        inspectAssetContainer.add(overlayContainer).expand().right().fill().padRight(AssetConfig.scale(20));

        // Centres the inset horizontally: a 600-wide popup with a 500-wide inset gives x = 50.
        inspectAssetContainer.setX((this.getWidth() - inspectAssetContainer.getWidth()) / 2);
        inspectAssetContainer.setY(AssetConfig.scale(12));
        this.addActor(inspectAssetContainer);
    }

    /**
     * Only the plain branch also moves the popup by minus half its width and height; the image
     * branch leaves the popup's position unchanged.
     */
    protected void initializeLayout() {
        if (hasImage()) {
            initializeImageLayout();
        } else {
            // set the main window
            this.setBackground(UiAsset.BACKGROUND_MEDIUM);

            initHeader();

            Container inspectAssetContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_2, UiAsset.INSET_NINE_PATCH_IMAGE);

            TextureAsset narratorAsset = getNarratorAsset(Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME);
            narratorImage = new TextureAssetImage(narratorAsset);
            narratorImage.setX(AssetConfig.scale(-29));
            narratorImage.setY(AssetConfig.scale(8));
            inspectAssetContainer.addActor(narratorImage);

            Label narrationLabel = new Label("", skin.getStyle(LabelStyleName.NORMAL_18_WHITE));
            narrationLabel.setWrap(true);
            narrationLabel.setAlignment(Align.center);
            // center, left
            narrationLabel.setAlignment(Align.center, Align.left);
            // Fixed 205-unit text column pushed right with 35 padding and 20 from the top, leaving
            // the left side of the inset to the narrator portrait placed at x = -29.
            narrationTextLabelCell = inspectAssetContainer.add(narrationLabel).width(AssetConfig.scale(205)).expand().right().padRight(AssetConfig.scale(35)).top().padTop(AssetConfig.scale(20));
            inspectAssetContainer.setX((this.getWidth() - inspectAssetContainer.getWidth()) / 2);
            inspectAssetContainer.setY(AssetConfig.scale(32));
            this.addActor(inspectAssetContainer);
            this.setX(-this.getWidth() / 2);
            this.setY(-this.getHeight() / 2);
        }
        // Runs after either branch, since both have by now created narratorImage, the text cell
        // and the title label; the title is uppercased before display.
        setNarrator(assetInspectTask.narrator);
        setNarrationText(assetInspectTask.narrationText);
        setNarrationTitle(assetInspectTask.narrationTitle.toUpperCase());
    }

    private void setNarrator(String narratorName) {
        // Goes through getNarratorAsset so the image-layout prefix and sizes apply here as well.
        TextureAsset narratorAsset = getNarratorAsset(narratorName);
        narratorImage.setAsset(narratorAsset);
    }

    private void setNarrationText(String narrationText) {
        narrationTextLabelCell.getWidget().setText(narrationText);
    }

    private void setNarrationTitle(String narrationTitle) {
        narrationTitleLabel.setText(narrationTitle);
    }

    /**
     * Loads "<asset folder>/<asset id>.png" as a region from (0,0) at the configured picture width
     * and height.
     */
    private TextureAsset getImageAsset() {
        return TextureAsset.get(Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/" + asset.id + ".png", 0, 0, Config.INSPECTABLE_ASSET_IMAGE_WIDTH, Config.INSPECTABLE_ASSET_IMAGE_HEIGHT, false);
    }

    /**
     * In image mode the name gains "image_" and the larger narrator sizes: narrator "owl" becomes
     * cache key "image_owl" and file "narrator_image_owl.png"; a cached texture is returned before
     * any loading, and a second path naming the default narrator's unprefixed file is passed
     * alongside.
     */
    private TextureAsset getNarratorAsset(String name) {
        int width = Config.INSPECTABLE_ASSET_NARRATOR_WIDTH;
        int height = Config.INSPECTABLE_ASSET_NARRATOR_HEIGHT;
        if (hasImage()) {
            name = "image_" + name;
            width = Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH;
            height = Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT;
        }

        if (narratorAssetMap.containsKey(name)) {
            return narratorAssetMap.get(name);
        }
        TextureAsset narratorTextureAsset =
                TextureAsset.get(Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/" + "narrator_" + name + ".png",
                        Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/" + "narrator_" + Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME + ".png",
                        0, 0, width, height, false);
        narratorAssetMap.put(name, narratorTextureAsset);
        return narratorTextureAsset;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widget) {
        // Notifies the task for this asset only on the close button, and before the base class
        // handles the click.
        if (widget == WidgetId.CLOSE_BUTTON) {
            AssetInspectTask.notifyAction(asset);
        }
        super.click(widget);
    }

    /**
     * Rebuilds entries from the comma-separated preference without clearing the map: "3,x,7"
     * queries tasks 3 and 7 and skips "x", while a null or empty preference adds nothing.
     */
    public static void initializeAssetMessageMap() {
        String taskIdsString = User.getPreference("kiwi_inspect_task_ids");
        if (taskIdsString != null && !taskIdsString.equals("")) {
            String[] taskIdsSplit = taskIdsString.split(",");
            try {
                for (String idString : taskIdsSplit) {
                    int id;
                    try {
                        id = Integer.parseInt(idString);
                    } catch (Exception e) {
                        continue;
                    }
                    AssetInspectTask task = AssetHelper.getAssetInspectTaskDao().queryForId(id);
                    // A missing task is only logged; the loop continues with the next id.
                    if (task == null) {
                        Gdx.app.debug("WARNING", "Failed to load Asset Inspect Task for id = " + id);
                    } else {
                        assetMessageMap.put(task.getTarget(), task);
                        Gdx.app.debug("LOADING_TAG", "Loaded Asset Inspect Task for id = " + id);
                    }
                }
            } catch (SQLException e) {
                // An SQLException from the DAO ends the whole loop, so ids after the failing one
                // are not loaded.
                Gdx.app.debug(InspectableAssetPopup.class.getName(), "Exception in getting the Asset inspect task dao.", e);
            }
        }
    }

    /**
     * Joins each task id with a trailing comma and trims the last one, so ids 3 and 7 give "3,7"
     * in HashMap iteration order; an empty map stores "", which initializeAssetMessageMap reads
     * back as no tasks.
     */
    public static void convertMessageMaptoString() {
        String ids = "";
        for (Asset asset : assetMessageMap.keySet()) {
            AssetInspectTask task = assetMessageMap.get(asset);
            ids += task.getTaskId() + ",";
        }

        if (!ids.equals("")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        User.setPreference("kiwi_inspect_task_ids", ids);
    }
}
