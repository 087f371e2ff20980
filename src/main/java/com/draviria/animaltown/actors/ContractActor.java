/*
 * Handles an asset whose final state offers repeatable contracts. Tapping the asset, or its
 * callout in the last state, opens the contract popup when not in edit mode or a neighbor village.
 * A chosen level is priced by getContractCost, stored on the user asset and used to start the
 * transition into the contract state. While a contract level is set it overrides getLevel and
 * activity durations. Finishing the post-contract state, cancelling the contract or failing to
 * start it resets the level to zero, which restores the base level.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractActor extends CitizenProducerActor
{
    public ContractActor( String Id, TiledAsset asset, TiledAsset shadowAsset, UserAsset userAsset, TileActor tileActor,
    boolean flip )
    {
        super( Id, asset, shadowAsset, userAsset, tileActor, flip );
    }
    
    @Override
    protected void afterStateTransition(AssetState previousState, AssetState newState, Map<DbResource.Resource, Integer> stateTransitionCostDiff, int previousLevel)
    {
        // Leaving a post-contract state clears the stored contract level, so getLevel falls back
        // to the base level. Reaching the last state shows the tend callout again so the player
        // can pick another contract.
        super.afterStateTransition(previousState, newState, stateTransitionCostDiff, previousLevel );
        if(previousState.getActivity().isPostContract())
        {
        	userAsset.resetContractLevel();
        }
        if(newState.isLastState())
        {
        	activateLastStateActivityStatus();
        }
    }    
    
    @Override
	public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCostDiff) 
    {
		// Runs only when the asset is idle and already in the contract activity; the state change
		// is re-synced before the transition begins.
		if(!userAsset.isInTransition() && userAsset.getState() != null && 
				AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(userAsset.getState().getActivity()))
		{
			syncStateChange(userAsset.getState(), null);
		}
		
		if(AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(userAsset.getState().getActivity()))
		{
			// An active boost is one with a positive multiplier whose end time is still ahead of
			// server time; only then is it applied to this last activity.
			UserGeneratorBoost userGeneratorBoost = GeneratorBoostModel.getUserBoostForAsset(""+userAsset.id);
	        if(userGeneratorBoost!=null && userGeneratorBoost.getMultiplier()>0
	        		&& userGeneratorBoost.getEndTime()>Utility.getCurrentEpochTimeOnServer())
	        {
	        	GeneratorBoostModel.updateUserBoostForLastActivity(userAsset, true);
	        }
		}
		
		super.startStateTransition(stateTransitionCostDiff);
	}

	@Override
	protected void onActivityStatusCalloutClick() 
	{
		// In the last state the callout opens the contract popup. In any other state it behaves
		// like an ordinary producer and tries to start its next transition.
		if(userAsset.getState().isLastState()) 
    	{
			if(canContract())
			{
				checkAndAddContractPopUp(this);
			}
    	}
    	else
    	{
        	super.checkPreConditionsAndStartStateTransition(true);
    	}
	}

	@Override
	public void cancelStateTransition(Map<DbResource.Resource, Integer> stateTransitionCostDiff) 
	{
		super.cancelStateTransition(stateTransitionCostDiff);
		
		AssetState contractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
		AssetState lastState = userAsset.getAsset().getLastState();
		
		// Cancelling from inside the contract state clears the level and sends the asset back to
		// the last state with no bill.
		if(userAsset.getState().id == contractState.id)
		{			
			// cancelled while contracting, return to the last state
			userAsset.resetContractLevel();
        	checkAndStartSpecifiedStateTransition(lastState, null);
		}
	}

	@Override
    public void tap( float x, float y, int touchCount )
    {
        super.tap( x, y, touchCount );
        // The base tap handling runs first; the popup follows only when the asset sits in its last
        // state.
        if(canContract())
        {
        	checkAndAddContractPopUp(this);
        }
    }

    public boolean canContract()
	{
		// Contracts are offered only from the asset's last state.
		return userAsset.getState().isLastState();
	}
    
    public void checkAndAddContractPopUp(ContractActor contractActor)
    {
    	// No popup appears in edit mode or while visiting a neighbor village.
    	if(canContract() && !KiwiGame.gameStage.editMode 
            && !KiwiGame.isNeighborVillage)
        {
        	showContractPopUp();
        }
    }

    public void showContractPopUp()
    {
        // An existing contract popup is reused. Otherwise a new one is built starting at level 1.
        PopUp contractPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
        if( contractPopUp == null )
        {
            Integer level = 1;
            contractPopUp = new ContractPopUp( this, level );
        }
        PopupGroup.getInstance().addPopUp(contractPopUp);
    }
    
    @Override
    protected void showNextActivityCallout()
    {
    	if( userAsset.getState().isLastState() )
    	{
    		activateActivityStatus();
    	}
    	else if( activityStatus != null && userAsset.getNextActivity() != null )
        {
        	// For the post-contract activity, the callout icon is the first reward collectable's
        	// inventory image. For example, reward id "x" gives the doobers folder plus
        	// "/x_inventory.png". If that texture is missing, or there is no reward, the default
        	// callout image is used.
        	if(userAsset.getNextActivity().isPostContract())
        	{
        		List<AssetStateRewardCollectable> rewards = userAsset.getState().getRewardCollectables(userAsset.getContractLevel());
        		if(rewards.size()>0)
        		{
        			String imagePath = Config.ASSET_FOLDER_DOOBERS + "/" + 
        					((Collectable) rewards.get(0).getReward()).id +"_inventory.png";
        			if(!TextureAsset.exists(imagePath)) 
            		{
        				imagePath = Config.ASSET_FOLDER_DOOBERS + "/callout_default.png" ;
            		}
        			String path = Config.FLUIDSTAGE_HIGH_RESOLUTION ? Config.HD_PATH_PREFIX + imagePath : imagePath;
        			activityStatus.showCallout(userAsset.getNextActivity(), path);
        		}
        		else
        		{
        			activityStatus.showCallout( userAsset.getNextActivity(), Config.ASSET_FOLDER_DOOBERS + "/callout_default.png" );
        		}
        	}
        	else
        	{
        		super.showNextActivityCallout();
        	}
        }
    }
    
    /**
     * Builds the bill for one contract level from the contract state's collectables and resource
     * costs, leaving out entries with zero or negative quantity. An item in both lists keeps the
     * cost quantity, since the second put replaces the first.
     */
    protected Map<IGameItem, Integer> getContractCost(int contractLevel)
    {
    	AssetState contractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
    	Map<IGameItem, Integer> bill = new HashMap<IGameItem, Integer>();
    	List<AssetStateCollectable> assetStateCollectableList = contractState.getAllCollectables(contractLevel);
    	if(assetStateCollectableList != null)
    	{
    		for(AssetStateCollectable assetStateCollectable: assetStateCollectableList)
        	{
        		if(assetStateCollectable.quantity > 0) 
        		{
        			bill.put(assetStateCollectable.getCollectable(), assetStateCollectable.quantity);
        		}
        	}
    	}
    	
    	List<AssetStateCost> assetStateCostList = contractState.getAllCosts(contractLevel);
    	if(assetStateCostList != null)
    	{
    		for(AssetStateCost assetStateCost: assetStateCostList)
        	{
        		if(assetStateCost.quantity > 0) 
        		{
        			bill.put(assetStateCost.resource, assetStateCost.quantity);
        		}
        	}
    	}

    	return bill;
    }
    
    public boolean allPreConditionsCompleted(byte contractlevel)
    {
        boolean ret = true;
        // A running transition makes the check fail at once.
        if(isTransitioning)
        {
            return !ret;        
        }

        // Resources are checked first. When JamPopup.show reports true for any positive resource
        // amount, the check stops with false.
        Map<IGameItem, Integer> billOfMaterial = getContractCost(contractlevel);
        /* Resources */
        for(IGameItem stuff : billOfMaterial.keySet())
        {
            if(stuff.getGameItemType().equals(IGameItem.GameItemType.RESOURCE))
            {
                if(billOfMaterial.get(stuff)>0)
                {
                    if(JamPopup.show(userAsset.getAsset(), ((DbResource) stuff).getResource(), billOfMaterial.get(stuff), JamPopup.JamPopupSource.CONTRACT_PURCHASE, "", "", false))
                    {
                        return false;
                    }
                }
            }
        }
        
        // Any collectable still in the bill opens the completion popup and fails the check. The
        // result is true only if the bill asks for no collectables and no resource triggered the
        // jam popup.
        for( IGameItem stuff : billOfMaterial.keySet() ) 
        {
            if( stuff.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && billOfMaterial.get(stuff) > 0 ) 
            {
                showCompleteAssetPopup(contractlevel, billOfMaterial, stuff);
                return false;
            }
        }
        return ret;
    }
    
    public void checkAndStartSpecifiedStateTransition(int contractLevel)
    {
    	hideContractPopup();
    	
    	AssetState contractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);    	
    	
    	Map<IGameItem, Integer> bill = getContractCost(contractLevel);        
        // The level is stored before the transition starts, so getLevel returns it from here on.
        // If the start fails, it is reset to zero and getLevel falls back to the base level.
        userAsset.setContractLevel(contractLevel);
        
        boolean success = super.checkAndStartSpecifiedStateTransition(contractState, bill);
        if(!success)
        {
        	userAsset.resetContractLevel();
        }
    }
    
    @Override
    public int getLevel()
    {
    	// Zero means no contract is active. Otherwise the contract level wins; for example, a
    	// stored level of 3 makes this return 3.
    	if(userAsset.getContractLevel() == 0) 
        {
        	return super.getLevel();
        }
    	return userAsset.getContractLevel();    	
    }
    
    /*
     * Shows the CompleteAssetPopup for the given contract level
     */
    protected void showCompleteAssetPopup(byte contractLevel, Map<IGameItem, Integer> billOfMaterial, IGameItem stuff)
    {
        CompleteAssetPopup cap = new CompleteAssetPopup(this, KiwiGame.getSkin(), contractLevel);
        PopupGroup.getInstance().addPopUp(cap);
    }
    
    protected void hideContractPopup()
    {
    	// The contract popup is stashed only if it is present.
    	PopUp contractPopUp = (PopUp) PopupGroup.getInstance().findPopUp( WidgetId.CONTRACT_POPUP );
    	if(contractPopUp != null)
    	{
    		contractPopUp.stash();
    	}
    }
    
    @Override
    protected void drawActivityStatus( SpriteBatch batch, float parentAlpha )
    {
    	// Nothing is drawn in a neighbor village or in edit mode. In the last state the tend
    	// callout is created on demand before drawing.
    	if( !KiwiGame.isNeighborVillage && !KiwiGame.gameStage.editMode )
    	{
    		if( userAsset.getState().isLastState() )
        	{	    	    		
	    		if(this.drawActivityStatus )
	            {    		    		
	    			if(activityStatus == null) 
	        	    {
	    				activateLastStateActivityStatus();
	        	    }
	    			
	            	activityStatus.draw( batch, parentAlpha );
	            }    		
        	}
    		else
    		{
    			super.drawActivityStatus(batch, parentAlpha);
    		}
    	}
    }
    
    protected void activateLastStateActivityStatus()
    {
    	// The status is obtained only once and then reused. After the tend callout is shown, it is
    	// repositioned.
    	if(activityStatus == null) 
	    {
    		activityStatus = ActivityStatus.obtain( this );
	    }
    	
    	activityStatus.showCallout( Config.ASSET_FOLDER_ACTIVITIES + "/new_callout_tend.png" );
    	
    	placeActivityStatus();
    }
    
    @Override
    public int getPreviousLevelActivityDuration(AssetState state)
    {
    	// With a contract active, the duration is taken for this state at the contract level
    	// instead of the previous level.
    	if(userAsset.getContractLevel() == 0) 
        {
        	return super.getPreviousLevelActivityDuration(state);
        }
    	return super.getActivityDuration(state, this.getLevel());
    }
    
    @Override
    public void act(float delta)
    {
    	super.act(delta);
    }
}
