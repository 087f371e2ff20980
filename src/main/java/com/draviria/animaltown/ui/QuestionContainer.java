/*
 * A survey row that shows one question, with its options as radio buttons or checkboxes. The
 * option passed in carries the question id as its text. Each created button is mapped back to its
 * Option, so the checked ones can be logged through the SurveyPopup. Radio buttons share a group
 * that allows at most one checked, while checkboxes share a separate group that allows many.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.db.minigame.Question;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionContainer extends Container {
	/**
	 * Maps each created button to the option it stands for; it is filled in the constructor and
	 * read by getOption.
	 */
	Map<Button,Option> map;
	
	ButtonGroup buttonGroup;
	ButtonGroup checkBoxGroup;
	public Option option;
	Question question;
	
	SurveyPopup parent;
	
	public QuestionContainer(Option op, SurveyPopup parent ) {
		super(UiAsset.SURVEY_TILE_ITEM);
		map = new HashMap<Button, Option>();
		this.parent = parent;
		// The option's text is parsed as an integer question id, so non-numeric text throws
		// NumberFormatException.
		question = AssetHelper.getQuestion(Integer.parseInt(op.text));
		Label question_text = new Label(question.text,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, true));
		this.option = op;
	
		this.buttonGroup = new ButtonGroup();
		this.checkBoxGroup = new ButtonGroup();
		question_text.setWrap(true);
		question_text.setAlignment(Align.left, Align.left);
		List<Option> icons = question.getOptions();
		// The question label takes a width that shrinks as the option count grows, and the options
		// share the rest of the row.
		add(question_text).width(getQuestionWidth(icons.size())-AssetConfig.scale(25)).padLeft(AssetConfig.scale(25));
		
		
		for(Option i : icons) {
			Container radio_cont = new Container();
			TransformableButton tr_but=null;
			Button button=null;
			// An option whose type is neither RADIO nor CHECKBOX gets no button and no map entry.
			if(i.type.equals(Option.RADIO)) {
				Cell c = radio_cont.addCheckableButton(
						UiAsset.RADIO,
						UiAsset.RADIO_C, 
						WidgetId.ABOUT_KIWI_BUTTON);
				tr_but = (TransformableButton)c.getWidget();
				button = tr_but.getButton();
				buttonGroup.add(button);
				map.put(button, i);
			} else if(i.type.equals(Option.CHECKBOX)) {
				Cell c = radio_cont.addCheckableButton(
						UiAsset.CHECKBOX,
						UiAsset.CHECKBOX_C, 
						WidgetId.ABOUT_KIWI_BUTTON);
				tr_but = (TransformableButton)c.getWidget();
				button = tr_but.getButton();
				checkBoxGroup.add(button);
				map.put(button, i);
			}
			radio_cont.add(tr_but).width(getOptionWidth(icons.size())-AssetConfig.scale(25));
			add(radio_cont);
		}
		
		// Setting the minimum to zero and then calling uncheckAll leaves every button unchecked,
		// so a new row starts with nothing chosen and isChecked returns false.
		buttonGroup.setMaxCheckCount(1);
		buttonGroup.setMinCheckCount(0);
		buttonGroup.uncheckAll();
		// Up to 100 checkboxes may be checked at once in this row.
		checkBoxGroup.setMaxCheckCount(100);
		checkBoxGroup.setMinCheckCount(0);
		checkBoxGroup.uncheckAll();
	}
	
	/**
	 * Computes min + (6 - num) * (max - min) / 6 * 0.4. Before scaling, 4 options give 200 + 2 *
	 * 88.33 * 0.4 ≈ 270.7, and 6 options give exactly 200.
	 */
	public static float getQuestionWidth(int num) {
		float min = AssetConfig.scale(200);
		float max = AssetConfig.scale(730);
		return (float)(min + (6-num)*((max-min)/6f)*0.4);
	}
	
	/**
	 * Splits what remains of the 730-wide row evenly between the options; before scaling, 4
	 * options give (730 - 270.7) / 4 ≈ 114.8 each.
	 */
	public static float getOptionWidth(int num) {
		float questWidth = getQuestionWidth(num);
		return (AssetConfig.scale(730)-questWidth)/num;
	}
	
	/**
	 * Logs the checked radio choices first, then the checked checkboxes, each through the parent
	 * popup.
	 */
	public void logCheckOptions() {
		logOptions(buttonGroup.getAllChecked());
		logOptions(checkBoxGroup.getAllChecked());
	}
	
	public void logOptions(Array<Button> options) {
		for(Button b : options) {
			Option op = getOption(b);
			parent.logOption(op, question);
		}
	}

	public Option getOption(Button b) {
		return map.get(b);
	}
	
	/**
	 * True when at least one radio button or checkbox in this row is checked.
	 */
	public boolean isChecked() {
		if(buttonGroup.getAllChecked().size>0)
			return true;
		else 
			return checkBoxGroup.getAllChecked().size>0 ? true : false;
	}
	
	class RadioCont extends Container {
		Option option;
	}
}
