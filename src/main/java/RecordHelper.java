/*
 * Holds one interval's settings as plain fields, with static helpers that write integers as
 * decimal-text bytes into a Vector and read them back from a RecordStore record.
 */
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordHelper {
	
	int seconds, warnSeconds, metronomeType, vibra, warnVibra, soundLoops, metronomeSeconds, metronomePeriod, metronomeVibra;
	boolean firstOfWorkout;
	String sound, warnSound, metronomeSound, description, name;
	int type;
	
	public RecordHelper() {
		super();
	}
	
	/**
	 * Appends the bytes of the decimal text in the platform default encoding; for example, 42
	 * becomes the bytes of "42", which readInt parses back.
	 */
	static void writeInt(int value, Vector v) {
		v.addElement(String.valueOf(value).getBytes());
	}

	/**
	 * Returns 0 when the record can't be read or its text isn't a decimal integer, so a stored 0
	 * and a failure give the same result.
	 */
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
	
	RecordHelper(int type, String name, int seconds, String sound, int soundLoops, int vibra, int warnVibra, int warnSeconds, String warnSound, int metronomeSeconds, String metronomeSound, int metronomeVibra) {
		this.name = name;
		this.seconds = seconds;
		this.sound = sound;
		this.soundLoops = soundLoops;
		this.warnSeconds = warnSeconds;
		this.warnSound = warnSound;
		this.metronomeSeconds = metronomeSeconds;
		// metronomePeriod starts out equal to metronomeSeconds and metronomeType is always set to
		// 0; firstOfWorkout and description keep their default values.
		this.metronomePeriod = metronomeSeconds;
		this.metronomeSound = metronomeSound;
		this.vibra = vibra;
		this.warnVibra = warnVibra;
		this.metronomeVibra = metronomeVibra;
		this.metronomeType = 0;
		this.type = type;
	}
	
	
}
