/*
 * Runs one level of the reaction game through four states. update loads the level's sheets one per
 * call and then shows the intro text, and a key in the intro starts play. From then on each prompt
 * ends either when onKeyPressed judges a digit key or when update counts its time down to zero.
 * After the last prompt, or once no lives remain, the result is recorded, progress is unlocked and
 * saved, and the screen fades to the next one.
 */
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

   public GameLevel(GameCanvas canvas, int level) {
      super(canvas);
      this.level = level;
   }

   public static int getLevelCount() {
      return levelData.length;
   }

   public static boolean isScoredLevel(int level) {
      return levelData[level][3] != 0;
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

   public final void handleKeys(int keys, int param) {
      if(!this.isSwitching()) {
         // This key leaves the level from any state, fading to type 1 with arg -1.
         if((keys & 262144) != 0) {
            GameCanvas.clearFlags(262144);
            this.switchAfterFade(1, -1);
         } else if(this.state == 1 && (keys & 4128) != 0) {
            GameCanvas.clearFlags(4128);
            int[] data = levelData[this.level];
            this.state = 2;
            this.canvas.setPoints((short)0);
            if(isScoredLevel(this.level)) {
               // The top score is prompts times ms per prompt over 10, the sum of timeLeft / 10 if
               // every hit came at once; level 1 gives 10 * 2000 / 10 = 2000.
               this.canvas.setMaxPoints((short)(data[0] * data[1] / 10));
            }

            this.nextPrompt();
         }
      }
   }

   // Judges a digit key at once.
   public final synchronized void onKeyPressed(int flag) {
      // Only the ten low flag bits count, and only while playing and not paused.
      if(this.state == 2 && !this.paused && (flag & 1023) != 0) {
         // A value of 1 to 9 needs flag 1 << value and a value of 10 needs flag 1, so value 3
         // expects 8.
         if(flag == 1 << this.value % 10) {
            ++this.hits;
            if(isScoredLevel(this.level)) {
               // Faster answers score more: a hit with 1300 ms left adds 130.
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
      int[] data = levelData[this.level];
      // Ends the level after its last prompt or once no lives remain.
      if(this.prompt < data[0] && this.canvas.getLives() > 0) {
         ++this.prompt;
         this.value = this.canvas.randomInt(1, data[2]);
         this.timeLeft = data[1];
      } else {
         this.state = 3;
         this.canvas.recordResult(this, this.hits, data[0]);
         // Only a level finished with lives left unlocks the next one, and the count never goes
         // down here.
         if(this.canvas.getLives() > 0 && this.level + 1 > this.canvas.getUnlockedCount()) {
            this.canvas.setUnlockedCount(this.level + 1);
         }

         if(this.canvas.isDirty()) {
            this.canvas.saveProgress();
            this.canvas.clearDirty();
         }

         // Arg 6 when tryCompleteGame reports true, else 5.
         this.switchAfterFade(1, this.canvas.tryCompleteGame() ? 6 : 5);
      }
   }

   /**
    * Synchronized with onKeyPressed so that a timeout and a key cannot both judge the same prompt.
    */
   public final synchronized void update(int ms) {
      if(!this.isSwitching()) {
         if(this.state == 0) {
            this.loadNext();
         } else if(this.state == 2 && !this.paused) {
            // The clock counts only unpaused play time.
            this.elapsed += ms;
            if((this.timeLeft -= ms) <= 0) {
               this.miss();
               this.nextPrompt();
            }
         }
      }
   }

   // Loads one of the level's sheets; once all are held, shows the intro.
   private void loadNext() {
      int[] table = GameCanvas.resourceTable;
      // resourceTable holds pairs of sheet id and mask; entries without this level's bit are
      // skipped.
      while(this.loaded < GameCanvas.resourceCount && (table[this.loaded * 2 + 1] & RESOURCE_MASK) == 0) {
         ++this.loaded;
      }

      if(this.loaded < GameCanvas.resourceCount) {
         // A failed load leaves loaded unchanged, so the same sheet is tried again on the next
         // update.
         if(this.canvas.getSprites().loadSprite(this.canvas.getScene(), table[this.loaded * 2])) {
            ++this.loaded;
         }
      } else {
         int width = this.canvas.getWidth() - 24;
         this.state = 1;
         this.canvas.loadWrappedText(levelData[this.level][4], width);
         if(this.canvas.isHintsEnabled()) {
            this.canvas.appendHint(112, width);
         }
      }
   }

   public final void paint(Graphics g) {
      int width = this.canvas.getWidth();
      int height = this.canvas.getHeight();
      g.setColor(0);
      g.fillRect(0, 0, width, height);
      g.setColor(0xffffff);
      if(this.state == 0) {
         this.canvas.drawProgressBar(g, this.loaded * 100 / GameCanvas.resourceCount);
      } else if(this.state == 1) {
         MenuScreen.drawFrame(g, 21, 17, 8, 8, 8, true);
         this.canvas.drawWrappedText(MenuScreen.frameX + 4, MenuScreen.frameY + 4, Graphics.TOP | Graphics.LEFT);
      } else {
         GameCanvas.drawText(Gfx.getText(34, new int[]{this.canvas.getLives()}), 4, 4, Graphics.TOP | Graphics.LEFT);
         GameCanvas.drawText(GameCanvas.formatTime(this.elapsed), width - 4, 4, Graphics.TOP | Graphics.RIGHT);
         GameCanvas.drawText(Gfx.getText(35, new int[]{this.hits}), this.canvas.getHalfWidth(), 4, Graphics.TOP | Graphics.HCENTER);
         GameCanvas.drawTextById(GameCanvas.toKeyTextId(this.value), this.canvas.getHalfWidth(), this.canvas.getHalfHeight(), Graphics.HCENTER | Graphics.VCENTER);
         g.setColor(0xffffff);
         // The bar shrinks from 80 px as time runs out: 1000 ms left of 2000 draws 40 px.
         g.fillRect(this.canvas.getHalfWidth() - 40, this.canvas.getHalfHeight() + 16, Math.max(0, this.timeLeft) * 80 / levelData[this.level][1], 3);
      }

      if(this.paused) {
         this.canvas.drawBackdrop(g, width, height - 16, 0x808080);
         this.canvas.drawScanlines(g);
         GameCanvas.drawTextById(33, this.canvas.getHalfWidth(), this.canvas.getHalfHeight(), Graphics.HCENTER | Graphics.VCENTER);
      }

      this.canvas.drawMenuFrame(g, 2, 1);
   }
}
