/*
 * Runs a four-seat board race in a full-screen popup, where seat 0 is the user and seats 1 to 3
 * are computer players. Turns chain through one PublishSubject per seat: the roll button pushes
 * into subject 0, and when a seat's move completes it pushes into the next seat's subject after
 * 100 ms. After seat 3 moves, the button is re-enabled. Ordered dice results drive the dice
 * animation and the seat highlight, while board step streams move the tokens and end the game when
 * a token reaches the last square. Rx callbacks hand UI work to KiwiGame.setRunnable, and a
 * 4-second timer points at the roll button while the user has not rolled.
 */
package com.draviria.animaltown.snl;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

/**
 * The popup is also the target of its own GenericConfirmationPopups, and onConfirm and onCancel
 * use gameOver to tell the restart prompt from the close prompt.
 */
public class SNLPopup extends PopUp implements IGenericConfirmationPopup {
	public static String SNL = "snl";
	Container diceOutput;
	protected Container infoWindow;

	PopupDefinition popDef = null;
	public TextureAssetImage lastImage = null;
	public int quantity;
	public DbResource.Resource resource;
	IntlLabel playerName;
	TransformableButton button;
	/**
	 * Emits each time the turn cycle comes back to the user, and feeds the hint timer in
	 * initObservables.
	 */
	PublishSubject<Integer> userChance=PublishSubject.create();
	/**
	 * Set when a token reaches the last square; the pending UI callbacks check it, so moves, turn
	 * passing and hints stop after a win.
	 */
	boolean gameOver;
	public static final int count=4;
	UiAsset[] colors={UiAsset.RED,UiAsset.GREEN,UiAsset.YELLOW,UiAsset.BLUE};
	UiAsset[] active={UiAsset.RED_POINT_ACTIVE,UiAsset.GREEN_POINT_ACTIVE,UiAsset.YELLOW_POINT_ACTIVE,UiAsset.BLUE_POINT_ACTIVE};
	UiAsset[] inactive={UiAsset.RED_POINT_INACTIVE,UiAsset.GREEN_POINT_INACTIVE,UiAsset.YELLOW_POINT_INACTIVE,UiAsset.BLUE_POINT_INACTIVE};
	/**
	 * Index 0 is the user; index i matches the "Com "+i text shown when seat i wins.
	 */
	String[] namess ={" You ","Com 1","Com 2","Com 3"};
	IntlLabel[] scores=new IntlLabel[count];
	Container[] scoreContainer=new Container[count];
	/**
	 * Captured at construction and sent with the snl_end event.
	 */
	long gameStartTime=Utility.getCurrentEpochTimeOnServer();
	public static SNLPopup instance=null;
	/**
	 * Counts only user rolls (BUY_NOW clicks) and is reported in snl_end.
	 */
	int rolls=0;
	
	/**
	 * Holds one subject per seat, each handed to that seat's Player; pushing into subject i is how
	 * seat i's turn is signalled.
	 */
	List<PublishSubject<Boolean>> pubSub=new ArrayList<PublishSubject<Boolean>>();
	Board board=BoardCreator.getBoard();
	List<Player> players=new ArrayList<Player>();
	List<Token> tokens=new ArrayList<Token>();
	List<SNLPosReward> rewards=new ArrayList<SNLPosReward>();
	/**
	 * Holds each Player's dice stream in seat order, and Game.getOrderedDice turns these into
	 * (seat, value) pairs.
	 */
	List<Observable<Integer>> obsLst=new ArrayList<Observable<Integer>>();
	
