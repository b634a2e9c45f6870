// Compile-time stand-in for the Samsung device API; never on the run classpath.
package com.samsung.util;

public class LCDLight {
    public static void on(int time) {
    }
}
