import java.util.Random;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

// Handles timing of a workout and interval logic
public final class WorkoutTimer extends TimerTask {
    private TimerScreen view;
    private WorkoutConfig config;                   // reference to the preset record
    private SoundPlayer soundPlayer;                // reference to sound playback service
    private Display display;                        // main display
    private Displayable screen;                     // Screen to return to when the timer ends
    private RecordHelper currentStep = null;        // step being timed
    private MITT app;
    private Vector steps;
    private int stepIndex;
    private boolean paused = false;
    private boolean resting;                // whether in rest mode
    private boolean soundPlayed;            // set once the repeat sound has been played for this step
    private int secondsElapsed;             // seconds elapsed for this interval
    private int restSeconds;                // seconds to count for rest mode
    private int tickCounter;                // marks number of seconds for countdowns like "repeat every x seconds"
    /**
     * Starts at -1 so the first run() brings it to 0.
     */
    private int totalTicks;                  // number of timer ticks since session began
    private static final Random random = new Random();
    
    private void init() {
        paused = resting = soundPlayed = false;
        config = app.currentPreset;

        // The same Vector is reused and emptied on every init.
        if (steps == null) steps = new Vector();
        steps.removeAllElements();
        
        // Construct steps array
        // Add a "start in" step if needed
        if (config.startinSeconds > 0) {
            // The "start in" step uses type 0x77FF77, and its name is then overwritten below.
            RecordHelper tmp = new RecordHelper(WorkoutConfig.START_PHASE, config.startinName, config.startinSeconds,
                null, 0, 0, 0, 0, null, 0, null, 0);
            tmp.name = "Get ready...";
            steps.addElement(tmp);
        }

        // Workouts (loop through each workout in the preset)
        for (int i = 0; i < config.intervals.size(); i++) {
            Workout currentWorkout = (Workout)config.intervals.elementAt(i);

            // Add workout intervals
            for (int r = 0; r < currentWorkout.getRepeats(); r++) {
                // Steps are flattened: each workout's intervals are repeated getRepeats() times,
                // so 2 repeats of 3 intervals give 6 steps.
                for (int s = 0; s < currentWorkout.size(); s++) {
                    // Fetch details from workout record object
                    SoundSpec currentInterval = currentWorkout.getInterval(s);

                    int vibra = 0;
                    int warnVibra = 0;
                    // Only the exercise and rest types get vibration durations; other types keep
                    // 0.
                    switch (currentInterval.type) {
                        case WorkoutConfig.WORK_PHASE:  // exercise
                            vibra = WorkoutConfig.getDurationMillis(config.workVibraTime);
                            warnVibra = WorkoutConfig.getDurationMillis(config.warnWorkVibraTime);
                            break;
                        case WorkoutConfig.REST_PHASE:   // rest
                            vibra = WorkoutConfig.getDurationMillis(config.restVibraTime);
                            warnVibra = WorkoutConfig.getDurationMillis(config.warnRestVibraTime);
                            break;
                    }
                    
                    RecordHelper tmp = new RecordHelper(currentInterval.type,
                        currentInterval.name,
                        currentInterval.seconds,
                        config.getSoundName(currentInterval.type),
                        config.getSoundLoops(currentInterval.type),
                        vibra,
                        warnVibra,
                        config.getWarnSeconds(currentInterval.type),
                        config.getWarnSoundName(currentInterval.type),
                        currentInterval.metronomeSeconds,
                        currentInterval.metronomeSound,
                        WorkoutConfig.getDurationMillis(currentInterval.metronomeVibra));

                    // Override values if required
                    if (currentInterval.sound.length() > 0) tmp.sound = currentInterval.sound;
                    // -1 means keep the preset's loop count.
                    if (currentInterval.soundLoops != -1) tmp.soundLoops = currentInterval.soundLoops;
                    // The start-in type never takes the interval's own warning sound.
                    if ((currentInterval.type != WorkoutConfig.START_PHASE) && (currentInterval.warnSound.length() > 0)) tmp.warnSound = currentInterval.warnSound;

                    // repeat label
                    if (currentInterval.metronomeSeconds > 0) {
                        tmp.metronomeSeconds = currentInterval.metronomeSeconds;
                        tmp.metronomeSound = currentInterval.metronomeSound;
                        // Mode 2 randomizes the period in handleRepeat.
                        tmp.metronomeType = currentInterval.metronomeType;
                    }

                    // Round description
                    if (currentWorkout.getRepeats() > 1 )
                        tmp.description = new StringBuffer("Round ").append(r + 1).append(" of ").append(currentWorkout.getRepeats()).toString();

                    // Add the workout name to the interval if a workout name is set
                    if (currentWorkout.getName() != null && currentWorkout.getName().length() > 0) {
                        tmp.name = new StringBuffer(currentWorkout.getName()).append(":").append(currentInterval.name).toString();
                    }
                    else if (config.intervals.size() > 1) { // automatically adds name info if there is more than 1 workout
                        tmp.name = new StringBuffer("Workout ").append(i + 1).append("/ ").append(config.intervals.size()).append(": ").append(currentInterval.name).toString();
                    }
                    else { // add the name to the interval as per normal
                        tmp.name = currentInterval.name;
                    }



                    // Mark the first interval of a workout for the metronome sound
                    if (config.startinSeconds > 0) { // with a "start in" step, every workout but the first
                        // With a start-in step the first workout's first interval is not marked,
                        // since the start-in step comes before it.
                        if ((s == 0) && (r == 0) && (i > 0))
                            tmp.firstOfWorkout = true;
                    }
                    else if ((s == 0) && (r == 0)) // Otherwise the first interval of every workout
                        tmp.firstOfWorkout = true;

                    // Add to the array and move on
                    steps.addElement(tmp);
                }
            }
        }
        
        /* If the last round rest option is disabled then the following code will remove
         * it from the steps array.*/
        if (config.lastRoundRest == false) {
            // Only a trailing rest step is removed, and only when at least two steps exist, so a
            // session of one step keeps it.
            if (steps.size() >= 2) {
                RecordHelper lastStep = (RecordHelper)steps.elementAt(steps.size() - 1);

                if (lastStep.type == WorkoutConfig.REST_PHASE)
                    steps.removeElement(lastStep);
            }
        }
        
        // Set up the steps pointer and jump into the new session
        stepIndex = -1;
        // Both start at -1 so advanceStep moves to index 0 and the first tick counts as 0.
        totalTicks = -1;
        advanceStep(false, false);
        view.repaint();
    }