	/**
	 * Builds the idle hint. Turn starts are numbered 0, 1, 2... (one at creation, then one per
	 * userChance), and user rolls are numbered 1, 2, 3...; a pointer shows only when the roll
	 * count equals the tick number 4 s after a turn start. For example, tick 1 fires 4 s after the
	 * first cycle returns: if the user has rolled once, the count is 1 and the pointer shows, but
	 * after a second roll the count is 2 and nothing shows.
	 */
	private void initObservables(){
		// Zipping with range replaces each value by its index, and the delay in flatMap shifts
		// each start by 4 seconds.
		Observable<Integer> turnStarts=Observable.just(1).mergeWith(userChance).zipWith(Observable.range(0, Integer.MAX_VALUE),new Func2<Integer, Integer, Integer>(){

			@Override
			public Integer call(Integer arg0, Integer arg1) {
				return arg1;
			}
			
		}).flatMap(new Func1<Integer,Observable<Integer>>(){

			@Override
			public Observable<Integer> call(Integer arg0) {
				return Observable.just(arg0).delay(4, TimeUnit.SECONDS);
			}
		});
		Observable<Integer> playerOneTurns=pubSub.get(0).zipWith(Observable.range(1,Integer.MAX_VALUE),new Func2<Boolean, Integer, Integer>(){

			@Override
			public Integer call(Boolean arg0,
					Integer arg1) {
				return arg1;
			}

		});
		
		// The leading just(0) gives withLatestFrom a value before the first roll; without it, tick
		// 0 would be dropped.
		turnStarts.withLatestFrom(Observable.just(0).mergeWith(playerOneTurns), new Func2<Integer,Integer,Integer>(){

			@Override
			public Integer call(Integer tick, Integer turn) {
				if(turn.intValue()==tick.intValue()){
					return 1;
				}
				else
					return 0;
			}
			
		}).filter(new Func1<Integer,Boolean>(){

			@Override
			public Boolean call(Integer arg0) {
				return arg0==1;
			}
			
		}).subscribe(new Action1<Integer>(){

			@Override
			public void call(Integer arg0) {
				// Fires from a timer, so the work runs through setRunnable and the popup is looked
				// up again.
				KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
						if(!gameOver){
							SNLPopup popup = (SNLPopup) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
							if (popup != null)
								popup.addDirectedPointer("BUY_NOW", RelativePosition.LEFT); 
						}
							
					}

				}, true);
			}
			
		});
	}
	
	/**
	 * Keeps only the ordered dice pairs for seat i and emits just their values.
	 */
	public Observable<Integer> getActualSteps(final int i){
		return Game.getOrderedDice(obsLst).filter(new Func1<RxUtils.Pair<Integer,Integer>, Boolean>() {

			@Override
			public Boolean call(RxUtils.Pair<Integer, Integer> t) {
				return t.first==i;
			}
		}).map(new Func1<RxUtils.Pair<Integer,Integer>, Integer>(){

			@Override
			public Integer call(RxUtils.Pair<Integer, Integer> t) {
				return t.second;
			}
		});
		
	}
	
	/**
	 * Hides, without removing, every gift box placed at that board position.
	 */
	void removeReward(int pos){
		for(SNLPosReward r:rewards){
			if(pos==r.pos){
				r.image.setVisible(false);
			}
		}
	}
	
	/**
	 * Feeds seat i's dice values into two board streams: getTokenSteps gives board positions to
	 * draw, and getMoves gives one inner observable per move, whose completion passes the turn.
	 * The callbacks read tokens and scores, which the constructor loop and initializeLayout fill
	 * in.
	 */
	public void updateToken(final int i){
		Observable<Integer> actualSteps=getActualSteps(i);
		board.getTokenSteps(actualSteps).subscribe(new Action1<Integer>(){

			@Override
			public void call(final Integer t) {
				KiwiGame.setRunnable(new Runnable(){
					@Override
					public void run() {
						if(!gameOver){
							tokens.get(i).image.setX(board.getX(t));
							tokens.get(i).image.setY(board.getY(t));
							// Positions are 0-based and the label is 1-based, matching the initial
							// "1".
							scores[i].setText(""+(t+1));
							// The last square is size-1; for example, if getSize() returns 100, t
							// = 99 wins.
							if(t+1==board.getSize()){
								gameOver=true;
								SNLPopup popup = (SNLPopup) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
								// Logs the winner as seat plus one, together with the user's roll
								// count.
								User.logGenericEvent("snl_end", ""+gameStartTime, null, null, null, null, i+1, rolls);
								// On a user win, show the SNL reward and close the game popup.
								if(i==0){
									
									
									SlotPayout.showReward(SNL, SlotProbabilityModel.getReward(SNL), WidgetId.SNL_REWARD_RESOURCE, WidgetId.SNL_REWARD_ASSET,"snl", null, "snl_end");
									if(popup!=null){
										popup.stash(true);
									}
								}
								else{
									// On a computer win, RESTART leads to onConfirm and EXIT leads
									// to onCancel on the game popup.
									PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(popup, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, "Game Over", "Com "+i+" has won!!", "RESTART", "EXIT"));
								}
							}
						}	
					}
				});
			}
			
		});
		
		// Only the completion of each inner move observable is used, to pass the turn on.
		board.getMoves(actualSteps).map(new Func1<RxUtils.Pair<Integer, Observable<Integer>>, Observable<Integer>>(){

			@Override
			public Observable<Integer> call(RxUtils.Pair<Integer, Observable<Integer>> t) {
				return t.second;
			}
			
		}).subscribe(new Action1<Observable<Integer>>(){

			@Override
			public void call(Observable<Integer> t) {
				t.subscribe(new Observer<Integer>(){

					@Override
					public void onCompleted() {
						if(!gameOver){
							// Seats 0 to 2 hand over to the next seat after 100 ms.
							if(i+1<count){
								Observable.interval(100, TimeUnit.MILLISECONDS).take(1).subscribe(new Action1<Long>(){

									@Override
									public void call(Long t) {
											pubSub.get(i+1).onNext(true);
									}
								});
							}
							// After seat 3, the cycle returns to the user: restart the hint timer,
							// re-enable the button that click disabled, and move the highlight
							// from seat 3 to seat 0.
							if(i==count-1){
								KiwiGame.setRunnable(new Runnable(){

									@Override
									public void run() {
										userChance.onNext(1);
										button.enable();
										scoreContainer[3].setBackground(inactive[3]);
										scoreContainer[0].setBackground(active[0]);
										playerName.setText(players.get(0).name);
									}
									
								}
										);
									
							}
						}
						
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(Integer t) {
					}
				});
			}
			
		});
	}
	
	
	
	
	/**
	 * Order matters: the subjects must exist before initObservables reads pubSub.get(0), and every
	 * dice and board subscription is in place before the first roll. Game gets the players list
	 * while it is still empty, and the players are added to that same list afterwards.
	 */
	public SNLPopup(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		gameOver=false;
		instance=null;
		new Game(players, board);
		
		
		for(int i=0;i<count;i++){
			tokens.add(new Token(i, new TextureAssetImage(colors[i])));
			pubSub.add(PublishSubject.<Boolean> create());
			players.add(new Player(i, namess[i], pubSub.get(i), tokens.get(i)));
			obsLst.add(players.get(i).diceObservable);
		}
		initObservables();
		// On each roll, swap in the animation for the rolled face and highlight the rolling seat.
		Game.getOrderedDice(obsLst).subscribe(new Action1<RxUtils.Pair<Integer,Integer>>(){

			@Override
			public void call(final RxUtils.Pair<Integer, Integer> t) {
				KiwiGame.setRunnable(new Runnable(){

					@Override
					public void run() {
						SNLPopup popup = (SNLPopup) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
						// lastImage is set once initializeLayout has placed the static dice, and a
						// new animation loads only while the popup is visible.
						if(lastImage!=null&&popup!=null&&popup.isVisible()){
							lastImage.remove();
							SpriteAsset asset=SpriteAsset.get("ui/snl/dice/move"+t.second+".txt", null, 0, 0, 32, false, false);
							asset.load();
							lastImage=new TextureAssetImage(asset);
							diceOutput.addActor(lastImage);
							lastImage.playAnimation();
						}
						playerName.setText(players.get(t.first).name);
						
						//bck color change
						scoreContainer[(t.first+count-1)%count].setBackground(inactive[(t.first+count-1)%count]);
						scoreContainer[t.first%count].setBackground(active[t.first%count]);
					}
						
				});
				
			}
			
		});
		
		for(int i=0;i<count;i++){
			updateToken(i);
		}
		
		
		initializeLayout();
		
		// Each user position triggers the board's reward check and hides the gift box on that
		// square.
		board.getUserMoves().subscribe(new Observer<Integer>(){

			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {}

			@Override
			public void onNext(Integer t) {
				board.checkForReward(t);
				removeReward(t);
				
			}
			
		});
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Draws the grid, one gift box per board reward, all tokens on square 0, the score panel, the
	 * dice area, the player label, and the close and roll buttons.
	 */
	protected void initializeLayout() {
		addActor(new TextureAssetImage(UiAsset.SNLGRID.getAsset()));
		for(SNLReward r:board.rewards){
			TextureAssetImage i=new TextureAssetImage(UiAsset.MG_GIFTBOX);
			i.scale(-0.6f);
			rewards.add(new SNLPosReward(r.pos, i));
			i.setX(board.getX(r.pos));
			i.setY(board.getY(r.pos));
			addActor(i);
		}
		for(Player p:players){
			p.token.image.setX(board.getX(0));
			p.token.image.setY(board.getY(0));
			addActor(p.token.image);
		}
		addActor(players.get(0).token.image);
		diceOutput = new Container();
		// lastImage starts as the static dice, so the first roll has an image to replace.
		TextureAssetImage dice=lastImage=new TextureAssetImage(UiAsset.DICE);
		diceOutput.addActor(dice);
		playerName=new IntlLabel(namess[0],KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false),true);
		Container cont=new Container(AssetConfig.scale(150f),AssetConfig.scale(260f));
		for(int i=0;i<count;i++){
			scoreContainer[i]=new PlayerContainer(i);
			cont.add(scoreContainer[i]).padTop(AssetConfig.scale(5f));
			// Breaks the row after seat count/2-1 = 1, which gives two rows of two.
			if(i==count/2-1){
				cont.row();
			}
		}
		cont.setX(AssetConfig.scale(635f));
		cont.setY(AssetConfig.scale(200f));
		addActor(cont);
		diceOutput.setX(AssetConfig.scale(670f));
		diceOutput.setY(AssetConfig.scale(99f));
		addActor(diceOutput);
		playerName.setX(AssetConfig.scale(682f));
		playerName.setY(AssetConfig.scale(190f));
		addActor(playerName);
		addButton(UiAsset.CLOSE_BUTTON_SMALL, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(AssetConfig.scale(5f)).padTop(AssetConfig.scale(0f));
		// The roll button uses id BUY_NOW, which both click and the hint pointer target.
		Cell cell=addTextButton(UiAsset.ROLL_ACTIVE, WidgetId.BUY_NOW, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).bottom().expandY().padBottom(AssetConfig.scale(31f)).padLeft(AssetConfig.scale(615f));
		((TransformableButton)cell.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(5f));
		// Kept so click can disable it and the end of each cycle can re-enable it.
		button=(TransformableButton)cell.getWidget();
	}


	@Override
	public void click(IWidgetId iWidgetId) {
		WidgetId id = (WidgetId) iWidgetId;
		PopupDefinition popDef = null ;
		switch (id) {
		case CLOSE_BUTTON:
			// Without a confirmation definition, the popup closes at once.
			popDef = AssetHelper.getInstance(PopupDefinition.class, "SNL_POPUP_CONFIRMATION");
			if (popDef != null) {
				PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, popDef.title, popDef.description));
			} else {
				stash(true);
			}
			break;
		// A roll clears the hint, counts the roll, starts seat 0's turn and locks the button until
		// seat 3 finishes.
		case BUY_NOW:
			removePointers();
			rolls++;
			pubSub.get(0).onNext(true);
			button.disable();
			break;
			
		default:
			break;
		}

	}
	
	/**
	 * Does nothing when the snl_popup feature is off; otherwise adds the HUD icon and registers a
	 * control that opens a new game on show.
	 */
	public static void checkandActivate() {
		// if feature is off, do nothing
		if (!SaleSystem.FeatureClass.snl_popup.isFeatureOn())
			return;
		
		KiwiGame.uiStage.initializeHudInUIThread(SNLHudIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlImpl<SNLPopup>(SNLPopup.class, SNLHudIcon.class, UiAsset.SNL_HUD.getAsset()) {

			@Override
			public void show() {
				showSNLPopup();
			}
		});
		
	}
	
	/**
	 * With gameOver set, this was the RESTART prompt, so close this game and open a fresh one;
	 * otherwise it was the close prompt.
	 */
	public void onConfirm() {
		if (gameOver) {
			PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
			if (popup != null)
				popup.stash(true);
			showSNLPopup();			
		} else {
			stash(true);
		}
	}
	
	/**
	 * Exit after a computer win closes the game, while cancelling the close prompt leaves the game
	 * running.
	 */
	public void onCancel() {
		if (gameOver) {
			PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
			if (popup != null)
				popup.stash(true);
		}
	}

	/**
	 * Each call builds a new game with its own board and subjects, and adds a purchase popup bound
	 * to it.
	 */
	public static void showSNLPopup() {
		SNLPopup snlPopup = new SNLPopup(WidgetId.SNL_POPUP);
		PopupGroup.getInstance().addPopUp(snlPopup);
		PopupGroup.getInstance().addPopUp(new GenericPurchasePopup(WidgetId.SNL_BUY_POPUP, snlPopup));
	}
	
	/**
	 * If a game popup is open, gives the back button to SNLBackButtonHandler and closes the popup
	 * with payload "auto".
	 */
	public static void checkAndAddBackButton() {
		SNLPopup snlPopup = (SNLPopup) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
		if (snlPopup != null) {
			KiwiGame.uiStage.activeModeHud.backButton.enable(new SNLBackButtonHandler());
			snlPopup.setEventPayloadOnClose("auto");
			snlPopup.stash(true);
		}
	}
	
	
	/**
	 * Score tile for one seat, starting on the seat's inactive background.
	 */
	public class PlayerContainer extends Container{
		
		public PlayerContainer(int i){
			super(inactive[i]);
			init(i);
		}
		
		/**
		 * Fills the outer scores array as a side effect, and updateToken later writes into
		 * scores[i].
		 */
		void init(int i){
			scores[i]=new IntlLabel("1", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN,false), true);
			add(scores[i]).padTop(AssetConfig.scale(54f));
			
		}
		
	}

}
