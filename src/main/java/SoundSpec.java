/**
 * Plain holder for the fields of one sound; the no-argument constructor leaves every field at its
 * default.
 */
public final class SoundSpec
{
    String name;
    String label;
    int iconIndex;
    int volume;
    String tag;
    int duration;
    int kind;
    int type;
    int rest;
    int warning;
    int period;
    String extra;
    int deadline;

    /**
     * The parameter names do not match the fields: sound goes to name, name to label, patch to tag
     * and wait to extra.
     */
    SoundSpec(String sound, int kind, int type, String name, int iconIdx, int volume, String patch, int duration, int rest, int warning, int period, String wait, int deadline) {
        this.name = sound;
        this.label = name;
        this.iconIndex = iconIdx;
        this.volume = volume;
        this.tag = patch;
        this.duration = duration;
        this.kind = kind;
        this.type = type;
        this.rest = rest;
        this.warning = warning;
        this.period = period;
        this.extra = wait;
        this.deadline = deadline;
    }
    SoundSpec() {}
}