    final boolean isResting() {
        return resting;
    }

    // Moves to the next step
    final void advanceStep(boolean repeatSound, boolean finish) {
        // -1 so the first tick of the new step brings both counters to 0.
        secondsElapsed = tickCounter = -1;
        resting = false;
        soundPlayed = false;

        if (stepIndex == steps.size() - 1) {    //////////////// There are no more steps, so finish ////////////
            // Only a finishing call clears currentStep, which run() treats as the end of the
            // session; calls from init and goBack keep the last step.
            if (finish) currentStep = null;
            return;
        }
        else {                                  //////////////// Move to the next step ////////////
            currentStep = (RecordHelper)steps.elementAt(++stepIndex);
        }

        // A step without seconds counts up in rest mode
        if (currentStep.seconds == 0) {
            // A step of 0 seconds has no countdown and counts up in rest mode instead.
            resting = true;
            restSeconds = 0;
        }
        
        // Apply the new interval to the view
        if (currentStep != null) {
            view.setTimeMode(config.showtimeMode);
            view.buildMenu(resting);
            view.setMaxValue(currentStep.seconds);
            view.setColor(Theme.colorByName(config.getColour(currentStep.type)));
            view.setTopText(currentStep.name);
            view.setBottomText(currentStep.description);
        }

        // A step without a sound (a Wait step: getSoundName gives null) gets no cue.
        if (repeatSound && currentStep.sound != null) {
            if (currentStep.firstOfWorkout) {
                String sound = currentStep.sound;
                int vibra = currentStep.vibra;
                
                if (config.useVibra) display.vibrate(vibra);
                if (soundPlayer.playSound(sound, currentStep.soundLoops) == false) {
                    // The sound was not played, so fall back to a vibrate and alert
                    if (config.useVibra) display.vibrate(vibra);
                    Alert popup = new Alert("Time up!");
                    popup.setType(AlertType.ALARM);
                    popup.setTimeout(500);
                    display.setCurrent(popup, view);
                }
            }
            else {
                String sound = currentStep.sound;
                int vibra = currentStep.vibra;

                // Play the sound even if the previous one is still playing
                playCue(sound, vibra, true);
            }
        }
    }


