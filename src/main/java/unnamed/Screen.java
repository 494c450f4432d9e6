package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
   // A fade's step per 8 ms: about half a second from clear to dark.
   static final int FADE_SPEED = 0x80000;
   protected GameCanvas canvas;
   protected boolean paused = false;
   private int nextType = 0;
   private int nextArg;

   protected Screen(GameCanvas var1) {
      this.canvas = var1;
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

   public abstract void handleKeys(int var1, int var2);

   public abstract void update(int var1);

   public abstract void paint(Graphics var1);

   protected final void fadeIn() {
      this.canvas.setFadeSpeed(FADE_SPEED);
      this.canvas.startFadeIn();
   }

   // Fades out; isSwitching then switches to the screen once the fade is done.
   protected final void switchAfterFade(int var1, int var2) {
      this.canvas.startFadeOut();
      this.nextType = var1;
      this.nextArg = var2;
   }

   protected final boolean isSwitching() {
      if(this.nextType != 0 && this.canvas.isFadeDone()) {
         this.canvas.switchScreen(this.nextType, this.nextArg);
      }

      return this.nextType != 0;
   }
}
