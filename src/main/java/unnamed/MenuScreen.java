package unnamed;

import javax.microedition.lcdui.Graphics;

// Id -1 is the main menu; 0 Play, 1 Settings, 2 Help, 3 About, 4 Language, 5 Results and
// 6 Game complete. A screen's title is text 21 + id.
public final class MenuScreen extends Screen {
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

   public MenuScreen(GameCanvas var1, int var2) {
      super(var1);
      this.id = var2;
   }

   public final void init() {
      this.fadeIn();
      this.canvas.getFader().setActive(this.canvas.isMusicEnabled());
      int var1 = this.canvas.getWidth() - 24;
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
         this.rowCount = this.hasNextLevel() ? 2 : 1;
         this.canvas.loadWrappedText(this.canvas.getResultTextId(), var1);
         break;
      case 6:
         this.canvas.loadWrappedText(32, var1);
      }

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

   public final void handleKeys(int var1, int var2) {
      if(!this.isSwitching()) {
         if(this.rowCount > 0 && (var1 & 8196) != 0) {
            GameCanvas.clearFlags(8196);
            this.row = (this.row + this.rowCount - 1) % this.rowCount;
         } else if(this.rowCount > 0 && (var1 & 16640) != 0) {
            GameCanvas.clearFlags(16640);
            this.row = (this.row + 1) % this.rowCount;
         }

         this.canvas.setCursor(0, this.row);
         if((var1 & 262144) != 0) {
            GameCanvas.clearFlags(262144);
            if(this.id == -1) {
               GameCanvas.getAppOf(this.canvas).destroyApp(true);
            } else {
               this.switchAfterFade(1, -1);
            }
         } else if((var1 & 135200) != 0) {
            GameCanvas.clearFlags(135200);
            // The left soft key brings the highlighted row as its param.
            this.select((var1 & 131072) != 0 ? var2 : this.row);
         } else if(this.id == 2 || this.id == 3) {
            this.canvas.handlePageKeys(var1);
         }
      }
   }

   private void select(int var1) {
      GameCanvas var2 = this.canvas;
      switch(this.id) {
      case -1:
         if(var1 < 4) {
            this.switchAfterFade(1, var1);
         } else if(var1 == 4) {
            var2.openUrl(var2.getAppProperty("More-Games-URL"));
         } else {
            GameCanvas.getAppOf(var2).destroyApp(true);
         }
         break;
      case 0:
         if(var1 <= var2.getUnlockedCount()) {
            var2.setCurrentLevel(var1);
            var2.resetLives();
            this.switchAfterFade(2, var1);
         }
         break;
      case 1:
         if(var1 == 0) {
            var2.setVibrateEnabled(!var2.isVibrateEnabled());
         } else if(var1 == 1) {
            var2.setMusicEnabled(!var2.isMusicEnabled());
            var2.getFader().setActive(var2.isMusicEnabled());
         } else if(var1 == 2) {
            var2.setHintsEnabled(!var2.isHintsEnabled());
         } else if(var1 == 3) {
            this.switchAfterFade(1, 4);
         } else {
            var2.resetProgress();
            var2.saveProgress();
         }
         break;
      case 4:
         var2.setSelectedSlot((byte)var1);
         GameCanvas.loadBundle(var1);
         this.switchAfterFade(1, -1);
         break;
      case 5:
         if(var1 == 1) {
            var2.setCurrentLevel(var2.getCurrentLevel() + 1);
            var2.resetLives();
            this.switchAfterFade(2, var2.getCurrentLevel());
         } else {
            this.switchAfterFade(1, -1);
         }
         break;
      case 6:
         this.switchAfterFade(1, -1);
      }
   }

   public final void update(int var1) {
      if(!this.isSwitching()) {
         this.canvas.updatePageArrows(var1);
      }
   }

   public final void paint(Graphics var1) {
      GameCanvas var2 = this.canvas;
      int var3 = Gfx.getLineHeight() + Gfx.getLineSpacing();
      var1.setColor(0);
      var1.fillRect(0, 0, var2.getWidth(), var2.getHeight());
      if(this.id == 2 || this.id == 3) {
         var2.drawPagination(var1, 21 + this.id);
      } else {
         drawFrame(var1, 21 + this.id, 17, 8, 8, 8, true);
      }

      int var4 = frameX + 4;
      int var5 = frameY + 4;
      int var6 = frameX + frameWidth - 4;
      if(this.id == 5) {
         int var7 = GameLevel.isScoredLevel(var2.getCurrentLevel()) ? 5 : 3;
         TextImage[] var8 = new TextImage[]{var2.getTimeText(), var2.getCounterText(), var2.getTotalText(), var2.getProgressText(), var2.getBestScore()};
         for(int var10 = 0; var10 < var7; ++var10) {
            Gfx.fillTableText(this.values, var10, GameCanvas.scratchText);
            Gfx.drawText(GameCanvas.scratchText, var4, var5, 20);
            GameCanvas.drawText(var8[var10], var6, var5, 24);
            var5 += var3;
         }
      }

      if(this.id >= 5) {
         var2.drawWrappedText(var4, var5 + 4, 20);
         var5 = frameY + frameHeight - this.rowCount * var3 - 4;
      }

      for(int var11 = 0; var11 < this.rowCount; ++var11) {
         int var12 = var5 + var11 * var3;
         if(var11 == this.row) {
            var1.setColor(0x3060a0);
            var1.fillRect(frameX + 2, var12 - 1, frameWidth - 4, var3);
         }

         if(this.id == 0) {
            GameCanvas.drawText(Gfx.getText(5, new int[]{var11 + 1}), var4, var12, 20);
            GameCanvas.drawText(var11 > var2.getUnlockedCount() ? Gfx.getText(6, (int[])null) : var2.buildCounterText(var11), var6, var12, 24);
         } else {
            Gfx.fillTableText(this.items, var11, GameCanvas.scratchText);
            Gfx.drawText(GameCanvas.scratchText, var4, var12, 20);
            if(this.id == 1 && var11 < 3) {
               boolean var13 = var11 == 0 ? var2.isVibrateEnabled() : (var11 == 1 ? var2.isMusicEnabled() : var2.isHintsEnabled());
               Gfx.fillTableText(this.values, var13 ? 1 : 0, GameCanvas.scratchText);
               Gfx.drawText(GameCanvas.scratchText, var6, var12, 24);
            }
         }
      }

      if(this.id == -1 && var2.isAllSolved()) {
         GameCanvas.drawTextById(7, var2.getHalfWidth(), var5 + this.rowCount * var3 + 6, 17);
      }

      var2.drawMenuFrame(var1, this.id == -1 ? 0 : 2, 1);
   }

   // A box inset from the screen's edges, above the softkey bar, with its title text above it.
   public static void drawFrame(Graphics var0, int var1, int var2, int var3, int var4, int var5, boolean var6) {
      GameCanvas var7 = GameCanvas.getInstance();
      frameX = var3;
      frameY = var2;
      frameWidth = var7.getWidth() - var3 - var5;
      frameHeight = var7.getHeight() - 16 - var2 - var4;
      if(var6) {
         var0.setColor(0x202040);
         var0.fillRect(frameX, frameY, frameWidth, frameHeight);
      }

      var0.setColor(0xffffff);
      var0.drawRect(frameX, frameY, frameWidth - 1, frameHeight - 1);
      GameCanvas.drawTextById(var1, var7.getHalfWidth(), var2 - Gfx.getFontHeight() - 3, 17);
   }
}
