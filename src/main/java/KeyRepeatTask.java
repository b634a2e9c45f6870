/*
 * Timer task that, on each tick, sends a held key code back through BaseForm.dispatchKey, skipping
 * codes that map to the FIRE game action.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

final class KeyRepeatTask extends TimerTask {
   private BaseForm listener;
   private int keyCode;
   private BaseForm canvas;

   KeyRepeatTask(BaseForm canvas, BaseForm listener, int keyCode) {
      this.canvas = canvas;
      this.listener = listener;
      this.keyCode = keyCode;
   }

   public final void run() {
      if(this.canvas.mapKey(this.keyCode) != Canvas.FIRE) {
         this.listener.dispatchKey(this.keyCode);
      }

   }
}
