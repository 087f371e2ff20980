/*
 * Asks the player to confirm removing one neighbor, or a list of neighbors, depending on which
 * constructor was used. On YES, each neighbor is dropped locally, sent to the server, cleared from
 * pending gifts, and its owning list is refreshed. Notification counts are then recalculated and
 * "inviteslotcollectable" is raised. A neighbor whose village is being visited is never removed:
 * in list mode it is quietly taken out of the list, and in single mode a warning popup is shown
 * instead. A successful removal closes this popup through the CLOSE_BUTTON path.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.kiwi.KiwiNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SocialRemoveNeighborConfirmPopup extends SocialGenericSmallPopUp 
{
	SocialNeighborWidget neighborWidget;
	List<SocialNeighborWidget> neighborWidgetList;
	VerticalContainer mainContainer = null;
	Container container = null;
	KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
	public SocialRemoveNeighborConfirmPopup( SocialNeighborWidget neighborWidget)
	{
		super( WidgetId.REMOVE_NEIGHBOUR_CONFIRM_POPUP, "Remove Neighbor?", UiText.DEFAULT_MANAGE_NEIGHBOR_CONFIRM );
        this.neighborWidget = neighborWidget;
		resetDescription();
		setListener( this );
	}
	
	public SocialRemoveNeighborConfirmPopup( List<SocialNeighborWidget> widgetNeighborList )
	{
		super( WidgetId.REMOVE_NEIGHBOUR_CONFIRM_POPUP, "Remove Neighbor?", UiText.DEFAULT_MANAGE_NEIGHBOR_CONFIRM );
        neighborWidgetList = widgetNeighborList;
		resetDescription();
		setListener( this );
	}
	
	/**
	 * A single widget uses its neighbor's name. A list uses generic text, or that neighbor's name
	 * when the list has exactly one entry.
	 */
	public void resetDescription()
	{
		String description = "";
		if( neighborWidget == null )
		{
			description = "Are you sure you \nwant to remove \nthe selected neighbors";
		}
		else
		{
			description = "Are you sure you \nwant to remove\n " + neighborWidget.target.getNetworkUserName() + " ?";
		}
		
		if( neighborWidget == null )
		{
			if( neighborWidgetList != null && neighborWidgetList.size() == 1 )
			{
				description = "Are you sure you \nwant to remove\n " + neighborWidgetList.get( 0 ).target.getNetworkUserName() + " ?";
			}
		}

		promptLabel.setText( description );
	}

	@Override
	protected void pushRequiredTextureAssets()
	{
	}
	
	/**
	 * Removal runs in this order: local data, then server, then pending gifts, then the parent
	 * refresh. Running the refresh last means it sees the neighbor already gone. The server call
	 * passes no notifier.
	 */
	private void removeNeighborWidget( SocialNeighborWidget neighborWidget )
	{
		SocialNeighbor.removeNeighborItem( neighborWidget.target );
		ServerApi.SocialServerApi.removeNeighbor( neighborWidget.target, null );
		List<SocialNeighbor> neighborList = new ArrayList<SocialNeighbor>();
		neighborList.add( neighborWidget.target );
		PendingSocialGift.remove( neighborList );
		neighborWidget.parentWidget.refresh();
	}
	
	/**
	 * All neighbors go to the server in one call. Only the first widget's parent is refreshed, and
	 * an empty list skips the refresh.
	 */
	private void removeNeighborWidgets( List<SocialNeighborWidget> neighborWidgetList )
	{
		List<SocialNeighbor> neighborList = new ArrayList<SocialNeighbor>();
		for ( SocialNeighborWidget neighborWidget : neighborWidgetList )
		{
			SocialNeighbor.removeNeighborItem( neighborWidget.target );
			neighborList.add( neighborWidget.target );
		}
		ServerApi.SocialServerApi.removeNeighbors( neighborList, null );
		PendingSocialGift.remove( neighborList );
		if( neighborWidgetList != null && neighborWidgetList.size() > 0 )
		{
			neighborWidgetList.get( 0 ).parentWidget.refresh();
		}
	}

	@Override
	public void click( IWidgetId widgetId )
	{
		switch ((WidgetId) widgetId )
		{
		case CLOSE_BUTTON:
			super.click( widgetId );
			break;
		case YES_BUTTON:
			// Starts at 1 for the single-neighbor case and is set to 0 when that neighbor's source
			// matches the network name checked below.
			int inviteSlotCollectableCount = 1;
			if( neighborWidget == null )
			{
				if( KiwiGame.isNeighborVillage == true )
				{
					// The iterator's remove() lets the visited neighbor be dropped during the
					// loop. This changes the caller's list itself.
					Iterator itr = neighborWidgetList.iterator();
					while( itr.hasNext() )
					{
						SocialNeighborWidget widget = (SocialNeighborWidget)itr.next();
						if( widget.target.equals( KiwiGame.visitingNeighbor ) )
						{
							itr.remove();
						}
					}
				}

				if( neighborWidgetList.size() > 0 )
				{
					removeNeighborWidgets( neighborWidgetList );
					// Recounts for list mode. For example, with 3 removed neighbors of which 1 has
					// the matched source, the count becomes 2.
					inviteSlotCollectableCount = 0;
					for (SocialNeighborWidget widget : neighborWidgetList)
					{
						if( !widget.target.networkSource.toLowerCase().contains( "facebook" ) )
						{
							inviteSlotCollectableCount++;
						}
					}
				}
				else
				{
					// If nothing is left to remove, the popup stays open and super.click() is not
					// called.
					break;
				}

			}
			else
			{
				if ( KiwiGame.isNeighborVillage == true && neighborWidget.target.equals( KiwiGame.visitingNeighbor ) )
				{
					// An existing warning popup is reused if found. Either way this popup is
					// stashed and nothing is removed.
					PopUp popup = (PopUp)PopupGroup.getInstance().findPopUp( WidgetId.INVALID_REMOVAL_POPUP );
					if ( popup == null )
					{
						popup = new SocialGenericSmallPopUp( WidgetId.INVALID_REMOVAL_POPUP, "UNABLE TO REMOVE", "Please exit from neighbor village before removing the neighbor" );
						PopupGroup.getInstance().addPopUp( popup );
					}
					else
					{
						PopupGroup.getInstance().addPopUp( popup );
					}

					stash();
					break;
				}
				else
				{
					removeNeighborWidget(neighborWidget);
				}
				if( neighborWidget.target.networkSource.toLowerCase().contains( "facebook" ) )
				{
					inviteSlotCollectableCount = 0;
				}
			}
			
			User.initSocialNotificationCount();
            KiwiGame.uiStage.updateSocialNotificationCount();
            
            // The removed slots are added to the stored count. For example, a count of 4 with 2
            // removed becomes 6.
            int count = User.getCollectableCount("inviteslotcollectable");
            count += inviteSlotCollectableCount;
            
            User.getCollectables().put("inviteslotcollectable", count);
            
            // The static neighbor and team lists are refreshed only if they exist.
            if( SocialWidget.neighbourList != null )
            {
                SocialWidget.neighbourList.refresh();
            }
            if( SocialWidget.teamMemberList != null )
            {
                SocialWidget.teamMemberList.refresh();
            }
            super.click( WidgetId.CLOSE_BUTTON );
			break;
		default:
			 super.click( widgetId );
			break;
		}
	}
}
