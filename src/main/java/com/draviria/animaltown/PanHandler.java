/*
 * Moves the game camera by a given offset over time: panOverTime sets the goal, and updateCamera
 * steps toward it frame by frame. In a neighbor village the pan starts after a 2000 ms wait and
 * gets 500 ms more.
 */
package com.draviria.animaltown;

public class PanHandler {

    private float remainingX = 0;
    private float remainingY = 0;
    private float remainingTime = 0;
    private float targetX = 0;
    private float targetY = 0;
    private boolean isPanPending = false;
    private float waitingTime = 0;

    public void panOverTime(float deltaX, float deltaY, float milliSec) {
        remainingX = deltaX;
        remainingY = deltaY;
        targetX = KiwiGame.gameStage.getCamera().position.x + deltaX;
        targetY = KiwiGame.gameStage.getCamera().position.y + deltaY;
        isPanPending = true;
        if(KiwiGame.isNeighborVillage){
            remainingTime = milliSec+500;
            waitingTime = 2000;
        }else{
            remainingTime = milliSec;
        }
    }

    public void updateCamera(float deltaSec) {
        deltaSec *= 1000;
        // A non-negative waitingTime means a delay is still running; the initial 0 also uses up
        // one call before any panning.
        if(waitingTime>=0){
            waitingTime -= deltaSec;
            return ;
        }
        remainingTime -= deltaSec;
        if (remainingTime <= 0) {
            KiwiGame.gameStage.getCamera().position.x = this.targetX;
            KiwiGame.gameStage.getCamera().position.y = this.targetY;
            isPanPending = false;

        } else {
            // Moves the share of the remaining offset that this frame makes up of the time left:
            // with 100 units left, a 100 ms frame and 900 ms still to go, the step is 100 × 100 /
            // 1000 = 10.
            float incrementX = remainingX * deltaSec / (remainingTime + deltaSec);
            float incrementY = remainingY * deltaSec / (remainingTime + deltaSec);
            remainingX -= incrementX;
            remainingY -= incrementY;
            KiwiGame.gameStage.moveCamera(incrementX, incrementY);
        }
    }

    public boolean isPanPending() {
        return isPanPending;
    }

    public void resetPanPending() {
        this.isPanPending = false;
    }
}
