/*
 * Extends the libGDX Skin so that label, text button and text field styles are built on demand
 * from enum-described sizes, weights and colors, when the skin file has no entry for them. When
 * the locale uses TTF fonts, fonts come from the intl font generator. Otherwise they are bitmap
 * fonts whose data is fetched reflectively from StaticBitmapFontData and scaled from a nearby
 * parent size. Scaled fonts are cached in static maps that every instance shares until
 * disposeOnFinish clears them. getStyle is the hub: it stores generated styles in the skin, and
 * for TTF locales it returns a copy whose font is sized from the cached font's cap height. The
 * useOrigFont flag is set for a single lookup and cleared again on several paths.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.ISkin;
import com.draviria.core.utility.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin;

import java.util.HashMap;
import java.util.Map;

public class CustomSkin extends Skin implements ISkin {
    /**
     * Font data keyed by the derived font name from getMyFontName, such as "normal-24", filled
     * lazily by getScaledFont.
     */
    protected static Map<String, BitmapFont.BitmapFontData> bitmapFontData = new HashMap<String, BitmapFont.BitmapFontData>();
    /**
     * Maps each parent font name to the file path built by addParentFont; getScaledFont adds
     * missing entries.
     */
    protected static Map<String, String> fontFileMap = new HashMap<String, String>();
    /**
     * Finished fonts keyed by derived font name, so each weight and size pair is built once until
     * disposeOnFinish.
     */
    protected static Map<String, BitmapFont> bitmapFontHash = new HashMap<String, BitmapFont>();

    /**
     * Object whose no-argument getHDFont... and getSDFont... methods are invoked reflectively to
     * obtain font data.
     */
    private static StaticBitmapFontData bitmapFontGenerator = new StaticBitmapFontData();

    /**
     * Pixels added to a font's cap height when getStyle picks an intl font size; createTTFFonts
     * doubles it on high-res-capable devices.
     */
    protected int padding = 4;
    /**
     * When true, the next lookup uses bitmap fonts even for TTF locales; getLabelStyle and the
     * bitmap path of getStyle set it back to false.
     */
    public boolean useOrigFont = false;

    public FileHandle skinFile;

    /**
     * TTF setup runs before createAllGameFonts, so the styles built there already see the doubled
     * padding and the generated intl fonts.
     */
    public CustomSkin(FileHandle skinFile, FileHandle textureFile) {
        super(skinFile);
        this.skinFile = skinFile;
        createTTFFonts();
        createAllGameFonts();
    }

    /**
     * Warms the skin by routing every label and text button style name through getStyle, which
     * generates and adds any style that is missing.
     */
    public void createAllGameFonts() {
        LabelStyleName[] styleNames = LabelStyleName.values();
        for (LabelStyleName name : styleNames) {
            getStyle(name.getName(), Label.LabelStyle.class);
        }
        TextButtonStyleName[] textbuttonstyleNames = TextButtonStyleName.values();
        for (TextButtonStyleName name : textbuttonstyleNames) {
            getStyle(name.getName(), TextButton.TextButtonStyle.class);
        }
    }

    /**
     * Doubles padding once per instance on high-res-capable devices; the generator call only
     * happens for locales that use TTF fonts.
     */
    private void createTTFFonts() {
        if (IntlUtils.getInstance().isHighResSupported()) {
            padding = padding * 2;
        }
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            IntlFontGenerator.createIntlBitmapFonts();
        }
    }

    /**
     * Builds a new, uncached style on each call from the TextFieldStyleName constant that matches
     * the upper-cased name; an unknown name makes valueOf throw.
     */
    public TextField.TextFieldStyle getTextFieldStyle(String textFieldStylename) {
        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        com.draviria.animaltown.TextFieldStyleName styleName = com.draviria.animaltown.TextFieldStyleName.valueOf(IntlUtils.StringUtility.toUpperCase(textFieldStylename));
        KiwiSkin.FontColor fontColor = KiwiSkin.FontColor.valueOf(IntlUtils.StringUtility.toUpperCase(styleName.fontColor));
        KiwiSkin.FontWeight fontWeight = KiwiSkin.FontWeight.valueOf(IntlUtils.StringUtility.toUpperCase(styleName.fontWeight));
        // The font size comes from the enum's hd or sd column, depending on the asset resolution.
        int requiredSize = AssetConfig.isHighResolution ? styleName.hd_fontsize : styleName.sd_fontsize;
        boolean msgFontPresent = styleName.msgFontWeight == "" ? false : true;
        KiwiSkin.FontWeight msgFontWeight = null;
        KiwiSkin.FontColor msgFontColor = null;
        // The message font and its color are set only for styles that declare a message weight.
        if (msgFontPresent) {
            msgFontColor = KiwiSkin.FontColor.valueOf(IntlUtils.StringUtility.toUpperCase(styleName.msgFontColor));
            msgFontWeight = KiwiSkin.FontWeight.valueOf(IntlUtils.StringUtility.toUpperCase(styleName.msgFontWeight));
        }
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE) && !useOrigFont) {
            style.font = (IntlFontGenerator.getIntlFont(requiredSize, fontWeight));
            style.fontColor = (getColor(fontColor));
            if (msgFontPresent) {
                style.messageFont = (IntlFontGenerator.getIntlFont(requiredSize, msgFontWeight));
                style.messageFontColor = (getColor(msgFontColor));
            }
        } else {
            style.font = (getScaledFont(requiredSize, fontWeight));
            style.fontColor = (getColor(fontColor));
            if (msgFontPresent) {
                style.messageFont = (getScaledFont(requiredSize, msgFontWeight));
                style.messageFontColor = (getColor(msgFontColor));
            }
        }
        return style;
    }

    /**
     * Returns a new label style on each call and clears useOrigFont whichever font source was
     * used, so the flag affects only this one style.
     */
    public Label.LabelStyle getLabelStyle(int requiredSize, KiwiSkin.FontWeight fontWeight, KiwiSkin.FontColor fontColor) {
        BitmapFont font;
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE) && !useOrigFont) {
            font = (IntlFontGenerator.getIntlFont(requiredSize, fontWeight));
        } else {
            font = (getScaledFont(requiredSize, fontWeight));
        }
        useOrigFont = false;
        return new Label.LabelStyle(font, getColor(fontColor));
    }

    /**
     * Unlike getLabelStyle, this method does not clear useOrigFont.
     */
    public TextButton.TextButtonStyle getTextButtonStyle(int requiredSize, KiwiSkin.FontWeight fontWeight, KiwiSkin.FontColor fontColor) {
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE) && !useOrigFont) {
            textButtonStyle.font = (IntlFontGenerator.getIntlFont(requiredSize, fontWeight));
        } else {
            textButtonStyle.font = (getScaledFont(requiredSize, fontWeight));
        }
        textButtonStyle.fontColor = (getColor(fontColor));
        return textButtonStyle;
    }

    protected Color getColor(KiwiSkin.FontColor fontColor) {
        return (super.getColor(IntlUtils.StringUtility.toLowerCase(fontColor.name())));
    }

    /**
     * The result is the lower-cased weight, a dash and the parent size from getParentFontSize; for
     * example, NORMAL whose parent size is 18 gives "normal-18".
     */
    protected static String getParentFontName(KiwiSkin.FontWeight fontWeight, int requiredSize) {
        return IntlUtils.StringUtility.toLowerCase(fontWeight.name()) + "-" + getParentFontSize(fontWeight, requiredSize);
    }

    /**
     * Cache key for the scaled font. On high-res-capable devices the size is doubled, so NORMAL at
     * 12 becomes "normal-24".
     */
    private String getMyFontName(KiwiSkin.FontWeight fontWeight, int requiredSize) {
        if (IntlUtils.getInstance().isHighResSupported()) {
            requiredSize = requiredSize * 2;
        }
        return IntlUtils.StringUtility.toLowerCase(fontWeight.name()) + "-" + requiredSize;
    }

    /**
     * Picks the pre-rendered size to scale from. Extrabold weights always use the scaled 18. Other
     * weights scan the list in order: an exact match returns itself, otherwise the first larger
     * entry is used, and if there is none the first entry is kept. With sizes {12, 18, 24}, a
     * request of 18 gives 18, 20 gives 24 and 30 gives 12. The list must not be empty, because
     * fonts[0] is read first.
     */
    protected static int getParentFontSize(KiwiSkin.FontWeight fontWeight, int requiredSize) {
        if (IntlUtils.StringUtility.toLowerCase(fontWeight.name()).contains("extrabold")) {
            return (int) AssetConfig.scale(18);
        }
        int[] fonts = IntlUtils.getInstance().getParentFontSizes();
        int correctsize = fonts[0];
        for (int i = 0; i < fonts.length; i++) {
            if (fonts[i] == requiredSize) {
                return requiredSize;
            }
            if (fonts[i] > requiredSize) {
                correctsize = fonts[i];
                break;
            }
        }
        return correctsize;
    }

    /**
     * The path is the skin base path, plus an underscore and the HD suffix on high-res-capable
     * devices, then a slash, the font name and the font extension.
     */
    public void addParentFont(String parentFontName) {
        String parentFontFilePath = IntlUtils.SKIN_BASE_PATH + (IntlUtils.getInstance().isHighResSupported() ? ("_" + IntlUtils.SKIN_HD_EXT) : "") + "/" + parentFontName + IntlUtils.SKIN_FONT_EXT;
        fontFileMap.put(parentFontName, parentFontFilePath);
    }

    /**
     * Returns the cached font when there is one. Otherwise it loads the parent's data through a
     * method named from the resolution prefix and the parent name with dashes removed; for
     * example, "normal-18" at SD calls getSDFontnormal18. It then pairs that data with the skin
     * region of the parent name and caches the result under the derived name.
     */
    protected BitmapFont getScaledFont(int requiredSize, KiwiSkin.FontWeight fontWeight) {
        String parentFontName = getParentFontName(fontWeight, requiredSize);
        String myFontName = getMyFontName(fontWeight, requiredSize);
        if (bitmapFontHash.containsKey(myFontName)) {
            return bitmapFontHash.get(myFontName);
        }
        if (!fontFileMap.containsKey(parentFontName)) {
            addParentFont(parentFontName);
        }
        if (!bitmapFontData.containsKey(myFontName)) {
            Gdx.app.debug(this.getClass().getName(), "Creating data for font : " + parentFontName + " Size : " + requiredSize);
            parentFontName.split("-");
            String methodName;
            if (AssetConfig.isHighResolution) {
                methodName = "getHDFont" + parentFontName.replace("-", "");
            } else {
                methodName = "getSDFont" + parentFontName.replace("-", "");
            }
            try {
                BitmapFont.BitmapFontData file =
                        (BitmapFont.BitmapFontData) bitmapFontGenerator.getClass().getMethod(methodName).invoke(bitmapFontGenerator);
                bitmapFontData.put(myFontName, file);
            } catch (Exception e) {

            }
        }
        // Scaling applies only when the request differs from the parent size; for example, 20 from
        // parent 24 gives a scale of 20/24, about 0.83.
        boolean shouldScale = requiredSize != getParentFontSize(fontWeight, requiredSize);
        // The region name is the parent font name with any underscores turned into dashes.
        TextureRegion textureRegion = this.getRegion(parentFontName.replace("_", "-"));
        Texture.TextureFilter textureFilter = Texture.TextureFilter.Linear;
        // Linear filtering keeps scaled glyphs smooth; it is set on the region's texture, so every
        // user of that texture sees it.
        textureRegion.getTexture().setFilter(textureFilter, textureFilter);
        BitmapFont font = new BitmapFont(bitmapFontData.get(myFontName),
                textureRegion, false);
        if (shouldScale) {
            font.setScale((float) requiredSize / (float) getParentFontSize(fontWeight, requiredSize));
        }
        bitmapFontHash.put(myFontName, font);
        return font;
    }

    /**
     * The maps are static, so they outlive any one skin and must be cleared here along with the
     * intl fonts of TTF locales.
     */
    public static void disposeOnFinish() {
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            IntlFontGenerator.cleanIntlFonts();
        }
        fontFileMap.clear();
        bitmapFontData.clear();
        bitmapFontHash.clear();
        IntlUtils.disposeOnFinish();
    }

    public Label.LabelStyle getStyle(LabelStyleName labelStyleName) {
        return getStyle(labelStyleName.getName(), Label.LabelStyle.class);
    }

    public TextButton.TextButtonStyle getStyle(TextButtonStyleName buttonStyleName) {
        return getStyle(buttonStyleName.getName(), TextButton.TextButtonStyle.class);
    }

    /**
     * Sets the one-shot flag before the lookup; the bitmap path of getStyle clears it again.
     */
    public Label.LabelStyle getStyle(LabelStyleName labelStyleName, boolean useOrigFont) {
        this.useOrigFont = useOrigFont;
        return getStyle(labelStyleName.getName(), Label.LabelStyle.class);
    }

    public TextButton.TextButtonStyle getStyle(TextButtonStyleName buttonStyleName, boolean useOrigFont) {
        this.useOrigFont = useOrigFont;
        return getStyle(buttonStyleName.getName(), TextButton.TextButtonStyle.class);
    }

    /**
     * Sends every Skin.get lookup through getStyle, so any style that is asked for but missing
     * gets generated.
     */
    @Override
    public <T> T get(String name, Class<T> type) {
        return getStyle(name, type);
    }

    /**
     * Resolution order: missing texture regions are loaded from files, bitmap fonts are parsed
     * from the name, existing skin entries are used as they are, and any other missing label,
     * button or text field style is generated and added.
     */
    @SuppressWarnings("unchecked")
    public <T> T getStyle(String name, Class<T> type) {
        // In debug builds it throws unless the thread name contains GLThread or LWJGL, because
        // this path can create textures and fonts.
        Thread currentThread = Thread.currentThread();
        if (AssetConfig.DEBUG && !currentThread.getName().contains("GLThread") && !currentThread.getName().contains("LWJGL"))
            throw new RuntimeException("GetStyle must not be called from other thread.Getting called from:" + currentThread.getName());
        Object obj = null;
        // A texture region missing from the skin is loaded by optional from skin/<name>.png.
        if (type == TextureRegion.class) {
            if (!has(name, type)) {
                return optional(name, type);
            }
        }

        //have to handle fo getFontRequest for bitmap font separately
        if (type == BitmapFont.class) {
            // The name is read as weight_size; for example, "normal_24" gives weight NORMAL and
            // size 24. A name without an underscore or with a non-numeric size throws.
            String[] data = name.split("_");
            return (T) getScaledFont(Integer.parseInt(data[1]), KiwiSkin.FontWeight.valueOf(IntlUtils.StringUtility.toUpperCase(data[0])));
        }
        try {
            // Skin.get throws for names that are not registered; the exception is discarded so the
            // style can be generated below.
            obj = super.get(name, type);
        } catch (Exception e) {

        }
        // Each generated style is registered with add so later lookups find it through super.get.
        // The name has to match a constant of the matching enum, or valueOf throws.
        if (obj == null) {
            if (type == Label.LabelStyle.class) {
                LabelStyleName labelStyleName = LabelStyleName.valueOf(IntlUtils.StringUtility.toUpperCase(name));
                obj = getLabelStyle(AssetConfig.isHighResolution ? labelStyleName.hd_fontsize : labelStyleName.sd_fontsize,
                        KiwiSkin.FontWeight.valueOf(labelStyleName.fontweight), KiwiSkin.FontColor.valueOf(labelStyleName.fontcolor));
            } else if (type == TextButton.TextButtonStyle.class) {
                TextButtonStyleName textButtonStyleName = TextButtonStyleName.valueOf(IntlUtils.StringUtility.toUpperCase(name));
                obj = getTextButtonStyle(AssetConfig.isHighResolution ? textButtonStyleName.hd_fontsize : textButtonStyleName.sd_fontsize,
                        KiwiSkin.FontWeight.valueOf(textButtonStyleName.fontweight), KiwiSkin.FontColor.valueOf(IntlUtils.StringUtility.toUpperCase(textButtonStyleName.fontcolor)));
            } else if (type == TextField.TextFieldStyle.class) {
                obj = (getTextFieldStyle(name));
            }
            add(name, obj, type);
        }
        // This condition reduces to: a TTF locale and useOrigFont false. In that case the cached
        // style is copied and only the copy gets an intl font, sized from the bitmap font's cap
        // height plus padding; for example, cap height 14.7 plus padding 8 requests 22 from
        // getCorrectIntlFontSize.
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE) && (!IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE) || !useOrigFont)) {
            {
                if (type == TextButton.TextButtonStyle.class) {
                    TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle((TextButton.TextButtonStyle) obj);
                    // Buttons use extrabold from the intl small size upward and normal below it.
                    int fontSize = IntlUtils.getCorrectIntlFontSize((int) buttonStyle.font.getCapHeight() + padding);
                    buttonStyle.font = (IntlFontGenerator.getIntlFont(fontSize,
                            (fontSize >= IntlUtils.getIntlSmallFontSize() ? KiwiSkin.FontWeight.EXTRABOLD : KiwiSkin.FontWeight.NORMAL)));
                    return (T) buttonStyle;
                } else if (type == Label.LabelStyle.class) {
                    Label.LabelStyle labelStyle = new Label.LabelStyle((Label.LabelStyle) obj);
                    labelStyle.font.getCapHeight();
                    int fontSize = IntlUtils.getCorrectIntlFontSize((int) labelStyle.font.getCapHeight() + padding);
                    // Labels stay normal below the intl large size, except TIMER_ORANGE, which is
                    // always extrabold.
                    labelStyle.font = (IntlFontGenerator.getIntlFont(fontSize,
                            (fontSize < IntlUtils.getIntlLargeFontSize() && !name.equalsIgnoreCase(LabelStyleName.TIMER_ORANGE.name()) ? KiwiSkin.FontWeight.NORMAL : KiwiSkin.FontWeight.EXTRABOLD)));
                    return (T) labelStyle;
                } else {
                    return (T) obj;
                }
            }
        } else {
            // On the bitmap path the cached style itself is returned, after its font texture is
            // switched to linear filtering and the one-shot flag is cleared.
            if (type == Label.LabelStyle.class) {
                ((Label.LabelStyle) obj).font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            } else if (type == TextButton.TextButtonStyle.class) {
                ((TextButton.TextButtonStyle) obj).font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
            useOrigFont = false;
            return (T) obj;
        }
    }

    /**
     * Whether the text is translated follows the main game's i18n setting.
     */
    public static IntlLabel getOptimizedLabel(IntlLabel label, String text, int requiredSize, KiwiSkin.FontWeight fontWeight, KiwiSkin.FontColor fontColor, int maxHeight, int maxWidth) {
        return getOptimizedLabel(label, text, requiredSize, fontWeight, fontColor, maxHeight, maxWidth, Utility.getMainGame().isI18On());
    }

    /**
     * Shrinks the font until the label fits. Each pass sets a fresh style on the same label, then
     * recurses at a size smaller by the scaled 2 while the preferred width exceeds maxWidth, or
     * else while the height exceeds maxHeight. A zero limit skips that check, and shrinking stops
     * once the size is 2 or less. At scale 1, size 20 that is too wide tries 18, then 16, and so
     * on until it fits.
     */
    public static IntlLabel getOptimizedLabel(IntlLabel label, String text, int requiredSize, KiwiSkin.FontWeight fontWeight, KiwiSkin.FontColor fontColor, int maxHeight, int maxWidth, boolean shouldTranslate) {
        if (label == null) {
            label = new IntlLabel(text, KiwiGame.getSkin().getLabelStyle(requiredSize, fontWeight, fontColor), shouldTranslate);
        } else {
            label.setStyle(KiwiGame.getSkin().getLabelStyle(requiredSize, fontWeight, fontColor));
            label.setText(text);
        }
        if (maxWidth != 0 && label.getPrefWidth() > maxWidth && requiredSize > 2) {
            label = getOptimizedLabel(label, text, requiredSize - (int) AssetConfig.scale(2), fontWeight, fontColor, maxHeight, maxWidth, shouldTranslate);
        } else if (maxHeight != 0 && label.getPrefHeight() > maxHeight && requiredSize > 2) {
            label = getOptimizedLabel(label, text, requiredSize - (int) AssetConfig.scale(2), fontWeight, fontColor, maxHeight, maxWidth, shouldTranslate);
        }
        return label;
    }

    /**
     * Loads skin/<name>.png, or its high-res path, as a new texture and registers both the region
     * and the texture under that name, so later lookups find them through has.
     */
    @Override
    public <T> T optional(String name, Class<T> type) {
        if (type == TextureRegion.class && !has(name, type)) {
            FileHandle filehandle = Gdx.files.internal("skin/" + name + ".png");
            if (AssetConfig.isHighResolution) {
                filehandle = Gdx.files.internal(AssetConfig.getHighResFilePath("skin/" + name + ".png"));
            }
            Texture optionalTexture = new Texture(filehandle, Config.DEFAULT_TEXTURE_FORMAT, false);
            TextureRegion optionalRegion = new TextureRegion(optionalTexture);
            add(name, optionalRegion, TextureRegion.class);
            add(name, optionalTexture, Texture.class);
        }
        return super.optional(name, type);
    }

    /**
     * fontName has to equal a FontWeight constant exactly, because unlike other lookups it is not
     * upper-cased.
     */
    @Override
    public BitmapFont getFont(String fontName, int fontSize) {
        return getScaledFont(fontSize, KiwiSkin.FontWeight.valueOf(fontName));
    }

}
