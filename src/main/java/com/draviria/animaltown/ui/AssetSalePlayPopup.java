/*
 * Shows a full-screen popup for an asset-sale quest series: canvas and map backgrounds, one node
 * per quest at positions supplied by the series, a final gift node, trail pieces between
 * neighbouring nodes, a cart sprite and a countdown timer. The constructor builds the nodes, then
 * initializePopup creates trail pieces, adds them, places nodes, colours travelled segments red
 * and sets the cart, in that order. Cart travel is a chain of moveTo actions: each completion
 * callback in onActionCompleted starts the hop to the next piece of one segment in
 * imageCoordinates, and isWagonMoving blocks click routing until the segment ends. Static helpers
 * find the open popup through PopupGroup to stash, restart or start it.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.feature.trailsweeper.TrailCurveGenerator;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AssetSalePlayPopup extends PopUp implements ITouchListener, ActionCompleteListener, TimerListener {
	
	/**
	 * Overwritten by every constructor call, so it holds the series of the most recently built
	 * play popup.
	 */
	public static ASSeries lastASSeries;

	int currentIndexId;
	/**
	 * Index into the current segment's piece list of the piece the cart is heading to;
	 * onActionCompleted advances it by one per finished hop.
	 */
	int imageCoordinatesIndexId;
	String currentTrailsMapKey;
	/**
	 * Set by moveCart and cleared only when the cart reaches the final piece of its segment; while
	 * true, click returns right after super.click.
	 */
	private boolean isWagonMoving = false;
	TextureAssetImage cartAsset;
	TextureAssetImage canvasBG = null;
	TextureAssetImage mapBG = null;
	TextureAsset pathAsset;

	private int currentDescriptionIndex = 0;
	private List<String> descriptionList; 
	private IntlLabel descLabel;
	private TextButton nextButton;
	
	Quest clickedQuest = null;
	Container cartContainer;
	private Container dialogueContainer;
	Container headerTable = null;
	TextureAsset defaultBiomeImage = null;
	UiAsset defaultMapBG;
	/**
	 * Raw spline points per segment key "i-(i+1)"; filled by fillImageCoordinates and emptied at
	 * the end of initializePopup.
	 */
	Map<String, List<Vector2>> trails = new HashMap<String, List<Vector2>>();
	/**
	 * Placed trail piece actors per segment key, kept in path order so the cart can walk them by
	 * index.
	 */
	Map<String, List<Actor>> imageCoordinates = new HashMap<String, List<Actor>>();
	Map<String, String> extraParam;
	List<TrailSweeperMap> dependentMapList;
	SpriteAsset cartAnimation;
	float counter = 0f;
	float elapsedTime = 0f;
	boolean isMapInProgress = false;
	float yPos = 0;
	float scaleFactor = 0;
	/**
	 * Centre of the last placed trail piece; it carries over between segments and is never reset.
	 */
	private Vector2 lastPiecePoint;
	/**
	 * Extra gap added to the piece width when deciding whether a spline point is far enough to get
	 * a new piece.
	 */
	int deltaDiff = 1;

    public static String exit_reason = "";

	ASSeries asSeries;
	ASNode[] nodes;
	ASNode lastNode;
	/**
	 * Position of the last trail piece the cart reached, updated before each next hop.
	 */
	float lastVisitedX;
	float lastVisitedY;
	String source;
		
	public AssetSalePlayPopup(final ASSeries asSeries, UiAsset bgAsset, String source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.AS_PLAY_POPUP );

		this.asSeries = asSeries;
		lastASSeries = asSeries;
		// One node per quest; puzzle quests get a PuzzleNode, all others a plain ASNode.
		this.nodes = new ASNode[asSeries.getLength()];
		for (int i = 0; i < nodes.length; i++) {
            if (asSeries.getQuest(i).isPuzzleQuest()) {
                nodes[i] = new PuzzleNode(this, asSeries.getImage(i), asSeries.getQuest(i), asSeries);
            } else {
                nodes[i] = new ASNode(this, asSeries.getImage(i), asSeries.getQuest(i), asSeries);
            }
		}

		// The canvas must exist before addMapBG, which derives the map's x from canvasBG.getX().
		addCanvasBG();
		addMapBG(bgAsset);
		this.source = source;
		// Routes this popup's listener callbacks (onTap and the touch methods below) to this
		// instance.
		addListener(getListener());
		getListener().setTouchListener(this);
		cartAsset = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CART_ASSET);
		pathAsset = UiAsset.TRAIL_SWEEPER_PATH_ASSET.getAsset();

		// Runs after pathAsset is set, because fillImageCoordinates reads its width and height to
		// space and centre pieces.
		initializePopup();
		// Added after initializePopup so the cart is drawn above trails and nodes, since scene2d
		// draws children in the order they were added.
		addActor(cartAsset);
		placeCloseButton();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	    
	}

    @Override
    public Map<String, String> getExtraParams(boolean closePopup) {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("popup_source", source);
        return extraParams;
    }

    private void addCanvasBG() {
		canvasBG = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CANVAS);
		canvasBG.setTouchable(Touchable.disabled);
		// Centres the canvas on the fullscreen background, then shifts it right by scale(4) and
		// down by scale(8); a 800-wide background and 700-wide canvas give x = 400 - 350 +
		// scale(4).
		float xPos = (UiAsset.BACKGROUND_FULLSCREEN.getWidth()/2) - (UiAsset.TRAIL_SWEEPER_CANVAS.getWidth()/2) + AssetConfig.scale(4);
		float yPos = (UiAsset.BACKGROUND_FULLSCREEN.getHeight()/2) - (UiAsset.TRAIL_SWEEPER_CANVAS.getHeight()/2) - AssetConfig.scale(8);
		canvasBG.setPosition(xPos, yPos);
		addActor(canvasBG);
	}

    private void addMapBG(UiAsset bgAsset) {
        // Falls back to the trail-sweeper default map background, which is also handed to the
        // image along with the requested asset.
        if (defaultMapBG == null) {
            defaultMapBG = UiAsset.TRAIL_SWEEPER_DEFAULT_MAP_BG;
        }

        mapBG = new TextureAssetImage(bgAsset.getAsset(), defaultMapBG.getAsset(), true);
        addActor(mapBG);
        mapBG.setTouchable(Touchable.disabled);
        float xPos = canvasBG.getX() - AssetConfig.scale(10);
        // The y is derived from the canvas asset height and the default map height, not from
        // canvasBG's own y.
        float yPos = UiAsset.TRAIL_SWEEPER_CANVAS.getHeight() - defaultMapBG.getHeight() + AssetConfig.scale(10);
        mapBG.setPosition(xPos,yPos);
    }

	private void initializePopup() {
		fillImageCoordinates();
		// Adds every piece as a child in dark grey; nodes are added afterwards so they are drawn
		// on top of the trails.
		drawTrails();
		initializeNodes();
		placeAvailableNodesAndRemoveUnwantedTrails();
		// Tries every start index; the recursion in drawRedTrailBetweenTravelledPath can colour
		// the same segment again, which only repeats a colour change.
		for (int i = 0; i < asSeries.getLength() - 1; i++) {			
			drawRedTrailBetweenTravelledPath(i);
		}
		placeCartAndEnableNodeChild(null, false);
		// The raw points are no longer needed after layout; cart movement reads only
		// imageCoordinates.
		trails.clear();
		placeTimer();
	}
	
	/**
	 * Does nothing when no dialogue box has been built yet.
	 */
	public void hideDialogContainer(){
		if(dialogueContainer != null){
			dialogueContainer.setVisible(false);
			dialogueContainer.invalidate();
		}
	}

	/**
	 * Splits the translated quest description into pages, shows the first page at once and leaves
	 * paging to the Next button in click; each call builds and adds a new container.
	 */
	public void initializeDialogueBox(Quest clickedQuest) {
		this.clickedQuest = clickedQuest;
		String description = IntlTranslation.getTranslation(clickedQuest.description);
		// String.split treats the splitter as a regular expression; trailing empty pages are
		// dropped.
		String[] splittedString = description.split(Config.QUEST_DESCRIPTION_SPLITTER);
		descriptionList = Arrays.asList(splittedString);
		dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTROBOX);
		dialogueContainer.setListener(this);
		IntlLabel nameLabel = CustomSkin.getOptimizedLabel(null, clickedQuest.name, (int) AssetConfig.scale(16),
				KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.DARKBROWN, 0, (int) AssetConfig.scale(300));
		dialogueContainer.add(nameLabel).top().padTop(AssetConfig.scale(10)).expandX().center().padLeft(AssetConfig.scale(100));
		
		if(clickedQuest.subtitle != null) {
			IntlLabel subtitleLabel = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(clickedQuest.subtitle), (int) AssetConfig.scale(12),
					KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.DARKBROWN, 0, (int) AssetConfig.scale(300));
			dialogueContainer.add(subtitleLabel).top().padTop(AssetConfig.scale(0)).expandX().center().padLeft(AssetConfig.scale(100));
		}

		// Reset before the first getNextDescription so paging starts at page 0 and the index ends
		// up at 1.
		currentDescriptionIndex = 0;
		Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.NORMAL_14_DARK_BROWN);
		descLabel = new IntlLabel("", labelStyle, true);
		descLabel.setWrap(true);
		descLabel.setAlignment(Align.bottom, Align.top);		
		// With a single page the index becomes 1, equal to the list size, so setNextButtonText
		// labels the button OK.
		setDescription(getNextDescription());

		dialogueContainer.add(descLabel).expandX().top().center().padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(100)).
		width((int)dialogueContainer.getWidth() - AssetConfig.scale(230));
		// addTextButton returns the cell; its widget is a TransformableButton that wraps the
		// actual TextButton.
		Cell cell = dialogueContainer.addTextButton(ButtonSize.XS, UiAsset.BUTTON_BASE, WidgetId.QUEST_INTRO_NEXT_BUTTON,
				UiText.NEXT.getText(),KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_14_CUSTOMBROWN)).expand().
				bottom().padBottom(AssetConfig.scale(15)).padLeft(AssetConfig.scale(100));
		((TransformableButton)cell.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
		// Kept so setNextButtonText can relabel the button between pages.
		nextButton = (TextButton) ((TransformableButton)cell.getWidget()).getButton();
		setNextButtonText();
		dialogueContainer.padLeft(AssetConfig.scale(25));
		// Raw pixel offsets, unlike the scaled values used elsewhere in this popup.
		dialogueContainer.setX(200);
		dialogueContainer.setY(30);
		addActor(dialogueContainer);
	}
	
	private void setDescription(String description) {
		descLabel.setText(description, false, false);
	}
	
	/**
	 * Returns pages in order and null once exhausted, advancing the index only when a page is
	 * returned; three pages give p0, p1, p2, then null.
	 */
	private String getNextDescription() {
		String returnString = null;
		if(hasNextDescription()) {
			returnString = descriptionList.get(currentDescriptionIndex);
			currentDescriptionIndex++;
		}
		return returnString;
	}
	
	private void setNextButtonText() {
		// Reflects whether another page follows the one now shown, so the last page reads OK.
		if(hasNextDescription())
			nextButton.setText(UiText.NEXT.getText());
		else
			nextButton.setText(UiText.OK.getText());
	}
	
	private boolean hasNextDescription() {
		return (currentDescriptionIndex < descriptionList.size());
	}	
	
	private void placeTimer() {		
		Container timerContainer = new VerticalContainer();
		timerContainer.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON)).padLeft(AssetConfig.scale(10));
		// Counts down to the series end time with this popup as listener, so endTimer runs on
		// expiry.
		TimerLabel timerLabel = new TimerLabel(asSeries.getEndTime(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), this);
		timerContainer.add(timerLabel).padLeft(AssetConfig.scale(5));
		timerContainer.setX(AssetConfig.scale(80));
		timerContainer.setY(AssetConfig.scale(80));
		addActor(timerContainer);
	}
	
	
	private void placeCloseButton() {
		addButton(UiAsset.CLOSE_BUTTON_SQUARE, WidgetId.CLOSE_BUTTON).
		padTop(AssetConfig.scale(-390)).padLeft(AssetConfig.scale(735));
	}

	private void initializeNodes() {
		TextureAssetImage resetMapButton = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_RESET);
		resetMapButton.setX(AssetConfig.scale(20));
		resetMapButton.setY(AssetConfig.scale(300));

		
		// Loaded at most once per popup.
		if(defaultBiomeImage == null)
			defaultBiomeImage = UiAsset.TRAIL_BIOME_DEFAULT.getAsset();
		
		
		int length = asSeries.getLength();
		for(int i = 0; i < length; i++) {
			placeNodes(i);
		}
		// The gift node uses index length, one past the last quest, for its position.
		placeLastNode(length);
	}

	private void placeNodes(final int index) {
		// Quest nodes use the series' node positions, while trail endpoints come from
		// getPositionX/Y.
		nodes[index].setX(asSeries.getNodePositionX(index));
		nodes[index].setY(asSeries.getNodePositionY(index));
		addActor(nodes[index]);
		// A skipped quest is only marked; any other quest that is not active is disabled.
		if (asSeries.getQuest(index).isSkippedQuest()) {
			nodes[index].markAsSkipped();
		}  else{
			if (!Quest.isActiveQuest(asSeries.getQuest(index).id))
				nodes[index].disable();
		}
	}

	private void placeLastNode(final int index) {		
		lastNode = new ASNode(this, UiAsset.MG_GIFTBOX.getAsset(), asSeries.getLastQuest(), asSeries);
		lastNode.setX(asSeries.getPositionX(index));
		lastNode.setY(asSeries.getPositionY(index));
		addActor(lastNode);
		// The gift node is enabled only when the last quest is not active and the series is
		// complete.
		if (Quest.isActiveQuest(asSeries.getLastQuest().id))
			lastNode.disable();
		else if (asSeries.isComplete())
			lastNode.enable();		
		else
			lastNode.disable();
	}

	/**
	 * With moveCart false the cart is centred on the series' current position by subtracting half
	 * its size; with true, trailsMapKey must name a segment holding at least two pieces, since
	 * moveCart reads index 1.
	 */
	private void placeCartAndEnableNodeChild(String trailsMapKey, boolean moveCart) {
		if (moveCart) {
			lastVisitedX = imageCoordinates.get(trailsMapKey).get(0).getX();
			lastVisitedY = imageCoordinates.get(trailsMapKey).get(0).getY();
			moveCart(trails, trailsMapKey);
		} else {
			cartAsset.setX(asSeries.getCurrentPositionX() - (cartAsset.getWidth() / 2));
			cartAsset.setY(asSeries.getCurrentPositionY() - (cartAsset.getHeight() / 2));
		}
	}

	private void setCurrentTrailsMapKey(String currentTrailsMapKey) {
		this.currentTrailsMapKey = currentTrailsMapKey;
	}

	private String getCurrentTrailsMapKey() {
		return currentTrailsMapKey;
	}

	private void addCartAsAnimating() {
		// Sprite and container are created once and reused on later calls.
		if(cartAnimation == null)
			cartAnimation = new SpriteAsset("ui/trailsweeper/misc/cart_smoke.txt", 6, false);
		if(cartContainer == null){
			cartContainer = new Container();
			TextureAssetImage texture = new TextureAssetImage(cartAnimation);
			cartContainer.add(texture);
			cartContainer.attach(texture, RelativePosition.TOPCENTER);
			addActor(cartContainer);
		}
	}

	/**
	 * Piece 0 counts as already reached and turns red; the first hop to piece 1 takes 0.5 seconds,
	 * later hops in onActionCompleted take 0.1 seconds.
	 */
	private void moveCart(Map<String, List<Vector2>> trails, String trailsMapKey) {
		isWagonMoving = true;
		currentIndexId = 1;
		imageCoordinatesIndexId = 1;
		setCurrentTrailsMapKey(trailsMapKey);
		float x = imageCoordinates.get(trailsMapKey).get(currentIndexId).getX() - (cartAsset.getWidth() / 2);
		float y = imageCoordinates.get(trailsMapKey).get(currentIndexId).getY() - (cartAsset.getHeight() / 2);
		imageCoordinates.get(getCurrentTrailsMapKey()).get(0).setColor(Color.RED);
		SequenceAction sequenceAction = Actions.sequence(Actions.moveTo(x, y, 0.5f));
		// Passing this registers the popup as completion listener, so onActionCompleted drives
		// each following hop.
		cartAsset.addAction(sequenceAction, this);
	}

	private void drawTrails() {
		Iterator<List<Actor>> importedMapsForTrailsIterator = imageCoordinates.values().iterator();
		while (importedMapsForTrailsIterator.hasNext()) {
			List<Actor> imagesList = importedMapsForTrailsIterator
					.next();

			Iterator<Actor> imageListIterator = imagesList.iterator();
			while (imageListIterator.hasNext()) {
				Actor trailImage = imageListIterator.next();
				addActor(trailImage);
				trailImage.setColor(Color.DARK_GRAY);
			}
		}
	}
	
	private void placeAvailableNodesAndRemoveUnwantedTrails(){
		return;
	}
	
	private void drawRedTrailBetweenTravelledPath(int index) {
		// Colours segment "i-(i+1)" when quest i is complete and quest i+1 is in the active list,
		// then walks on; with quests 0 and 1 complete and quests 1 and 2 active, starting at 0
		// colours "0-1" and "1-2", stopping at the first pair that fails. The length guard ensures
		// the key always exists in imageCoordinates.
		if (index + 1 < asSeries.getLength() && asSeries.isQuestComplete(index) && asSeries.getQuest(index + 1).isInActiveQuestList()) {
			drawRedTrail(index + "-" + (index + 1));
			drawRedTrailBetweenTravelledPath(index + 1);
		}
	}	

	private void drawRedTrail(String key) {
		Iterator<Actor> imagesIterator = imageCoordinates.get(key).iterator();
		while (imagesIterator.hasNext()) {
			imagesIterator.next().setColor(Color.RED);
		}
	}


	/**
	 * Builds one trail per pair of neighbouring nodes, keyed "i-(i+1)", so a series of length 4
	 * yields "0-1", "1-2" and "2-3". lastPiecePoint is a field and is never reset here, so spacing carries
	 * over from the last piece of one segment into the next. Only the very first point of the
	 * first segment seeds lastPiecePoint without a piece.
	 */
	private void fillImageCoordinates() {
		for (int i = 0, l=asSeries.getLength(); i < l - 1; i++) {
			
			TrailCurveGenerator path = new TrailCurveGenerator();
			Vector3 startPoint = new Vector3(asSeries.getPositionX(i), asSeries.getPositionY(i), 0);
			path.setStartPoint(startPoint);
			Vector3 endPoint = new Vector3(asSeries.getPositionX(i + 1), asSeries.getPositionY(i + 1), 0);
			path.setEndPoint(endPoint);
			// Catmull-Rom spline through generated control points between the two node positions.
			path.setMinDistanceBetweenNodes(AssetConfig.scale(5));
			path.setNumberOfControlPoints(3);
			List<Vector2> points = path.getPointsOnCatmullSplinePath(5);

			trails.put(i + "-" + (i + 1), points);

			List<Actor> pathActors = new ArrayList<Actor>();

			for (Vector2 vector : points) {
				// With a piece 10 wide and deltaDiff 1, a point is used only when it lies more
				// than 11 units from the last piece.
				if (lastPiecePoint != null) {
					// Skip points too close to the last placed trail piece
					if (lastPiecePoint.dst(vector) <= (pathAsset.getWidth() + deltaDiff))
						continue;

					Image trailsImage = new TextureAssetImage(pathAsset);
					trailsImage.setPosition(vector.x - (pathAsset.getWidth() / 2), vector.y - (pathAsset.getHeight() / 2));
					// Rotates the piece to the angle in degrees of the vector from the new point
					// back to the last one; last (0,0) and new (10,0) give (-10,0), that is 180.
					trailsImage.setRotation(new Vector2(lastPiecePoint).add(vector.x * -1f,
							vector.y * -1f).angle());
					lastPiecePoint = vector;
					pathActors.add(trailsImage);
				} else {
					lastPiecePoint = vector;
					continue;
				}

			}

			// A segment whose points all lie too close to the previous piece gets an empty list.
			imageCoordinates.put(i + "-" + (i + 1), pathActors);
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Base popup handling runs even while the cart moves; only this popup's own routing is
		// suppressed.
		super.click(widgetId);
		//If wagon is moving do not route the click events
		if (isWagonMoving)
			return;

		switch ((WidgetId) widgetId) {
		case QUEST_INTRO_NEXT_BUTTON:
			// Each press shows the next page and logs next; when pages run out it logs ok and
			// hides the box.
			String nextDescription = getNextDescription();
			if(nextDescription != null) {
				ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "next", clickedQuest.id, new HashMap<String,String>());
				setDescription(nextDescription);
				setNextButtonText();
			} else {
				ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "ok", clickedQuest.id, new HashMap<String,String>());
				dialogueContainer.setVisible(false);
				dialogueContainer.invalidate();
			}
			break;
        case CLOSE_BUTTON:
            // The payload is set before stash so the close event carries the reason close.
            setEventPayloadOnClose("close");
            stash(true);
            break;

		default:
			break;

		}

	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}	

    @Override
	public void onTap(InputEvent event, float x, float y, int count) {
		// Reacts only to taps no other listener has handled.
		if (!event.isHandled()) {
			removeCallouts();
		}
	}
    
    private void removeCallouts() {
    	return;
    }

	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
	}

	@Override
	public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
	}

	@Override
	public void onActionCompleted(Action action) {	
		// For a segment of 5 pieces, moveCart targets 1; completions at 1, 2 and 3 colour that
		// piece red and target the next, and the completion at 4, equal to size minus 1, ends
		// travel.
		if (imageCoordinatesIndexId == imageCoordinates.get(getCurrentTrailsMapKey()).size() - 1) {
			isWagonMoving = false;

			removeNodesAndTrailAfterActionComplete();
			// On the series' last quest, notifies quest tasks of the current state of the first
			// user asset with that asset id; a null or empty list skips it.
			if(asSeries.isLastQuest()){
				List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper");
				if(userAssets != null && userAssets.size() > 0){
					UserAsset userAsset = userAssets.get(0);
					QuestTask.notifyAssetStateAction(userAsset, userAsset.getState());
				}
			}
		} else {
			// Records the piece just reached before the index moves on.
			lastVisitedX = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getX();
			lastVisitedY = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getY();
			changeColorofVisitedTrail();
			
			imageCoordinatesIndexId = imageCoordinatesIndexId + 1;
			SequenceAction sequenceAction = Actions.sequence(Actions.moveTo(imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getX() - (cartAsset.getWidth() / 2), imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getY() - (cartAsset.getHeight() / 2), 0.1f, Interpolation.linear));
			cartAsset.addAction(sequenceAction, this);
		}

	}
	
	private void changeColorofVisitedTrail() {
		imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).setColor(Color.RED);
	}
	
	private void removeNodesAndTrailAfterActionComplete() {
		return;
	}

	/**
	 * Removes from the stage the pieces of every segment that starts or ends at node key, so 2
	 * matches 1-2 and 2-3 but not 1-12; the entries stay in imageCoordinates.
	 */
	private void removeTrails(String key) {

		Iterator<String> keyIterator = imageCoordinates.keySet().iterator();

		while (keyIterator.hasNext()) {
			String mapKey = keyIterator.next();
			if (mapKey.endsWith("-" + key) || mapKey.startsWith(key + "-")) {
				Iterator<Actor> actorsIterator = imageCoordinates.get(mapKey).iterator();
				while (actorsIterator.hasNext()) {
					Actor mapToRemove = actorsIterator.next();
					mapToRemove.remove();
				}
			}
		}
	}	
	
	private void showMapCompletionRewardPopup(){
		return;
	}

    /**
     * Does nothing when no play popup is open.
     */
    public static void stashPlayPopup() {
        PopUp playPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.AS_PLAY_POPUP);
        if (playPopup != null) {
            playPopup.stash(true);
        }
    }

	@Override
	public void endTimer() {
        // Timer expiry closes the popup with reason expired.
        setEventPayloadOnClose("expired");
        stash(true);
	}
	
	/**
	 * Does nothing while GameAreaPopup reports open popups or when no play popup is open;
	 * otherwise restarts it.
	 */
	public static void checkAndRestart(ASSeries asSeries) {
		if(GameAreaPopup.hasPopups())
			return;
		PopUp previousPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.AS_PLAY_POPUP);
		if(previousPopup != null)
			restart(asSeries);			
	}
	
	/**
	 * Stashes any open play popup with reason auto, then always opens a new one with source auto,
	 * even when none was open.
	 */
	public static void restart(ASSeries asSeries) {
		PopUp previousPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.AS_PLAY_POPUP);
		if(previousPopup != null) {
            previousPopup.setEventPayloadOnClose("auto");
            previousPopup.stash(true);
		}
		
		start(asSeries, "auto");
	}

	public static void start(ASSeries asSeries, String source) {
        // The map background is loaded from a fixed texture path for every popup started here.
        UiAsset popupBgAsset = new UiAsset(TextureAsset.get("ui/trailsweeper/ts_chi_bg.png", false));
		AssetSalePlayPopup playPopup = new AssetSalePlayPopup(asSeries, popupBgAsset, source);
		PopupGroup.getInstance().addPopUp(playPopup);

	}

	/**
	 * Hands the HUD back button a handler built from the open popup's series, then stashes that
	 * popup with reason auto; does nothing when none is open.
	 */
	public static void checkAndAddBackButton() {
        AssetSalePlayPopup previousPlayPopup = (AssetSalePlayPopup) PopupGroup.getInstance().findPopUp(WidgetId.AS_PLAY_POPUP);
        if (previousPlayPopup != null) {
            KiwiGame.uiStage.activeModeHud.backButton.enable(new ASBackButtonHandler(previousPlayPopup.asSeries));
            previousPlayPopup.setEventPayloadOnClose("auto");
            previousPlayPopup.stash(true);
        }
	}

	@Override
	public void notifyTimerUpdate() {
		
	}	
	
	/**
	 * Calls onClose on every quest node except current; the gift node in lastNode is not included.
	 */
	public void removeCallOutFromOtherNodes(ASNode current){
	    for(ASNode asNode : nodes){
	        if(asNode != current) {
	            asNode.onClose();
            }
        }
    }

}
