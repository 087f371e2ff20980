/*
 * An option row of the options table, typed as textbox, checkbox, radio or question and ordered by
 * displayOrder. Text the user types is held in memory next to the stored text and, once set,
 * replaces it in getText.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "options")
public class Option extends BaseDaoEnabled<Option, Integer> {

    public static String TEXTBOX  = "textbox";
    public static String CHECKBOX = "checkbox";
    public static String RADIO    = "radio";
    public static String QUESTION = "question";

    @DatabaseField(columnName = "option_id", id = true)
    public int           id;

    @DatabaseField(columnName = "text")
    public String        text;

    @DatabaseField(columnName = "template")
    public int           template;

    @DatabaseField(columnName = "type")
    public String        type;

    @DatabaseField(columnName = "display_order")
    public int           displayOrder;

    /**
     * Not a database column; it stays null until setTypeText is called.
     */
    public String        typedText;

    public String getText(){
        if(typedText != null){
            return typedText;
        }
        return text;
    }
    
    public void setTypeText(String text){
        this.typedText = text;
    }
    
    /**
     * Returns an empty string rather than null when nothing has been typed.
     */
    public String getTypeText(){
        return this.typedText == null ? "" : this.typedText;
    }

    /**
     * For question-typed options the text column holds a numeric question id, so "12" loads
     * question 12. Non-numeric text throws NumberFormatException, and other types return null.
     */
    public Question getQuestion() {
        if (type.equals(Question.NAME)) {
            return AssetHelper.getQuestion(Integer.parseInt(text));
        }

        return null;
    }
}
