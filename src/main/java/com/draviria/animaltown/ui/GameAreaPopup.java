/*
 * Queues popups for the game area so that only the head of the list is on screen at any time. The
 * static list is the queue, and anyShown records whether its head has been handed to PopupGroup.
 * Adding to an empty queue shows the new popup at once. stash removes a popup and shows the next
 * one. goToGameBoard removes a popup without showing the next, so onComingFromGameBoard shows the
 * pending head later.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

public class GameAreaPopup {
    public static List<PopUp> gameAreaPoups = new ArrayList<PopUp>();
    public static boolean anyShown = false;
    public static void addGameAreaPopup (PopUp popup){
        gameAreaPoups.add(popup);
        // Size becomes 1 only when the queue was empty, so later additions wait behind the popup
        // already shown.
        if(gameAreaPoups.size() ==1) {
            showPopup();
            // Lock: 2 popup should not be shown
            anyShown = true;
        }
    }

    public static boolean hasPopups () {
        return gameAreaPoups.size() > 0;
    }

    public static void showPopup () {
        PopupGroup.getInstance().addPopUp(gameAreaPoups.get(0));
    }

    public static void disposeOnFinish(){
        gameAreaPoups.clear();
    }

    public static void stash(PopUp popup){
        if(gameAreaPoups == null || gameAreaPoups.size()==0){
            throw new RuntimeException("non added elements are getting removed");
        }
        gameAreaPoups.remove(popup);
        popup.stashPopup();
        anyShown = false;
        if(gameAreaPoups.size()>0)
        {
            showPopup();
            anyShown = true;
        }
    }

    public static boolean isPresent(Class<? extends PopUp> t) {
        for(PopUp p: gameAreaPoups){
            if(p.getClass()==t) return true;
        }
        return false;
    }

    public static void goToGameBoard(PopUp popup) {
        if(gameAreaPoups == null || gameAreaPoups.size()==0){
            throw new RuntimeException("non added elements are getting removed");
        }
        gameAreaPoups.remove(popup);
        anyShown = false;
        popup.stashPopup();
    }

    public static void onComingFromGameBoard() {
        // any popup pending
        if(gameAreaPoups!=null && gameAreaPoups.size() > 0 && !anyShown) {
            showPopup();
            anyShown = true;
        }
    }
}
