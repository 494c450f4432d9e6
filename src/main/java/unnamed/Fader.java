/*
 * Plays /tune.wav as looping music: setActive(true) makes the player on first use and starts it,
 * stop halts it but keeps it for a later restart, and dispose closes it and drops it.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// The music: a looped tune, /tune.wav.
public final class Fader {
   private Player player = null;

   public Fader(Scene scene) {
   }

   // Where the machine has no sound device the player fails quietly.
   public final void setActive(boolean on) {
      if(!on) {
         this.stop();
      } else {
         try {
            if(this.player == null) {
               this.player = Manager.createPlayer("".getClass().getResourceAsStream("/tune.wav"), "audio/x-wav");
               // A loop count of -1 repeats the tune without end.
               this.player.setLoopCount(-1);
            }

            this.player.start();
         } catch (Throwable e) {
         }
      }
   }

   public final void stop() {
      if(this.player != null) {
         try {
            this.player.stop();
         } catch (Exception e) {
         }
      }
   }

   public final void dispose() {
      if(this.player != null) {
         this.player.close();
         this.player = null;
      }
   }
}
