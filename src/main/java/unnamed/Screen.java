package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
   // A fade's step per 8 ms: about half a second from clear to dark.
   static final int FADE_SPEED = 0x80000;
   protected GameCanvas canvas;
   protected boolean paused = false;
   private int nextType = 0;
   private int nextArg;

   protected Screen(GameCanvas canvas) {
      this.canvas = canvas;
   }

   public abstract void init();

   public abstract void destroy();

   public boolean isPaused() {
      return this.paused;
   }

   public void pause() {
      this.paused = true;
   }

   public void resume() {
      this.paused = false;
   }

   public abstract void handleKeys(int keys, int param);

   public abstract void update(int ms);

   public abstract void paint(Graphics g);

   protected final void fadeIn() {
      this.canvas.setFadeSpeed(FADE_SPEED);
      this.canvas.startFadeIn();
   }

   // Fades out; isSwitching then switches to the screen once the fade is done.
   protected final void switchAfterFade(int type, int arg) {
      this.canvas.startFadeOut();
      // Type 0 means no switch is pending, so a call with type 0 never switches.
      this.nextType = type;
      this.nextArg = arg;
   }

   protected final boolean isSwitching() {
      // The switch waits for the fade-out to finish. Meanwhile callers see true and skip their
      // keys and updates.
      if(this.nextType != 0 && this.canvas.isFadeDone()) {
         this.canvas.switchScreen(this.nextType, this.nextArg);
      }

      return this.nextType != 0;
   }
}
