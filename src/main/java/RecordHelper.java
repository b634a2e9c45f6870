import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordHelper {
	
	int seconds, warnSound, elapsed, vibra, warnVibra, soundLoops, repeats, remainingRepeats, flags;
	boolean metronomeEnabled;
	String sound, metronomeSound, label, description, name;
	int type;
	
	public RecordHelper() {
		super();
	}
	
	static void writeInt(int value, Vector v) {
		v.addElement(String.valueOf(value).getBytes());
	}

	static int readInt(RecordStore rs, int recId) {
		int val = 0;
		byte[] bval = null;
		try {
			bval = rs.getRecord(recId);
		} catch (RecordStoreNotOpenException e1) {
			return 0;
		} catch (InvalidRecordIDException e1) {
			return 0;
		} catch (RecordStoreException e1) {
			return 0;
		}
		if (bval != null) {
			String s = new String(bval); 
			try {
				val = Integer.parseInt(s);
			} catch (NumberFormatException e) {				
			}
		}
		return val;
	}	
	
	RecordHelper(int type, String name, int seconds, String sound, int soundLoops, int vibra, int warnVibra, int warnSound, String metronomeSound, int repeats, String label, int flags) {
		this.name = name;
		this.seconds = seconds;
		this.sound = sound;
		this.soundLoops = soundLoops;
		this.warnSound = warnSound;
		this.metronomeSound = metronomeSound;
		this.repeats = repeats;
		this.remainingRepeats = repeats;
		this.label = label;
		this.vibra = vibra;
		this.warnVibra = warnVibra;
		this.flags = flags;
		this.elapsed = 0;
		this.type = type;
	}
	
	
}
