// Compile-time stand-in for the Motorola FunLight device API; never on the run classpath.
package com.motorola.funlight;

public class FunLight {
    public static Region getRegion(int id) {
        return null;
    }
}
