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
     * The parameter names do not match the fields: sound goes to name, name to label, patch to tag
     * and wait to extra.
     */
    SoundSpec(String sound, int kind, int type, String name, int iconIdx, int volume, String patch, int duration, int rest, int warning, int period, String wait, int deadline) {
        this.name = sound;
        this.label = name;
        this.soundLoops = iconIdx;
        this.vibra = volume;
        this.tag = patch;
        this.warnVibra = duration;
        this.kind = kind;
        this.type = type;
        this.metronomeType = rest;
        this.metronomeSeconds = warning;
        this.metronomeDispersion = period;
        this.extra = wait;
        this.metronomeVibra = deadline;
    }
    SoundSpec() {}
}
