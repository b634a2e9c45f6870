// Compile-time stand-in for the Motorola FunLight device API; never on the run classpath.
package com.motorola.funlight;

public interface Region {
    void setColor(byte red, byte green, byte blue);
}
