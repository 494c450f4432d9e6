/*
 * Timer task that drives the canvas: each run passes tick the ms since the last run and asks for a
 * repaint unless one is pending, and it cancels itself once the canvas stops running.
 */
package unnamed;

import java.util.TimerTask;

public final class GameTicker extends TimerTask {
   private GameCanvas canvas;
   private long lastRun;

   public GameTicker(GameCanvas canvas) {
      this.canvas = canvas;
      this.lastRun = System.currentTimeMillis();
   }

   public final void run() {
      if(!GameCanvas.isRunningIn(this.canvas)) {
         this.cancel();
      } else {
         long now = System.currentTimeMillis();
         if(!GameCanvas.isHiddenIn(this.canvas)) {
            this.canvas.tick((int)(now - this.lastRun));
            if(!GameCanvas.isRepaintPendingIn(this.canvas) && GameCanvas.markRepaintPendingIn(this.canvas)) {
               this.canvas.repaint();
            }
         }

         // Updated even while hidden, so hidden time is never passed to tick.
         this.lastRun = now;
      }
   }
}
