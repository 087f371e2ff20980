/*
 * Label that can translate its text through IntlTranslation, ignores touches, and can draw a
 * shadow copy before the normal text. The translate flag given at construction also applies to
 * every later setText call.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.core.assets.utils.StringUtils;

public class CustomLabel extends Label {

    boolean drawShadow = false;
    private Color shadowColor;
    /**
     * Holds the colour last set through setColor, and during a shadow pass the colour captured
     * before it.
     */
    private Color previousColor = new Color(1, 1 ,1 ,1);
    private boolean translate = false;
    
    public CustomLabel(String text, LabelStyle style, String name, boolean translate) {
        // Translating before the super call means the label's first text is already translated.
        super(translate ? IntlTranslation.getTranslation(text) : text, style);
        setName(name);
        this.translate = translate;
        setTouchable(Touchable.disabled);
    }

    public CustomLabel(String text, LabelStyle style, boolean translate) {
        super(translate ? IntlTranslation.getTranslation(text) : text, style);
        this.translate = translate;
        setTouchable(Touchable.disabled);
    }

    public CustomLabel(CharSequence text, LabelStyle style, String name) {
        this(text.toString(), style, name, false);
    }
    
    public CustomLabel(CharSequence text, LabelStyle style) {
        this(text.toString(), style, false);
    }

    public CustomLabel drawShadow(Color shadowColor) {
        drawShadow = true;
        this.shadowColor = shadowColor;
        return this;
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        previousColor = color;
    }

    @Override
    public String toString() {
        return "CustomLabel : " + this.getText();
    }

    public void setText(String newText, boolean translate, boolean upperCase, boolean lowerCase) {
        if(translate){
            newText = IntlTranslation.getTranslation(newText);
        }
        if(upperCase){
            newText = StringUtils.toUpperCase(newText);
        }
        newText = lowerCase ? StringUtils.toLowerCase(newText) : newText;
        // This goes through the override below, so when the constructor's translate flag is set,
        // the text is translated again, after any case change.
        setText(newText);
    }
   
    @Override
    public void setText(CharSequence newText) {
        super.setText(translate ? IntlTranslation.getTranslation(newText.toString()) : newText);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The shadow pass draws the label once in shadowColor, shifted one unit right and one
        // down, then restores the style, colour and position before the normal draw.
        if (drawShadow) {
            Color fontColor = this.getStyle().fontColor;
            // Label multiplies the actor colour by a non-null style fontColor, so clearing it
            // makes the shadow use shadowColor alone; it is put back below.
            this.getStyle().fontColor = null;
            // Copied, because the super.setColor calls that follow would otherwise change the
            // colour being restored.
            previousColor = new Color(getColor());
            super.setColor(shadowColor);
            this.setX(this.getX() + 1);
            this.setY(this.getY() - 1);

            super.draw(batch, parentAlpha);
            super.setColor(previousColor);

            this.getStyle().fontColor = fontColor;
            // Undoes the offset so the real text and the label's stored position are unchanged.
            this.setX(this.getX() - 1);
            this.setY(this.getY() + 1);
        }
        super.draw(batch, parentAlpha);
    }

}
