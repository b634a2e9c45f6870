// Compile-time stand-in for the Sprint PCS device API; never on the run classpath.
package com.sprintpcs.util;

public class System {
    public static void setSystemSetting(String key, String value) {
    }
}
