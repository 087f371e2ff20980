/*
 * A draggable thicket tile whose activity-status callout is shown and hidden by alternating taps.
 * Pressing the callout requires at least one axe before clearing can proceed. Once its state
 * transition finishes, the thicket leaves the stage, sends a resource exchange that spends one
 * axe, lowers the local axe count and hands its base tile to the expansion handler.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class Thicket extends DraggableActor {

    /**
     * Each tap pushes one true value into this subject, and both subscriptions made in the
     * constructor read from it.
     */
    PublishSubject<Boolean> clicks;

    public Thicket(String name, TiledAsset asset, TiledAsset baseAsset, UserAsset uAsset, TileActor baseTile, boolean colored) {
        super(name, asset, baseAsset, uAsset, baseTile, colored);

        // The callout starts hidden, so the first tap, which is routed to get(0), shows it.
        deactivateActivityStatus();

        clicks = PublishSubject.create();

        // Taps alternate: the first of each pair shows the activity status, the second hides it
        get(0).subscribe( new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                activateActivityStatus();
            }
        });

        get(1).subscribe( new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                deactivateActivityStatus();
            }
        });
    }

    /**
     * window(2) splits the tap stream into consecutive pairs, and elementAt(pos) keeps only the
     * pos-th tap of each pair, so pos is 0 or 1. For taps 1, 2 and 3, get(0) emits on taps 1 and 3
     * and get(1) emits on tap 2.
     */
    public Observable<Boolean> get(final int pos) {
        return clicks
                .window(2)
                .flatMap(new Func1<Observable<Boolean>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Observable<Boolean> windowObservable) {
                        return windowObservable.elementAt(pos);
                    }
                });
    }

    @Override
    public void tap(float x, float y, int count) {
        // Coordinates and tap count are ignored, so every tap counts as one toggle step.
        clicks.onNext(true);
    }

    /**
     * The empty override keeps the base class from drawing the status, so only the tap toggling
     * controls it.
     */
    @Override
    protected void checkAndDrawActivityStatus() {

    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widget = (WidgetId) widgetId;
        switch (widget) {
            case ACTIVITY_STATUS_CALLOUT_BUTTON:
                // With zero axes, a popup asking for one axe is shown instead of starting the
                // clear.
                if (User.getResourceCount(DbResource.Resource.AXE) < 1) {
                    JamPopup.show(userAsset.getAsset(), DbResource.Resource.AXE, 1, JamPopup.JamPopupSource.EXPANSION, "", "");
                } else {
                    onActivityStatusCalloutClick();
                }
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    @Override
    protected void afterStateTransition() {
        // The tile is read before the actor is removed from the stage and is passed to
        // ExpansionHandler as the last step.
        TileActor basePrimaryTile = getBasePrimaryTile();
        KiwiGame.gameStage.removeActor(this);
        // The server hears of the clear once, from PlaceableActor's harvest and remove (the last state has no next).
        Map<DbResource.Resource, Integer> resTypes = User.getNewResourceDifferenceMap();
        userAsset.getAsset().getResourcesDifferenceForCost(resTypes);

        // This delta map holds only the spent axe, recorded as -1.
        Map<DbResource.Resource, Integer> resourcesDelta = User.getNewResourceDifferenceMap();
        resourcesDelta.put(DbResource.Resource.AXE, -1);

        Map<String, String> metadata = new HashMap<String, String>();
        metadata.put("category", "expansion");
        metadata.put("minigame_id", userAsset.getAsset().id);
        metadata.put("minigame_source", "expansion");
        metadata.put("activity_type", "invest");
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDelta, "invest", metadata, true);
        // The local count is lowered by the same single axe that was sent to the server.
        User.updateResourceCount(DbResource.Resource.AXE, -1);
        ExpansionHandler.afterExpansion(basePrimaryTile);
    }
}
