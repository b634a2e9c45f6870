// Compile-time stand-in for the MMPP device API; never on the run classpath.
package mmpp.media;

public class BackLight {
    public static void on(int time) {
    }
}
