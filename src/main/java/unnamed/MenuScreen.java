/*
 * Draws and runs every menu screen, choosing its rows and behaviour by id. init loads the id's
 * text tables or pages and sets rowCount. handleKeys moves the highlighted row and passes a chosen
 * row to select, which changes settings or starts a fade to another screen. paint draws the frame
 * through drawFrame, whose static frame fields then place the result lines, the wrapped text and
 * the rows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Id -1 is the main menu; 0 Play, 1 Settings, 2 Help, 3 About, 4 Language, 5 Results and
// 6 Game complete. A screen's title is text 21 + id.
public final class MenuScreen extends Screen {
   /**
    * Set by drawFrame and read by paint here and in GameLevel, so they hold the frame of the last
    * drawFrame call.
    */
   public static int frameX;
   public static int frameY;
   public static int frameWidth;
   public static int frameHeight;
   int id;
   private int items = -1;
   // Settings: the Off|On table; Results: the labels of the result lines.
   private int values = -1;
   private int rowCount = 0;
   private int row = 0;

   public MenuScreen(GameCanvas canvas, int id) {
      super(canvas);
      this.id = id;
   }

   public final void init() {
      this.fadeIn();
      // Each menu screen brings the music in line with the music setting when it opens.
      this.canvas.getFader().setActive(this.canvas.isMusicEnabled());
      int width = this.canvas.getWidth() - 24;
      switch(this.id) {
      case -1:
         this.items = GameCanvas.loadTextTable(2);
         break;
      case 0:
         this.rowCount = GameLevel.getLevelCount();
         break;
      case 1:
         this.items = GameCanvas.loadTextTable(3);
         this.values = GameCanvas.loadTextTable(4);
         break;
      case 2:
         this.canvas.loadHelpPages();
         break;
      case 3:
         this.canvas.loadAboutPages();
         break;
      case 4:
         this.items = this.canvas.headerResId;
         break;
      case 5:
         this.items = GameCanvas.loadTextTable(31);
         this.values = GameCanvas.loadTextTable(30);
         // The second row appears only when a next level is open to play.
         this.rowCount = this.hasNextLevel() ? 2 : 1;
         this.canvas.loadWrappedText(this.canvas.getResultTextId(), width);
         break;
      case 6:
         this.canvas.loadWrappedText(32, width);
      }

      // Level select and Results have already set their row count; other screens take the size of
      // their items table, and screens with no table keep zero rows.
      if(this.items >= 0 && this.rowCount == 0) {
         this.rowCount = Gfx.getTableSize(this.items);
      }

      this.canvas.setCursor(0, 0);
   }

   private boolean hasNextLevel() {
      return !this.canvas.isLastLevel() && this.canvas.getCurrentLevel() < this.canvas.getUnlockedCount();
   }

   public final void destroy() {
   }

   public final void handleKeys(int keys, int param) {
      if(!this.isSwitching()) {
         if(this.rowCount > 0 && (keys & 8196) != 0) {
            GameCanvas.clearFlags(8196);
            // Moving up from the top wraps to the bottom: with 4 rows, row 0 goes to 3.
            this.row = (this.row + this.rowCount - 1) % this.rowCount;
         } else if(this.rowCount > 0 && (keys & 16640) != 0) {
            GameCanvas.clearFlags(16640);
            this.row = (this.row + 1) % this.rowCount;
         }

         this.canvas.setCursor(0, this.row);
         if((keys & 262144) != 0) {
            GameCanvas.clearFlags(262144);
            // On the main menu this key quits the app; elsewhere it fades to type 1 with arg -1.
            if(this.id == -1) {
               GameCanvas.getAppOf(this.canvas).destroyApp(true);
            } else {
               this.switchAfterFade(1, -1);
            }
         } else if((keys & 135200) != 0) {
            GameCanvas.clearFlags(135200);
            // The left soft key brings the highlighted row as its param.
            this.select((keys & 131072) != 0 ? param : this.row);
         } else if(this.id == 2 || this.id == 3) {
            // Help and About pass other keys on for paging.
            this.canvas.handlePageKeys(keys);
         }
      }
   }

   private void select(int index) {
      switch(this.id) {
      case -1:
         // Rows 0 to 3 fade to type 1 with the row as arg, matching the ids Play to About; row 4
         // opens the app's More-Games-URL property and any later row quits.
         if(index < 4) {
            this.switchAfterFade(1, index);
         } else if(index == 4) {
            this.canvas.openUrl(this.canvas.getAppProperty("More-Games-URL"));
         } else {
            GameCanvas.getAppOf(this.canvas).destroyApp(true);
         }
         break;
      case 0:
         // A level is playable up to index unlockedCount, so with a count of 2, levels 0, 1 and 2
         // open; others do nothing.
         if(index <= this.canvas.getUnlockedCount()) {
            this.canvas.setCurrentLevel(index);
            this.canvas.resetLives();
            this.switchAfterFade(2, index);
         }
         break;
      case 1:
         if(index == 0) {
            this.canvas.setVibrateEnabled(!this.canvas.isVibrateEnabled());
         } else if(index == 1) {
            this.canvas.setMusicEnabled(!this.canvas.isMusicEnabled());
            this.canvas.getFader().setActive(this.canvas.isMusicEnabled());
         } else if(index == 2) {
            this.canvas.setHintsEnabled(!this.canvas.isHintsEnabled());
         } else if(index == 3) {
            this.switchAfterFade(1, 4);
         } else {
            // Any row past 3 resets progress and saves it at once.
            this.canvas.resetProgress();
            this.canvas.saveProgress();
         }
         break;
      case 4:
         this.canvas.setSelectedSlot((byte)index);
         GameCanvas.loadBundle(index);
         this.switchAfterFade(1, -1);
         break;
      case 5:
         if(index == 1) {
            // Only reachable when hasNextLevel showed a second row.
            this.canvas.setCurrentLevel(this.canvas.getCurrentLevel() + 1);
            this.canvas.resetLives();
            this.switchAfterFade(2, this.canvas.getCurrentLevel());
         } else {
            this.switchAfterFade(1, -1);
         }
         break;
      case 6:
         this.switchAfterFade(1, -1);
      }
   }

   public final void update(int ms) {
      if(!this.isSwitching()) {
         this.canvas.updatePageArrows(ms);
      }
   }

   public final void paint(Graphics g) {
      int lineHeight = Gfx.getLineHeight() + Gfx.getLineSpacing();
      g.setColor(0);
      g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
      if(this.id == 2 || this.id == 3) {
         this.canvas.drawPagination(g, 21 + this.id);
      } else {
         drawFrame(g, 21 + this.id, 17, 8, 8, 8, true);
      }

      int left = frameX + 4;
      int y = frameY + 4;
      int right = frameX + frameWidth - 4;
      if(this.id == 5) {
         // Scored levels show five result lines, others only the first three: time, counter and
         // total.
         int resultCount = GameLevel.isScoredLevel(this.canvas.getCurrentLevel()) ? 5 : 3;
         TextImage[] results = new TextImage[]{this.canvas.getTimeText(), this.canvas.getCounterText(), this.canvas.getTotalText(), this.canvas.getProgressText(), this.canvas.getBestScore()};
         for(int i = 0; i < resultCount; ++i) {
            Gfx.fillTableText(this.values, i, GameCanvas.scratchText);
            Gfx.drawText(GameCanvas.scratchText, left, y, Graphics.TOP | Graphics.LEFT);
            GameCanvas.drawText(results[i], right, y, Graphics.TOP | Graphics.RIGHT);
            y += lineHeight;
         }
      }

      if(this.id >= 5) {
         this.canvas.drawWrappedText(left, y + 4, Graphics.TOP | Graphics.LEFT);
         // Below the wrapped text, rows are pinned to the frame's bottom: 2 rows of 12 px in a
         // frame at y 17 with height 283 start at 17 + 283 - 24 - 4 = 272.
         y = frameY + frameHeight - this.rowCount * lineHeight - 4;
      }

      for(int i = 0; i < this.rowCount; ++i) {
         int rowY = y + i * lineHeight;
         if(i == this.row) {
            g.setColor(0x3060a0);
            g.fillRect(frameX + 2, rowY - 1, frameWidth - 4, lineHeight);
         }

         if(this.id == 0) {
            GameCanvas.drawText(Gfx.getText(5, new int[]{i + 1}), left, rowY, Graphics.TOP | Graphics.LEFT);
            // Rows past the unlocked count show text 6 instead of the level's counter.
            GameCanvas.drawText(i > this.canvas.getUnlockedCount() ? Gfx.getText(6, null) : this.canvas.buildCounterText(i), right, rowY, Graphics.TOP | Graphics.RIGHT);
         } else {
            Gfx.fillTableText(this.items, i, GameCanvas.scratchText);
            Gfx.drawText(GameCanvas.scratchText, left, rowY, Graphics.TOP | Graphics.LEFT);
            if(this.id == 1 && i < 3) {
               // The first three settings rows show Off or On by their setting; the others have no
               // value.
               boolean on = i == 0 ? this.canvas.isVibrateEnabled() : (i == 1 ? this.canvas.isMusicEnabled() : this.canvas.isHintsEnabled());
               Gfx.fillTableText(this.values, on ? 1 : 0, GameCanvas.scratchText);
               Gfx.drawText(GameCanvas.scratchText, right, rowY, Graphics.TOP | Graphics.RIGHT);
            }
         }
      }

      if(this.id == -1 && this.canvas.isAllSolved()) {
         // Text 7 is drawn under the last row once isAllSolved is true.
         GameCanvas.drawTextById(7, this.canvas.getHalfWidth(), y + this.rowCount * lineHeight + 6, Graphics.TOP | Graphics.HCENTER);
      }

      this.canvas.drawMenuFrame(g, this.id == -1 ? 0 : 2, 1);
   }

   // A box inset from the screen's edges, above the softkey bar, with its title text above it.
   public static void drawFrame(Graphics g, int title, int top, int left, int bottom, int right, boolean filled) {
      GameCanvas canvas = GameCanvas.getInstance();
      frameX = left;
      frameY = top;
      // Margins are given in the order top, left, bottom, right; the bottom also leaves 16 px.
      frameWidth = canvas.getWidth() - left - right;
      frameHeight = canvas.getHeight() - 16 - top - bottom;
      if(filled) {
         g.setColor(0x202040);
         g.fillRect(frameX, frameY, frameWidth, frameHeight);
      }

      g.setColor(0xffffff);
      g.drawRect(frameX, frameY, frameWidth - 1, frameHeight - 1);
      // The title's top sits 3 px plus one font height above the frame.
      GameCanvas.drawTextById(title, canvas.getHalfWidth(), top - Gfx.getFontHeight() - 3, Graphics.TOP | Graphics.HCENTER);
   }
}
