// Compile-time stand-in for the Sprint PCS media device API; never on the run classpath.
package com.sprintpcs.media;

public class Player {
    public static void play(Clip clip, int repeat) {
    }

    public static void stop() {
    }
}
