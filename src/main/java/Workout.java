/*
 * A named workout made of an ordered list of SoundSpec intervals plus a repeat count that defaults
 * to 1. writeXml writes it as a Workout element with one self-closing Interval element per entry,
 * and readXml rebuilds it from such an element, so the attribute names in the two methods must
 * stay matched. Strings pass through escapeXml on write; numbers are written as decimal text and
 * read back with Integer.parseInt.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Workout {

	private String name;
	private int repeats;
	private Vector intervals;
	
	public Workout() {
		this(null);
	}
	
	Workout(String workoutName) {
		super();
		name = workoutName;
		repeats = 1;
		intervals = new Vector();
	}
	
	int size() {
		return intervals.size();
	}
	
	/**
	 * Vector.elementAt throws for any index outside 0..size() − 1.
	 */
	SoundSpec getInterval(int i) {
		return (SoundSpec) intervals.elementAt(i);
	}
	
	String getName() {
		return name;
	}

	int getRepeats() {
		return repeats;
	}
	
	void setRepeats(int repeats) {
		this.repeats = repeats;
	}
	
	void addInterval(String name, int seconds, int type, String sound, int soundLoops, int vibra, String warnSound, int warnVibra, int metronome_type, int metronome_seconds, int metronome_dispersion, String metronomeSound, int metronome_vibra) {
		// Builds a SoundSpec from the arguments in the same order and appends it; the insertion
		// order becomes the pos order in writeXml.
		SoundSpec interval = new SoundSpec(name, seconds, type, sound, soundLoops, vibra, warnSound, warnVibra, metronome_type, metronome_seconds, metronome_dispersion, metronomeSound, metronome_vibra);
		intervals.addElement(interval);
	}

	void addInterval(SoundSpec interval) {
		intervals.addElement(interval);
	}
	
	// escapes characters that would end or break an XML attribute value
	private static String escapeXml(String s) {
		// Null in gives null out. Only &, <, > and " are replaced, so Tom & "Jo" becomes Tom &amp;
		// &quot;Jo&quot;, and single quotes pass through unchanged, which is harmless inside
		// double-quoted values.
		if (s == null) return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	boolean writeXml(OutputStream os, int position) throws IOException {
		// Every fragment is written as UTF-8 bytes. The method always returns true; write errors
		// surface only as IOException from the stream.
		os.write("\t\t<Workout ".getBytes("UTF-8"));
		os.write(("pos=\"" + position + "\" ").getBytes("UTF-8"));
		os.write(("name=\"" + escapeXml(name) + "\" ").getBytes("UTF-8"));
		os.write(("repeats=\"" + repeats + "\">\n").getBytes("UTF-8"));

		for (int i = 0; i < intervals.size(); i++) {
			SoundSpec s = (SoundSpec) intervals.elementAt(i);
			os.write("\t\t\t<Interval \n".getBytes("UTF-8"));
			// Each Interval's pos is its index counted from 0; readXml ignores pos and keeps
			// document order instead.
			os.write(("\t\t\t\tpos=\"" + i + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\tname=\"" + escapeXml(s.name)  + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\tsound=\"" + escapeXml(s.sound)  + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\tsound_loops=\"" + s.soundLoops  + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\tvibra=\"" + s.vibra  + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\twarn_sound=\"" + escapeXml(s.warnSound) + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\twarn_vibra=\"" + s.warnVibra + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\tseconds=\"" + s.seconds + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\ttype=\"" + s.type + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\tmetronome_type=\"" + s.metronomeType  + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\tmetronome_seconds=\"" + s.metronomeSeconds  + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\tmetronome_dispersion=\"" + s.metronomeDispersion  + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\tmetronome_vibra=\"" + s.metronomeVibra + "\"\n").getBytes("UTF-8"));
			os.write(("\t\t\t\tmetronome_sound=\"" + escapeXml(s.metronomeSound)  + "\" />\n").getBytes("UTF-8"));
		}
		os.write("\t\t</Workout>\n\n".getBytes("UTF-8"));
		return true;
	}

	/**
	 * Only attributes that are present overwrite fields, so name and repeats otherwise keep their
	 * current values. Intervals are appended to the existing list, so reading into a non-empty
	 * Workout adds to it. Bad numeric text makes Integer.parseInt throw, which stops the read
	 * partway with the earlier intervals already added.
	 */
	boolean readXml(Element element) {
		String attr;
		if ((attr = element.getAttributeValue(null, "name")) != null) name = attr;
		if ((attr = element.getAttributeValue(null, "repeats")) != null) repeats = Integer.parseInt(attr);
		int childCount = element.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Non-element children, such as whitespace text between tags, are skipped.
			if (element.getType(i) == Node.ELEMENT) {
				Element child = element.getElement(i);
				if (child.getName().equals("Interval")) {
					// Any interval attribute missing from the element keeps the value the
					// no-argument SoundSpec constructor sets.
					SoundSpec interval = new SoundSpec();
					if ((attr = child.getAttributeValue(null, "name")) != null) interval.name = attr;
					if ((attr = child.getAttributeValue(null, "sound")) != null) interval.sound = attr;
					if ((attr = child.getAttributeValue(null, "sound_loops")) != null) interval.soundLoops = Integer.parseInt(attr);
					if ((attr = child.getAttributeValue(null, "vibra")) != null) interval.vibra = Integer.parseInt(attr);
					if ((attr = child.getAttributeValue(null, "warn_sound")) != null) interval.warnSound = attr;
					if ((attr = child.getAttributeValue(null, "warn_vibra")) != null) interval.warnVibra = Integer.parseInt(attr);
					if ((attr = child.getAttributeValue(null, "seconds")) != null) interval.seconds = Integer.parseInt(attr);
					if ((attr = child.getAttributeValue(null, "type")) != null) interval.type = Integer.parseInt(attr);
					if ((attr = child.getAttributeValue(null, "metronome_type")) != null) interval.metronomeType = Integer.parseInt(attr);
					if ((attr = child.getAttributeValue(null, "metronome_seconds")) != null) interval.metronomeSeconds = Integer.parseInt(attr);
					if ((attr = child.getAttributeValue(null, "metronome_dispersion")) != null) interval.metronomeDispersion = Integer.parseInt(attr);
					if ((attr = child.getAttributeValue(null, "metronome_sound")) != null) interval.metronomeSound = attr;
					if ((attr = child.getAttributeValue(null, "metronome_vibra")) != null) interval.metronomeVibra = Integer.parseInt(attr);
					intervals.addElement(interval);
				}
			}
		}
		return true;
	}
	
}
