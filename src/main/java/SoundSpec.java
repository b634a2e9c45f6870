/**
 * Plain holder for the fields of one sound; the no-argument constructor leaves every field at its
 * default.
 */
public final class SoundSpec
{
    String name;
    String label;
    int soundLoops;
    int vibra;
    String tag;
    int warnVibra;
    int kind;
    int type;
    int metronomeType;
    int metronomeSeconds;
    int metronomeDispersion;
    String extra;
    int metronomeVibra;

    /**
     * Some field names do not match their content: kind holds the seconds, label the sound, tag the
     * warning sound and extra the metronome sound.
     */
    SoundSpec(String name, int seconds, int type, String sound, int soundLoops, int vibra, String warnSound, int warnVibra, int metronomeType, int metronomeSeconds, int metronomeDispersion, String metronomeSound, int metronomeVibra) {
        this.name = name;
        this.label = sound;
        this.soundLoops = soundLoops;
        this.vibra = vibra;
        this.tag = warnSound;
        this.warnVibra = warnVibra;
        this.kind = seconds;
        this.type = type;
        this.metronomeType = metronomeType;
        this.metronomeSeconds = metronomeSeconds;
        this.metronomeDispersion = metronomeDispersion;
        this.extra = metronomeSound;
        this.metronomeVibra = metronomeVibra;
    }
    SoundSpec() {}
}
