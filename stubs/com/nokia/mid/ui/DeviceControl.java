// Compile-time stand-in for the Nokia device API; never on the run classpath.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}
