/** Stand-in for Baidu's car navigation SDK: the voice of the guidance, handed to the app's own player. */
package com.baidu.navisdk.adapter;

public class IBNTTSManager {
    private IBNOuterTTSPlayerCallback player;

    IBNTTSManager() {
    }

    public interface IBNOuterTTSPlayerCallback {
        int playTTSText(String text, int level);
    }

    public void initTTS(IBNOuterTTSPlayerCallback player) {
        this.player = player;
    }

    /** what the guidance says: handed to the app's player when there is one */
    void speak(String text) {
        if (player != null) {
            player.playTTSText(text, 0);
        }
    }
}