    public final void pause() { paused = true; }

    // Resumes playing after being paused
    public final void resume() { paused = false; }

    // Go back a step starts the previous step again
    public final void goBack() {
        // Two are subtracted because advanceStep pre-increments: from index 3 this yields 1, then
        // advances to 2. On the first step, -1 starts it again.
        if (stepIndex > 0) stepIndex -= 2;
        else stepIndex = -1;
        advanceStep(false, false);
    }

    // Completely stops the timer
    // This method will set the display to show the screen that was showing before
    public final void finish(boolean playDefault) {
        boolean alerted = false;
        // The timer is cancelled first so no further ticks run while finishing.
        if (app.timer != null) { app.timer.cancel(); app.timer = null; }
        
        if (playDefault) {
            // Play a vibration if enabled
            if (config.useVibra)
                display.vibrate(WorkoutConfig.getDurationMillis(config.finishVibraTime));

            if (soundPlayer.playDefault(config.finishSoundLoops) == false) {
                // The sound was not played, so fall back to a vibrate and alert
                if (config.useVibra)
                    display.vibrate(WorkoutConfig.getDurationMillis(config.finishVibraTime));
                
                Alert popup = new Alert("Time up!");
                popup.setType(AlertType.ALARM);
                popup.setTimeout(500);
                // The alert leads back to the return screen once it times out.
                display.setCurrent(popup, screen);
                alerted = true;
            }
        }
    
        display.flashBacklight(0);
        config.switchOnLight(10);
        System.gc();
        if (!alerted) display.setCurrent(screen);
    }

    // constructor
    WorkoutTimer(TimerScreen timerScreen, Displayable returnScreen, Display midletDisplay, MITT midlet, WorkoutConfig preset, SoundPlayer player) {
        paused = false;
        config = preset;
        soundPlayer = player;
        view = timerScreen;
        screen = returnScreen;
        display = midletDisplay;
        app = midlet;

        // Initializes all steps
        init();
    }

    // Plays the repeat cue every time the repeat interval passes
    private void handleRepeat()
    {
        // metronomePeriod holds the current cue period; metronomeSeconds keeps the base value.
        if (currentStep.metronomeSeconds > 0)
        {
            int repeat = currentStep.metronomePeriod;

            // With a period of 5 this fires at tickCounter 4 and then resets to -1; the first cue
            // of a step is not forced, so it is skipped while a sound is still playing.
            if (((tickCounter + 1) % repeat == 0) && (tickCounter >= 0))
            {
                playCue(currentStep.metronomeSound, currentStep.metronomeVibra, soundPlayed);
                soundPlayed = true;
                
                // Mode 2 randomizes the next repeat interval
                if (currentStep.metronomeType == 2)
                {
                    // Move up or down by a random factor (percentage), the absolute distance moved
                    // up or down has a maximum of 50% of the original repeat value
                    int offset = (int)((random.nextInt(1000) / 1000.0) * currentStep.metronomeSeconds / 2.0);
                    // Example: 20 seconds and a draw of 600 give 0.6 * 20 / 2 = 6, so the next
                    // period is 26 or 14.
                    int direction = random.nextInt(1000);
                    if (direction > 500)
                        currentStep.metronomePeriod = currentStep.metronomeSeconds + offset;
                    else
                        currentStep.metronomePeriod = currentStep.metronomeSeconds - offset;
                }

                tickCounter = -1;
            }
        }
    }

