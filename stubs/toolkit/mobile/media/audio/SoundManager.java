/*
 * Replacement for toolkit.mobile.media.audio.SoundManager, part of a mobile game toolkit
 * that no package registry serves. It plays the game's tracks through the phone's
 * javax.microedition.media players: a track starts only while sound is enabled and only
 * when it is not already playing, so the game may ask for it on every frame. A track
 * whose type the phone cannot play stays silent.
 */
package toolkit.mobile.media.audio;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager {

    public boolean enabled = true;

    /** 0 to 100, as VolumeControl takes it */
    public int volume = 100;

    private final Player[] players;

    public SoundManager(String[] files, String[] mimeTypes) {
        players = new Player[files.length];
        for (int i = 0; i < files.length; i++) {
            try {
                players[i] = Manager.createPlayer(getClass().getResourceAsStream(files[i]), mimeTypes[i]);
            } catch (Exception e) {
                System.out.println("Cannot play " + files[i] + " " + e);
            }
        }
        applyVolume();
    }

    public void play(int track) {
        Player player = players[track];
        if (enabled && player != null && player.getState() != Player.STARTED) {
            try {
                player.start();
            } catch (Exception e) {
                System.out.println("Cannot start sound " + track + " " + e);
            }
        }
    }

    public void stopAll() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].getState() == Player.STARTED) {
                try {
                    players[i].stop();
                } catch (Exception e) {
                    System.out.println("Cannot stop sound " + i + " " + e);
                }
            }
        }
    }

    public void applyVolume() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                VolumeControl control = (VolumeControl) players[i].getControl("VolumeControl");
                if (control != null) {
                    control.setLevel(volume);
                }
            }
        }
    }
}
