package unnamed;

import com.ea.kungfupanda.MonkeyApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas extends Canvas {
   private MonkeyApp app;
   private boolean running;
   private Screen currentScreen;
   private boolean hidden;
   private Scene scene = null;
   private SpriteBank sprites = null;
   private Fader fader;
   private Random random;
   public boolean enabled = true;
   private int currentLevel;
   private int lives;
   private int maxLives;
   private TextImage progressText = null;
   private TextImage bestScore = null;
   private TextImage timeText = null;
   private TextImage counterText = null;
   private TextImage totalText = null;
   private short[] bestScores;
   private short[] bestTimes;
   private static GameCanvas instance = null;
   private byte selectedSlot;
   private short points;
   private short bestPoints;
   private short maxPoints;
   private byte unlockedCount;
   private boolean dirty;
   private int levelParam;
   private boolean lastLevel = false;
   private boolean vibrateEnabled;
   private boolean musicEnabled;
   private boolean hintsEnabled;
   private boolean allSolved;
   boolean hiding = false;
   private Timer gameTimer = null;
   private boolean repaintPending = false;
   private static int keyFlags = 0;
   private static int keyParam = 0;
   private int[] keyQueue;
   private int keyQueueLength;
   private int cursorX;
   private int cursorY;
   private Object resourceBlob;
   private Image smallWhite;
   public static TextImage scratchText = new TextImage();
   public int headerResId;
   private static byte[] readBuffer;
   private int lastValue = 0;
   private static TextImage textBuffer;
   private static short[] shortBuffer = new short[255];
   private Backdrop backdrop = new Backdrop();
   private boolean fadeActive;
   private int fadeLevel;
   private int fadeDirection;
   private int fadeSpeed;
   public static final int[] resourceTable;
   public static final byte resourceCount;
   private int itemsPerPage;
   private int navIndex;
   private int pageCount;
   private int currentPage;
   private ScrollArrow prevButton = null;
   private ScrollArrow nextButton = null;

   public final Scene getScene() {
      return this.scene;
   }

   public final SpriteBank getSprites() {
      return this.sprites;
   }

   public final Fader getFader() {
      return this.fader;
   }

   public final int getHalfWidth() {
      return this.getWidth() >> 1;
   }

   public final int getHalfHeight() {
      return this.getHeight() >> 1;
   }

   public final int getCurrentLevel() {
      return this.currentLevel;
   }

   /**
    * Levels past the end are clamped to the last level. Negative values are not clamped.
    */
   public final void setCurrentLevel(int var1) {
      if(var1 >= GameLevel.getLevelCount()) {
         this.currentLevel = GameLevel.getLevelCount() - 1;
      } else {
         this.currentLevel = var1;
      }
   }

   public final void resetLives() {
      this.lives = 3;
   }

   public final int getLives() {
      return this.lives;
   }

   public final void loseLife() {
      // Lives never go below 0.
      if(this.lives < 1) {
         this.lives = 0;
      } else {
         --this.lives;
      }
   }

   public final TextImage getProgressText() {
      return this.progressText;
   }

   public final TextImage getBestScore() {
      return this.bestScore;
   }

   public final TextImage getTimeText() {
      return this.timeText;
   }

   public final TextImage getCounterText() {
      return this.counterText;
   }

   public final TextImage getTotalText() {
      return this.totalText;
   }

   public final void recordResult(GameLevel var1, int var2, int var3) {
      // A level's best score only rises, while bestTimes is overwritten on every result.
      if(var2 > this.bestScores[this.currentLevel]) {
         this.bestScores[this.currentLevel] = (short)var2;
      }

      // The value is stored as a short, so results above 32767 wrap around.
      this.bestTimes[this.currentLevel] = (short)var3;
      // Hours are computed as ms/1000/3600. An elapsed time of 1000 hours or more shows a fixed
      // text instead of a formatted clock.
      if((int)(var1.getElapsedTime() / 1000L / 3600L) >= 1000) {
         this.timeText = Gfx.getText(69, (int[])null);
      } else {
         this.timeText = formatTime(var1.getElapsedTime());
      }

      this.buildCounterText(this.currentLevel);
      int var4 = GameLevel.getLevelCount();
      var2 = 0;

      for(int var5 = 0; var5 < var4; ++var5) {
         var2 += this.bestScores[var5];
      }

      this.totalText = TextImage.create(String.valueOf(var2), 0);
      if(GameLevel.isScoredLevel(this.currentLevel)) {
         this.progressText = TextImage.create((new StringBuffer()).append(this.points).append("/").append(this.maxPoints).toString(), 0);
         this.bestScore = TextImage.create(String.valueOf(this.bestPoints), 0);
      }

      this.levelParam = GameLevel.levelData[this.currentLevel][5];
      this.lastLevel = this.currentLevel == GameLevel.getLevelCount() - 1;
   }

   public final TextImage buildCounterText(int var1) {
      short var2;
      // A negative entry (-1 after a reset) marks a level with no result yet, and gives null
      // instead of text.
      if((var2 = this.bestTimes[var1]) >= 0) {
         this.counterText = TextImage.create((new StringBuffer()).append(this.bestScores[var1]).append("/").append(var2).toString(), 0);
      } else {
         this.counterText = null;
      }

      return this.counterText;
   }

   public final boolean tryCompleteGame() {
      if(!this.allSolved && this.allLevelsSolved()) {
         this.allSolved = true;
         this.saveProgress();
         return true;
      } else {
         return false;
      }
   }

   public final boolean allLevelsSolved() {
      int var1 = GameLevel.getLevelCount();
      // Nothing counts as solved until every level is unlocked.
      if(this.unlockedCount < var1) {
         return false;
      } else {
         int var2 = 0;

         while(true) {
            if(var2 >= var1) {
               return true;
            }

            // A level counts as solved when its best score equals the value stored in bestTimes;
            // that value is -1 until a result has been recorded.
            if(this.bestScores[var2] != this.bestTimes[var2]) {
               return false;
            }

            ++var2;
         }
      }
   }

   public static void init(MonkeyApp var0) {
      instance = new GameCanvas(var0);
   }

   public static GameCanvas getInstance() {
      return instance;
   }

   /**
    * Order matters here. Progress must be reset before it is loaded, because loading fills the
    * arrays that resetProgress allocates. The settings must be read before the slot is resolved,
    * and readBuffer must exist before any readResource call.
    */
   private GameCanvas(MonkeyApp var1) {
      super();
      this.app = var1;
      this.running = false;
      this.keyQueue = new int[8];
      this.keyQueueLength = 0;
      this.scene = new Scene();
      this.sprites = new SpriteBank();
      this.fader = new Fader(this.scene);
      this.fader.setActive(false);
      this.random = new Random();
      this.sprites.attach(this.scene);
      this.sprites.prepare(this.scene);
      this.sprites.register(this.scene);
      this.resetProgress();
      this.loadProgress();
      RecordStore var2 = null;
      ByteArrayInputStream var3 = null;
      DataInputStream var4 = null;

      try {
         byte[] var6 = (var2 = RecordStore.openRecordStore("gamesett", false)).getRecord(1);
         var3 = new ByteArrayInputStream(var6);
         // Record format 9 holds vibrate, music and hints as booleans, followed by the slot byte.
         // Any other leading int resets the settings and rewrites the record.
         if((var4 = new DataInputStream(var3)).readInt() == 9) {
            this.vibrateEnabled = var4.readBoolean();
            this.musicEnabled = var4.readBoolean();
            this.hintsEnabled = var4.readBoolean();
            this.selectedSlot = var4.readByte();
         } else {
            this.resetDefaults();
            this.saveSettings();
         }
      } catch (RecordStoreNotFoundException var8) {
         // When the store is missing, defaults are used but nothing is written until saveSettings
         // runs at shutdown.
         this.resetDefaults();
      } catch (Exception var9) {
      }

      try {
         // The streams may still be null if the open failed; the resulting exception is swallowed.
         var4.close();
      } catch (Exception var7) {
      }

      try {
         var3.close();
      } catch (Exception var6) {
      }

      if(var2 != null) {
         try {
            var2.closeRecordStore();
         } catch (Exception var5) {
         }
      }

      this.setCurrentLevel(this.unlockedCount);
      this.maxLives = 4;
      if(this.lives > this.maxLives) {
         this.lives = this.maxLives;
      }

      readBuffer = new byte[2600];
      this.headerResId = Gfx.loadHeader(readResource("/hdr"));
      byte var10;
      // A negative resolved slot falls back to bundle 0, and selectedSlot is set to -1 so that
      // start() shows the menu with argument 4.
      if((var10 = (byte)Gfx.resolveSlot(this.selectedSlot)) >= 0) {
         this.selectedSlot = var10;
      } else {
         var10 = 0;
         this.selectedSlot = -1;
      }

      loadBundle(var10);
      String var11 = (new StringBuffer()).append("/").append(Gfx.getSlotPath(var10)).toString();

      try {
         this.smallWhite = Image.createImage((new StringBuffer()).append(var11).append("small_white.png").toString());
      } catch (IOException var8) {
      }

      byte[] var12 = readResource((new StringBuffer()).append(var11).append("small_white.rff").toString());
      this.resourceBlob = Gfx.createFont(this.smallWhite, var12);
      Gfx.setFont(this.resourceBlob);
      // The 2600-byte buffer is only needed while loading here. It is dropped afterwards, and
      // readResource must not be called once it is null.
      readBuffer = null;
      yieldFrame();
      this.preloadResources(1);
   }

   public final synchronized void start() {
      if(this.selectedSlot == -1) {
         this.switchScreen(1, 4);
      } else {
         this.switchScreen(1, -1);
      }

      this.hidden = false;
      // The space left after the fixed UI bands (16+17+11+17+15 pixels) sets how many text lines
      // fit on a page.
      int var1 = this.getHeight() - 16 - 17 - 11 - 17 - 15;
      this.navIndex = this.getWidth() - 26 - 12;
      this.itemsPerPage = (var1 - 10) / Gfx.getLineHeight();
      this.prevButton = new ScrollArrow(this.sprites);
      this.nextButton = new ScrollArrow(this.sprites);
   }

   public final void shutdown() {
      this.running = false;
      if(this.currentScreen != null) {
         // Waits in 20 ms steps until the screen reports that it is paused. An interrupt ends the
         // wait early.
         boolean var2 = !this.currentScreen.isPaused();

         while(var2) {
            try {
               this.wait(20L);
               var2 = !this.currentScreen.isPaused();
            } catch (Exception var1) {
               var2 = false;
            }
         }

         this.currentScreen.destroy();
      }

      this.saveSettings();
      this.saveProgress();
      yieldFrame();
      this.fader.dispose();
   }

   public final void setSelectedSlot(byte var1) {
      this.selectedSlot = var1;
   }

   public final byte getSelectedSlot() {
      return this.selectedSlot;
   }

   public final void setPoints(short var1) {
      this.points = var1;
      if(var1 > this.bestPoints) {
         this.bestPoints = var1;
      }

   }

   public final void setMaxPoints(short var1) {
      this.maxPoints = var1;
   }

   public final byte getUnlockedCount() {
      return this.unlockedCount;
   }

   public final void setUnlockedCount(int var1) {
      this.unlockedCount = (byte)var1;
      this.dirty = true;
   }

   public final boolean isDirty() {
      return this.dirty;
   }

   public final int getLevelParam() {
      return this.levelParam;
   }

   public final void clearDirty() {
      this.dirty = false;
   }

   public final boolean isLastLevel() {
      return this.lastLevel;
   }

   public final boolean isVibrateEnabled() {
      return this.vibrateEnabled;
   }

   public final boolean isMusicEnabled() {
      return this.musicEnabled;
   }

   public final boolean isHintsEnabled() {
      return this.hintsEnabled;
   }

   public final boolean isAllSolved() {
      return this.allSolved;
   }

   public final void setVibrateEnabled(boolean var1) {
      this.vibrateEnabled = var1;
   }

   public final void setMusicEnabled(boolean var1) {
      this.musicEnabled = var1;
   }

   public final void setHintsEnabled(boolean var1) {
      this.hintsEnabled = var1;
   }

   private void resetDefaults() {
      this.vibrateEnabled = true;
      this.musicEnabled = true;
      this.hintsEnabled = false;
      this.allSolved = false;
      this.selectedSlot = -1;
   }

   public final void resetProgress() {
      this.hintsEnabled = false;
      this.allSolved = false;
      this.unlockedCount = 0;
      this.setCurrentLevel(0);
      int var1 = GameLevel.getLevelCount();
      this.bestScores = new short[var1];
      this.bestTimes = new short[var1];

      for(int var2 = 0; var2 < var1; ++var2) {
         this.bestScores[var2] = 0;
         this.bestTimes[var2] = -1;
      }

      this.points = 0;
      this.bestPoints = 0;
   }

   private boolean saveSettings() {
      boolean var1 = false;
      RecordStore var2 = null;
      ByteArrayOutputStream var3 = new ByteArrayOutputStream();
      DataOutputStream var4 = new DataOutputStream(var3);

      try {
         // The leading 9 is the format tag that the loader checks. Any change to the field order
         // needs a new tag.
         var4.writeInt(9);
         var4.writeBoolean(this.vibrateEnabled);
         var4.writeBoolean(this.musicEnabled);
         var4.writeBoolean(this.hintsEnabled);
         var4.writeByte(this.selectedSlot);
         byte[] var7 = var3.toByteArray();
         var2 = RecordStore.openRecordStore("gamesett", true);
         // Only record 1 is ever used: it is added on the first save and overwritten afterwards.
         if(var2.getNumRecords() == 0) {
            var2.addRecord(var7, 0, var7.length);
         } else {
            var2.setRecord(1, var7, 0, var7.length);
         }
      } catch (Exception var8) {
         var1 = true;
      }

      try {
         var4.close();
      } catch (Exception var6) {
         var1 = true;
      }

      try {
         var3.close();
      } catch (Exception var5) {
         var1 = true;
      }

      if(var2 != null) {
         try {
            var2.closeRecordStore();
         } catch (Exception var9) {
            var1 = true;
         }
      }

      // Returns false if any step failed, including the closing steps.
      return !var1;
   }

   private void loadProgress() {
      RecordStore var1 = null;
      ByteArrayInputStream var2 = null;
      DataInputStream var3 = null;

      try {
         byte[] var5 = (var1 = RecordStore.openRecordStore("gamedata", false)).getRecord(1);
         var2 = new ByteArrayInputStream(var5);
         // Progress format 9: unlocked count, best points, the all-solved flag, then a pair of
         // shorts per level. The level count must match the one used at save time.
         if((var3 = new DataInputStream(var2)).readInt() == 9) {
            this.unlockedCount = var3.readByte();
            this.bestPoints = var3.readShort();
            this.allSolved = var3.readBoolean();

            for(int var9 = 0; var9 < GameLevel.getLevelCount(); ++var9) {
               this.bestScores[var9] = var3.readShort();
               this.bestTimes[var9] = var3.readShort();
            }
         } else {
            this.resetProgress();
            this.saveProgress();
         }
      } catch (RecordStoreNotFoundException var8) {
         this.resetProgress();
      } catch (Exception var11) {
      }

      try {
         var3.close();
      } catch (Exception var7) {
      }

      try {
         var2.close();
      } catch (Exception var6) {
      }

      if(var1 != null) {
         try {
            var1.closeRecordStore();
         } catch (Exception var4) {
         }
      }

   }

   public final boolean saveProgress() {
      boolean var1 = false;
      RecordStore var2 = null;
      ByteArrayOutputStream var3 = new ByteArrayOutputStream();
      DataOutputStream var4 = new DataOutputStream(var3);

      try {
         var4.writeInt(9);
         var4.writeByte(this.unlockedCount);
         var4.writeShort(this.bestPoints);
         var4.writeBoolean(this.allSolved);

         for(int var8 = 0; var8 < GameLevel.getLevelCount(); ++var8) {
            var4.writeShort(this.bestScores[var8]);
            var4.writeShort(this.bestTimes[var8]);
         }

         byte[] var7 = var3.toByteArray();
         var2 = RecordStore.openRecordStore("gamedata", true);
         if(var2.getNumRecords() == 0) {
            var2.addRecord(var7, 0, var7.length);
         } else {
            var2.setRecord(1, var7, 0, var7.length);
         }
      } catch (Exception var9) {
         var1 = true;
      }

      try {
         var4.close();
      } catch (Exception var6) {
         var1 = true;
      }

      try {
         var3.close();
      } catch (Exception var5) {
         var1 = true;
      }

      if(var2 != null) {
         try {
            var2.closeRecordStore();
         } catch (Exception var7) {
            var1 = true;
         }
      }

      return !var1;
   }

   public final void showNotify() {
      if(this.hidden) {
         this.resume();
         this.startTimer();
      }
   }

   public final void hideNotify() {
      this.hiding = true;
      this.pause();
   }

   public final void startTimer() {
      this.running = true;
      // Cancels the previous timer before creating a new one, so that only one ticker drives the
      // game.
      if(this.gameTimer != null) {
         this.gameTimer.cancel();
         this.gameTimer = null;
         yieldFrame();
      }

      this.gameTimer = new Timer();
      GameTicker var1 = new GameTicker(this);
      // Ticks start at once and repeat every 15 ms.
      this.gameTimer.schedule(var1, 0L, 15L);
   }

   // Applies the queued key presses and releases, then advances the current screen.
   public final void tick(int var1) {
      // Bit set of key flags whose release was seen this tick; cleared from keyFlags only after
      // the screen has handled the keys, so a press and release that land in the same tick still
      // reach the screen once.
      int var2 = 0;

      synchronized(this) {
         // The queue is walked 18 times with a different probe bit each pass, but only the last
         // pass's values of keyFlags and var2 survive. Releases are applied before presses within
         // each pass, so a press queued after a release of the same key leaves the flag set.
         for(int var3 = 1; var3 <= 18; ++var3) {
            int var4;
            for(var4 = this.keyQueueLength - 1; var4 >= 0; --var4) {
               if(this.keyQueue[var4] < 0) {
                  // A release is stored as the negated flag; negating it again gives the bit to
                  // clear.
                  keyFlags &= ~(-this.keyQueue[var4]);
                  // Releasing any of the three soft-key flags (131072, 262144, 524288) drops the
                  // parameter attached to them.
                  if(-this.keyQueue[var4] == 131072 || -this.keyQueue[var4] == 262144 || -this.keyQueue[var4] == 524288) {
                     keyParam = 0;
                  }
               }
            }

            for(var4 = this.keyQueueLength - 1; var4 >= 0; --var4) {
               if(this.keyQueue[var4] > 0) {
                  // Pressing 524288 sets the parameter to 3, 262144 sets it to the cursor X, and
                  // 131072 sets it to the cursor Y. When several of these are queued, the earliest
                  // one in the queue wins, because the loop runs backwards.
                  keyFlags |= this.keyQueue[var4];
                  if(this.keyQueue[var4] == 524288) {
                     keyParam = 3;
                  } else if(this.keyQueue[var4] == 262144) {
                     keyParam = this.cursorX;
                  } else if(this.keyQueue[var4] == 131072) {
                     keyParam = this.cursorY;
                  }
               }
            }

            for(var4 = 0; var4 < this.keyQueueLength; ++var4) {
               if(this.keyQueue[var4] < 0) {
                  var2 |= -this.keyQueue[var4];
               } else if(var2 == 1 << var3 && this.keyQueue[var4] > 0) {
                  var2 &= ~this.keyQueue[var4];
               }

               // Each slot is zeroed after the first pass, so later passes see an empty queue and
               // only the first pass does any work.
               this.keyQueue[var4] = 0;
            }
         }

         // The queue is emptied once all passes are done; key events that arrive later start again
         // from slot 0.
         this.keyQueueLength = 0;
      }
      int var6 = var2;
      var2 = var1;
      // Elapsed time is capped at 100 so that a long stall cannot move the fade or the screen too
      // far in one tick.
      if(var1 > 100) {
         var2 = 100;
      }

      if(this.currentScreen != null) {
         if(this.fadeActive) {
            // The fade step scales with elapsed/8. For example, elapsed 40 and speed 5000 change
            // the level by 25000 in the fade's direction. The level is then clamped to the range
            // 0..0xFFFFFF.
            this.fadeLevel += this.fadeDirection * this.fadeSpeed * (var2 >> 3);
            if(this.fadeDirection > 0 && this.fadeLevel >= 16777215) {
               this.fadeLevel = 0xffffff;
            } else if(this.fadeDirection < 0 && this.fadeLevel <= 0) {
               this.fadeLevel = 0;
            }
         }

         if(this.currentScreen != null) {
            this.currentScreen.handleKeys(keyFlags, keyParam);
            this.currentScreen.update(var2);
         }
      }

      // Releases are cleared only here, after the screen has already seen the flags.
      clearFlags(var6);
   }

   public final void stopRunning() {
      this.fader.stop();
      this.running = false;
   }

   public final void pause() {
      resetKeyState();
      keyFlags = 0;
      this.fader.stop();
      if(this.currentScreen != null) {
         this.currentScreen.pause();
      }

      this.hidden = true;
   }

   public final void resume() {
      if(this.currentScreen != null && this.currentScreen.isPaused()) {
         this.currentScreen.resume();
      }

      resetKeyState();
      keyFlags = 0;
      this.keyQueueLength = 0;
      this.hidden = false;
   }

   public final boolean isHidden() {
      return this.hidden;
   }

   /**
    * Both bounds are inclusive: randomInt(2,5) returns 2..5. It requires max >= min.
    */
   public final int randomInt(int var1, int var2) {
      return var1 + this.random.nextInt(var2 + 1 - var1);
   }

   public final void vibrate2(int var1) {
      if(this.vibrateEnabled) {
         try {
            Display.getDisplay(this.app).vibrate(var1);
         } catch (Exception var2) {
         }
      }

   }

   public final synchronized void paint(Graphics var1) {
      Gfx.setGraphics(var1);
      if(this.currentScreen != null && this.running) {
         this.currentScreen.paint(var1);
      }

      if(this.fadeActive) {
         this.backdrop.setSize(this.getWidth(), this.getHeight());
         this.backdrop.setLevel(this.fadeLevel);
         this.backdrop.paint(var1);
         // The overlay is turned off on the first paint after the fade reaches its end.
         if(this.isFadeDone()) {
            this.fadeActive = false;
         }
      }

      this.repaintPending = false;
   }

   // Maps a key code to its key flag bit; 0 when the key is not handled.
   private int keyCodeToFlag(int var1) {
      switch(var1) {
      case -8:
         return 524288;
      case -7:
         return 262144;
      case -6:
         return 131072;
      case 35:
         return 1024;
      case 42:
         return 2048;
      case 48:
         return 1;
      case 49:
         return 2;
      case 50:
         return 4;
      case 51:
         return 8;
      case 52:
         return 16;
      case 53:
         return 32;
      case 54:
         return 64;
      case 55:
         return 128;
      case 56:
         return 256;
      case 57:
         return 512;
      default:
         switch(this.getGameAction(var1)) {
         case 1:
            return 8192;
         case 2:
            return 32768;
         case 5:
            return 65536;
         case 6:
            return 16384;
         case 8:
            return 4096;
         default:
            return 0;
         }
      }
   }

   public final synchronized void keyPressed(int var1) {
      if(this.hiding) {
         this.hiding = false;
      }

      int var2;
      // A key is dropped when it maps to no flag or when the 8-slot queue is full.
      if((var2 = this.keyCodeToFlag(var1)) != 0 && this.keyQueueLength < this.keyQueue.length) {
         this.keyQueue[this.keyQueueLength++] = var2;
         if(this.currentScreen instanceof GameLevel) {
            ((GameLevel)this.currentScreen).onKeyPressed(var2);
         }
      }

   }

   public final void keyRepeated(int var1) {
   }

   public final synchronized void keyReleased(int var1) {
      int var2;
      if((var2 = this.keyCodeToFlag(var1)) != 0 && this.keyQueueLength < this.keyQueue.length) {
         // Releases are queued as negative flags and are told apart from presses by their sign in
         // tick.
         this.keyQueue[this.keyQueueLength++] = -var2;
      }

   }

   public static void clearFlags(int var0) {
      keyFlags &= ~var0;
   }

   public static void resetKeyFlags() {
      keyFlags = 0;
   }

   public static void resetKeyState() {
      keyParam = 0;
      clearFlags(524288);
   }

   /**
    * Values 1..10 map to icons 8..17; everything else gives -1.
    */
   public static int toIconIndex(int var0) {
      switch(var0) {
      case 0:
         return -1;
      case 1:
         return 8;
      case 2:
         return 9;
      case 3:
         return 10;
      case 4:
         return 11;
      case 5:
         return 12;
      case 6:
         return 13;
      case 7:
         return 14;
      case 8:
         return 15;
      case 9:
         return 16;
      case 10:
         return 17;
      default:
         return -1;
      }
   }

   public static void drawImageAt(int var0, int var1, int var2, int var3) {
      if(var0 >= 0) {
         Gfx.fillText(var0, scratchText);
         drawText(scratchText, var1, var2, var3);
      }
   }

   public static void drawText(TextImage var0, int var1, int var2, int var3) {
      if(var0 != null) {
         // Flag bit 2 centres the text vertically by moving it up half a font height.
         if((var3 & 2) != 0) {
            var2 -= Gfx.getFontHeight() >> 1;
         }

         Gfx.drawText(var0, var1, var2, var3);
      }
   }

   public static void loadBundle(int var0) {
      Gfx.selectSlot(var0);
      Gfx.loadPack(2);
      Gfx.loadPack(1);
   }

   private static byte[] readResource(String var0) {
      byte[] var1 = null;
      InputStream var6 = null;

      try {
         if((var6 = "".getClass().getResourceAsStream(var0)) != null) {
            int var5 = var6.read(readBuffer);
            int var2 = 0;
            int var3 = 2600;

            // Reads until EOF into the shared 2600-byte buffer. A resource larger than that is cut
            // short. A missing resource returns null.
            for(; var5 > 0; var5 = var6.read(readBuffer, var2, var3)) {
               var2 += var5;
               var3 -= var5;
            }

            var1 = new byte[var2];
            System.arraycopy(readBuffer, 0, var1, 0, var2);
         }
      } catch (IOException var7) {
      }

      try {
         // The stream is null when the resource is missing; that exception is swallowed.
         var6.close();
      } catch (Exception var8) {
      }

      return var1;
   }

   public static TextImage formatTime(long var0) {
      // Negative times show as 0:00. For example, 125000 ms becomes "2:05", with minutes not
      // wrapped at an hour.
      int var5 = Math.max(0, (int)(var0 / 1000L));
      int var6 = var5 / 60;
      int var2 = var5 % 60;
      return TextImage.create((new StringBuffer()).append(var6).append(":").append(var2 < 10?"0":"").append(var2).toString(), 0);
   }

   public static int loadText(int var0) {
      return Gfx.loadHeader(Gfx.getText(var0, (int[])null));
   }

   public final int getLastValue() {
      return this.lastValue;
   }

   public final int loadIntResource(int var1, int var2) {
      this.lastValue = 0;
      if(var1 <= 0) {
         return 0;
      } else {
         textBuffer = Gfx.getText(var1, (int[])null);
         // Text 57 has the MIDlet-Version property appended to it.
         if(var1 == 57) {
            String var3 = this.app.getAppProperty("MIDlet-Version");
            textBuffer = textBuffer.appendText(var3);
         }

         Gfx.wrapText(textBuffer, shortBuffer, var2, (short)124);
         // Element 0 of shortBuffer holds the line count produced by wrapping. Line entries start
         // at index 1.
         this.lastValue = shortBuffer[0];
         return this.lastValue;
      }
   }

   public final int loadNextIntResource(int var1, int var2) {
      TextImage var3 = Gfx.getText(112, (int[])null);
      textBuffer = textBuffer.append(var3);
      Gfx.wrapText(textBuffer, shortBuffer, var2, (short)124);
      this.lastValue = shortBuffer[0];
      return this.lastValue;
   }

   public final int loadIntFromString(String var1, int var2) {
      TextImage var3 = TextImage.create(var1, textBuffer.getStyle());
      textBuffer = textBuffer.append(var3);
      Gfx.wrapText(textBuffer, shortBuffer, var2, (short)124);
      this.lastValue = shortBuffer[0];
      return this.lastValue;
   }

   public final void drawTextBuffer(int var1, int var2, int var3) {
      Gfx.drawLines(textBuffer, shortBuffer, 1, this.lastValue, var1, var2, var3);
   }

   public final void drawTextWidth(int var1, int var2, int var3, int var4, int var5) {
      if((var3 & 2) != 0) {
         // The block is centred vertically over the lines drawn, and the centre flag is removed
         // before drawing.
         var2 -= (Gfx.getLineHeight() + Gfx.getLineSpacing()) * var5 >> 1;
         var3 ^= 2;
      }

      // Draws at most the given number of lines, starting after the given offset, and never beyond
      // the wrapped total.
      int var6 = Math.min(this.lastValue - var4, var5);
      Gfx.drawLines(textBuffer, shortBuffer, var4 + 1, var6, var1, var2, var3);
   }

   public final void startFadeIn() {
      this.fadeLevel = 16777215;
      this.fadeDirection = -1;
      this.fadeActive = true;
   }

   public final void startFadeOut() {
      this.fadeLevel = 0;
      this.fadeDirection = 1;
      this.fadeActive = true;
   }

   public final boolean isFadeDone() {
      return this.fadeDirection > 0 && this.fadeLevel >= 16777215 || this.fadeDirection < 0 && this.fadeLevel <= 0;
   }

   public final boolean isFading() {
      return this.fadeActive;
   }

   public final boolean isFadingIn() {
      return this.fadeActive && this.fadeDirection == -1;
   }

   public final void setFadeSpeed(int var1) {
      this.fadeSpeed = var1;
   }

   public final int getFadeSpeed() {
      return this.fadeSpeed;
   }

   final void drawBackdrop(Graphics var1, int var2, int var3, int var4) {
      this.backdrop.setSize(var2, var3);
      this.backdrop.setLevel(var4);
      this.backdrop.paint(var1);
   }

   final void drawScanlines(Graphics var1) {
      var1.setColor(0);
      int var2 = this.getHeight() - 16;
      int var3 = this.getWidth();

      for(int var4 = 0; var4 < var2; var4 += 2) {
         var1.fillRect(0, var4, var3, 1);
      }

   }

   public final void drawProgressBar(Graphics var1, int var2) {
      this.sprites.drawBackground(var1, 6);
      int var3 = this.getWidth() - 100 >> 1;
      int var4 = this.getHeight() - 16 - 20;
      // The bar width is progress × 100 × 41 / 4096, so a progress of 100 gives about 100 pixels.
      int var5 = var2 * 100 * 41 >> 12;
      var1.drawRect(var3 - 2, var4 - 2, 103, 6);
      var1.fillRect(var3, var4, var5, 3);
   }

   public static final void yieldFrame() {
      System.gc();
      Thread.yield();

      try {
         Thread.sleep(10L);
      } catch (InterruptedException var0) {
      }
   }

   public final void switchToScreen(int var1) {
      this.switchScreen(var1, -1);
   }

   public final void switchScreen(int var1, int var2) {
      if(this.currentScreen != null) {
         this.currentScreen.destroy();
      }

      // The old screen is destroyed and dropped before the new one is built, and a garbage
      // collection runs in between. Any id other than 1 or 2 leaves the screen null, and the init
      // call then throws.
      this.currentScreen = null;
      // The fade state is reset to fully dark and inactive.
      this.fadeLevel = 0xffffff;
      this.fadeDirection = -1;
      this.fadeActive = false;
      yieldFrame();
      switch(var1) {
      case 1:
         this.currentScreen = new MenuScreen(this, var2);
         break;
      case 2:
         this.currentScreen = new GameLevel(this, var2);
      }

      this.currentScreen.init();
      resetKeyFlags();
      resetKeyState();
      this.repaint();
   }

   public final void setCursor(int var1, int var2) {
      if(var1 != this.cursorX) {
         this.cursorX = var1;
      }

      if(var2 != this.cursorY) {
         this.cursorY = var2;
      }

   }

   public final int getCursorX() {
      return this.cursorX;
   }

   public final int getCursorY() {
      return this.cursorY;
   }

   public final void drawMenuFrame(Graphics var1, int var2, int var3) {
      SpriteBank var4 = this.sprites;
      int var5 = this.getWidth();
      int var6 = this.getHeight();
      int var7 = var4.getFrameWidth(62, 0);
      int var8 = var4.getFrameHeight(62, 0);

      for(int var9 = 0; var9 < var5; var9 = var9 + var7) {
         var4.drawFrame(var1, 61, 0, var9, var6 - 16 + var8);
         var4.drawFrame(var1, 62, 0, var9, var6 - 16);
         var4.drawFrame(var1, 62, 0, var9, var6 - var8);
      }

      Gfx.fillTableText(Gfx.getSoftkeyTable(), 1, scratchText);
      Gfx.drawText(scratchText, 9, var6 - 16 + 5, 20);
      if(var2 != -1) {
         Gfx.fillTableText(Gfx.getSoftkeyTable(), var2, scratchText);
         Gfx.drawText(scratchText, var5 - 9, var6 - 16 + 5, 24);
      }

   }

   private void preloadResources(int var1) {
      Scene var3 = this.scene;
      SpriteBank var4 = this.sprites;

      for(int var5 = 0; var5 < resourceCount; ++var5) {
         // The table holds pairs of resource id and mask. Entries whose mask has bit 0 set are
         // loaded at startup, with retries after yielding until each load succeeds.
         if((resourceTable[(var5 << 1) + 1] & 1) != 0) {
            while(!var4.loadSprite(var3, resourceTable[var5 << 1])) {
               yieldFrame();
            }
         }
      }

      yieldFrame();
   }

   final void applyResourceMask(int var1) {
      SpriteBank var2 = this.sprites;

      for(int var3 = 0; var3 < resourceCount; ++var3) {
         // Releases every resource whose mask shares a bit with the argument.
         if((resourceTable[(var3 << 1) + 1] & var1) != 0) {
            var2.releaseSprite(resourceTable[var3 << 1]);
         }
      }

      yieldFrame();
   }

   public final void navigateUp() {
      this.loadIntResource(56, this.navIndex);
      this.updatePageCount();
      this.currentPage = 1;
   }

   public final void navigateDown() {
      this.loadIntResource(57, this.navIndex);
      this.updatePageCount();
      this.currentPage = 1;
   }

   private void updatePageCount() {
      int var2 = this.lastValue;
      // Pages are the ceiling of the line count over the page size; 0 lines gives 0 pages.
      this.pageCount = 1 + var2 / this.itemsPerPage;
      if(var2 % this.itemsPerPage == 0) {
         --this.pageCount;
      }

   }

   public final void drawPagination(Graphics var1, int var2) {
      SpriteBank var3 = this.sprites;
      MenuScreen.drawFrame(var1, var2, 17, 13, 17, 13, true);
      int var4 = MenuScreen.frameY + MenuScreen.frameHeight + 1;
      int var5 = var3.getFrameWidth(389, 0);
      int var7 = MenuScreen.frameX + var5;
      int var8 = MenuScreen.frameX + MenuScreen.frameWidth - var5;
      if(this.prevButton.active) {
         this.prevButton.paint(var1, var7, var4);
      } else if(this.currentPage > 1) {
         var3.drawFrame(var1, 389, 0, var7, var4);
      }

      if(this.nextButton.active) {
         this.nextButton.paint(var1, var8, var4);
      } else if(this.currentPage < this.pageCount) {
         var3.drawFrame(var1, 391, 0, var8, var4);
      }

      int var9 = (this.currentPage - 1) * this.itemsPerPage;
      int var6 = MenuScreen.frameY + 5;
      this.drawTextWidth(MenuScreen.frameX + 3, var6, 20, var9, this.itemsPerPage);
   }

   public final void handleDpad(int var1) {
      // Flags 0x8010 cover the left action and the "4" key; they turn to the previous page.
      if((var1 & 0x8010) != 0) {
         clearFlags(32784);
         if(this.currentPage > 1) {
            --this.currentPage;
            this.prevButton.start(390, true, false);
         }
      } else if((var1 & 65536 + 64) != 0) {
         clearFlags(65600);
         if(this.currentPage < this.pageCount) {
            ++this.currentPage;
            this.nextButton.start(392, true, false);
         }
      }

   }

   public final void setNavButtons(int var1) {
      this.prevButton.update(var1);
      this.nextButton.update(var1);
   }

   public final String getAppProperty2(String var1) {
      return this.app.getAppProperty(var1);
   }

   public final void openUrl(String var1) {
      MonkeyApp var2 = this.app;

      try {
         var2.platformRequest(var1);
      } catch (Exception var3) {
         var3.printStackTrace();
      }

      // The app is destroyed even when the platform request fails.
      var2.destroyApp(true);
   }

   static boolean isRunningIn(GameCanvas var0) {
      return var0.running;
   }

   static MonkeyApp getAppOf(GameCanvas var0) {
      return var0.app;
   }

   static boolean isHiddenIn(GameCanvas var0) {
      return var0.hidden;
   }

   static boolean isRepaintPendingIn(GameCanvas var0) {
      return var0.repaintPending;
   }

   static boolean markRepaintPendingIn(GameCanvas var0) {
      var0.repaintPending = true;
      return true;
   }

   static {
      resourceTable = new int[]{1, 5120, 2, 512, 3, 33024, 4, 32768, 5, 2048, 6, 128, 7, 128, 8, 128, 9, 128, 10, 128, 29, 40, 91, 4, 83, 4, 84, 4, 85, 4, 86, 4, 87, 4, 88, 4, 89, 4, 90, 4, 94, 64, 95, 64, 96, 64, 97, 64, 98, 64, 99, 64, 100, 64, 101, 64, 102, 64, 103, 64, 104, 64, 105, 64, 106, 64, 142, 64, 143, 64, 144, 64, 145, 64, 146, 64, 147, 64, 141, 64, 19, 64, 18, 1088, 31, 64, 114, 8, 115, 8, 116, 8, 117, 8, 118, 8, 119, 8, 120, 8, 121, 8, 122, 8, 123, 8, 20, 8, 21, 8, 22, 8, 113, 8, 115, 8, 108, 65536, 109, 65552, 110, 65552, 111, 65552, 107, 65552, 124, 65552, 125, 32, 126, 32, 127, 32, 128, 32, 129, 32, 131, 32, 132, 32, 130, 32, 133, 32, 134, 32, 135, 32, 136, 32, 137, 32, 138, 32, 139, 32, 32, 32, 33, 32, 92, 139264, 93, 131072, 12, 131072, 37, 131072, 23, 131072, 24, 131072, 25, 131072, 26, 131072, 27, 131072, 30, 131072, 28, 512, 72, 256, 73, 128, 74, 128, 75, 512, 81, 512, 76, 256, 71, 640, 70, 640, 68, 640, 79, 128, 80, 512, 78, 640, 77, 256, 69, 33024, 41, 16384, 17, 33024, 112, 256, 11, 4352, 67, 1024, 35, 1, 65, 2, 38, 2, 148, 2, 149, 2, 0, 0};
      // Pair count; the terminating 0,0 pair is counted too.
      resourceCount = (byte)(resourceTable.length >> 1);
   }
}
