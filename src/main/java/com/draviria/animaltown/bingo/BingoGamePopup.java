/*
 * Runs the live view of a bingo round. Called numbers stream in from round.getNums(), and each
 * update refreshes the strip of the last five calls, marks matching cells on the player's tickets
 * and recolours the reward row for each bingo type. The constructor builds the reward list on the
 * left, the number strip and ticket cards in the middle and the ticket tabs on the right, then
 * subscribes; both stash overloads unsubscribe. Tabs 1 to 4 pick the visible ticket card through
 * selectTab, which records the shown tab in lastTab. Once as many numbers have been kept as
 * BingoWinner.getLastPos allows, the round's reward display is triggered.
 */
package com.draviria.animaltown.bingo;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;

public class BingoGamePopup extends PopUp {
    public BingoGamePopup(final BingoRound round) {
        super(WidgetId.BINGO_GAME_POPOP);
        this.round = round;        
        setBackground(UiAsset.MAIN_POPUP_BG);
        Cell<Container> header = initTitleAndCloseButton("", skin.getStyle(LabelStyleName.BOLD_40_CUSTOM_WHITE.getName(), LabelStyle.class), UiAsset.CLOSE_BUTTON, true);
        setListener(this);
        header.padTop(scale(12));
        // Tickets are read before the layout methods, which all use them. initializeMiddle creates
        // ticketItems and labelArr, so it must run before initializeRight, whose selectTab(0)
        // shows ticketItems[0], and before the subscription that writes to labelArr.
        userBingoTickets = round.getTickets();
        initializeLeft();
        initializeMiddle();
        initializeRight();
        registerObservables();
    }

