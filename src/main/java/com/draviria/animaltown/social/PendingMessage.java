/*
 * Wraps an AggMsg as a pending social request whose requesting neighbor is always a default
 * neighbor built from Config.KIWI_AUNTY_EL_USER_ID. Both completion callbacks are empty, so
 * completing it changes no state.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.visit.AggMsg;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.SocialNeighbor;

public class PendingMessage implements PendingSocialRequest{

    AggMsg msg;

    public PendingMessage(AggMsg message){
        this.msg = message;
    }

    @Override
    public void complete(boolean success) {

    }

    @Override
    public void completeExtra(boolean success) {

    }

    @Override
    public SocialNeighbor getRequestingNeighbor() {
        // A new neighbor is built on each call, reading the configured id at call time.
        return new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID, "kiwi", "DEFAULT", UiText.DEFAULT_USER_NAME.getText(), "panda");
    }

    public AggMsg getAggMsg() {
        return msg;
    }
}
