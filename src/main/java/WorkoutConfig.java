/*
 * Holds the settings of an interval timer and its list of Workout blocks, switches on the display
 * backlight through whichever vendor API is flagged, and saves and loads the settings as XML. The
 * constructors assign fields, let init overwrite most of them with defaults, and then either add
 * the default block or copy only the device flags from another config. The phase constants key the
 * per-phase getters for sounds, warnings and colours. writeXml and readXml use the same attribute
 * names on the Settings element, while each Workout writes and reads its own element. saveToFile
 * wraps writeXml in a document and reports failure as a message string.
 */
import com.motorola.funlight.FunLight;
import com.motorola.funlight.Region;
import com.motorola.multimedia.Lighting;
import com.nokia.mid.ui.DeviceControl;
import com.samsung.util.LCDLight;
import com.siemens.mp.game.Light;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import mmpp.media.BackLight;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class WorkoutConfig {

	  /**
	   * Phase identifiers: the switch lookups key on them, addPhasePair tags work and rest
	   * intervals with them, and init stores START_PHASE in startinType.
	   */
	  static final int START_PHASE = 0x77FF77;
	  static final int WORK_PHASE = 0x5555FF;
	  static final int REST_PHASE = 0xFF5555;

	  public String name;
	  public int startinSeconds;

	  public String startinName;
	  public int startinType; //colour type
	  public String startinColour;

	  public String workColour;
	  public String restColour;
	  
	  public int backlight;

	  public boolean useVibra;
	  public boolean lastRoundRest;
	  public int soundVolume;
	  //Work
	  public String workSoundName;
	  public int workSoundLoops; //how often to play the sound
	  public int workVibraTime;
	
	  //Rest
	  public String restSoundName;
	  public int restSoundLoops; //how often to play the sound
	  public int restVibraTime;
	
	  //Stop
	  public String finishSoundName;
	  public int finishSoundLoops; //how often to play the sound
	  public int finishVibraTime;

	  public int showtimeMode;

	  //gui
	  public boolean useFlash;
	  public boolean rotate;
		  
	  //pre warning seconds
	  public int warnWorkSeconds;
	  public int warnRestSeconds;
	  
	  public int warnWorkVibraTime;
	  public int warnRestVibraTime;
	  
	  public String warnWorkSoundName;
	  public String warnRestSoundName;
	  
	  public String changeIntervalSoundName;
	  public int angle;

	  // intervals
	  public Vector intervals; //list of Workout entries

	  /**
	   * Builds one Workout block with an empty name that runs its work interval and then its rest
	   * interval, repeated the given number of times, and appends it after any existing blocks;
	   * the other addInterval arguments are the same fixed values for both intervals.
	   */
	  void addPhasePair(int workSeconds, String workName, int restSeconds, String restName, int repeats){
		Workout workout = new Workout("");
		workout.setRepeats(repeats);
		workout.addInterval(workName, workSeconds, WORK_PHASE, "", -1, -1, "", -1, 0,0,0, "",-1);
		workout.addInterval(restName, restSeconds, REST_PHASE, "", -1, -1, "", -1, 0,0,0, "", -1);
		intervals.addElement(workout);
	  }
	  
	  /**
	   * Same pair with the labels Work and Rest; for example (20, 10, 8) adds one block of 20 s
	   * work and 10 s rest, repeated 8 times.
	   */
	  void addWorkRestPair(int workInSeconds, int restInSeconds, int repeats){
		addPhasePair(workInSeconds, "Work", restInSeconds, "Rest", repeats);
	  }

	  void addInterval(Workout interval){
	    intervals.addElement(interval);
	  }

	  /**
	   * Sets every scalar setting to its default and clears the device flags except hasPointer,
	   * but leaves intervals and angle alone, so it can run before or after the list exists.
	   */
	  void init(){
		name = "Tabata intervals";
		startinName = "Startup time";
		startinSeconds = 5;
		startinType = START_PHASE;
		startinColour = "green";
		workColour = "blue";
		restColour = "red";
		backlight = 10;
		soundVolume = 10;
	    useVibra = true;
	    lastRoundRest = false;
	    //Work
	    workSoundName = "Gong";
	    workSoundLoops = 1; //how often to play the sound
	    workVibraTime = 6;
	    workColour = "blue";
	    //Rest
	    restSoundName = "Gong";
	    restSoundLoops = 1; //how often to play the sound
	    restVibraTime = 6;    
	    restColour = "red";
	    //Stop
	    finishSoundName = "Gong3";
	    finishSoundLoops = 1; //how often to play the sound
	    finishVibraTime = 10;
	    showtimeMode = 0;
	    //gui
	    useFlash = true;
	    rotate = false;
	    //pre warning seconds
	    warnWorkSeconds = 5;
	    warnRestSeconds = 0;    
	    warnWorkVibraTime = 2;
	    warnRestVibraTime = 2;    
	    warnWorkSoundName = "Buzz";
	    warnRestSoundName = "Buzz";
	    changeIntervalSoundName = "No sound";
	    nokiaLight = false;
	    samsungLcdLight = false;
	    motorolaLight = false;
	    multimediaLight=false;
	    siemensLight=false;
	    mmppLight=false;
	    sprintLight = false;
	    vibraOn = false;
	    ledOn = false;
	    dimmed = false;
	    hasFileConnection = false;
	  }
	  
	  /**
	   * Needs intervals to be non-null; the vector is emptied in place.
	   */
	  void clear(){
	    intervals.removeAllElements();
	  }

	  /**
	   * Replaces all blocks with the single default block: 20 work, 10 rest, 8 repeats.
	   */
	  void resetToDefaults(){
	    clear();
	    addWorkRestPair( 20 , 10 , 8 );
	  }

	  /**
	   * Leaves every field at its Java default, including a null intervals, so clear, addInterval,
	   * copyFrom, writeXml and readXml need the list assigned first.
	   */
	  public WorkoutConfig (){
	  }

	  WorkoutConfig( boolean defaults ){
		    name = "";
		    startinName = null;
		    startinColour = "green";
		    soundVolume = 10;
		    //Work
		    workSoundName = "";
		    workSoundLoops = 0; //how often to play the sound
		    workVibraTime = 3000;
		    //Rest
		    restSoundName = "";
		    restSoundLoops = 0; //how often to play the sound
		    restVibraTime = 3000;    
		    //Stop
		    finishSoundName = "";
		    finishSoundLoops = 0; //how often to play the sound
		    finishVibraTime = 3000;
		    //pre warning seconds
		    warnWorkVibraTime = 1000;
		    warnRestVibraTime = 1000;    
		    warnWorkSoundName = "";
		    warnRestSoundName = "";  
		    changeIntervalSoundName = "";
		    angle = 45;
		    workColour = "blue";
		    restColour = "blue";
		    //intervals elements
		    intervals = new Vector();
		    nokiaLight = false;
		    samsungLcdLight = false;
		    motorolaLight = false;
		    multimediaLight=false;
		    siemensLight=false;
		    mmppLight=false;
		    sprintLight = false;
		    vibraOn = false;
		    hasPointer = false;
		    ledOn = false;
		    dimmed = false;
		    hasFileConnection = false;
		    // init overwrites most values assigned above; angle, hasPointer and the new vector
		    // keep what this constructor set, and resetToDefaults must come after the vector
		    // exists.
		    init();
		    resetToDefaults();
  
	  }

	  /**
	   * Starts from init defaults with an empty list and takes only the device flags from config,
	   * so its settings and blocks are not copied; a null config throws NullPointerException in
	   * copyFlags.
	   */
	  WorkoutConfig( WorkoutConfig config ){
		    name = "";
		    startinName = null;
		    startinColour = "green";
		    soundVolume = 10;
		    //Work
		    workSoundName = "";
		    workSoundLoops = 0; //how often to play the sound
		    workVibraTime = 3000;
		    //Rest
		    restSoundName = "";
		    restSoundLoops = 0; //how often to play the sound
		    restVibraTime = 3000;    
		    //Stop
		    finishSoundName = "";
		    finishSoundLoops = 0; //how often to play the sound
		    finishVibraTime = 3000;
		    //pre warning seconds
		    warnWorkVibraTime = 1000;
		    warnRestVibraTime = 1000;    
		    warnWorkSoundName = "";
		    warnRestSoundName = "";  
		    changeIntervalSoundName = "";
		    angle = 45;
		    workColour = "blue";
		    restColour = "blue";
		    //intervals elements
		    intervals = new Vector();
		    nokiaLight = false;
		    samsungLcdLight = false;
		    motorolaLight = false;
		    multimediaLight=false;
		    siemensLight=false;
		    mmppLight=false;
		    sprintLight = false;
		    vibraOn = false;
		    hasPointer = false;
		    ledOn = false;
		    dimmed = false;
		    hasFileConnection = false;
		    init();
		    copyFlags( config );
  
	  }

	  /**
	   * Copies every setting writeXml stores except startinType and changeIntervalSoundName, plus
	   * angle and the flags. The list receives the same Workout objects, not copies, so an edit to
	   * a block shows in both configs. Passing this object itself empties its list, because
	   * removeAllElements clears the source before the loop reads it.
	   */
	  void copyFrom( WorkoutConfig config ){
		name = config.name;
		startinSeconds = config.startinSeconds;
		startinName = config.startinName;
		startinColour = config.startinColour;
		workColour = config.workColour;
		restColour = config.restColour;
		backlight = config.backlight;
		soundVolume = config.soundVolume;
		useVibra = config.useVibra;
		lastRoundRest =config.lastRoundRest;
		workSoundName = config.workSoundName;
		workSoundLoops = config.workSoundLoops;
		workVibraTime = config.workVibraTime;
		restSoundName = config.restSoundName;
		restSoundLoops = config.restSoundLoops;
		restVibraTime = config.restVibraTime;
		finishSoundName = config.finishSoundName;
		finishSoundLoops = config.finishSoundLoops;
		finishVibraTime = config.finishVibraTime;
		showtimeMode = config.showtimeMode;
	    useFlash = config.useFlash;
	    rotate = config.rotate;
		warnWorkSeconds = config.warnWorkSeconds;
		warnRestSeconds = config.warnRestSeconds;
		warnWorkVibraTime = config.warnWorkVibraTime;
		warnRestVibraTime = config.warnRestVibraTime;
		warnWorkSoundName = config.warnWorkSoundName;
		warnRestSoundName = config.warnRestSoundName;
		angle = config.angle;
		
		copyFlags(config);
		
	    intervals.removeAllElements();

	    for (int i=0; i < config.intervals.size(); i++){
		      Workout workout = (Workout)config.intervals.elementAt(i);
		      intervals.addElement(workout);
		}
	  }
	  
	  /**
	   * Also copies hasPointer, which init does not reset.
	   */
	  void copyFlags( WorkoutConfig config ){
		 nokiaLight = config.nokiaLight;
		 samsungLcdLight = config.samsungLcdLight;
		 motorolaLight = config.motorolaLight;
		 multimediaLight = config.multimediaLight;
		 siemensLight = config. siemensLight;
		 mmppLight = config.mmppLight;
		 sprintLight = config.sprintLight;
		 vibraOn = config.vibraOn;
		 hasPointer = config.hasPointer;
		 ledOn = config.ledOn;
		 dimmed = config.dimmed;
		 hasFileConnection = config.hasFileConnection;
	  }

	  /**
	   * Only work and rest have sounds here; START_PHASE or any other value gives null.
	   */
	  String getSoundName(int phase){
		switch (phase){
			case WORK_PHASE: return workSoundName; 
	        case REST_PHASE: return restSoundName;	      
	        default : return null;
	    }
	  }

	  /**
	   * Unknown phases give zero loops.
	   */
	  int getSoundLoops(int phase){
		switch (phase){
			case WORK_PHASE: return workSoundLoops; 
	        case REST_PHASE: return restSoundLoops;	  
	        default : return 0;
	    }
	  }

	  /**
	   * Warning sounds exist only for work and rest; other phases give null.
	   */
	  String getWarnSoundName(int phase){
		switch (phase){
			case WORK_PHASE: return warnWorkSoundName; 
	        case REST_PHASE: return warnRestSoundName;	      
	        default : return null;
	    }
	  }

	  /**
	   * Other phases give 0; with the defaults from init, rest also gives 0 because
	   * warnRestSeconds is 0.
	   */
	  int getWarnSeconds(int phase){
			switch (phase){
				case WORK_PHASE: return warnWorkSeconds; 
		        case REST_PHASE: return warnRestSeconds;	      
		        default : return 0;
		    }
	  }

	  /**
	   * Unlike the sound getters this one covers START_PHASE; unknown phases give an empty string
	   * instead of null.
	   */
	  String getColour(int phase){
		switch (phase){
        case START_PHASE: return startinColour;
			case WORK_PHASE: return workColour; 
	        case REST_PHASE: return restColour;	      
	        default : return "";
	    }
	  }
	  
	  /**
	   * Which vendor backlight API to use: getLightKind groups them and switchOnLight calls the
	   * first one set. The constructors and init set all of them to false, copyFlags copies them,
	   * and none is written to XML.
	   */
	  boolean nokiaLight;
	  boolean samsungLcdLight;
	  boolean motorolaLight;
	  boolean multimediaLight;
	  boolean siemensLight;
	  boolean mmppLight;
	  boolean sprintLight; //sprintpcs
	  
	  /**
	   * Carried with the light flags by copyFlags and not persisted by writeXml.
	   */
	  boolean vibraOn;
	  boolean hasPointer;
	  boolean ledOn;
	  boolean dimmed;
	  boolean hasFileConnection;
	  
	  /**
	   * Return values of getLightKind; switchOnLight has no case for LIGHT_NONE, so it does
	   * nothing then.
	   */
	  static final int LIGHT_NONE = 0;
	  static final int LIGHT_ENABLE = 1;
	  static final int LIGHT_IMMEDIATE = 2;

	  /**
	   * Nokia and Motorola take precedence: with nokiaLight and samsungLcdLight both set the
	   * result is LIGHT_ENABLE, so only the Nokia call runs.
	   */
	  int getLightKind(){
		  
		  if ((nokiaLight)||(motorolaLight))
			  return LIGHT_ENABLE;
		  if ((samsungLcdLight)||
				  (multimediaLight)||
				  (siemensLight)||
				  (mmppLight)||
				  (sprintLight)
				  ){
			  return LIGHT_IMMEDIATE;
		  }

		  return LIGHT_NONE;
	  }

	  /**
	   * Turns the backlight on once through the first flagged API in the group getLightKind picks;
	   * any exception from a vendor call is caught and the method just returns.
	   */
	  public void switchOnLight(int level){

		  switch (getLightKind()){
		  
		  case LIGHT_ENABLE:
		  	try {

			  //ON
		  	  if (nokiaLight){

	    		  // Nokia UI API call: light 0 at level 100, the top of its 0 to 100 range.
	    		  DeviceControl.setLights(0, 100);
	    		  return; //done

		  	  }
		  	  if (motorolaLight){

		  		  int value = 0x100;

		          // Sets FunLight region 1 with the same byte for red, green and blue.
		          Region region = FunLight.getRegion(1);
		          region.setColor((byte)value,(byte)value,(byte)value);
			 		     		           
		          return; //done

	    	  }
	    	  // Reached only if neither Nokia nor Motorola is flagged, which getLightKind rules
	    	  // out for this case; the break leaves the switch.
	    	  break;
	      }catch (Exception e){
	      	//something happened
	      	return;//done
	      }

		  // Checked in the order Samsung, multimedia, Siemens, MMPP, Sprint; the first flag that
		  // is set decides the only API called.
		  case LIGHT_IMMEDIATE:
		      try {
			  
		    	  //ON
			    	if (samsungLcdLight){
			  		  int value = 0xFFFFFFF;
			          LCDLight.on(value);
			          return; //done
			    	}
			    	if (multimediaLight){
				          Lighting.backlightOn();
				          return; //done
			    	}
			    	if (siemensLight){
			          Light.setLightOn();
			          return; //done
			    	}
			    	if (mmppLight){
		  			  int value = 0xFFFFFFF;
		  			  BackLight.on(value);
		  			  return; //done
			    	}
			    	if (sprintLight){
				          // A separate try, so a failure of the Sprint setting returns before the
				          // outer catch is reached.
				          try {
				       			com.sprintpcs.util.System.setSystemSetting("sprint.device.setting.backlight.display",
				    					"ON");
				          }catch(Exception e0){
				        	  return;
				          }
			          return; //done
			    	}

		      }catch (Exception e){
		      	//something happened
		      	return;//done
		      }
		    
		    }
		  
	  }
	  

	  /**
	   * Writes a Config element: one Settings element with each attribute on its own line, then
	   * every Workout in list order, each given its index. String fields go in verbatim, so they
	   * must not hold quotes, ampersands or angle brackets, and a null field is written as the
	   * text null. angle and the device flags are not written. IOException from the stream
	   * propagates; otherwise the result is always true.
	   */
	  boolean writeXml (OutputStream out) throws IOException{

			out.write("<Config>\n".getBytes("UTF-8"));

		    out.write("\t<Settings \n".getBytes("UTF-8"));

		    out.write((new StringBuffer("\t\tname=\"")).append(name).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\tstartin_seconds=\"")).append(startinSeconds).append("\"\n").toString().getBytes("UTF-8"));
		   
		    out.write((new StringBuffer("\t\tstartin_name=\"")).append(startinName).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\tstartin_type=\"")).append(startinType).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\tstartin_colour=\"")).append(startinColour).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\twork_colour=\"")).append(workColour).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\trest_colour=\"")).append(restColour).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\tbacklight=\"")).append(backlight).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\tuse_vibra=\"")).append(useVibra).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\tlast_round_rest=\"")).append(lastRoundRest).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\tsound_volume=\"")).append(soundVolume).append("\"\n").toString().getBytes("UTF-8"));
		    //Work
		    out.write((new StringBuffer("\t\twork_sound_name=\"")).append(workSoundName).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\twork_sound_loops=\"")).append(workSoundLoops).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\twork_vibra_time=\"")).append(workVibraTime).append("\"\n").toString().getBytes("UTF-8"));
		    //Rest
		    out.write((new StringBuffer("\t\trest_sound_name=\"")).append(restSoundName).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\trest_sound_loops=\"")).append(restSoundLoops).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\trest_vibra_time=\"")).append(restVibraTime).append("\"\n").toString().getBytes("UTF-8"));
		    
		    //Stop
		    out.write((new StringBuffer("\t\tfinish_sound_name=\"")).append(finishSoundName).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\tfinish_sound_loops=\"")).append(finishSoundLoops).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\tfinish_vibra_time=\"")).append(finishVibraTime).append("\"\n").toString().getBytes("UTF-8"));
		    
		    out.write((new StringBuffer("\t\tshowtime_mode=\"")).append(showtimeMode).append("\"\n").toString().getBytes("UTF-8"));

		    //gui
		    out.write((new StringBuffer("\t\tuse_flash=\"")).append(useFlash).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\trotate=\"")).append(rotate).append("\"\n").toString().getBytes("UTF-8"));
		    
		    //pre warning
		    out.write((new StringBuffer("\t\twarn_work_seconds=\"")).append(warnWorkSeconds).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\twarn_rest_seconds=\"")).append(warnRestSeconds).append("\"\n").toString().getBytes("UTF-8"));
		   
		    out.write((new StringBuffer("\t\twarn_work_sound_name=\"")).append(warnWorkSoundName).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\twarn_rest_sound_name=\"")).append(warnRestSoundName).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\twarn_work_vibra_time=\"")).append(warnWorkVibraTime).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\twarn_rest_vibra_time=\"")).append(warnRestVibraTime).append("\"\n").toString().getBytes("UTF-8"));
		    out.write((new StringBuffer("\t\tchange_interval_sound_name=\"")).append(changeIntervalSoundName).append("\"\n").toString().getBytes("UTF-8"));
		    // Ends Settings as an empty element before the Workout elements follow.
		    out.write("\t\t/>\n".getBytes("UTF-8"));
		    
		    for (int i=0; i < intervals.size(); i++){
			      Workout workout = (Workout)intervals.elementAt(i);
			      workout.writeXml(out, i);
			}
		    out.write("</Config>\n".getBytes("UTF-8"));
		
		    return true;
	  }


		/**
		 * Wraps writeXml in an XML declaration and a root element, then flushes. Returns an empty
		 * string on success, or the exception message on failure, which may itself be null, so
		 * only the empty string signals success.
		 */
		String writeDocument(OutputStream out){
			try{
				out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n".getBytes("UTF-8"));

				out.write("<root>".getBytes("UTF-8"));

				writeXml(out);

				out.write("</root>".getBytes("UTF-8"));
				out.flush();
				return "";

			}catch (IOException e){
				return e.getMessage();
			}
		}
	  
		/**
		 * Opens filepath as a read-write file connection, creates the file or truncates it to zero
		 * so no tail of a longer old file remains, then writes the document. Returns the result of
		 * writeDocument, or the message of any exception, including a failed cast when the URL
		 * does not open a file.
		 */
		String saveToFile(String filepath){

			Connection connection = null;
	        OutputStream out = null;

	        try {
	        	
	        	connection = Connector.open(filepath, Connector.READ_WRITE);
							
				FileConnection file = (FileConnection)connection;
				
				if (!file.exists())file.create();
				else {
					file.truncate(0);
				}
				
	            out = file.openOutputStream();

	            return writeDocument(out);

	        } catch (Exception e) {
	        	
	        	return e.getMessage();
	        	
	        } finally {
	            // Runs after the return value is computed: closes the stream before its connection
	            // and only logs errors from closing, so they never change the returned message.
	            try {

	                if(out != null) { out.close();}
	                if(connection != null) { connection.close();}

	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }

	    }

	  /**
	   * Applies a parsed document to this config: of the direct children of root, only elements
	   * named Settings or Workout are used and all other nodes are skipped.
	   */
	  boolean readXml(Element root){

		  int count=root.getChildCount();
		  for (int i=0; i < count; i++){

			  if (root.getType(i) == Node.ELEMENT){

				  Element e = root.getElement(i);

	              // Only attributes that are present change a field, so missing ones keep their
	              // current values, and a later Settings element overrides an earlier one.
	              // Booleans become true only for the exact text true. A malformed number makes
	              // Integer.parseInt throw NumberFormatException, leaving the fields read before
	              // it already changed.
	              if (e.getName().equals("Settings")){

	                  String a = e.getAttributeValue(null, "name");
	                  if (a!=null) name = a;

			          a = e.getAttributeValue(null, "startin_seconds");
			          if (a!=null) startinSeconds = Integer.parseInt(a);
	
			          a = e.getAttributeValue(null, "startin_name");
			          if (a!=null) startinName = a;

			          a = e.getAttributeValue(null, "startin_type");
			          if (a!=null) startinType = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "startin_colour");
			          if (a!=null) startinColour = a;

			          a = e.getAttributeValue(null, "backlight");
			          if (a!=null) backlight = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "use_vibra");
			          if (a!=null) useVibra = "true".equals(a);

			          a = e.getAttributeValue(null, "last_round_rest");
			          if (a!=null) lastRoundRest = "true".equals(a);

			          a = e.getAttributeValue(null, "sound_volume");
			          if (a!=null) soundVolume = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "work_sound_name");
			          if (a!=null) workSoundName = a;

			          a = e.getAttributeValue(null, "work_sound_loops");
			          if (a!=null) workSoundLoops = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "work_vibra_time");
			          if (a!=null) workVibraTime = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "work_colour");
			          if (a!=null) workColour = a;

			          a = e.getAttributeValue(null, "rest_sound_name");
			          if (a!=null) restSoundName = a;

			          a = e.getAttributeValue(null, "rest_sound_loops");
			          if (a!=null) restSoundLoops = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "rest_vibra_time");
			          if (a!=null) restVibraTime = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "rest_colour");
			          if (a!=null) restColour = a;

			          a = e.getAttributeValue(null, "finish_sound_name");
			          if (a!=null) finishSoundName = a;
			          a = e.getAttributeValue(null, "finish_sound_loops");
			          if (a!=null) finishSoundLoops = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "finish_vibra_time");
			          if (a!=null) finishVibraTime = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "showtime_mode");
			          if (a!=null) showtimeMode = Integer.parseInt(a);

				      a = e.getAttributeValue(null, "use_flash");
				      if (a!=null) useFlash = "true".equals(a);

			          a = e.getAttributeValue(null, "rotate");
			          if (a!=null) rotate = "true".equals(a);

			          a = e.getAttributeValue(null, "warn_work_seconds");
			          if (a!=null) warnWorkSeconds = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "warn_rest_seconds");
			          if (a!=null) warnRestSeconds = Integer.parseInt(a);
			          
			          a = e.getAttributeValue(null, "warn_work_sound_name");
			          if (a!=null) warnWorkSoundName = a;

			          a = e.getAttributeValue(null, "warn_rest_sound_name");
			          if (a!=null) warnRestSoundName = a;

			          a = e.getAttributeValue(null, "warn_work_vibra_time");
			          if (a!=null) warnWorkVibraTime = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "warn_rest_vibra_time");
			          if (a!=null) warnRestVibraTime = Integer.parseInt(a);

			          a = e.getAttributeValue(null, "change_interval_sound_name");
			          if (a!=null) changeIntervalSoundName = a;

	              }
	              // Each Workout element is appended after the existing blocks; the list is not
	              // cleared here, so loading into a config that already has blocks adds to them.
	              if (e.getName().equals("Workout")){

	                  Workout workout = new Workout("");
	                  workout.readXml(e);
	                  intervals.addElement(workout);

	              }

			  }

		  }
		  
		  return true;
		  
	  }
	 
	  /**
	   * Maps a selector from 1 to 10 onto steps of 500 ms, selector times 500, so 6 gives 3000;
	   * zero, negative values and anything above 10 give 0.
	   */
	  static int getDurationMillis(int selector){
	    switch (selector){
			case 1: return 500;
			case 2: return 1000;
			case 3: return 1500;
			case 4: return 2000;
			case 5: return 2500;
			case 6: return 3000;
			case 7: return 3500;
			case 8: return 4000;
			case 9: return 4500;
			case 10: return 5000;
	
			default: return 0;
	    }
	  }

}
