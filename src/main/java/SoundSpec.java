/**
 * Holds one phase's sound setup: its name, length in seconds and type, the main sound with loop
 * count and vibration, and the warning sound and vibration. It also holds the metronome type,
 * seconds, dispersion, sound and vibration. The full constructor copies each argument unchanged;
 * the empty one leaves strings null and numbers 0.
 */
public final class SoundSpec
{
    String name;
    String sound;
    int soundLoops;
    int vibra;
    String warnSound;
    int warnVibra;
    int seconds;
    int type;
    int metronomeType;
    int metronomeSeconds;
    int metronomeDispersion;
    String metronomeSound;
    int metronomeVibra;

    SoundSpec(String name, int seconds, int type, String sound, int soundLoops, int vibra, String warnSound, int warnVibra, int metronomeType, int metronomeSeconds, int metronomeDispersion, String metronomeSound, int metronomeVibra) {
        this.name = name;
        this.sound = sound;
        this.soundLoops = soundLoops;
        this.vibra = vibra;
        this.warnSound = warnSound;
        this.warnVibra = warnVibra;
        this.seconds = seconds;
        this.type = type;
        this.metronomeType = metronomeType;
        this.metronomeSeconds = metronomeSeconds;
        this.metronomeDispersion = metronomeDispersion;
        this.metronomeSound = metronomeSound;
        this.metronomeVibra = metronomeVibra;
    }
    SoundSpec() {}
}
