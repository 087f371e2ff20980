/*
 * Maps each ScratchFeatureConfig identifier to a concrete UI resource for the scratch-off ticket
 * feature: texture assets, label styles taken from the game skin, style names, and UiAsset
 * regions. Each getter switches on the identifier, reads the value stored on the matching config
 * constant, and either looks up or builds the resource from it. Identifiers a getter does not list
 * fall through to null, and a null identifier makes the switch throw NullPointerException. The
 * ticket background textures are built from the public ticketImages array, so that array has to be
 * filled before those identifiers are requested.
 */
package com.draviria.animaltown.feature.scratchoffticket;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;

public class UiResource implements IUiResource <ScratchFeatureConfig>{

    HashMap<String,TextureAsset> textureAssetMap = new HashMap<String, TextureAsset>();
    HashMap<String, Label.LabelStyle> labelStyleMap = new HashMap<String, Label.LabelStyle>();
    HashMap<String, TextButton.TextButtonStyle> textButtonMap = new HashMap<String, TextButton.TextButtonStyle>();
    HashMap<String, LabelStyleName> labelStyleNameMap = new HashMap<String, LabelStyleName>();
    HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<String, TextButtonStyleName>();
    HashMap<String, UiAsset> uiAssetMap = new HashMap<String, UiAsset>();
	/**
	 * Eight file names: indices 0 to 3 feed FBO_TEXTURE_BG to FBO_TEXTURE_BG3, and indices 4 to 7
	 * feed MINIGAME_FBO_TEXTURE_BG to MINIGAME_FBO_TEXTURE_BG3. An entry left unset is null, and
	 * string concatenation then yields a path ending in the text "null".
	 */
	public String[] ticketImages = new String[8];


    @Override
    public TextureAsset getTextureAsset(ScratchFeatureConfig identifier, String rewardImage) {
        switch (identifier){
            case BUY_BUTTON_INNER_TEXTURE_ASSET:
                // The path is converted with changePathToHighRes, then cut to a 96x37 region at
                // the origin; the _D variant below uses the same region.
                return TextureAsset.get(Config.changePathToHighRes(ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET.getValue(rewardImage)),0,0,96,37, false);
            case BUY_BUTTON_INNER_TEXTURE_ASSET_D:
                return TextureAsset.get(Config.changePathToHighRes(ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET_D.getValue(rewardImage)),0,0,96,37, false);
        }
        return null;
    }

    @Override
    public TextureAsset getTextureAsset(ScratchFeatureConfig identifier) {
        switch (identifier){
            case TICKET_ICON:
                // TICKET_ICON and FBO_PATTERN load the configured path directly, without the
                // high-res conversion.
                return TextureAsset.get((String)ScratchFeatureConfig.TICKET_ICON.getValue(),false);

            case FBO_TEXTURE_BG:
                // Passes two strings to TextureAsset.get: the features folder joined with
                // ticketImages[0], and the configured value for this constant. BG1 to BG3 follow
                // the same pattern with indices 1 to 3.
                return TextureAsset.get(Config.ASSET_FOLDER_FEATURES + ticketImages[0], (String)ScratchFeatureConfig.FBO_TEXTURE_BG.getValue(), false);

            case FBO_TEXTURE_BG1:
                return TextureAsset.get(Config.ASSET_FOLDER_FEATURES + ticketImages[1], (String)ScratchFeatureConfig.FBO_TEXTURE_BG1.getValue(),false);

            case FBO_TEXTURE_BG2:
                return TextureAsset.get(Config.ASSET_FOLDER_FEATURES + ticketImages[2],(String)ScratchFeatureConfig.FBO_TEXTURE_BG2.getValue(), false);
            case FBO_TEXTURE_BG3:
                return TextureAsset.get(Config.ASSET_FOLDER_FEATURES + ticketImages[3],(String)ScratchFeatureConfig.FBO_TEXTURE_BG3.getValue(), false);
            case MINIGAME_FBO_TEXTURE_BG:
                // Unlike the four FBO_TEXTURE_BG cases, the minigame variants pass both strings
                // through changePathToHighRes.
                return TextureAsset.get(Config.changePathToHighRes(Config.ASSET_FOLDER_FEATURES + ticketImages[4]),Config.changePathToHighRes((String)ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG.getValue()), false);
            case MINIGAME_FBO_TEXTURE_BG1:
                return TextureAsset.get(Config.changePathToHighRes(Config.ASSET_FOLDER_FEATURES + ticketImages[5]), Config.changePathToHighRes((String)ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG1.getValue()),false);
            case MINIGAME_FBO_TEXTURE_BG2:
                return TextureAsset.get(Config.changePathToHighRes(Config.ASSET_FOLDER_FEATURES + ticketImages[6]), Config.changePathToHighRes((String)ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG2.getValue()), false);
            case MINIGAME_FBO_TEXTURE_BG3:
                return TextureAsset.get(Config.changePathToHighRes(Config.ASSET_FOLDER_FEATURES + ticketImages[7]),Config.changePathToHighRes((String)ScratchFeatureConfig.MINIGAME_FBO_TEXTURE_BG3.getValue()), false);
            case FBO_PATTERN:
                return TextureAsset.get((String)ScratchFeatureConfig.FBO_PATTERN.getValue(),false);
        }
        return null;
    }

