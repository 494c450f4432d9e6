/*
 * Starts the app: the first startApp sets up the GameCanvas singleton, makes it full screen, shows
 * it and starts it, while pause and destroy hand off to the canvas.
 */
package com.ea.kungfupanda;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public final class MonkeyApp extends MIDlet {
   private boolean started = false;

   protected final void startApp() {
      if(!this.started) {
         this.started = true;
         GameCanvas.init(this);
         // GameCanvas draws its own softkey bar.
         GameCanvas.getInstance().setFullScreenMode(true);
         Display.getDisplay(this).setCurrent(GameCanvas.getInstance());
         GameCanvas.getInstance().start();
      }

      // Runs on every startApp, including a resume after pauseApp.
      GameCanvas.getInstance().startTimer();
   }

   protected final void pauseApp() {
      GameCanvas.getInstance().stopRunning();
   }

   public final void destroyApp(boolean unconditional) {
      GameCanvas.getInstance().shutdown();
      this.notifyDestroyed();
   }
}
