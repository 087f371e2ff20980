/*
 * Runs a scratch-off ticket mini-game popup: a 2x2 grid of covered tickets on the left, and a
 * ticket counter with three purchase buttons on the right. Both sides are built once from plans
 * and featured rewards chosen by the player's sale segment. A drag starts scratching one ticket,
 * spends one scratch-ticket collectable, shows the reward drawn in advance by a weighted pick, and
 * paints scratch marks into a ScratchImage frame buffer that draw() renders over the popup. Each
 * ticket carries 17 sample points; scratching removes those near the touch from a working copy,
 * and once at most 40 percent remain, a tap grants the reward, resets the state and draws the next
 * reward. Static helpers clear expired tickets, decide when the sale popup is activated, and queue
 * or open it.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.scratchoffticket.UiResource;
import com.draviria.animaltown.minigame.MiniGameManager;
import com.draviria.animaltown.sale.PlayerSegmentationSaleSystem;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.ScratchImage;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardsTestHelper;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.ui.popups.ScratchOffConfirmationPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScratchOffTicketPopup extends GenericMiniGamePopup implements FeatureRewardsTestHelper.IReward,ITouchListener {
	/**
	 * Key of the PopupDefinition the constructor reads for users outside the pre-program state;
	 * the _PREPROGRAM key below is used for pre-program users.
	 */
	public static String SCRATCH_OFF_TICKET_POPUP_ID = "scratc_off_ticket_popup" ;
	public static String SCRATCH_OFF_TICKET_POPUP_ID_PREPROGRAM = "scratc_off_ticket_popup_preprogram" ;
	/**
	 * Preference under which checkandActivate stores, as a string, the server time of the last
	 * automatic activation.
	 */
	private static String SCRATCH_OFF_TICKET_POPUP_PREFERENCE_KEY = "scratchoff_ticket_pref";
	
	
	
	
	/**
	 * Identifies one of the four tickets; NONE means no ticket is being scratched. The four other
	 * values map, in order, to the fbo, fbo1, fbo2 and fbo3 offsets and point lists.
	 */
	public enum TicketPosition { NONE, TOPLEFT, TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT } 
	
	protected List<Plan> plans = null;
	/**
	 * Currency charged by every purchase button. initializePopup sets it to GOLD when the first
	 * plan has a gold cost above zero, and to AXE otherwise.
	 */
	private DbResource.Resource resource = DbResource.Resource.GOLD;
	/**
	 * Region of the ScratchImage frame buffer; draw() renders it at the batch origin on top of the
	 * popup's own children.
	 */
	private TextureRegion fboRegion = null;
	
	TextureAsset topLeftTextureAsset;
	TextureAsset topRightTextureAsset;
	TextureAsset bottomLeftTextureAsset;
	TextureAsset bottomRightTextureAsset;
	UiAsset FBO_Shade;
	UiAsset ticket_cover;
	/**
	 * Share of a ticket's sample points that may stay unscratched before the reward is revealed.
	 * With 17 points per ticket the limit is 17 * 0.4 = 6.8, so at least 11 points must be
	 * removed.
	 */
	private static float	FBO_DISPLAY_IMAGE_FACTOR	= .4f;
	ScratchImage 	scratchImage 			= null;
	/**
	 * Ticket size in scaled pixels. The four tickets sit edge to edge in a 2x2 grid whose
	 * lower-left corner is (xoffsetFBO, scale(50)). In libGDX y grows upward, so the row raised by
	 * ticketHeight is the top row (TOPLEFT, TOPRIGHT).
	 */
	int 			ticketWidth 			= (int) AssetConfig.scale(149);
	int				ticketHeight			= (int) AssetConfig.scale(160);
	int 			xoffsetFBO				= (int) AssetConfig.scale(70);
	int 			xoffsetFBO1				= xoffsetFBO + ticketWidth;
	int 			xoffsetFBO2				= xoffsetFBO;
	int 			xoffsetFBO3				= xoffsetFBO + ticketWidth;
	int 			yoffsetFBO				= (int) AssetConfig.scale(50)+ticketHeight;
	int 			yoffsetFBO1				= (int) AssetConfig.scale(50)+ticketHeight;
	int 			yoffsetFBO2				= (int) AssetConfig.scale(50);
	int 			yoffsetFBO3				= (int) AssetConfig.scale(50);
	
	int				leftContainerOffsetx	= (int) AssetConfig.scale(40);
	int				leftContainerOffsety	= (int) AssetConfig.scale(42);
	/**
	 * Subtracted from ticket width and height when building sample points, so the points span a
	 * slightly smaller area than the ticket image. Unlike the sizes above, it is not scaled.
	 */
	int 			patternOffset 			= 25;
	/**
	 * Scratch brush radius before scaling. It is used both to offset the drawn pattern and as the
	 * distance within which sample points are cleared.
	 */
	int				scratchRadius			= 16;
	/**
	 * Local mirror of the player's scratch-ticket collectable count. It is loaded in
	 * showTicketCount, raised by purchases and lowered when a ticket is started.
	 */
	int				ticketCount=0;
	ScratchContainer leftContainer=null;
	int rightContainerWidth=(int) AssetConfig.scale(350);
	int rightContainerHeight=(int) AssetConfig.scale(380);
	DistributedProbabilityModel dpm;
	/**
	 * Sample points of each ticket in popup-local coordinates, kept as parallel x and y lists: fbo
	 * = TOPLEFT, fbo1 = TOPRIGHT, fbo2 = BOTTOMLEFT, fbo3 = BOTTOMRIGHT. They are filled once and
	 * only copied afterwards.
	 */
	ArrayList fboX = new ArrayList<Float>();
	ArrayList fboY = new ArrayList<Float>();
	ArrayList fbo1X = new ArrayList<Float>();
	ArrayList fbo1Y = new ArrayList<Float>();	
	ArrayList fbo2X = new ArrayList<Float>();
	ArrayList fbo2Y = new ArrayList<Float>();
	ArrayList fbo3X = new ArrayList<Float>();
	ArrayList fbo3Y = new ArrayList<Float>();
	
	Label ticketCountLabel;
	/**
	 * Initialised before the constructor body runs, from getRewards(), which reads only the sale
	 * segment and no instance field.
	 */
	List<FeatureReward> featuredRewards = getRewards();
	/**
	 * Doober of the last granted reward; while it exists and is not DISAPPEARING, onTouchDragged
	 * ignores drags.
	 */
	PopUpDoober popUpDoober = null;
	/**
	 * Ticket in progress. setScratchingTicket sets it on the first drag inside a ticket, and it is
	 * reset to NONE only after the reward is collected.
	 */
	TicketPosition scratchingTicket = TicketPosition.NONE;
	/**
	 * True once the reward container has been added for the current ticket, so onTouchDragged adds
	 * it only once per ticket.
	 */
	boolean ticketAdded = false;
	
	
	ScratchTextureAssetImage topLeftTA;
	ScratchTextureAssetImage topRightTA;
	ScratchTextureAssetImage bottomLeftTA;
	ScratchTextureAssetImage bottomRightTA;
	
	/**
	 * Cover image of a ticket that is not being scratched. A tap forwards a SCRATCH_REWARD click,
	 * which click() ignores unless the current ticket has been scratched far enough.
	 */
	private class ScratchTextureAssetImage extends TextureAssetImage {

		public ScratchTextureAssetImage(TextureAsset asset) {
			super(asset);
		}

		@Override
		public void onTap(InputEvent event, float x, float y, int count) {
			if(leftContainer!=null)
			ScratchOffTicketPopup.this.click(WidgetId.SCRATCH_REWARD);
			super.onTap(event, x, y, count);
		}
	}
	
	/**
	 * Reward shown under the next ticket; getFeatureReward draws it in advance and
	 * deductCostAndGiveReward grants it.
	 */
	FeatureReward featureReward = null;
	
	
	
	
	/**
	 * Working copy of the current ticket's sample points, created lazily by
	 * checkAndRemoveCoordinates. Null means nothing has been scratched on the current ticket yet;
	 * click() resets both lists to null after a reward is collected.
	 */
	ArrayList tempArrayListx=null;
	ArrayList tempArrayListy = null;
	/**
	 * Lets a tap collect the reward regardless of the scratched share; click() clears it on each
	 * collection.
	 */
	private boolean rewardsClickable=false;
	IUiResource<ScratchFeatureConfig> uiResource;
	private String title;
	private String desc;
	
	/**
	 * Title and description default to UiText values and are replaced by the segment's
	 * PopupDefinition when one exists. That definition's announcerImage is split on ';' and
	 * written into uiResource.ticketImages in order. initializePopup runs after this so the title
	 * is in place, and it may throw when no plans exist.
	 */
	public ScratchOffTicketPopup(UiAsset uiAssetBG, UiResource uiResource,String minigameId,String minigameSource) {
		super(uiAssetBG, WidgetId.MG_SCRATCH_OFF_TICKET_FULLGAME_POPUP,minigameId,minigameSource);
		this.addListener(getListener());
		getListener().setTouchListener(this);
		this.uiResource = uiResource;
		title = UiText.PICK_YOUR_PRIZE.getText();
		desc = UiText.SCRATCH_OFF_INTRO.getText();
		
		 PopupDefinition popupDef;
		if (PlayerSegmentationSaleSystem.getUserState() == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM){
			 popupDef =AssetHelper.getInstance(PopupDefinition.class, SCRATCH_OFF_TICKET_POPUP_ID_PREPROGRAM);
		}else{
			popupDef =AssetHelper.getInstance(PopupDefinition.class, SCRATCH_OFF_TICKET_POPUP_ID);
		}
		if(popupDef !=null){
			title=popupDef.title;
			desc=popupDef.description;
			String  announcerImages=popupDef.announcerImage;
			String [] names=announcerImages.split(";");
			int i=0;
			for(String s:names){
				uiResource.ticketImages[i]=s;
				i++;
			}
		}
		
		initializePopup();
		sessionId = Utility.getCurrentEpochTime();
	}
	public int getTicketCount() {
		return ticketCount;
	}
	
	/**
	 * Appends 17 sample points for one ticket rectangle to the parallel lists x and y. They are:
	 * four corners inset by a third of the width (integer division) on both axes; the centre; four
	 * points on the centre lines, a third of the width in from each edge; four points halfway
	 * between the centre and each rectangle corner; and four points halfway between the centre and
	 * each edge. For example, width 120, height 135 and offsets (0, 0) give first points (40, 40)
	 * and (80, 95), and the centre (60, 67.5).
	 */
	public void fillArrayList(ArrayList<Float> x,ArrayList<Float> y,int width,int height,int offsetx,int offsety){
		
		x.add((float)(width/3)+offsetx);
		y.add((float)(width/3)+offsety);
		x.add((float)(offsetx+width)-(float)(width/3));
		y.add((float)(offsety+height)-(float)(width/3));
		x.add((float)(offsetx+width)-(float)(width/3));
		y.add((float)(width/3)+offsety);
		x.add((float)(width/3)+offsetx);
		y.add((float)(offsety+height)-(float)(width/3));
		
		x.add((offsetx+offsetx+width)/2f);
		y.add((offsety+offsety+height)/2f);
		x.add(width/2f+offsetx);
		y.add((float)(offsety+height)-(float)(width/3));
		x.add((float)(offsetx+width)-(float)(width/3));
		y.add(height/2f+offsety);
		x.add((float)(width/3)+offsetx);
		y.add(height/2f+offsety);
		x.add(width/2f+offsetx);
		y.add((float)(width/3)+offsety);
		
		x.add((offsetx+(offsetx+offsetx+width)/2f)/2f);
		y.add((offsety+(offsety+offsety+height)/2f)/2f);
		x.add(((float)(offsetx+width)+(offsetx+offsetx+width)/2f)/2f);
		y.add(((float)(offsety+height)+(offsety+offsety+height)/2f)/2f);
		x.add(((float)(offsetx+width)+(offsetx+offsetx+width)/2f)/2f);
		y.add((offsety+(offsety+offsety+height)/2f)/2f);
		x.add((offsetx+(offsetx+offsetx+width)/2f)/2f);
		y.add(((float)(offsety+height)+(offsety+offsety+height)/2f)/2f);

		//adding middle of middle coordinates to remove some patches.
		
		x.add((offsetx+offsetx+width)/2f);
		y.add(((float)(offsety+height)+(offsety+offsety+height)/2f)/2f);
		x.add(((float)(offsetx+width)+(offsetx+offsetx+width)/2f)/2f);
		y.add((offsety+offsety+height)/2f);
		x.add((offsetx+(offsetx+offsetx+width)/2f)/2f);
		y.add((offsety+offsety+height)/2f);
		x.add((offsetx+offsetx+width)/2f);
		y.add((offsety+(offsety+offsety+height)/2f)/2f);
	}
	
	/**
	 * Fills a ticket's point lists only while both are empty, so repeated calls, such as the two
	 * in initializePopup, add nothing after the first.
	 */
	public void fillCoordinateForAllFBO() {
		if(fboX.size()==0&&fboY.size()==0)
		fillArrayList(fboX, fboY, ticketWidth-patternOffset, ticketHeight-patternOffset, xoffsetFBO, yoffsetFBO);
		
		if(fbo1X.size()==0&&fbo1Y.size()==0)
		fillArrayList(fbo1X, fbo1Y, ticketWidth-patternOffset, ticketHeight-patternOffset, xoffsetFBO1, yoffsetFBO1);
		
		if(fbo2X.size()==0&&fbo2Y.size()==0)
		fillArrayList(fbo2X, fbo2Y, ticketWidth-patternOffset, ticketHeight-patternOffset, xoffsetFBO2, yoffsetFBO2);
		
		if(fbo3X.size()==0&&fbo3Y.size()==0)
		fillArrayList(fbo3X, fbo3Y, ticketWidth-patternOffset, ticketHeight-patternOffset, xoffsetFBO3, yoffsetFBO3);
	}

	/**
	 * Builds the whole popup. Order matters: the left container draws the first reward, and the
	 * right container reads plans. When no plan is found it logs and throws a RuntimeException,
	 * which showScratchOffPopup catches.
	 */
	protected void initializePopup() {
		fillCoordinateForAllFBO();
		initTitleAndCloseButton(title, (int)AssetConfig.scale(410), (int)getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, true, uiResource.getLabelStyleName(ScratchFeatureConfig.TITLE_LABEL_STYLE),false);
		if (SaleSystem.isPreProgramUser())
		{
			this.plans = AssetHelper.getPlansWithName("scratch_ticket_preprogram");
		}
		else
		{
			this.plans = AssetHelper.getPlansWithName("scratch_ticket");
		}
		
		if(this.plans == null || this.plans.size() == 0 ) {
			AndroidCustomLogger.getInstance().handleException(new Exception("Unreachable Code: plans for scratch are notaddded in : " + Config.LOCALE_CODE), LogEventType.SCRATCH_OFF);
			throw new RuntimeException("no plans for scratch off sale");
		}
		
		// The check above throws on a null or empty list, so this block always runs; only the
		// first plan's gold cost decides the currency.
		if(this.plans != null && this.plans.size() > 0 ){
			if (plans.get(0).getCostGold()>0){
				resource=DbResource.Resource.GOLD;
			}else{
				resource=DbResource.Resource.AXE;
			}
		}
		
		FBO_Shade = uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE);
		// These two assets are marked with setAsInDisposableAsset here and with
		// setAsDisposableAsset in the close path of click(), so the two calls pair up.
		FBO_Shade.getAsset().setAsInDisposableAsset();
		ticket_cover = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER);
		ticket_cover.getAsset().setAsInDisposableAsset();
		setRequiredAsset(uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER).getAsset());
		setRequiredAsset(uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE).getAsset());
		setRequiredAsset(uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_ICON));
		
		Container p=new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		p.setX((getWidth()-p.getWidth())/2);
		p.setY(AssetConfig.scale(Config.MARKET_BROWN_BG_Y));
		
		addActor(p);
		addLeftContainer();
		addRightContainer();
		fillCoordinateForAllFBO();
		addTestButton();
	}

	/**
	 * Adds a TEST button at the top-left only when the test console is enabled; clicking it opens
	 * a ProbabilityTestConsole with the result of testScratchOff().
	 */
	public void addTestButton()
	{
		if(!Config.isTestConsoleEnabled)
		   return;
		Container test = new Container();
		test.setListener(this);
 		test.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.SCRATCH_OFF_TEST, "TEST", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).pad(AssetConfig.scale(5));
		test.setX(ButtonSize.MEDIUM.getWidth()/2);
		test.setY(getHeight()-(ButtonSize.MEDIUM.getHeight()/2));
		addActor(test);
	}
	
	/**
	 * Passes this popup, the distribution model and plans to FeatureRewardsTestHelper. dpm is set
	 * once getFeatureReward has run, which addLeftContainer does during construction.
	 */
	public String testScratchOff()
	{
		return FeatureRewardsTestHelper.testFeatureRewardPopUps(this, dpm, plans, "scratchticketcollectable", null);
	}
	/**
	 * Reads the collectable count into ticketCount and adds two things to the right container: the
	 * counter row (label, ticket icon, and a count label pulled left by a negative pad) and the
	 * wrapped description. The ticketCountLabel created here is the one refreshTicketCount
	 * updates.
	 */
	public void showTicketCount(VerticalContainer rightContainer){
		ticketCount = User.getCollectableCount("scratchticketcollectable");
		final String text = UiText.TICKET_REMAINING.getText();
		
		final Label l = new Label(text, uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_REMAINING_LABEL_STYLE));
		Container con = new Container();

		con.add(l).padTop(AssetConfig.scale(3));
		TextureAsset ticketIcon=uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_ICON);
		ticketIcon.load();
		con.add(new TextureAssetImage(ticketIcon)).padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(3));
		
		ticketCountLabel = new Label(""+ticketCount, uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_COUNT_LABEL_STYLE));

		con.add(ticketCountLabel).padLeft(AssetConfig.scale(-50)).padTop(AssetConfig.scale(-3));
		
		rightContainer.add(con).height(AssetConfig.scale(70));

		Label descLabel = new CustomLabel(desc, uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_DESC), true);
		descLabel.setWrap(true);
		descLabel.setAlignment(Align.center);
		rightContainer.add(descLabel).width(AssetConfig.scale(350));
		
	}
	
	/**
	 * Adds the session id to the mini-game's extra event parameters, whether or not the popup was
	 * closed.
	 */
	@Override
	public Map<String, String> getExtraParams(boolean popupClosed) {
		Map<String, String> extra_params = new HashMap();
		extra_params.put("session_id", sessionId + "");
		return extra_params;
	}
	
	/**
	 * Builds the DistributedProbabilityModel from the reward probabilities only on the first call,
	 * while featureReward is still null. Every call then draws a new index and stores the chosen
	 * reward. Later calls reuse that model, so changes to featuredRewards after the first call do
	 * not affect the draw.
	 */
	public FeatureReward getFeatureReward() {
		if(featureReward==null){
			List<Float> probabilities=new ArrayList<Float>();
			for(FeatureReward reward:featuredRewards){
				probabilities.add(reward.probability);
			}
				
			dpm= new DistributedProbabilityModel(probabilities, true);
	        
		}
		featureReward = featuredRewards.get(dpm.getNextIndex());
		return featureReward;
	}
	
	
	
	/**
	 * Creates the scratch surface, the grid background and the four cover images on the first call
	 * only. Later calls, made after a reward is collected, just make all four covers visible again
	 * and draw the next reward. stash() runs when the ScratchImage reports its FBO as not
	 * initialised.
	 */
	public void addLeftContainer(){
		if (scratchImage ==null){
			TextureAsset scratchImageTA = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_PATTERN);
			scratchImageTA.load();
			scratchImage = new ScratchImage(scratchImageTA.getTexture(), scratchImageTA.getWidth(), scratchImageTA.getHeight());
			fboRegion = scratchImage.getFBORegion();
			
			if(!scratchImage.isFBOInitialized){
				stash();
			}
			
			leftContainer = new ScratchContainer(uiResource.getUiAsset(ScratchFeatureConfig.TICKETS_BG));
			leftContainer.setListener(this);
			leftContainer.setX(leftContainerOffsetx);
			leftContainer.setY(leftContainerOffsety);
					
			this.addActor(leftContainer);
			
			topLeftTextureAsset=uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG);
			topRightTextureAsset=uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1);
			bottomLeftTextureAsset=uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2);
			bottomRightTextureAsset=uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3);
			
			topLeftTA = new ScratchTextureAssetImage(topLeftTextureAsset);
			topRightTA = new ScratchTextureAssetImage(topRightTextureAsset);
			bottomLeftTA = new ScratchTextureAssetImage(bottomLeftTextureAsset);
			bottomRightTA = new ScratchTextureAssetImage(bottomRightTextureAsset);
			
			topLeftTA.setX(xoffsetFBO);
			topLeftTA.setY(yoffsetFBO);
			addActor(topLeftTA);
			
			topRightTA.setX(xoffsetFBO1);
			topRightTA.setY(yoffsetFBO1);
			addActor(topRightTA);
			
			bottomLeftTA.setX(xoffsetFBO2);
			bottomLeftTA.setY(yoffsetFBO2);
			addActor(bottomLeftTA);
			
			bottomRightTA.setX(xoffsetFBO3);
			bottomRightTA.setY(yoffsetFBO3);
			addActor(bottomRightTA);
									
		}
		topLeftTA.setVisible(true);
		topRightTA.setVisible(true);
		bottomLeftTA.setVisible(true);
		bottomRightTA.setVisible(true);		
		featureReward = getFeatureReward();
	}
	
	/**
	 * Lower-left x of a ticket in popup-local coordinates; NONE gives 0. getScratchImageY mirrors
	 * it for y.
	 */
	public int getScratchImageX(TicketPosition position){
		switch (position) {
		case TOPLEFT:
			return xoffsetFBO;
		case TOPRIGHT:
			return xoffsetFBO1;
		case BOTTOMLEFT:
			return xoffsetFBO2;
		case BOTTOMRIGHT:
			return xoffsetFBO3;
		default:
			return 0;
		}
	}
	
	public int getScratchImageY(TicketPosition position){
		switch (position) {
		case TOPLEFT:
			return yoffsetFBO;
		case TOPRIGHT:
			return yoffsetFBO1;
		case BOTTOMLEFT:
			return yoffsetFBO2;
		case BOTTOMRIGHT:
			return yoffsetFBO3;
		default:
			return 0;
		}
	}
	
	/**
	 * Background of the ticket grid, placed at (leftContainerOffsetx, leftContainerOffsety). Its
	 * constructor runs while scratchingTicket is NONE, so no ticket container is added until
	 * onTouchDragged calls initSctrachContainer with a chosen position.
	 */
	class ScratchContainer extends Container{
		private TicketContainer con;
		ScratchContainer(UiAsset uiAssetBG) {
			setBackground(uiAssetBG);
			initSctrachContainer(scratchingTicket);
		}
		
		/**
		 * Adds the reward container for the given ticket, converting the ticket's popup
		 * coordinates to this container's own by subtracting its offsets; e.g. TOPLEFT gives x =
		 * scale(70) - scale(40). The container shares this container's listener and carries the
		 * SCRATCH_REWARD id that click() handles.
		 */
		public void initSctrachContainer(TicketPosition position){
			UiAsset uia = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_BACKGROUND);
			if (position!=TicketPosition.NONE){
				int x=getScratchImageX(position)-leftContainerOffsetx;
				int y=getScratchImageY(position)-leftContainerOffsety;
				con = new TicketContainer(uia,x,y);
				con.setTouchable(Touchable.enabled);
				con.setListener(this.getListener().getClickListener());
				con.addListener(this.getListener());
				con.setX(x);
				con.setY(y);
				this.addActor(con);

			}
		}
		
		/**
		 * Reward display laid out vertically over the ticket being scratched. It reads
		 * featureReward, so the reward must be drawn before the container is created.
		 */
		class TicketContainer extends VerticalContainer{
			int xOffSet;
			int yOffSet;
			private Label rewardDesc;
			
			TicketContainer(UiAsset uiAsset, int _xOffSet, int _yOffSet) {
				super(uiAsset, WidgetId.SCRATCH_REWARD);
				xOffSet = _xOffSet;
				yOffSet = _yOffSet;
				initTicketContainer();
			}
			
			/**
			 * Shows the quantity and upper-cased name, then the high-resolution doober image for a
			 * resource or collectable reward. Last comes a hidden TAP_TO_COLLECT label, which
			 * onTouchDragged reveals once enough has been scratched.
			 */
			public void initTicketContainer(){
				Label rewardNameLabel;
				TextureAssetImage rewardImage;
				TextureAsset reward;
				
				rewardNameLabel = new Label(""+ featureReward.quantity+ " "+ featureReward.getCamelName().toUpperCase(),uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_LABEL));
				rewardNameLabel.setWrap(true);
				rewardNameLabel.setAlignment(Align.center);
				add(rewardNameLabel).expand().width(AssetConfig.scale(150)).bottom();
				if(featureReward.rewardType.equals("resource"))
					reward = AssetHelper.getDbResource(featureReward.reward).getResource().getDooberTextureAsset_HighRes();
				else if(featureReward.rewardType.equals("collectable"))
					reward = AssetHelper.getCollectableById(featureReward.reward).getDooberTextureAsset_hd();
				else 
					reward = null;
				rewardImage = new TextureAssetImage(reward);
				add(rewardImage).width(AssetConfig.scale(70)).height(AssetConfig.scale(70));
				
				rewardDesc = new Label(UiText.TAP_TO_COLLECT.getText(), uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_DESC));
				rewardDesc.setVisible(false);
				add(rewardDesc).expand().top();
			}
			
		}
	}
	
	/**
	 * Column at a fixed scaled position holding, top to bottom, the ticket counter and
	 * description, the three purchase buttons and the expiry text.
	 */
	public void addRightContainer(){
		VerticalContainer rightContainer = new VerticalContainer(rightContainerWidth , rightContainerHeight);
		rightContainer.setListener(this);
		rightContainer.setX(AssetConfig.scale(420));
		rightContainer.setY(AssetConfig.scale(25));
		this.addActor(rightContainer);
		
		showTicketCount(rightContainer);
		addPurchaseTicketsWindow(rightContainer);
		rightContainer.add(new Label(UiText.TICKET_EXPIRE.getText(),uiResource.getLabelStyle(ScratchFeatureConfig.EXPIRE_LSN)));
	}
	
	/**
	 * Adds one buy button for each of the first three plans, so at least three plans are expected.
	 * Each button shows the plan cost and its first item's quantity, using the singular text when
	 * the quantity is 1 and the plural text otherwise, with '#' replaced; for 5 tickets the plural
	 * text gets "5". All three use the buy icon of the first plan's cost resource.
	 */
	public void addPurchaseTicketsWindow(VerticalContainer rightContainer){
		String costResourceName=plans.get(0).getCostResource().getAbsoluteName();
		uiResource.getLabelStyleName(ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE);
		uiResource.getTextButtonStyleName(ScratchFeatureConfig.BUY_BUTTON_INNER_LABEL_STYLE);
		UiAsset buyIcon = new UiAsset(uiResource.getTextureAsset(ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET,costResourceName));
		new UiAsset(uiResource.getTextureAsset(ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET_D,costResourceName));
		int ticketCount=plans.get(0).getPlanItems().get(0).getQuantity();
		HorizontalButtonViewNew purchaseTicketWindowButton1 = new HorizontalButtonViewNew(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.PURCHASE_SCRATCH_TICKET1, ""+ plans.get(0).getCost(), ticketCount==1?UiText.TICKET_BUTTON_TEXT.getText().replace("#", ticketCount+""):UiText.TICKET_BUTTON_TEXT_P.getText().replace("#", ticketCount+""), LabelStyleName.BOLD_22_WHITE, this,buyIcon);
		rightContainer.add(new TransformableContainer(purchaseTicketWindowButton1)).space(6).padBottom(AssetConfig.scale(-6));

		ticketCount=plans.get(1).getPlanItems().get(0).getQuantity();
		HorizontalButtonViewNew purchaseTicketWindowButton2 = new HorizontalButtonViewNew(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.PURCHASE_SCRATCH_TICKET2, ""+ plans.get(1).getCost(), ticketCount==1?UiText.TICKET_BUTTON_TEXT.getText().replace("#", ticketCount+""):UiText.TICKET_BUTTON_TEXT_P.getText().replace("#", ticketCount+""), LabelStyleName.BOLD_22_WHITE, this,buyIcon);
		rightContainer.add(new TransformableContainer(purchaseTicketWindowButton2)).space(AssetConfig.scale(6)).padBottom(AssetConfig.scale(-6));
		
		ticketCount=plans.get(2).getPlanItems().get(0).getQuantity();
		HorizontalButtonViewNew purchaseTicketWindowButton3 = new HorizontalButtonViewNew(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.PURCHASE_SCRATCH_TICKET3, ""+ plans.get(2).getCost(), ticketCount==1?UiText.TICKET_BUTTON_TEXT.getText().replace("#", ticketCount+""):UiText.TICKET_BUTTON_TEXT_P.getText().replace("#", ticketCount+""), LabelStyleName.BOLD_22_WHITE, this,buyIcon);
		rightContainer.add(new TransformableContainer(purchaseTicketWindowButton3)).space(AssetConfig.scale(6)).padBottom(AssetConfig.scale(-6));
	}

	/**
	 * Buys one plan with the currency held in resource. The ticket item is the last item whose
	 * type is collectableid, or the first item when there is none. If the balance covers the cost,
	 * the server gets the delta and the new total; e.g. balance 100, cost 40, and 5 tickets on top
	 * of 2 held sends {resource: -40} and a total of 7. Otherwise JamPopup opens with that
	 * currency and cost.
	 */
	public void checkAndPurchase(Plan plan) {
		Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
		int cost = plan.getCost();
		PlanItem ticket=plan.getPlanItems().get(0);
		for(PlanItem item:plan.getPlanItems()){
			if(item.itemType.equals("collectableid"))
				ticket=item;
		}
		int ticketCount=ticket.getQuantity();
		int balance = User.getResourceCount(resource);
		if(balance >= cost) {
			resourceDiffMap.put(resource, -(cost));
			int tickets=User.getCollectableCount("scratchticketcollectable");
			tickets=tickets+ticketCount;
			final Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("session_id", sessionId+"");
			eventParams.put("minigame_source", mini_game_source);
			eventParams.put("minigame_id", mini_game_id);
			eventParams.put("category", "minigame");
			eventParams.put("mode", "purchased");
			eventParams.put("activity_type", "invest");
			ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, "scratchticketcollectable", ticketCount,tickets, resourceDiffMap, true,eventParams);
			// Updates the local collectables and resources to the same values sent to the server.
			User.getCollectables().put("scratchticketcollectable",tickets );
			User.updateResourceCount(resourceDiffMap);
			// this.ticketCount is the field; the local ticketCount here is the number just bought.
			this.ticketCount = this.ticketCount + ticketCount;
			refreshTicketCount();
		} else {
			JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.SCRATCH_TICKETS,"","");
		}
		
	}
	
	
	/**
	 * Routes widget clicks. CLOSE_BUTTON asks for confirmation and stops while a ticket is in
	 * progress. Otherwise it records the close payload and falls through into CONFIRM_CLOSE, which
	 * disposes the scratch image, marks the two pinned assets disposable, stashes the popup and
	 * fetches a minigame-complete ad.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId;
		switch(id) {
			case CLOSE_BUTTON:{
				if(!scratchingTicket.equals(TicketPosition.NONE)){
					PopupGroup.getInstance().addPopUp(new ScratchOffConfirmationPopUp(this));
					break;
				}
				setEventPayloadOnClose("close");
			}
			case CONFIRM_CLOSE:{
				scratchImage.dispose();
				uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER).getAsset().setAsDisposableAsset();
				uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE).getAsset().setAsDisposableAsset();
				stash(true);
				KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);		
				break;
			}
			case PURCHASE_SCRATCH_TICKET1:{
				checkAndPurchase(plans.get(0));
				break;
			}
			case PURCHASE_SCRATCH_TICKET2:{
				checkAndPurchase(plans.get(1));
				break;
			}
			case PURCHASE_SCRATCH_TICKET3:{
				checkAndPurchase(plans.get(2));
				break;
			}
			case SCRATCH_REWARD: 
			case MG_SCRATCH_OFF_TICKET_FULLGAME_POPUP:{
				if(tempArrayListx==null||(!rewardsClickable&&tempArrayListx.size()>fboX.size()*FBO_DISPLAY_IMAGE_FACTOR)) // rewards stay hidden until at most 40% of the ticket points are left unscratched
					break;
				// Order matters here. The reward is granted while scratchingTicket still names the
				// ticket, since deductCostAndGiveReward logs its position, and the FBO area is
				// cleared at that position before the state is reset to NONE.
				rewardsClickable=false;
				if(!widgetId.equals(WidgetId.HUD_RETURN_HOME_BUTTON))
					QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
				deductCostAndGiveReward();
				scratchImage.removeAssetFromFBO(topLeftTextureAsset, getScratchImageX(scratchingTicket), getScratchImageY(scratchingTicket));
				// Removes the ticket's reward container. Resetting ticketAdded and the working
				// lists lets the next ticket start fresh, and addLeftContainer shows all covers
				// again and draws the next reward.
				leftContainer.clear();
				scratchingTicket = TicketPosition.NONE;
				ticketAdded = false;
				tempArrayListx = null;
				tempArrayListy =null;
				addLeftContainer();
				break;
			}
			case SCRATCH_OFF_TEST:
			{
				PopupGroup.getInstance().addPopUp(new ProbabilityTestConsole(testScratchOff()));
				break;
			}
		}
	}
	
	/**
	 * Grants featureReward and shows its doober at the popup centre. A resource reward is sent as
	 * a RESOURCE_EXCHANGE with the quantity and added locally; a collectable reward goes through
	 * User.addCollectableCountFromMinigame. The event parameters carry the ticket position, so
	 * scratchingTicket must still be set when this runs.
	 */
	public void deductCostAndGiveReward() {
		final Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("session_id", sessionId+"");
		eventParams.put("position", scratchingTicket.name().toLowerCase());
		eventParams.put("category", "minigame");
		eventParams.put("minigame_id",mini_game_id );
		eventParams.put("minigame_source", mini_game_source);
		eventParams.put("mode", "free");
		eventParams.put("activity_type", "collect");
		
		if(featureReward.rewardType.equals("resource")) {
			//granting resource reward
			DbResource resource = AssetHelper.getDbResource(featureReward.reward);
			resource.getResource().getDooberTextureAsset_HighRes();
			popUpDoober = PopUpDoober.getDoober(resource, featureReward.quantity, this);
			Map<DbResource.Resource, Integer> resMap = User.getNewResourceDifferenceMap();
			resMap.put(resource.getResource(), featureReward.quantity);
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resMap, "collect", eventParams, true);
			User.updateResourceCount(resource.getResource(), featureReward.quantity);
		}else if(featureReward.rewardType.equals("collectable")) {
			//granting collectable reward
			Collectable collectable = AssetHelper.getCollectableById(featureReward.reward);
			collectable.getDooberTextureAsset_hd();
			popUpDoober = PopUpDoober.getDoober(collectable, featureReward.quantity, this);
			User.addCollectableCountFromMinigame(collectable,featureReward.quantity, null, eventParams);
		}
		popUpDoober.setPopupDooberProperty();
		popUpDoober.setInitialPosition((int)getWidth()/2,(int) getHeight()/2);
	}
	
	/**
	 * Copies the ticketCount field into the label built by showTicketCount.
	 */
	public void refreshTicketCount(){
		ticketCountLabel.setText(""+ticketCount);
	}
	
	/**
	 * Both IReward methods ignore popupId and delegate to the versions without arguments.
	 */
	@Override
	public FeatureReward getFeatureReward(String popupId) {
		return getFeatureReward();
	}
	
	@Override
	public List<FeatureReward> getRewards(String popupId) {
		return getRewards();
	}
	
	/**
	 * Looks up the featured rewards under the pre-program or regular key, using the same segment
	 * check that chooses the plans.
	 */
	@Override
	public List<FeatureReward> getRewards() {
		List<FeatureReward> featuredRewards; 
		if (SaleSystem.isPreProgramUser())
		{
			featuredRewards = AssetHelper.getFeaturedRewards("scratch_off_ticket_preprogram");	
		}
		else
		{
			featuredRewards = AssetHelper.getFeaturedRewards("scratch_off_ticket");
		}
		return featuredRewards;
	}
	
	/**
	 * Removes every point within pixels of (originX, originY) from the current ticket's working
	 * lists, comparing squared distances to avoid a square root. E.g. point (40, 40), touch (50,
	 * 45), radius 16: dx = -10, dy = -5, d = 125 <= 256, so the point is removed. If
	 * scratchingTicket is NONE, the new lists stay empty.
	 */
	public void checkAndRemoveCoordinates(int originX,int originY,int pixels){
		if(tempArrayListx==null&&tempArrayListy==null){ // making temporary arrays for removing coordinates from so that main ones are not affected
			tempArrayListx=new ArrayList<Float>();
			tempArrayListy=new ArrayList<Float>();
			switch (scratchingTicket) {
			case TOPLEFT:
				tempArrayListx.addAll(fboX);
				tempArrayListy.addAll(fboY);
				break;
			case TOPRIGHT:
				tempArrayListx.addAll(fbo1X);
				tempArrayListy.addAll(fbo1Y);
				break;
			case BOTTOMLEFT:
				tempArrayListx.addAll(fbo2X);
				tempArrayListy.addAll(fbo2Y);
				break;
			case BOTTOMRIGHT:
				tempArrayListx.addAll(fbo3X);
				tempArrayListy.addAll(fbo3Y);
				break;
			}
		}
		//iterators allow removing points while looping
		Iterator<Float> xitr=tempArrayListx.iterator();
		// Both iterators advance together because the x and y lists are parallel; removing from
		// only one would pair every later x with the wrong y.
		Iterator<Float> yitr=tempArrayListy.iterator();
		while(xitr.hasNext()){
			float x=xitr.next();
			float y=yitr.next();
			
			float dx = x - originX;
			float dy = y - originY;
			float d = dx*dx + dy*dy;
			if(d <= pixels*pixels){
				xitr.remove();
				yitr.remove();
			}
		}
	}

	@Override
	public void onTap(InputEvent event, float x, float y, int count) {
	}

	/**
	 * Returns true so that, under the scene2d input rule, the drag events that follow this touch
	 * are delivered and reach onTouchDragged.
	 */
	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
	}

	/**
	 * Drives scratching. On the first drag inside a ticket it picks that ticket and adds its
	 * reward container once; each drag then scratches at the touch point and reveals the collect
	 * hint when enough points are gone. Drags still work with no tickets left as long as a ticket
	 * is already in progress.
	 */
	@Override
	public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
		// nothing to scratch without tickets or while a reward doober is still showing
		if(ticketCount <= 0 && scratchingTicket == TicketPosition.NONE)
			return;
			
		if (popUpDoober!=null&&!popUpDoober.currentState.equals(Doober.DooberState.DISAPPEARING) )
			return;
		// setScratchingTicket does nothing while a ticket is in progress, so only the first drag
		// inside a ticket spends one.
		setScratchingTicket(x,y);
		if (scratchingTicket!=TicketPosition.NONE&&ticketAdded==false){
			leftContainer.initSctrachContainer(scratchingTicket);
			ticketAdded=true;
		}
		
		if(scratchingTicket!=TicketPosition.NONE){
			drawPointInSquare(x,y);
			if(tempArrayListx!=null&&tempArrayListx.size()<=fboX.size()*FBO_DISPLAY_IMAGE_FACTOR&&leftContainer.con!=null) // show the collect hint once at most 40% of the ticket points are left unscratched
				leftContainer.con.rewardDesc.setVisible(true);
		}	
	}
	
	/**
	 * Scratches only for touches strictly inside the current ticket. The pattern is drawn in stage
	 * coordinates, shifted down and left by the scaled radius, while sample points are compared in
	 * popup-local coordinates.
	 */
	public void drawPointInSquare(float x,float y){
		if(x>getScratchImageX(scratchingTicket) && x < (getScratchImageX(scratchingTicket)+ticketWidth)&&y>getScratchImageY(scratchingTicket) && y < (getScratchImageY(scratchingTicket)+ticketHeight)) {
			Vector2 localToStageCoordinates = localToStageCoordinates(new Vector2(x - AssetConfig.scale(scratchRadius), y - AssetConfig.scale(scratchRadius)));
			scratchImage.drawPattern(localToStageCoordinates.x, localToStageCoordinates.y);
			checkAndRemoveCoordinates((int) x, (int) y,(int)(AssetConfig.scale(scratchRadius)));
		}
	}
	
	/**
	 * When no ticket is in progress, tests each of the four rectangles with strict bounds. They
	 * meet edge to edge, so a point matches at most one, and a point exactly on a shared edge
	 * matches none. A match copies that ticket's background texture into the FBO at its stage
	 * position, hides its cover, spends one ticket locally and through
	 * User.reduceCollectableCountFromMinigame, and logs the position; a NegativeCountException is
	 * only printed.
	 */
	public void setScratchingTicket(float x, float y) {
		if(scratchingTicket==TicketPosition.NONE) {
			if(x > xoffsetFBO && x < (xoffsetFBO+ticketWidth) && y > yoffsetFBO && y < (yoffsetFBO +ticketHeight)) {
				scratchingTicket = TicketPosition.TOPLEFT;
				TextureAsset  asset=uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG);
				asset.load();
				Vector2 localFBO=localToStageCoordinates(new Vector2(xoffsetFBO, yoffsetFBO));
				scratchImage.addAssetInFBO(asset.getTexture(), localFBO.x, localFBO.y);
				topLeftTA.setVisible(false);
			}
			if(x > xoffsetFBO1 && x < (xoffsetFBO1+ticketWidth) && y > yoffsetFBO1 && y < (yoffsetFBO1 +ticketHeight)) {
				scratchingTicket = TicketPosition.TOPRIGHT;
				TextureAsset  asset=uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1);
				asset.load();
				Vector2 localFBO=localToStageCoordinates(new Vector2(xoffsetFBO1, yoffsetFBO1));
				scratchImage.addAssetInFBO(asset.getTexture(), localFBO.x,localFBO.y);
				topRightTA.setVisible(false);
			}
			if(x > xoffsetFBO2 && x < (xoffsetFBO2+ticketWidth) && y > yoffsetFBO2 && y < (yoffsetFBO2 +ticketHeight)) {
				scratchingTicket = TicketPosition.BOTTOMLEFT;
				TextureAsset  asset=uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2);
				asset.load();
				Vector2 localFBO=localToStageCoordinates(new Vector2(xoffsetFBO2, yoffsetFBO2));
				scratchImage.addAssetInFBO(asset.getTexture(), localFBO.x,localFBO.y);
				bottomLeftTA.setVisible(false);
			}
			if(x > xoffsetFBO3 && x < (xoffsetFBO3+ticketWidth) && y > yoffsetFBO3 && y < (yoffsetFBO3 +ticketHeight)) {
				scratchingTicket = TicketPosition.BOTTOMRIGHT;
				TextureAsset  asset=uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3);
				asset.load();
				Vector2 localFBO=localToStageCoordinates(new Vector2(xoffsetFBO3, yoffsetFBO3));
				scratchImage.addAssetInFBO(asset.getTexture(), localFBO.x,localFBO.y);
				bottomRightTA.setVisible(false);
			}
			if(scratchingTicket!=TicketPosition.NONE){
				ticketCount--;
				refreshTicketCount();
				try {
					Map<String, String> eventParams = new HashMap<String, String>();
					eventParams.put("session_id", sessionId+"");
					eventParams.put("minigame_source", mini_game_source);
					eventParams.put("position", scratchingTicket.name().toLowerCase());
					eventParams.put("minigame_id", mini_game_id);
					User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById("scratchticketcollectable"), 1,null, true, eventParams);
				} catch (User.NegativeCountException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Draws the popup, then the scratch FBO region at the batch origin, then the cover patches.
	 * Any exception in the two overlay steps is printed, not thrown.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		try {
			batch.draw(fboRegion, 0, 0, fboRegion.getRegionWidth(), fboRegion.getRegionHeight());
		
			HideAndShowTicketPatch(batch);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With no ticket in progress and tickets left, draws nothing extra; with no tickets left,
	 * shades the whole ticket grid with FBO_Shade, nudged one scaled pixel left and up. While a
	 * ticket is in progress, draws ticket_cover over each of the other three tickets.
	 */
	public void HideAndShowTicketPatch(SpriteBatch batch){
		if (scratchingTicket==TicketPosition.NONE){
			if (ticketCount > 0 )
				return;	
			FBO_Shade.getAsset().load();
			drawInBatch(batch,FBO_Shade.getTextureRegion(), leftContainerOffsetx-AssetConfig.scale(1), leftContainerOffsety+AssetConfig.scale(1), FBO_Shade.getWidth(), FBO_Shade.getHeight());
		}else {
			if(scratchingTicket!=TicketPosition.TOPLEFT)
				drawInBatch(batch, ticket_cover.getTextureRegion(), xoffsetFBO, yoffsetFBO, ticket_cover.getWidth(), ticket_cover.getHeight());
			if(scratchingTicket!=TicketPosition.TOPRIGHT)
				drawInBatch(batch, ticket_cover.getTextureRegion(), xoffsetFBO1, yoffsetFBO1, ticket_cover.getWidth(), ticket_cover.getHeight());
			if(scratchingTicket!=TicketPosition.BOTTOMLEFT)
				drawInBatch(batch, ticket_cover.getTextureRegion(), xoffsetFBO2, yoffsetFBO2, ticket_cover.getWidth(), ticket_cover.getHeight());
			if(scratchingTicket!=TicketPosition.BOTTOMRIGHT)
				drawInBatch(batch, ticket_cover.getTextureRegion(), xoffsetFBO3, yoffsetFBO3, ticket_cover.getWidth(), ticket_cover.getHeight());
		}
	}

	/**
	 * Lists every texture the popup needs: the two pinned UI assets, the scratch pattern and the
	 * four ticket backgrounds.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER).getAsset(),
				uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE).getAsset(),
				uiResource.getTextureAsset(ScratchFeatureConfig.FBO_PATTERN),
				uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG),
				uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1),
				uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2),
				uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3));
	}
	
	/* ----------------------------------------------------------------------- Static Methods -------------------------------------------------------------------*/
	
	public static void clearAllScratchTickets(){
		// Reduces the scratch-ticket collectable by its full current count, leaving zero; a
		// NegativeCountException is only printed.
		try {
			User.reduceCollectableCount(AssetHelper.getCollectableById("scratchticketcollectable"), User.getCollectableCount("scratchticketcollectable"),null, true, null);
		} catch (User.NegativeCountException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing without GL 2.0 or while a forced guided task is active. Tickets are cleared
	 * when the player time (last played server time plus cumulative session length) lies outside
	 * the sale window. Separately, when the server time lies in [start, end), it registers the
	 * constructor arguments, sets up the HUD icon and tile, queues the popup and stores the time
	 * under the preference key.
	 */
	public static void checkandActivate() {
		if(!Gdx.graphics.isGL20Available())
			return;
		
		if(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			return;
		}
		long localTime =  Utility.getCurrentEpochTimeOnServer();
		// sessionLengthCumulative is stored as a string and defaults to "0"; Long.parseLong throws
		// NumberFormatException on a non-numeric value.
		long playerTime = UserDailyBonus.lastAppPlayedTimeOnServer + Long.parseLong(User.getUserPreferences().getString("sessionLengthCumulative", "0"));
		
		if((SaleSystem.FeatureClass.scratchoff_ticket_sale.getStartTime() > playerTime) || (SaleSystem.FeatureClass.scratchoff_ticket_sale.getEndTime() < playerTime ))
		{
			clearAllScratchTickets();
		}
		
		if(SaleSystem.FeatureClass.scratchoff_ticket_sale.getStartTime() <= localTime && SaleSystem.FeatureClass.scratchoff_ticket_sale.getEndTime() > localTime) {
			
			SaleSystem.FeatureClass.scratchoff_ticket_sale.setArgumentListForConstructor(getDeclaredConstructorArguements());
            initializeHUDandGamingBoatTile(SaleSystem.FeatureClass.scratchoff_ticket_sale);
            ScratchOffTicketPopup.showScratchOffPopup("auto",false);
			User.setPreference(SCRATCH_OFF_TICKET_POPUP_PREFERENCE_KEY, Long.toString(localTime));
		}
	}
	
	/**
	 * With onlyPopupContainer, the popup is built and shown at once using the given source, and a
	 * construction failure is printed with no popup shown. Otherwise a PopupControlImpl is queued
	 * with the HUD icon class. Its show() builds the popup later with the fixed id
	 * scratchoffticket and source auto, and returns without showing anything if construction
	 * throws.
	 */
	public static void showScratchOffPopup(final String source,boolean onlyPopupContainer){
		UiResource uiResource = new UiResource();
		if(onlyPopupContainer) {
			try {
				PopupGroup.getInstance().addPopUp(new ScratchOffTicketPopup(UiAsset.BACKGROUND_FULLSCREEN,uiResource,MiniGameManager.MiniGame.SCRATCH_THE_TICKET_FULLGAME.getText(),source));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			PopupAgg.addToPopupAgg(new PopupControlImpl(ScratchOffTicketPopup.class, ScratchOffTicketHUDIcon.class, UiAsset.SCRATCH_OFF_HUD_ICON.getAsset()) {
				@Override
				public void show() {
					UiResource uiResource = new UiResource();
					ScratchOffTicketPopup popup = null;
					try {
						popup = new ScratchOffTicketPopup(UiAsset.BACKGROUND_FULLSCREEN,uiResource,"scratchoffticket","auto");
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					PopupGroup.getInstance().addPopUp(popup);
				}
			});	
		}
	}
	
	/**
	 * Removes the scratch-off HUD icon from the stage.
	 */
	public static void onPopupCreationFail() {
		KiwiGame.uiStage.removeFromHudIcons(WidgetId.SCRATCHOFF_TICKET_HUD_ICON);	
	}
	
	public static boolean isAssetsDownloaded() {
		return true;
	}
	
	/**
	 * Draws a region at popup-local (x, y), converting the point to stage coordinates before
	 * passing it to the batch.
	 */
	public void drawInBatch(SpriteBatch batch,TextureRegion tR,float x,float y,float width,float height){
		Vector2 localFBO=localToStageCoordinates(new Vector2(x, y));
		batch.draw(tR, localFBO.x,localFBO.y,width,height);
	}
	
	/**
	 * Arguments in the order of the four-argument constructor: background, a fresh UiResource, the
	 * full-game mini-game id and a new String as the source.
	 */
	public static Object[] getDeclaredConstructorArguements() {
		return new Object[] {UiAsset.BACKGROUND_FULLSCREEN,new UiResource(),MiniGameManager.MiniGame.SCRATCH_THE_TICKET_FULLGAME.getText(),new String()};
		}
}
