/*
 * Plays named cue sounds for the app's current preset, using one of two back ends chosen at each
 * call. When the preset's vibraOn flag is set it loads a clip into ClipPlayer's static field and
 * plays it through com.sprintpcs.media; otherwise it builds a MIDP media Player from a bundled
 * resource. Each public entry point stops what is playing, calls loadSound to map the name to a
 * resource, then calls startPlayback. The single player field is owned here and released before
 * each replacement. On the media Player path, playerUpdate drives repeats by reloading the
 * remembered name at end of media while loopCount is above one.
 */
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
    /**
     * Read for app.currentPreset on every call, so a preset change takes effect at the next load,
     * start or stop.
     */
    private MITT app;
    /**
     * Current media player, or null when nothing is loaded; replaced on every load and released by
     * stopPlayback or after the last end of media.
     */
    private Player player;
    /**
     * Plays left including the current one; playerUpdate replays while it is above one, so 3 means
     * three plays and 0 or 1 mean a single play.
     */
    private int loopCount;
    /**
     * Name given to the last loadSound, reused by playerUpdate to rebuild the player for the next
     * loop.
     */
    private String soundName;

    private boolean finished = true;

    SoundPlayer(MITT mitt) { loopCount = 0; app = mitt; }

    // Start playing a sound with a specific loop count
    final boolean playSound(String name, int loops) {
        // A preset volume of 0 skips playback and leaves any current sound running, yet reports
        // success so callers do not fall back to their vibrate-and-alert path.
        if (app.currentPreset.soundVolume == 0) return true;
        // The "No Sound" choice stops current playback and counts as success.
        if (name.equals("No Sound")) {
            stopPlayback();
            return true;
        }
        else {
            stopPlayback();
            boolean result = loadSound(name);
            // loopCount is set before starting, so the first end-of-media event from the new
            // player already sees the requested count.
            loopCount = loops;
            if (result) return startPlayback();
            // A failed load still tries to start: in vibra mode loadSound may have left a fallback
            // or earlier clip in ClipPlayer.clip, which then plays, but the call reports false
            // either way so the caller raises its alert.
            startPlayback();
            return false;
        }
    }

    // Start default sound playing (finish sound)
    final boolean playDefault(int loops) {
        // Stop any previous playback
        stopPlayback();

        // In vibra mode stopPlayback leaves the player field untouched, so this line clears it.
        // Unlike playSound there is no zero-volume or "No Sound" check, so the preset's finish
        // sound is always attempted.
        player = null;
        boolean result = loadSound(app.currentPreset.finishSoundName);
        loopCount = loops;
        if (result) return startPlayback();
        startPlayback();
        return false;
    }

    // Play a sound with a custom volume (volume 0 - 10)
    // A volume value of -1 plays the sound at level 0
    final boolean playWithVolume(String name, int volume) {
        // The volume argument decides whether to skip, not the preset volume: 0 returns true
        // without stopping anything, while -1 is mapped to level 0 and still plays.
        if (volume == 0) return true;
        if (name.equals("No Sound")) {
            stopPlayback();
            return true;
        }
        else {
            if (volume == -1) volume = 0;
            
            stopPlayback();
            boolean result = loadSound(name);
            // loadSound has already applied the preset volume, and this overrides it with the
            // requested one; for example, 7 becomes level 70. loopCount is not set here, so the
            // last count from playSound or setLoopCount still applies.
            if (result) {
                if (player != null)
                    applyVolume(player, volume);
                return startPlayback();
            }
            // Unlike playSound, a failed load returns false without trying to start.
            return false;
        }
    }

    /**
     * Each teardown call has its own try so that an exception from one, such as deallocate on a
     * player that close has already closed, does not skip the rest. A null player is ignored.
     */
    private static void release(Player p) {
        if (p != null) {
            try { p.stop(); } catch (Exception e) { }
            try { p.close(); } catch (Exception e) { }
            try { p.deallocate(); } catch (Exception e) { }
        }
    }

    // Safely stops the sound player from playing
    private void stopPlayback() {
        // The clip back end is stopped through the static com.sprintpcs.media Player.stop, which
        // leaves the player field as it is; otherwise the player is released and dropped.
        if (app.currentPreset.vibraOn)
            com.sprintpcs.media.Player.stop();
        else {
            release(player);
            player = null;
        }
    }

    public final void playerUpdate(Player player_, String event, Object data) {
        // Events from a player that has already been replaced are ignored, so a late end of media
        // from an old player cannot restart or release the current one.
        if (player_ == player) {
            // End of media event
            if (event == PlayerListener.END_OF_MEDIA) { 
                // With loopCount 3, the first end drops it to 2 and replays, and the second drops
                // it to 1 and replays. The third end takes the else branch, so there are three
                // plays in all. Each replay builds a fresh player through loadSound, which applies
                // the preset volume again.
                if (loopCount > 1) {
                    loopCount--;
                    stopPlayback();
                    loadSound(soundName);
                    startPlayback();
                }
                else {
                    // The last play ends with the player released and cleared, so isPlaying
                    // reports false afterwards.
                    finished = true;
                    release(player);
                    player = null;
                }
            }
        }
    }

    // Returns false if there is nothing to play or playback could not be started
    private boolean startPlayback() {
        if (app.currentPreset.vibraOn) {
            // In vibra mode the result is whatever playClip reports, which is false when no clip
            // is loaded.
            return ClipPlayer.playClip();
        }
        else {
            if (player == null) return false;
            
            try {
                // The listener is added to each newly created player, and playerUpdate depends on
                // it for looping and cleanup.
                player.addPlayerListener(this);
                player.start();
                finished = false;
                return true;
            }
            catch (javax.microedition.media.MediaException ex) {
                 // A start failure returns false and leaves the player in the field for the next
                 // stopPlayback to release.
                 ex.printStackTrace();
                return false;
            }
        }
    }

    // Loads a specified sound and returns false if unsuccessful
    private boolean loadSound(String soundName_) {
        // Store the sound name for when looping
        soundName = soundName_;
        
        // Vibra mode fills the static ClipPlayer.clip instead of the player field; ledOn picks the
        // QCELP file when set and the MIDI file otherwise. Only Buzz, Click, Ding, Beep, Beep2,
        // Beep3 and Beep4 have clips, matched exactly and case-sensitively.
        if (app.currentPreset.vibraOn) {
            WorkoutConfig conf = app.currentPreset;
            String name = soundName_;
            boolean bRes = false;

            if (name.compareTo("Buzz") == 0) {
                if (conf.ledOn) {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:buzz.qcp", "audio/vnd.qcelp");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
                else {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:buzz.mid", "audio/midi");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
            }
            if (name.compareTo("Click") == 0) {
                if (conf.ledOn) {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:clicker.qcp", "audio/vnd.qcelp");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
                else {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:clicker.mid", "audio/midi");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
            }
            if (name.compareTo("Ding") == 0) {
                if (conf.ledOn) {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:ding.qcp", "audio/vnd.qcelp");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
                else {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:ding.mid", "audio/midi");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
            }
            if (name.compareTo("Beep") == 0) {
                if (conf.ledOn) {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:beep.qcp", "audio/vnd.qcelp");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
                else {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:beep.mid", "audio/midi");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
            }
            if (name.compareTo("Beep2") == 0) {
                if (conf.ledOn) {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:beep2.qcp", "audio/vnd.qcelp");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
                else {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:beep2.mid", "audio/midi");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
            }
            if (name.compareTo("Beep3") == 0) {
                if (conf.ledOn) {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:beep3.qcp", "audio/vnd.qcelp");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
                else {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:beep3.mid", "audio/midi");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
            }
            if (name.compareTo("Beep4") == 0) {
                if (conf.ledOn) {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:beep4.qcp", "audio/vnd.qcelp");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
                else {
                    ClipPlayer.clip = ClipPlayer.createClip("resource:beep4.mid", "audio/midi");
                    if (ClipPlayer.clip != null)
                        bRes = true;
                }
            }
            // ClipPlayer.clip is not cleared at the start of this branch, so this fallback runs
            // only when no clip exists yet. It loads beep.qcp but reports success only for "Beep";
            // for example, "Gong" with no earlier clip loads beep.qcp and returns false, and
            // playSound still plays it.
            if (ClipPlayer.clip == null) { // default to Beep
                ClipPlayer.clip = ClipPlayer.createClip("resource:beep.qcp", "audio/vnd.qcelp");
                if (ClipPlayer.clip != null)
                    if (name.compareTo("Beep") == 0)
                        bRes = true;
            }
            
            return bRes;
        }        
        else
        {
            boolean res = false;
            // Reset the player first
            player = null;

            // Each name check is independent and exact. ledOn selects the MP3 file and otherwise
            // the MIDI file, and createPlayer may still refuse either one depending on the
            // preset's ledOn and dimmed flags.
            if (soundName_.compareTo("Gong") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/gong.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/gong.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Gong3") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/gong3.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/gong3.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Gong17") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/gong_finish.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/gong_finish.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Chinese gong") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/cgong.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/cgong.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Tingsha") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/tingsha.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/tingsha.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Buzz") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/buzz.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/buzz.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Click") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/clicker.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/clicker.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Ding") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/ding.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/ding.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Beep") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/beep.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/beep.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Beep2") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/beep2.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/beep2.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Beep3") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/beep3.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/beep3.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Beep4") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/beep4.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
                else {
                    player = createPlayer("/beep4.mid", "audio/midi");
                    if (player != null) res = true;
                }
            }
            // These three sounds exist only as MP3, so with ledOn off they load nothing and drop
            // to the buzz fallback below.
            if (soundName_.compareTo("Tingsha2") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/tinsha.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Bowl struck") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/bowl_struck.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
            }
            if (soundName_.compareTo("Tibetian bell") == 0) {
                if (app.currentPreset.ledOn) {
                    player = createPlayer("/tibetan_bell.mp3", "audio/mp3");
                    if (player != null) res = true;
                }
            }

            // Fall back to the buzz MIDI sound if nothing was loaded
            if (player == null) {
                // An unmatched name, or a matched sound that failed to load, ends up as buzz.mid
                // and counts as success; for example, "Gong99" returns true. createPlayer's dimmed
                // check still applies, so res can stay false.
                player = createPlayer("/buzz.mid", "audio/midi");
                if (player != null) res = true;
            }
            
            // A null player is ignored by applyVolume, so this is reached safely even when every
            // load failed.
            applyVolume(player, app.currentPreset.soundVolume);

            return res;
        }
    }

    // Applies a volume value (from 0 - 10) to the specified player
    private static void applyVolume(Player player, int volume) {
        // A null player, a player with no VolumeControl, or a control that getControl returns as
        // null all leave the volume unchanged.
        if (player == null) return;

        Control controls[] = player.getControls();
        // Players that list no controls (MicroEmulator's give null) may still hand out their volume
        // control by name.
        if (controls == null) controls = new Control[] { player.getControl("VolumeControl") };
        VolumeControl volumeControl = null;

        // The first VolumeControl in the array is used; a null entry from the getControl fallback
        // fails instanceof and is skipped.
        for (int ctr = 0; ctr < controls.length; ++ctr) {
            if (controls[ctr] instanceof VolumeControl) {
                volumeControl = (VolumeControl)controls[ctr];
                break;
            }
        }
        
        // Safety check
        if (volumeControl == null) return;
        
        // Scale volume from 0 - 10 to 0 - 100
        volumeControl.setLevel(volume * 10);
    }

    // Creates and prefetches a player for a resource; returns null if the resource
    // is missing, its type is not allowed by the preset, or creation fails
    private Player createPlayer(String resourceName, String type) {
        // Skip types the preset does not allow
        if (app.currentPreset.ledOn == false && type.equals("audio/mp3"))
            return null;
        // ledOn gates MP3 and dimmed gates MIDI. With both false no player can be created, not
        // even loadSound's buzz.mid fallback.
        if (app.currentPreset.dimmed == false && type.equals("audio/midi"))
            return null;

        java.io.InputStream stream = null;
        // A missing resource returns null before any stream or player exists, so there is nothing
        // to close.
        if ((stream = getClass().getResourceAsStream(resourceName)) == null) {
            return null;
        }
        Player newPlayer = null;
        try {
            // On success the player keeps the stream, so it stays open; only a failed attempt
            // closes it at the end.
            newPlayer = Manager.createPlayer(stream, type);
            // MicroEmulator hands back a player it could not open (no sound line) as CLOSED,
            // where a phone throws; such a player counts as a failure.
            if (newPlayer != null && newPlayer.getState() == Player.CLOSED) newPlayer = null;
            if (newPlayer != null) {
                // Realizing and then prefetching leaves the player PREFETCHED, which isPlaying
                // already counts as playing before start is called.
                newPlayer.realize();
                newPlayer.prefetch();
            }
        }
        catch (java.io.IOException ex) {
            ex.printStackTrace();
            // An IOException can only come from createPlayer before newPlayer is assigned, so
            // there is no player to release.
            newPlayer = null;
        }
        catch (javax.microedition.media.MediaException ex) {
            ex.printStackTrace();
            release(newPlayer);
            newPlayer = null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            release(newPlayer);
            newPlayer = null;
        }
        // A failed player no longer needs the resource stream.
        if (newPlayer == null) try { stream.close(); } catch (java.io.IOException ex) { }
        return newPlayer;
    }

    /**
     * Changes how many plays remain for the current media sound, taking effect at its next
     * end-of-media event.
     */
    public final void setLoopCount(int value) {
        loopCount = value;
    }

    public final boolean isPlaying() {
        // Both vibra branches return false, so clip playback is never reported as busy and does
        // not hold back playCue's non-forced cues.
        if (app.currentPreset.vibraOn)
        {
            if (ClipPlayer.clip == null)
                return false;
            else
                return false;
        }
        else
        {
            if (player == null) return false;
    
            // STARTED and PREFETCHED both count as playing, so a loaded player that has not
            // started, or whose start failed, reports true until it is released.
            if (player.getState() == Player.STARTED) return true;
            else if(player.getState() == Player.PREFETCHED) return true;
            else return false;
        }
    }
}
