// Compile-time stand-in for the Siemens device API; never on the run classpath.
package com.siemens.mp.game;

public class Light {
    public static void setLightOn() {
    }
}
