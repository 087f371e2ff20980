/*
 * Shows a survey as a paged popup with one question per page, plus an intro page when no question
 * is current. Each page is built by getQuestionContainer: it turns the question's options into
 * radio, checkbox, text-box and grid-row widgets, keeps them in typed lists, and stacks them in a
 * vertical scroll pane. Every frame, act re-checks those lists to enable or disable Next and moves
 * the pane when the keyboard height changes. Next logs the chosen options, saves progress, and
 * builds the next page or, after the last question, closes the popup, queues the reward popup and
 * completes the survey.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.db.minigame.Question;
import com.draviria.animaltown.db.minigame.Survey;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SurveyPopup extends PopUp {

	/**
	 * Filled per page by getQuestionContainer and cleared at its start, so these lists only ever
	 * hold the current page's widgets; isChecked, getOption and the logging methods read them.
	 */
	List<RadioContainer> radioContainers = new ArrayList<RadioContainer>();
	List<CheckBoxContainer> checkBoxContainers = new ArrayList<CheckBoxContainer>();
	List<TextBoxContainer> textBoxContainers = new ArrayList<TextBoxContainer>();
	List<QuestionContainer> questtionContainers = new ArrayList<QuestionContainer>();

	/**
	 * buttonGroup allows one checked radio at a time; checkBoxGroup allows many checkboxes. Both
	 * are recreated for each page.
	 */
	ButtonGroup buttonGroup;
	ButtonGroup checkBoxGroup;
	List<Container> scrollItems;

	protected Label titleLabel;
	protected Container infoWindow;
	protected Container bundleItemContainer;
	Container buttonContainer;
	TransformableButton nextButton;
	/**
	 * Keeps addHeader from adding more than one column-header row per page; click resets it before
	 * the next page is built.
	 */
	private boolean headerAdded = false;

	/**
	 * Number of questions taken from questionItr so far, which is also the progress value saved on
	 * Next. When it is 0, no question has been reached and the intro page shows.
	 */
	int count = 0;
	/**
	 * Last keyboard height seen by act, so rePosition runs only when the height changes.
	 */
	int lastHeight = 0;

	ScrollPane pane;

	Survey survey;

	List<Question> questions;
	Iterator<Question> questionItr;
	Question currentQuestion;
	Container questContainer;

	public SurveyPopup(Survey survey, WidgetId closeWidgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN,closeWidgetId);
		this.survey = survey;
		questions = survey.getQuestions();
		questionItr = questions.iterator();
		// Worked example: with progress 1, the loop runs for count 0 and 1 and calls next() twice,
		// so the second question is current and count ends at 2. Progress must be smaller than the
		// number of questions, because Iterator.next throws once they run out.
		int progress = survey.getProgress();
		currentQuestion = null;
		// Skip ahead to the question the user reached last time
		if (progress > 0) {
			while (count <= progress) {
				currentQuestion = questionItr.next();
				count++;
			}
		}
		// currentQuestion has to be set before this call, since both the window background and the
		// page contents depend on whether it is null.
		initializeLayout();
	}

	protected void initData(PopupDefinition popupDefinition) {

	}

	/**
	 * Maps a checked button back to its option by reference, searching radios first and then
	 * checkboxes; returns null for a button that is not on the current page.
	 */
	public Option getOption(Button button) {
		for (RadioContainer rc : radioContainers) {
			if (rc.button == button)
				return rc.option;
		}
		for (CheckBoxContainer cc : checkBoxContainers) {
			if (cc.button == button)
				return cc.option;
		}
		return null;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Runs every frame, so the Next button follows the selections without any listener on the
		// option widgets.
		checkAndEnableNextButton();
		int newCOst = KiwiGame.deviceApp.getKeyBoardHeight();
		if (newCOst != lastHeight) {
			rePosition();
			lastHeight = newCOst;
		}
	}

	/**
	 * On the intro page there is nothing to answer, so Next is always enabled.
	 */
	private void checkAndEnableNextButton() {
		if (currentQuestion == null)
			nextButton.enable();
		else {
			if (isChecked()) {
				nextButton.enable();
			} else {
				nextButton.disable();
			}
		}
	}

	private boolean isChecked() {
		// With no grid rows on the page, any checked radio or checkbox, or any non-empty text box,
		// is enough.
		if (questtionContainers.size() == 0) {
			for (RadioContainer rc : radioContainers) {
				if (rc.button.isChecked())
					return true;
			}
			for (CheckBoxContainer cc : checkBoxContainers) {
				if (cc.button.isChecked())
					return true;
			}
			for (TextBoxContainer tc : textBoxContainers) {
				if (!tc.messageField.getText().isEmpty())
					return true;
			}
			return false;
		} else {
			// With grid rows, every row must report itself checked, and text boxes are not
			// considered.
			for (QuestionContainer qc : questtionContainers) {
				if (!qc.isChecked())
					return false;
			}
			return true;
		}
	}

	/**
	 * Callers must fill scrollItems first; each item becomes its own row at a fixed scaled height
	 * of 86.
	 */
	public void createScrollPane(int h) {
		Container contentContainer = new Container();
		pane = new ScrollPane(contentContainer);
		pane.setHeight(h);
		pane.setWidth(AssetConfig.scale(740));
		// Turns off horizontal scrolling only, so the option list scrolls vertically.
		pane.setScrollingDisabled(true, false);
		pane.setFadeScrollBars(false);
		Table newTable = (Table) pane.getWidget();
		for (Container container : scrollItems) {
			newTable.add(container).height(AssetConfig.scale(86));
			newTable.row();
		}
	}

	/**
	 * Resets the widget lists and groups before building, so the enable check and logging only see
	 * this page.
	 */
	public Container getQuestionContainer() {
		radioContainers.clear();
		checkBoxContainers.clear();
		questtionContainers.clear();
		textBoxContainers.clear();
		buttonGroup = new ButtonGroup();
		checkBoxGroup = new ButtonGroup();
		// On the intro page the survey text is split on ':' into title and hint, so it must
		// contain a colon or indexing [1] below fails.
		String title = survey.text.split(":")[0];
		title = currentQuestion != null ? currentQuestion.text : title;
		questContainer = new Container(AssetConfig.scale(753), AssetConfig.scale(315));
		LabelStyleName name = LabelStyleName.BOLD_22_WHITE;
		// The intro title uses the larger 32 style; question titles use 22.
		LabelStyleName name1 = currentQuestion == null ? LabelStyleName.BOLD_32_WHITE : name;
		Label question = new Label(title, KiwiGame.getSkin().getStyle(name1, true));
		Container title1 = new Container();
		title1.setX(AssetConfig.scale(345));
		title1.setY(AssetConfig.scale(335));
		title1.add(question);
		questContainer.addActor(title1);
		if (currentQuestion == null) {
			title = survey.text.split(":")[1];
			Label questionhint = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, true));
			questionhint.setWrap(true);
			questionhint.setAlignment(Align.center);
			questContainer.add(questionhint).padBottom(AssetConfig.scale(20)).padRight(AssetConfig.scale(20))
					.width(AssetConfig.scale(330));
		} else {
			List<Option> options = currentQuestion.getOptions();
			scrollItems = new ArrayList<Container>();
			boolean hasQuestion = false;
			for (Option option : options) {
				if (option.type.equals(Option.RADIO)) {
					RadioContainer container = new RadioContainer(option,this);
					radioContainers.add(container);
					buttonGroup.add(container.button);
					scrollItems.add(container);
				} else if (option.type.equals(Option.CHECKBOX)) {
					CheckBoxContainer container = new CheckBoxContainer(option );
					checkBoxContainers.add(container);
					checkBoxGroup.add(container.button);
					scrollItems.add(container);
				} else if (option.type.equals(Option.TEXTBOX)) {
					// Text boxes that follow a question grid use the large layout
					TextBoxContainer container = null;
					if (hasQuestion) {
						container = new TextBoxContainerLarge(option);
					} else {
						container = new TextBoxContainer(option,this);
					}

					textBoxContainers.add(container);
					scrollItems.add(container);
				} else if (option.type.equals(Option.QUESTION)) {
					// Grid rows get a single shared header, and any text box after the first grid
					// row uses the large layout.
					hasQuestion = true;
					addHeader(option);
					QuestionContainer container = new QuestionContainer(option, this);
					questtionContainers.add(container);
					scrollItems.add(container);
				}
			}
			// Min 0 together with uncheckAll lets a page open with nothing selected, which keeps
			// Next disabled until the user answers.
			buttonGroup.setMaxCheckCount(1);
			buttonGroup.setMinCheckCount(0);
			buttonGroup.uncheckAll();
			// A max of 100 works as no practical limit on checked checkboxes.
			checkBoxGroup.setMaxCheckCount(100);
			checkBoxGroup.setMinCheckCount(0);
			checkBoxGroup.uncheckAll();
			// This 305 height and the -5 offset passed below match the keyboard-hidden values
			// restored in rePosition.
			int hgt = (int) AssetConfig.scale(305);
			createScrollPane(hgt);
			addScrollPane(0, (int) AssetConfig.scale(-5));
		}
		return questContainer;
	}

	private void addScrollPane(int x, int y) {
		pane.setY(y);
		pane.setX(x);

		questContainer.addActor(pane);
	}

	/**
	 * The header reads its column labels from the option's linked question. Its first cell is an
	 * empty label sized like a row's question text, so the columns line up with QuestionContainer
	 * rows.
	 */
	private void addHeader(Option option) {
		if (headerAdded)
			return;
		headerAdded = true;
		List<Option> options = option.getQuestion().getOptions();
		Container headerContainer = new Container(UiAsset.SURVEY_TILE_ITEM);
		Label questionL = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, true));
		questionL.setWrap(true);
		headerContainer.add(questionL).width(QuestionContainer.getQuestionWidth(options.size()))
				.padLeft(AssetConfig.scale(10));
		float optionWidth = QuestionContainer.getOptionWidth(options.size());
		for (Option option1 : options) {
			questionL = new Label(option1.text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, true));
			questionL.setWrap(true);
			questionL.setAlignment(Align.center);
			headerContainer.add(questionL).width(optionWidth);
		}
		scrollItems.add(headerContainer);

	}

	protected void initializeLayout() {
		Container base = initTitleAndCloseButton("", (int) AssetConfig.scale(430), (int) getWidth(),
				UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_28_WHITE, false, false);
		titleLabel = (Label) base.findActor(PopUp.POPUP_TITLE);
		// The intro page uses the feedback background; question pages use the inset window, which
		// click also switches to when it leaves the intro.
		if (currentQuestion == null)
			infoWindow = new Container(UiAsset.FEEDBACK);
		else
			infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
		infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
		this.addActor(infoWindow);
		addQuestionContainer();
		addButtonContainer(true);
	}

	void addButtonContainer(boolean isFirst) {
		buttonContainer = new Container(WidgetId.CHAT_BUTTON_CONTAINER);
		Cell nextButoncell =  buttonContainer.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE,
				WidgetId.NEXT_BUTTON, "Next", KiwiGame.getSkin()
				.getStyle(TextButtonStyleName.BOLD_18_WHITE));

		// Remind Me Later only appears on the first build when no progress was restored, i.e. on a
		// fresh intro page.
		if (isFirst && count ==0){
			buttonContainer.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE,
					WidgetId.REMIND_LATER, "Remind Me Later", KiwiGame.getSkin()
					.getStyle(TextButtonStyleName.BOLD_18_WHITE)).padLeft(AssetConfig.scale(10));
		}

		buttonContainer.setListener(this);
		buttonContainer.addListener(getListener());
		nextButton = (TransformableButton) nextButoncell.getWidget();
		// Starts disabled; act enables it on the next frame once the page has an answer.
		nextButton.disable();
		buttonContainer.setY(AssetConfig.scale(50));
		buttonContainer.setX(AssetConfig.scale(400));

		this.addActor(buttonContainer);

	}

	private void addQuestionContainer() {
		Container questionContainer = this.getQuestionContainer();
		questionContainer.setX(AssetConfig.scale(10));
		questionContainer.setY(AssetConfig.scale(10));
		infoWindow.addActor(questionContainer);

	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	// Shrinks and lifts the scroll pane while the on-screen keyboard is up
	private void rePosition() {
		if (pane != null) {
			int amnt = KiwiGame.deviceApp.getKeyBoardHeight();
			// Maps keyboard height onto a 480-unit screen and adds 5. Example: a 400-high keyboard
			// on a 1600-high screen gives 400*480/1600 + 5 = 125, which is compared to the scaled
			// 50 threshold.
			float scale = amnt * 480 / KiwiGame.deviceApp.getFullScreenHeight() + 5;
			if (scale > AssetConfig.scale(50) ) {
				pane.setHeight(AssetConfig.scale(100));
				pane.setY(AssetConfig.scale(200));
				pane.layout();
				// A large scroll amount pushes the view to the bottom, where the text boxes are
				// likely to be.
				pane.setScrollY(AssetConfig.scale(1000));
			} else {
				pane.setHeight(AssetConfig.scale(305));
				pane.setY(AssetConfig.scale(-5));
				pane.layout();
				pane.setScrollY(AssetConfig.scale(0));

			}
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			stash(true);
			Gdx.input.setOnscreenKeyboardVisible(false);
			break;
		case REMIND_LATER:
			setEventPayloadOnClose("remind");
			stash(true);
			Gdx.input.setOnscreenKeyboardVisible(false);

			break;
		case NEXT_BUTTON:
			// Logging happens before the iterator moves on, so logOption's hasNext check still
			// tells whether this was the last question.
			logCheckOptions();
			// Leaving the intro rebuilds the buttons with isFirst false, which drops Remind Me
			// Later.
			if (currentQuestion == null) {
				removeActor(buttonContainer);
				addButtonContainer(false);
			}
			if (questionItr.hasNext()) {
				infoWindow.setBackground(InsetSize.SHOP_SCROLL_WINDOW,UiAsset.INSET_NINE_PATCH_IMAGE);
				headerAdded = false;
				infoWindow.clear();
				// Saves count before advancing. Example: on a fresh survey, the second Next saves
				// 1 and shows the second question; reopening with progress 1 makes the constructor
				// land on that same question.
				survey.updateProgress(count);
				currentQuestion = questionItr.next();
				count++;
				addQuestionContainer();
			} else {
				// After the last question, the popup closes with "next" before the reward popup is
				// queued and the survey is marked complete.
				setEventPayloadOnClose("next");
				stash(true);
				reward();
				survey.completeSurvey();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Logs single-choice and multi-choice selections from the groups, then non-empty text boxes,
	 * then each grid row's own answers.
	 */
	private void logCheckOptions() {
		logOptions(buttonGroup.getAllChecked());
		logOptions(checkBoxGroup.getAllChecked());
		logTextBox();

		for (QuestionContainer qc : questtionContainers) {
			qc.logCheckOptions();

		}
	}

	private void logTextBox() {
		for (TextBoxContainer tc : textBoxContainers) {
			if (!tc.messageField.getText().isEmpty())
				logOption(tc.option,null);
		}

	}

	public void logOptions(Array<Button> allChecked) {

		for (Button radioBut : allChecked) {
			logOption(getOption(radioBut) ,null);
		}

	}

	/**
	 * When q is given, which is the grid-row case, the current question id goes in the extra field
	 * and q's id is logged as the question; otherwise q falls back to the current question and the
	 * extra field stays null.
	 */
	public void logOption(Option o ,Question q) {
		String option1 =null;
		if (q!= null)
			option1 = ""+ currentQuestion.id;
		else
			q = currentQuestion;
		
		// The event is "survey_next" while questions remain and "survey_submit" on the last page.
		if (questionItr.hasNext())
			User.logGenericEvent("survey_next", ""+o.id, o.getText(), o.type, option1 , null, survey.id, q.id );
		else
			User.logGenericEvent("survey_submit", ""+o.id, o.getText(), o.type, option1 , null, survey.id, q.id );

	}
	/**
	 * Queues the reward popup only when a SURVEY_REWARD_POPUP definition exists, passing the
	 * survey's plan and id to it.
	 */
	public void reward() {
		PopupDefinition popup = AssetHelper.getInstance(PopupDefinition.class, WidgetId.SURVEY_REWARD_POPUP.name());
		if (popup != null) {
			GenericPopupBoth gp = new GenericPopupBoth(
					WidgetId.SURVEY_REWARD_POPUP);
			gp.miniGame = "survey";
			gp.planId = survey.plan;
			gp.miniGameId = ""+survey.id;
			gp.initData(popup);

			PopupGroup.getInstance().addPopUp(gp);
		}

	}

	/**
	 * Does nothing unless the feature flag is on and a survey is active. The queued control looks
	 * the survey up again in show, because it may no longer be active by the time the popup is
	 * shown.
	 */
	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.survey_popup.isFeatureOn()) {
			return;
		}
		if (Survey.getOneActiveSurvey() != null)
			PopupAgg.addToPopupAgg(new PopupControlImpl<SurveyPopup>(SurveyPopup.class, null,
					UiAsset.SALE_TREASURE_CHEST.getAsset()) {

				@Override
				public void show() {
					Survey s = Survey.getOneActiveSurvey();
					if (s != null) {
						SurveyPopup tc = new SurveyPopup(s, WidgetId.SURVEY_POPUP);
						PopupGroup.getInstance().addPopUp(tc);
					}

				}
			});
	}

	@Override
	public void onBackSpacePressed() {
	}

	/**
	 * Checking a radio clears every text box, and typing in a text box unchecks the radios, so one
	 * page never has both answers at once.
	 */
	public void onRadioChecked() {
		for (TextBoxContainer tc : textBoxContainers) {
			tc.messageField.setText("");
		}
		
	}

	/**
	 * Called from TextBoxContainer.keyTyped when its field holds text.
	 */
	public void onTextBoxChecked() {
		buttonGroup.uncheckAll();

	}
}
