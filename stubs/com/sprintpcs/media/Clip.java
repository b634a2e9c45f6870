// Compile-time stand-in for the Sprint PCS media device API; never on the run classpath.
package com.sprintpcs.media;

public class Clip {
    public Clip(String locator, String type, int priority, int vibration) {
    }
}