	Cell<Label> curretNum;
	private void registerObservables() {
		// Each called value becomes a one-element list so that scan can fold it into a history.
		subscription = round.getNums().map(new Func1<Integer, List<Integer>>() {
			@Override public List<Integer> call(Integer val) {
				List<Integer> list = new ArrayList<Integer>();
				list.add(val);
				return list;
			}
		}).scan(new Func2<List<Integer>, List<Integer>, List<Integer>>() {
			@Override public List<Integer> call(List<Integer> last, List<Integer> curr) {
				List<Integer> list = new ArrayList<Integer>();
				list.addAll(last);
				list.add(0, curr.get(0));
				return list;
			}
		}).debounce(200, TimeUnit.MICROSECONDS).subscribe(new Observer<List<Integer>>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(final List<Integer> lstOri) {
		        // UI changes are posted through KiwiGame.setRunnable instead of being made inside
		        // the callback.
		        KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
				        // Keeps only the oldest pos + 1 values, taken from the tail of the
				        // newest-first history. With 10 values and pos 5, num is 6 and st is 4, so
				        // lst holds the six oldest calls, newest of those first. With 3 values st
				        // would be -3, is clamped to 0, and all three are kept.
				        int pos = BingoWinner.getLastPos(round.bingo.id, round.nth);
				        int size = lstOri.size();
				        int num = pos + 1;
				        int st = size - num;
				        if(st < 0)
				        	st = 0;
				        List<Integer> lst = lstOri.subList(st, lstOri.size());
				        
				        // Once the kept list reaches num entries, the round's reward display is
				        // scheduled in a further runnable.
				        if(lst.size() == num) {
					        KiwiGame.setRunnable(new Runnable() {
	        					@Override
	        					public void run() {	        						
	        					    round.showReward();
	        					}	        				
	        				});
				        }
				        
				        // Values are indexes into round.result. The five labels show the results
				        // for the newest kept values, with label 0 getting the latest, and labels
				        // beyond lst's size keep their previous text.
				        int i = 0;
	        	    	for(Integer val: lst) {
	        	    		labelArr[i].setText(""+round.result[val]);
	        	    		i++;
	        	    		if(i > 4) {
	        	    			break;
	        	    		}	        	    				
						}
	        	    	
	        	    	// Every kept value is replayed into the tickets. Marking a cell only ever
	        	    	// shows it, so repeated calls leave the cards unchanged.
	        	    	for(Integer val: lst) {
			    			onNumberCall(round.result[val]);
	        	    	}
                        // rewardBgs entries follow the order of types, as built in initializeLeft.
                        // Each is recoloured from the ticket results evaluated at the newest kept
                        // value.
                        int counter = 0;
	    	    		for(BingoType type: types) {	    	    			
	    	    			rewardBgs[counter].setBackground(getBGAsset(BingoWinner.getResult(userBingoTickets, type, lst.get(0))));	    	    			
	    	    			counter++;
	    	    		}								
					}        				
				});				
			}			
		});
	}
    
    /**
     * All bingo types in declaration order; rewardBgs index i matches types index i.
     */
    List<BingoType> types = Arrays.asList(BingoType.values());
    /**
     * Strip of recent calls: index 0 is the newest, and 1 to 4 are older.
     */
    Label[] labelArr = new Label[5];
    Subscription subscription;
    /**
     * lastTab stays -1 until selectTab(0) runs in the constructor.
     */
    int selectedTab = 0, lastTab = -1;    
    /**
     * tabs, tabsButton and ticketItems share the tab index 0 to 3.
     */
    Container[] tabs = new Container[4];
    Container[] tabsButton = new Container[4];
    TicketItem[] ticketItems = new TicketItem[4];
	private void initializeRight() {
		int padTop = -10;
		// The first column holds four hidden highlight images. The second column, at almost the
		// same position, holds the numbered buttons, so the selected tab's highlight shows with
		// its button.
		VerticalContainer pane = new VerticalContainer();
        for(int i=0;i<4;i++) {
        	tabs[i] = new Container();
        	tabs[i].addImage(UiAsset.GAME_SCREEN_BTN_CARD_SELECTION);
        	pane.add(tabs[i]).padTop(scale(padTop));
            tabs[i].setVisible(false);
        }
        pane.setX(scale(722));
        pane.setY(scale(200));
        addActor(pane);                
        pane = new VerticalContainer();
        addTab(pane, 0, WidgetId.TAB_1);
        addTab(pane, 1, WidgetId.TAB_2);
        addTab(pane, 2, WidgetId.TAB_3);
        addTab(pane, 3, WidgetId.TAB_4);
        pane.setX(scale(720));
        pane.setY(scale(207));
        addActor(pane);
        selectTab(0);
	}

	private void addTab(VerticalContainer pane, int n, WidgetId wid) {
    	tabsButton[n] = new Container(UiAsset.GAME_SCREEN_BTN_CARD_BROWN, wid);
    	// The button caption is the one-based tab number. This label is the container's first
    	// child, which selectTab relies on when it casts getChildren().get(0).
    	tabsButton[n].addLabel("" + (n+1), skin.getStyle(LabelStyleName.BOLD_32_WHITE.getName(), LabelStyle.class)).minWidth(scale(85)).minHeight(scale(56)).padBottom(scale(10));
        pane.add(tabsButton[n]).padTop(scale(11));
        tabsButton[n].setVisible(true);
        // The popup is the button's listener, so clicks reach click() with TAB_1 to TAB_4.
        tabsButton[n].setListener(this);
        tabsButton[n].addListener(tabsButton[n].getListener());
    	tabsButton[n].setTouchable(Touchable.enabled);
	}

	private void selectTab(int n) {
		// Reselecting the shown tab changes nothing. Otherwise the previous tab's highlight and
		// ticket are hidden and its button turns brown, then the new tab's highlight, green button
		// and ticket are shown; both branches set the same label style.
		if(lastTab != n) {
			if(lastTab >= 0) {
	            tabs[lastTab].setVisible(false);
	            tabsButton[lastTab].setBackground(UiAsset.GAME_SCREEN_BTN_CARD_BROWN);
	            ((IntlLabel)tabsButton[lastTab].getChildren().get(0)).setStyle(skin.getStyle(LabelStyleName.BOLD_32_WHITE.getName(), LabelStyle.class));
	            ticketItems[lastTab].setVisible(false);
			}
            tabs[n].setVisible(true);
            tabsButton[n].setBackground(UiAsset.GAME_SCREEN_BTN_CARD_GREEN);
            ((IntlLabel)tabsButton[n].getChildren().get(0)).setStyle(skin.getStyle(LabelStyleName.BOLD_32_WHITE.getName(), LabelStyle.class));
            ticketItems[n].setVisible(true);
		}
		lastTab = n;
	}

	private void onNumberCall(int n) {
		// Sends the call to every ticket card, visible or not, so switching tabs shows marks made
		// while a card was hidden.
		for(TicketItem item: ticketItems) {
			item.onNumberCall(n);
		}		
	}

	List<UserBingoTicket> userBingoTickets;
    Container[] rewardBgs = new Container[9];
	private void initializeMiddle() {
    	VerticalContainer topRight = new VerticalContainer(UiAsset.GAME_SCREEN_CARD_BG);
		Container smallGroup = new Container();		
		Container bg = new Container(UiAsset.GAME_SCREEN_NUMBER_BLUE);
		// Labels start as the placeholder "X" until the first number arrives.
		labelArr[0] = (Label)bg.addLabel("X", skin.getStyle(LabelStyleName.BOLD_20_WHITE.getName(), LabelStyle.class)).minWidth(scale(65)).minHeight(scale(36)).padBottom(scale(10)).getWidget();
		smallGroup.add(bg);
	    for(int i=0;i<4;i++) {
	    	bg = new Container(UiAsset.GAME_SCREEN_NUMBER_WHITE);
			labelArr[i + 1] = (Label)bg.addLabel("X", skin.getStyle(LabelStyleName.BOLD_20_BLUE.getName(), LabelStyle.class)).minWidth(scale(65)).minHeight(scale(36)).padBottom(scale(10)).getWidget();
			smallGroup.add(bg).padLeft(scale(6));
	    }
	    
	    smallGroup.setX(scale(195));
	    smallGroup.setY(scale(400));
	    topRight.addActor(smallGroup);
	 
		int index = 0;
	    // Cards are stacked at the same position and hidden; selectTab reveals one at a time.
	    for(UserBingoTicket ticket: userBingoTickets) {
	    	ticketItems[index] = new TicketItem(ticket);
	    	ticketItems[index].setX(scale(40));
	    	ticketItems[index].setY(scale(10));
	    	topRight.addActor(ticketItems[index]);
	    	ticketItems[index].setVisible(false);
	    	index++;
	    }
	    
	    topRight.setX(scale(300));
	    topRight.setY(scale(20));
    	addActor(topRight);		
	}

	private void initializeLeft() {
		Container title = new VerticalContainer();				
		title.addImage(UiAsset.BINGO_TITLE);
		// nth is shown one-based, so nth 0 reads "Room No.1".
		title.addLabel("Room No."+(round.nth+1), skin.getStyle(LabelStyleName.BOLD_20_WHITE.getName(), LabelStyle.class)).padTop(scale(-10));
		title.setX(scale(150));
		title.setY(scale(420));
		addActor(title);
		
		VerticalContainer vg = new VerticalContainer(UiAsset.GAME_SCREEN_REWARD_BG);
		vg.addLabel("Rewards", skin.getStyle(LabelStyleName.BOLD_24_WHITE.getName(), LabelStyle.class)).padTop(scale(-10));
		
		int i = 0;
        for(BingoType type: types) {        	
        	// Initial colours are computed with 0 before any number is called; onNext recomputes
        	// them on each update.
        	rewardBgs[i] = new Container(getBGAsset(BingoWinner.getResult(userBingoTickets, type, 0)));
        	Label label = (Label) rewardBgs[i].addLabel(type.getText(), skin.getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN.getName(), LabelStyle.class)).padRight(scale(50)).getWidget();
        	label.setWidth(scale(30));
        	vg.add(rewardBgs[i]).padTop(scale(5));
        	i++;
        }
        vg.setX(scale(40));
        vg.setY(scale(20));
        addActor(vg);        
	}
	
	/**
	 * Checks run in the order lost, single winner, shared winner, so a lost result is red whatever
	 * else it reports. The row is white when none of them applies.
	 */
	public UiAsset getBGAsset(BingoWinner.Result result) {
		if(result.isLost()) {
			return UiAsset.GAME_SCREEN_REWARD_RED;
		}
		else if(result.isSingleWinner()) {
			return UiAsset.GAME_SCREEN_REWARD_GREEN;
		}
		else if(result.isSharedWinner()) {
			return UiAsset.GAME_SCREEN_REWARD_DIMGREEN;
		}
		return UiAsset.GAME_SCREEN_REWARD_WHITE;
	}	
	
	@Override
	public void stash(boolean closeAction) {
        // Unsubscribing first stops further number updates from reaching this popup after it
        // leaves; both overloads do this.
        subscription.unsubscribe();
        super.stash(closeAction);
	}
	
	@Override
	public void stash() {
        subscription.unsubscribe();
        super.stash();
	}

	BingoRound round;
	@Override
	public void click(IWidgetId widgetId) {
        switch((WidgetId) widgetId) {
	        case CLOSE_BUTTON:
                // Closing opens the lobby for the same bingo, passing false, then stashes this
                // popup, which also unsubscribes.
                PopupGroup.getInstance().addPopUp(new BingoLobbyPopup(round.bingo, false));
	            stash(true);
	            break;
	        case TAB_1:
	        	selectTab(0);
	        	break;
	        case TAB_2:
	        	selectTab(1);
	        	break;
	        case TAB_3:
	        	selectTab(2);
	        	break;
	        case TAB_4:
	        	selectTab(3);
	        	break;
	        default:
	            break;
        }
		
	}    
    
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	/**
	 * One ticket card: a Bingo.dim by Bingo.dim grid of numbers. Each number has a hidden marker
	 * image in bgs that is shown once the number is called.
	 */
	private class TicketItem extends Container {
		UserBingoTicket ticket;
        Container[] bgs = new Container[Bingo.dim*Bingo.dim];
		Container tickContainer;
		public TicketItem(UserBingoTicket ticket) {
			super(UiAsset.GAME_SCREEN_CARD, WidgetId.OUTFIT_SELECT_BUTTON);
	        this.ticket = ticket;
	        initialize();			
		}
		public void onNumberCall(int n) {
	        // Compares each flat entry of nums with n and reveals bgs at the same index. Every
	        // match is shown, and nothing is hidden again.
	        for(int i=0;i<Bingo.dim*Bingo.dim;i++) {
	        	if(ticket.bingoTicket.nums[i] == n) {
	        		bgs[i].setVisible(true);
	        	}
	        }			
		}
		private void initialize() {
	        for(int i=0;i<Bingo.dim;i++) {
	        	for(int j=0;j<Bingo.dim;j++) {
	        		// Row-major index: row i, column j maps to dim*i + j, so row 1, column 2 gives
	        		// dim + 2.
	        		int pos = Bingo.dim*i +j;
	        		Container bg = bgs[pos] = new Container();
	        		bg.addImage(UiAsset.CARD_NUMBER_SELECTED);
	                bg.setX(scale(47+54*j));
	                // Rows are laid out from the top: y uses 4 - i, so row 0 gets the largest y.
	                bg.setY(scale(47+53*(4-i)));
	                addActor(bg);
	                bg.setVisible(false);
	                Container c = new Container();
	                String text = ""+ticket.bingoTicket.get(i,j);
	                // A cell value of 0 is shown blank.
	                if(ticket.bingoTicket.get(i,j) == 0) {
	                	text = "";
	                }
		            Cell<Label> labelCell = c.addLabel(text, skin.get(LabelStyleName.BOLD_20_CUSTOM_BROWN.getName(), LabelStyle.class), false);
		            labelCell.width(scale(50)).height(scale(50));
		            labelCell.getWidget().setWrap(true);
		            labelCell.getWidget().setAlignment(Align.left);
		            int diff = 0;
	                // Single-digit values move 5 units right inside the left-aligned 50-wide
	                // label. For example, 7 in column 0 lands at x 61 before scaling.
	                if(ticket.bingoTicket.get(i,j) < 10) {	                	
	                	diff = 5;
	                }
	                c.setX(scale(56+54*j+diff));
	                c.setY(scale(48+52*(4-i)));
	                addActor(c);
	        	}
	        }
	        tickContainer = new Container();
	        tickContainer.addImage(UiAsset.PURCHASE_SCREEN_SELECTED_MARK);
	        tickContainer.setX(scale(100));
	        tickContainer.setY(scale(100));
	        tickContainer.setVisible(false);
	        addActor(tickContainer);
	        setTouchable(Touchable.enabled);
	        setListener(this);
	        addListener(getListener());
		}
		@Override
		public void focus() {		
		}
		@Override
		public void unfocus() {			
		}		
	}
}
