/*
 * Loads a sound resource into the shared static clip and plays it through the com.sprintpcs.media
 * API; both helpers turn any exception into a null or false result instead of throwing.
 */
import com.sprintpcs.media.Clip;
import com.sprintpcs.media.Player;

// Plays sound clips through the com.sprintpcs.media API
public final class ClipPlayer {
    static Clip clip;

    static Clip createClip(String resource, String type) {
        try {
            return new Clip(resource, type, 1, 0);
        }
        catch (Exception ex) {
            return null;
        }
    }

    static boolean playClip() {
        if (clip == null) return false;
       
        try {
            Player.play(clip, 0);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
 }
