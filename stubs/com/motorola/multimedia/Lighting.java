// Compile-time stand-in for the Motorola multimedia device API; never on the run classpath.
package com.motorola.multimedia;

public class Lighting {
    public static void backlightOn() {
    }
}
