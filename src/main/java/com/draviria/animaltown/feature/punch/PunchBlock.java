/*
 * Represents a punch-board block that can pay out a feature reward. initDoober shows a floating
 * reward popup rising from the block. It then records the reward on the server through a resource
 * exchange action and in the local user counts.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.FloatingText;

import java.util.Map;

public class PunchBlock extends Container implements ActionCompleteListener
{
	
	PopUpDoober doober = null;
	/**
	 * Three seconds, the length of the 2-second rise plus the 1-second fade built in initDoober.
	 */
	float floatingTextDuration = 3.0f;
	
	public PunchBlock(BaseUiAsset asset, IWidgetId widgetId) {
		super(asset, widgetId);
	}
	
	public void initDoober(FeatureReward reward, Map<String, String> analyticParams) {
		// The doober is added to the block's grandparent, so the block must already sit two levels
		// deep in a container tree. The block itself is passed as the doober's completion
		// listener.
		doober = PopUpDoober.getDoober(DbResource.findById(reward.reward), reward.quantity, (Container)getParent().getParent(), this);
		// Rises 50 scaled units over 2 seconds, then fades to transparent over 1 second.
		Action move = Actions.moveBy(0, (int)AssetConfig.scale(50), 2);
		Action alphaAction = Actions.alpha(0, 1);
		SequenceAction sequenceAction = Actions.sequence(move, alphaAction);
		doober.setFloatingTextProperty(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_DARK_BROWN), FloatingText.AnimationType.CUSTOM_ANIMATON, sequenceAction, 0, floatingTextDuration);
		doober.setDooberTimeOut(1);
		doober.setPopupDooberProperty();				
		// The horizontal position comes from the parent's X and the vertical position from this
		// block's own Y.
		doober.setInitialPosition((int)(getParent().getX() + AssetConfig.scale(0)), (int)(getY() + AssetConfig.scale(0)));								
		//send server requests and do client side updation
		DbResource dbResource = AssetHelper.getDbResource(reward.reward);  
		// The difference map gets a single entry for the rewarded resource, sent as a collect
		// exchange with the caller's analytics params. The local count is then raised by the same
		// quantity.
		Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
		resourceMap.put(dbResource.getResource(), reward.quantity);
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceMap,
				"collect", analyticParams, true);
		User.updateResourceCount(dbResource.getResource(), reward.quantity);
	}
	
	@Override
	public void onActionCompleted(Action action) {
	}
}
