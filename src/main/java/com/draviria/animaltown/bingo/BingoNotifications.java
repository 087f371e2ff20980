/*
 * Lazily created singleton that asks the server for a round's bingo winners and turns the reply
 * into BingoWinnerData for BingoWinner. disposeOnFinish drops the instance, so the next
 * getInstance makes a new one.
 */
package com.draviria.animaltown.bingo;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.workers.CustomRunnable;

public class BingoNotifications implements GameServerNotifier {
    private static BingoNotifications notifier;

    public static BingoNotifications getInstance() {
        if (notifier == null) {
            notifier = new BingoNotifications();
        }
        return notifier;
    }

    public void getBingoNotifications(int bingoId, int roundNo) {
        ServerApi.getBingoWinner(this, bingoId, roundNo);
    }

    @Override
    public void onGameServerResponse(final GameResponse response) {
        // Any exception, including a null item id or bad JSON, is printed and the response is
        // dropped.
        try {
            if (KiwiGame.gameStopped) return;
            final String itemKey = response.itemId;
            // The key is the text before the first colon, compared with its single quotes
            // included.
            String key = itemKey.split(":")[0];
            if (key.equals("'bingoWinners'")) {
                // The whole item id is wrapped as a JSON object typed for JsonReader, with single
                // quotes turned into double quotes: 'bingoWinners':x becomes
                // {"@type":"...BingoWinnerData","bingoWinners":x}.
                String json = "{\"@type\":\"com.draviria.animaltown.bingo.BingoWinnerData\"," + itemKey.replaceAll("'", "\"") + "}";
                final BingoWinnerData data = (BingoWinnerData) JsonReader.toJava(json, Config.DEBUG) ;
                // The parsed data is handed to CustomRunnable.setRunnable, and
                // BingoWinner.addItems runs when that runnable does.
                CustomRunnable.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        BingoWinner.addItems(data);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disposeOnFinish() {
        notifier = null;
    }

    @Override
    public void onGameServerRequestFailure() {
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
}