    // Main process loop (override)
    public final void run() {
        totalTicks++;
        // Every 15 ticks the preset refreshes its light state.
        if (totalTicks % 15 == 0) config.getLightKind();
        // Rest mode keeps counting even while paused.
        if (resting) {  //////////////// Resting - need to show elapsed time in bar graph ////////////////

            handleRepeat();
            restSeconds++;
            tickCounter++;
            view.setPauseTime(restSeconds);
            view.repaint();
            return;
        }
        else if (paused) return;
        // A session without steps (no workouts and no start-in time) ends at its first tick.
        if (currentStep == null) {
            finish(true);
            return;
        }

        // Play the warning sound when the warning time is reached
        if (currentStep.seconds - secondsElapsed == currentStep.warnSeconds + 1) {
            // With 30 seconds and a warning of 5, this fires at secondsElapsed 24, six seconds
            // before the step's end.
            if (secondsElapsed != currentStep.seconds - 1) { // prevents the warning on the last second of the interval
                playCue(currentStep.warnSound, currentStep.warnVibra, true);
                soundPlayed = false;

                // Also trigger the backlight to strobe
                if (config.useFlash) display.flashBacklight(currentStep.warnSeconds * 1000);
            }
        }

        // Play a sound if the repeat minutes are enabled
        handleRepeat();

        // Move to the next step when this interval's time is up
        if (currentStep.seconds != -1) {
            // The step advances on its last second, before the counters are incremented.
            if (secondsElapsed == currentStep.seconds - 1) {
                advanceStep(true, true);
            }
        }

        // No more steps left
        if (currentStep == null) {
            // currentStep is null only after advanceStep was called with finish set at the final
            // step.
            finish(true);
            return;
        }
        
        secondsElapsed++;
        tickCounter++;

        // Example_ 3 seconds left means time remaining = 3 - 2 or whatever second we're at = length - current sec
        int timeLeft = currentStep.seconds - secondsElapsed;
        
        // A step of -1 seconds counts within a repeating 60-second cycle: 75 elapsed shows 45.
        if (currentStep.seconds == -1) timeLeft = 60 - (secondsElapsed % 60);
        
        if (currentStep.seconds == -1)
            updateProgress(60, timeLeft);
        else
            updateProgress(currentStep.seconds, currentStep.seconds - secondsElapsed);

        if (view != null)
        {
            view.setElapsed(timeLeft);
            view.setTotalElapsed(totalTicks);
            view.setCountdownTotal(currentStep.seconds);
        }

        view.repaint();
    }

    private void playCue(String itemName, int vibra, boolean force)
    {
        if (config.useVibra)
            display.vibrate(vibra);
        // Non-forced cues are skipped while a sound is playing; forced cues cut it off.
        if (force || soundPlayer.isPlaying() == false)
            // The sound was not played, so fall back to a vibrate and alert
            if (soundPlayer.playSound(itemName, currentStep.soundLoops) == false)
            {
                if (config.useVibra) display.vibrate(vibra);
                Alert popup = new Alert("Time up!");
                popup.setType(AlertType.ALARM);
                popup.setTimeout(500);
                display.setCurrent(popup, view);
            }
    }

    // Updates gauge to new value (count up)
    private void updateProgress(int total, int remaining) {
        if (view == null) return;

        // Reset gauge if value was changed
        if (view.getMaxValue() != total)
            view.setMaxValue(total);
        
        // The gauge counts up: a 30-second step with 10 seconds left shows 20.
        view.setValue(total - remaining);
    }
}
