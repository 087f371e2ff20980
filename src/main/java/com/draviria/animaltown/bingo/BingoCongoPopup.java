/*
 * Shows the end-of-round results of a bingo round as a scrolling list of winners, and grants the
 * current player's prizes when the popup is closed. The constructor builds the frame. Then
 * initialize() lays out one row per winner and adds up the current player's winnings per resource
 * in resourcesDiff. Closing calls reward(), which credits each of the player's wins through
 * User.addResourceCountFromMinigame, applies the totals in resourcesDiff, registers the reward on
 * the round and restarts the lobby. Both passes read the winner list for the round's bingo id and
 * nth.
 */
package com.draviria.animaltown.bingo;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

public class BingoCongoPopup extends PopUp {
    BingoRound round;
    /**
     * Per-resource totals of the current player's winnings, filled by initialize() and applied in
     * reward(). The field initializer runs before the constructor body, so the map exists when
     * initialize() writes to it.
     */
    Map<Resource, Integer> resourcesDiff = User.getNewResourceDifferenceMap();
    protected Container windowBg;
    public BingoCongoPopup(BingoRound round) {
        super(WidgetId.BINGO_CONGO_POPUP);
        setBackground(UiAsset.MAIN_POPUP_BG);
        addWindowBackGround();
        this.round = round;
        Cell<Container> header = initTitleAndCloseButton("", skin.getStyle(LabelStyleName.BOLD_40_CUSTOM_WHITE.getName(), LabelStyle.class), UiAsset.CLOSE_BUTTON, true);
        setListener(this);
        header.padTop(scale(12));
        // initialize() reads round, so it must come after the assignment above.
        initialize();		
    }
    public void reward() {
    	// A player can appear in several win entries. Each matching entry is credited on its own,
    	// with a fresh map holding only that prize.
    	for (BingoWinner winner: BingoWinner.getWinners(round.bingo.id, round.nth)) {
            Map<Resource, Integer> resDiff = User.getNewResourceDifferenceMap();
            // The winner's u divided by BingoRound.mul is compared with the current user id parsed
            // as a long. Long.parseLong throws NumberFormatException if the id is not numeric.
            if(winner.u/BingoRound.mul == Long.parseLong(User.getUserId())) {                
                resDiff.put(winner.getResource(), winner.getAmount());
                // Extra fields sent with the credit are a fixed minigame description, the win's
                // bingo type, the bingo id and the one-based round number, so nth 0 is sent as
                // "1".
                Map<String, String> extraFields = new HashMap<String, String>();
                extraFields.put("minigame_id", "bingo");
                extraFields.put("category", "minigame");
                extraFields.put("mode", "free");
                extraFields.put("minigame_source", winner.bingoType.name());              
                extraFields.put("activity_type", "collect");
                extraFields.put("item_type_6", round.bingo.id+"");
                extraFields.put("item_type_7", (round.nth+1)+"");
                User.addResourceCountFromMinigame(resDiff, extraFields);
            }
        }
        // Applies the totals gathered in initialize(), after the per-win credits above.
        User.updateResourceCount(resourcesDiff);
        round.registerReward();
    }
    @Override
    public void click(IWidgetId widgetId) {
        switch((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // Rewards are granted only here, on closing, before the popup is stashed and the
                // lobby is restarted for the same bingo.
                reward();
                stash(true);
                BingoLobbyPopup.restart(round.bingo);
                break;
        }
    }
	/**
	 * Picks one of eight row backgrounds from three yes/no tests: whether the win is first_call,
	 * whether it belongs to the current user, and whether the prize is SILVER. For example, a win
	 * that is not first_call, by another player and paid in SILVER, gets
	 * BINGO_CONG_WIN_TAB_OTHERS.
	 */
	public UiAsset getBGAsset(BingoWinner winner) {
		if(winner.bingoType == BingoType.first_call) {
			if(winner.isCurrentUser()) {
				if(winner.getResource().equals(Resource.SILVER)) {
					return UiAsset.BINGO_CONG_TAB_BINGO;
				}
				return UiAsset.CONG_TAB_BINGO_USER;
			}
			else {
				if(winner.getResource().equals(Resource.SILVER)) {
					return UiAsset.BINGO_CONG_TAB_BINGO_OTHERS;					
				}
				return UiAsset.CONG_TAB_BINGO;
			}
		}
		if(winner.isCurrentUser()) {
			if(winner.getResource().equals(Resource.SILVER)) {
				return UiAsset.BINGO_CONG_WIN_TAB_USER;
			}
			return UiAsset.CONG_WIN_TAB_USER;
		}
		else {
			if(winner.getResource().equals(Resource.SILVER)) {
				return UiAsset.BINGO_CONG_WIN_TAB_OTHERS;
			}		
			return UiAsset.CONG_WIN_TAB_OTHERS;			
		}
		
	}    
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	protected void addWindowBackGround() {
		windowBg = new Container(UiAsset.CONG_BG);
		// Centres the image horizontally using the popup's width at the time this runs, which is
		// after setBackground in the constructor.
		windowBg.setX((getWidth() - windowBg.getWidth()) / 2 + scale(0));
		windowBg.setY(scale(Config.SETTINGS_WINDOW_BG_Y));
		addActor(windowBg);
	}	
    private void initialize() {
    	Table table = new Container();
    	ScrollPane pane = new ScrollPane(table);
    	for (BingoWinner winner: BingoWinner.getWinners(round.bingo.id, round.nth)) {
    		// For the current player's wins, adds the amount to the running total for that
    		// resource. Two SILVER wins of 100 and 50 leave SILVER mapped to 150.
    		if(winner.u/BingoRound.mul == Long.parseLong(User.getUserId())) {    			
    			int prev = winner.getAmount();
    			Integer present = resourcesDiff.get(winner.getResource());
    			if(present != null) {
    				prev += present;
    			}
    			resourcesDiff.put(winner.getResource(), prev);
    		}
    		Container bg = new Container(getBGAsset(winner));
    		// The amount column sits at x 580, or 595 for SILVER. Rows that are not first_call
    		// also show their bingo type text at x 45, move the amount to 570 or 590, and move the
    		// name from 302 to 300.
    		float amountX = scale(580);
    		if(winner.getResource().equals(Resource.SILVER)) {
    			amountX = scale(595);
    		}
    		float y = scale(20);
    		float nameX = scale(302);    		
    		if(winner.bingoType != BingoType.first_call) {
        		Container container = new Container();
        		container.addLabel(winner.bingoType.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        		container.setX(scale(45));
        		container.setY(y);
        		bg.addActor(container);
        		amountX = scale(570);
        		if(winner.getResource().equals(Resource.SILVER)) {
        			amountX = scale(590);
        		}        		
        		nameX = scale(300);    			
    		}    		
    		Container container = new Container();    		
    		container.addLabel(winner.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));    		
    		container.setX(nameX);
    		container.setY(y);
    		bg.addActor(container);
    		
    		container = new Container();    	
    		container.addLabel("+" + winner.getAmount(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
    		container.setX(amountX);
    		container.setY(y);
    		bg.addActor(container);
    		// Each winner gets its own row in the scrolling table, 3 scaled units apart.
    		table.add(bg).padBottom(scale(3));
    		table.row();
    	}
    	// The pane gets a preferred height of 320, and the table inside it scrolls when its rows
    	// are taller.
    	add(pane).top().padTop(scale(-30)).expand().padLeft(scale(12)).prefHeight(scale(320));
    	table.align(Align.top).padBottom(scale(0));
    	// The title banner is placed at a fixed position, outside the table layout.
    	Container bg = new Container(UiAsset.CONG_TITLE);
    	bg.addLabel("Congratulations!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
    	bg.setX(scale(200));
    	bg.setY(scale(405));
    	addActor(bg);    	
    }
}
