/*
 * Flies a sale balloon back and forth around the camera's view until its time on stage runs out.
 * It then heads far off the map and is removed. Each finished move chains the next one through
 * moveCompleteListener, and getNextDestination picks the target and decides when to leave. A tap
 * switches to the blast animation. act then counts frames and, after the blast has played, removes
 * the balloon and opens the sale wheel popup.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonBIEventManager;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonWheelPopup;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.el.SharedConfig;

public class SaleBalloonBirdActor extends BirdActor {
	

	/**
	 * Static, so every balloon shares one side toggle.
	 */
	static boolean isMovingLeft = true;
	float maxTimeOnStage = 10f;
	float timeOnStage = 0f;
	boolean markedToRemove = false;
	boolean tapped = false;
	int timeAfterTap = 0;
	SpriteAnimation blastAnim = null;
	
	public SaleBalloonBirdActor(Citizen citizen, SpriteAsset rawAsset,
			SpriteAsset initialState, boolean isIdle, float maxTime, boolean roaming) {
		super(citizen, rawAsset, initialState, isIdle, roaming);
		blastAnim = SpriteAnimation.getAnimation(citizen, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.WAVING));
		this.maxTimeOnStage = maxTime;
	}
	
	@Override
	public void act(float delta) {
		timeOnStage += delta;
		if (tapped) {
			// timeAfterTap counts act calls, not seconds. For example, with fps 12 the balloon
			// leaves on the 26th frame after the tap, when the counter first exceeds 24.
			if (timeAfterTap > (blastAnim.fps * 2)) {
				removeFromStage();
				PopupGroup.getInstance().addPopUp(new SaleBalloonWheelPopup());
			}
            timeAfterTap++;
		}		
		super.act(delta);
	};
	
	@Override
	public void initPosition() {
		int[] pos = Config.getDefaultGameCenterCoords(TileActor.TileType.LAND, 1);
		Vector2 position = TileActor.getMapCoordinatesFromIsoCoordinates(pos[0], pos[1], SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		this.setX(position.x);
		this.setY(position.y);
	}
	
    @Override
	protected void moveToNextDestination() {
        if (moveCompleteListener == null) {
            moveCompleteListener = new Action() {

                @Override
                public boolean act(float delta) {
                    moveToNextDestination();
                    return true;
                }
            };
        }

        Vector2 targetPosition = getNextDestination();

        float deltaX = targetPosition.x - this.getX();
        float deltaY = targetPosition.y - this.getY();
        // 57.295776 converts radians to degrees. Negative angles are shifted into 0 to 360 so
        // getDirectionFromAngle gets one range.
        moveAngle = (float) Math.atan2(deltaY, deltaX) * 57.295776F;

        if (moveAngle < 0) {
            moveAngle += 360;
        }

        currentWalkDirection = getDirectionFromAngle(moveAngle);
        setWalkDirectionAsset(moveAngle);
        setCurrectedRotation();

        float velocity = getSpeed();
        float speedUpVelocity = getSpeed() * .4f;
        float time = (targetPosition.dst(getX(), getY())) / velocity;
        
        // Each bob rises and falls one tile height at 40% of the speed, and only whole up-and-down
        // pairs that fit in the trip are added. For example, with speed 100 and a tile height of
        // 50, each half takes 1.25 s, so a 10 s trip gets 4 bobs. Because each bob ends where it
        // started, the net move is only the straight moveBy.
        float speedUpTime= Config.BASETILE_IMAGE_HEIGHT / speedUpVelocity;
        int speedUpCount = (int)(time/(speedUpTime*2));
        
        addAction(Actions.sequence(Actions.parallel(Actions.repeat(speedUpCount,
                Actions.sequence(Actions.moveBy(0, Config.BASETILE_IMAGE_HEIGHT, speedUpTime), Actions.moveBy(0, -Config.BASETILE_IMAGE_HEIGHT, speedUpTime))),
                Actions.moveBy(targetPosition.x - this.getX(), targetPosition.y - this.getY(), time)), moveCompleteListener));
    }
	
	@Override
    void setCurrectedRotation() {
        // The balloon stays upright whatever the move angle.
        this.setRotation(0);
    }
	
	@Override
	protected Vector2 getNextDestination() {
		// Once the time runs out, the first call sends the balloon to a point past the top-right
		// boundary by twice the map's span. For example, bounds (0,0) to (100,100) give (300,300).
		// The next call, after that flight ends, calls removeFromStage and still goes on to return
		// a camera point.
		if (timeOnStage > maxTimeOnStage) {
			if (!markedToRemove) {
				markedToRemove = true;
				return new Vector2(boundaryTopRight.x + (boundaryTopRight.x - boundaryBottomLeft.x)*2, boundaryTopRight.y + (boundaryTopRight.y - boundaryBottomLeft.y)*2);
			} else {
				removeFromStage();
			}
		}
		isMovingLeft = !isMovingLeft;
		Vector3 camPosition = KiwiGame.gameStage.getCamera().position;
		float zoom = KiwiGame.gameStage.getCameraZoom();
		if (isMovingLeft) {
			// Targets alternate between a third of the zoomed screen below-left and above-right of
			// the camera centre. For example, a 1280x720 screen at zoom 1 gives offsets of about
			// 426.7 and 240.
			return new Vector2(camPosition.x - (Gdx.graphics.getWidth() * zoom)/3, camPosition.y - (zoom*Gdx.graphics.getHeight())/3);
		}
		return new Vector2(camPosition.x + (Gdx.graphics.getWidth() * zoom)/3, camPosition.y + (zoom*Gdx.graphics.getHeight())/3);
	}
	
	public static SpriteAnimation getBlast(Helper helper, ActionActorComponent.ActionType values) {
		// The spritePath is set on the returned animation itself, from the helper folder, the
		// helper id and the animation's activity.
		SpriteAnimation result = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.HELPER, helper.id, values.getName());
		if (result != null) {
			result.spritePath = Config.HELPER_FOLDER + "/" + helper.id  + "/" + result.getActivity() + ".txt";
		}
        return result;
    }
	
	@Override
	public void tap(float x, float y, int count) {
		// Every tap is logged, but only the first one switches to the blast art and starts the
		// removal countdown in act.
		SaleBalloonBIEventManager.logBalloonclicked((long)getIsoPosition().x, (long)getIsoPosition().y);
		if (!tapped) {
			setAsset(blastAnim.getAsset(false));
			tapped = true;
		}
	}
}