    @Override
    public Label.LabelStyle getLabelStyle(ScratchFeatureConfig identifier) {
        // Resolves the LabelStyleName stored on each constant into a style from the shared
        // KiwiGame skin. TITLE_LABEL_STYLE is not listed here, so it returns null, although
        // getLabelStyleName handles it.
        switch (identifier){
            case BUY_BUTTON_LABEL_STYLE:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE.getValue());

            case INFO_LABEL:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.INFO_LABEL.getValue());

            case TICKET_REMAINING_LABEL_STYLE:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.TICKET_REMAINING_LABEL_STYLE.getValue());
            case TICKET_COUNT_LABEL_STYLE:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.TICKET_COUNT_LABEL_STYLE.getValue());

            case TICKET_DESC:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.TICKET_DESC.getValue());
            case EXPIRE_LSN:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.EXPIRE_LSN.getValue());

            case REWARD_LABEL:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.REWARD_LABEL.getValue());

            case REWARD_DESC:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.REWARD_DESC.getValue());
        }
        return null;
    }

    @Override
    public LabelStyleName getLabelStyleName(ScratchFeatureConfig identifier) {
        // Returns the raw style name rather than a resolved style, for callers that look it up
        // themselves; only two identifiers are mapped.
        switch (identifier){
            case BUY_BUTTON_LABEL_STYLE:
                return (LabelStyleName)ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE.getValue();
            case TITLE_LABEL_STYLE:
                return (LabelStyleName)ScratchFeatureConfig.TITLE_LABEL_STYLE.getValue();

        }
        return null;
    }


    @Override
    public TextButtonStyleName getTextButtonStyleName(ScratchFeatureConfig identifier) {
        switch(identifier){

            case BUY_BUTTON_INNER_LABEL_STYLE:
                return (TextButtonStyleName)ScratchFeatureConfig.BUY_BUTTON_INNER_LABEL_STYLE.getValue();

        }
        return null;
    }

    @Override
    public UiAsset getUiAsset(ScratchFeatureConfig identifier) {
        // Uses three kinds of source: a UiAsset stored directly on the config (CLOSE_BUTTON),
        // static UiAsset constants (TICKETS_BG, FBO_BLACK_TEXTURE, TICKET_COVER), and a new
        // UiAsset built from a configured path with a fixed region.
        switch (identifier){
            case CLOSE_BUTTON:
                return (UiAsset)ScratchFeatureConfig.CLOSE_BUTTON.getValue();

            case TICKETS_BG:
                return UiAsset.TICKETS_BG;
            case MAP_BG:
                // Each call creates a new instance covering a 716x349 region at the origin. The
                // ticket backgrounds below follow the same pattern at 153x163 and 77x79.
                return new UiAsset((String)ScratchFeatureConfig.MAP_BG.getValue(),0, 0, 716, 349, false);

            case TICKET_BACKGROUND:
                return new UiAsset((String)ScratchFeatureConfig.TICKET_BACKGROUND.getValue(), 0, 0, 153, 163, false);
            case TICKET_BACKGROUND_MINIGAME:
                return new UiAsset((String)ScratchFeatureConfig.TICKET_BACKGROUND_MINIGAME.getValue(),0, 0, 77, 79, false);

            case TICKET_COVER_LEFT_TOP:
                // All four cover quadrants share the same 146x95 region size and differ only in
                // their configured path.
                return new UiAsset((String)ScratchFeatureConfig.TICKET_COVER_LEFT_TOP.getValue(),0, 0, 146, 95, false);
            case TICKET_COVER_LEFT_BOTTOM:
                return new UiAsset((String)ScratchFeatureConfig.TICKET_COVER_LEFT_BOTTOM.getValue(),0, 0, 146, 95, false);
            case TICKET_COVER_RIGHT_TOP:
                return new UiAsset((String)ScratchFeatureConfig.TICKET_COVER_RIGHT_TOP.getValue(),0, 0, 146, 95, false);
            case TICKET_COVER_RIGHT_BOTTOM:
                return new UiAsset((String)ScratchFeatureConfig.TICKET_COVER_RIGHT_BOTTOM.getValue(),0, 0, 146, 95, false);
            case FBO_BLACK_TEXTURE:
                return UiAsset.FBO_BLACK_TEXTURE;
            case TICKET_COVER:
                return UiAsset.TICKET_COVER;
        }
        return null;
    }

    @Override
    public TextButton.TextButtonStyle getTextButtonStyle(ScratchFeatureConfig identifier) {
        // Returns null for every identifier.
        return null;
    }
}
