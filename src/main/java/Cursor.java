/**
 * Holds a position, height, width and focus flag; the MessageBox constructor starts it unfocused.
 */
public class Cursor {
  
  int pos;
  int height;
  int width;
  
  boolean focused;

  public Cursor() {
  }
  
  private Cursor(MessageBox msgb, byte b) {
    focused = false;
  }

  Cursor(MessageBox msgb) {
    this(msgb, (byte) 0);
  }

  
}
