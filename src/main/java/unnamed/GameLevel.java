package unnamed;

import javax.microedition.lcdui.Graphics;

// A key reaction level: each prompt shows a value; its key is a hit, another digit or the prompt's
// time running out is a miss, and a miss costs a life.
public final class GameLevel extends Screen {
   // Per level: prompts, ms per prompt, highest value (1..10), scored, intro text, result text.
   public static final int[][] levelData = new int[][]{{8, 2500, 3, 0, 70, 80}, {10, 2000, 5, 1, 71, 81}, {12, 1600, 9, 0, 72, 82}, {15, 1300, 10, 1, 73, 83}};
   // The resource mask of the sheets that a level loads.
   private static final int RESOURCE_MASK = 128;
   private int level;
   // 0 loading, 1 intro, 2 play, 3 ended.
   int state = 0;
   private int loaded = 0;
   int prompt;
   int value;
   private int timeLeft;
   private int hits;
   private int points;
   private long elapsed;

   public GameLevel(GameCanvas var1, int var2) {
      super(var1);
      this.level = var2;
   }

   public static int getLevelCount() {
      return levelData.length;
   }

   public static boolean isScoredLevel(int var0) {
      return levelData[var0][3] != 0;
   }

   public final long getElapsedTime() {
      return this.elapsed;
   }

   public final void init() {
      this.fadeIn();
   }

   public final void destroy() {
      this.canvas.releaseResources(RESOURCE_MASK);
   }

   public final void handleKeys(int var1, int var2) {
      if(!this.isSwitching()) {
         if((var1 & 262144) != 0) {
            GameCanvas.clearFlags(262144);
            this.switchAfterFade(1, -1);
         } else if(this.state == 1 && (var1 & 4128) != 0) {
            GameCanvas.clearFlags(4128);
            int[] var3 = levelData[this.level];
            this.state = 2;
            this.canvas.setPoints((short)0);
            if(isScoredLevel(this.level)) {
               this.canvas.setMaxPoints((short)(var3[0] * var3[1] / 10));
            }

            this.nextPrompt();
         }
      }
   }

   // Judges a digit key at once.
   public final synchronized void onKeyPressed(int var1) {
      if(this.state == 2 && !this.paused && (var1 & 1023) != 0) {
         if(var1 == 1 << this.value % 10) {
            ++this.hits;
            if(isScoredLevel(this.level)) {
               this.points += this.timeLeft / 10;
               this.canvas.setPoints((short)this.points);
            }
         } else {
            this.miss();
         }

         this.nextPrompt();
      }
   }

   private void miss() {
      this.canvas.loseLife();
      this.canvas.vibrate(200);
   }

   private void nextPrompt() {
      int[] var1 = levelData[this.level];
      if(this.prompt < var1[0] && this.canvas.getLives() > 0) {
         ++this.prompt;
         this.value = this.canvas.randomInt(1, var1[2]);
         this.timeLeft = var1[1];
      } else {
         this.state = 3;
         this.canvas.recordResult(this, this.hits, var1[0]);
         if(this.canvas.getLives() > 0 && this.level + 1 > this.canvas.getUnlockedCount()) {
            this.canvas.setUnlockedCount(this.level + 1);
         }

         if(this.canvas.isDirty()) {
            this.canvas.saveProgress();
            this.canvas.clearDirty();
         }

         this.switchAfterFade(1, this.canvas.tryCompleteGame() ? 6 : 5);
      }
   }

   public final synchronized void update(int var1) {
      if(!this.isSwitching()) {
         if(this.state == 0) {
            this.loadNext();
         } else if(this.state == 2 && !this.paused) {
            this.elapsed += (long)var1;
            if((this.timeLeft -= var1) <= 0) {
               this.miss();
               this.nextPrompt();
            }
         }
      }
   }

   // Loads one of the level's sheets; once all are held, shows the intro.
   private void loadNext() {
      int[] var1 = GameCanvas.resourceTable;
      while(this.loaded < GameCanvas.resourceCount && (var1[this.loaded * 2 + 1] & RESOURCE_MASK) == 0) {
         ++this.loaded;
      }

      if(this.loaded < GameCanvas.resourceCount) {
         if(this.canvas.getSprites().loadSprite(this.canvas.getScene(), var1[this.loaded * 2])) {
            ++this.loaded;
         }
      } else {
         int var2 = this.canvas.getWidth() - 24;
         this.state = 1;
         this.canvas.loadWrappedText(levelData[this.level][4], var2);
         if(this.canvas.isHintsEnabled()) {
            this.canvas.appendHint(112, var2);
         }
      }
   }

   public final void paint(Graphics var1) {
      GameCanvas var2 = this.canvas;
      int var3 = var2.getWidth();
      int var4 = var2.getHeight();
      var1.setColor(0);
      var1.fillRect(0, 0, var3, var4);
      var1.setColor(0xffffff);
      if(this.state == 0) {
         var2.drawProgressBar(var1, this.loaded * 100 / GameCanvas.resourceCount);
      } else if(this.state == 1) {
         MenuScreen.drawFrame(var1, 21, 17, 8, 8, 8, true);
         var2.drawWrappedText(MenuScreen.frameX + 4, MenuScreen.frameY + 4, 20);
      } else {
         GameCanvas.drawText(Gfx.getText(34, new int[]{var2.getLives()}), 4, 4, 20);
         GameCanvas.drawText(GameCanvas.formatTime(this.elapsed), var3 - 4, 4, 24);
         GameCanvas.drawText(Gfx.getText(35, new int[]{this.hits}), var2.getHalfWidth(), 4, 17);
         GameCanvas.drawTextById(GameCanvas.toKeyTextId(this.value), var2.getHalfWidth(), var2.getHalfHeight(), 3);
         var1.setColor(0xffffff);
         var1.fillRect(var2.getHalfWidth() - 40, var2.getHalfHeight() + 16, Math.max(0, this.timeLeft) * 80 / levelData[this.level][1], 3);
      }

      if(this.paused) {
         var2.drawBackdrop(var1, var3, var4 - 16, 0x808080);
         var2.drawScanlines(var1);
         GameCanvas.drawTextById(33, var2.getHalfWidth(), var2.getHalfHeight(), 3);
      }

      var2.drawMenuFrame(var1, 2, 1);
   }
}
