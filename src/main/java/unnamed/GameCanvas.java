/*
 * Runs a single MIDP canvas that owns the scene, sprite bank, fader, per-level progress, settings,
 * wrapped text and key input for the whole game. init builds the instance: the constructor loads
 * progress and settings from two record stores, then the text header and font. start opens the
 * menu screen and works out the help-page layout. startTimer schedules a GameTicker every 15 ms.
 * Key callbacks queue flag bits under the canvas lock, and tick turns that queue into the static
 * keyFlags and keyParam before handing them to the current screen. A full-screen fade is advanced
 * in tick and drawn over the screen in paint.
 */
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
   /**
    * Set by startTimer and cleared by stopRunning and shutdown; paint draws the current screen
    * only while this is true.
    */
   private boolean running;
   private Screen currentScreen;
   /**
    * Set by pause and cleared by resume and start; showNotify restarts play only when this is set.
    */
   private boolean hidden;
   private Scene scene = null;
   private SpriteBank sprites = null;
   private Fader fader;
   private Random random;
   public boolean enabled = true;
   private int currentLevel;
   /**
    * Never goes below zero, because loseLife stops at zero.
    */
   private int lives;
   private int maxLives;
   private TextImage progressText = null;
   private TextImage bestScore = null;
   private TextImage timeText = null;
   private TextImage counterText = null;
   private TextImage totalText = null;
   /**
    * Indexed by level. Entries start at 0 after resetProgress and only rise in recordResult.
    */
   private short[] bestScores;
   /**
    * Indexed by level; -1 marks a level with no recorded result.
    */
   private short[] levelTotals;
   private static GameCanvas instance = null;
   /**
    * -1 means no slot has been chosen, and start then opens the menu with argument 4. Saved in the
    * settings record.
    */
   private byte selectedSlot;
   private short points;
   private short bestPoints;
   private short maxPoints;
   private byte unlockedCount;
   /**
    * Raised by setUnlockedCount and lowered only by clearDirty; it is not saved.
    */
   private boolean dirty;
   private int resultTextId;
   private boolean lastLevel = false;
   private boolean vibrateEnabled;
   private boolean musicEnabled;
   private boolean hintsEnabled;
   private boolean allSolved;
   boolean hiding = false;
   private Timer gameTimer = null;
   private boolean repaintPending = false;
   /**
    * Static so that the static helpers clearFlags, resetKeyFlags and resetKeyState can change it
    * without an instance. Each bit is one key flag from keyCodeToFlag.
    */
   private static int keyFlags = 0;
   private static int keyParam = 0;
   /**
    * Holds up to 8 events between ticks: a positive flag is a press, a negated flag is a release.
    * Events past the eighth are dropped.
    */
   private int[] keyQueue;
   private int keyQueueLength;
   private int cursorX;
   private int cursorY;
   private Object font;
   private Image smallWhite;
   public static TextImage scratchText = new TextImage();
   public int headerResId;
   /**
    * Allocated only while the constructor loads resources; readResource reads into it, so it caps
    * a resource at 2600 bytes.
    */
   private static byte[] readBuffer;
   private int lineCount = 0;
   private static TextImage wrappedText;
   private static short[] lineBounds = new short[255];
   private Backdrop backdrop = new Backdrop();
   private boolean fadeActive;
   /**
    * Runs from 0 to 0xffffff; fadeDirection is +1 for a fade out and -1 for a fade in.
    */
   private int fadeLevel;
   private int fadeDirection;
   private int fadeSpeed;
   /**
    * Flattened pairs: an even index holds an id passed to loadSprite or releaseSprite, and the odd
    * index after it holds the bit mask tested when loading or releasing.
    */
   public static final int[] resourceTable;
   public static final byte resourceCount;
   /**
    * linesPerPage and pageTextWidth are computed in start; pageCount and currentPage describe the
    * help or about text currently shown.
    */
   private int linesPerPage;
   private int pageTextWidth;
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
    * Only the upper bound is clamped. For example, with 10 levels a request for 12 stores 9, and a
    * negative value is stored as given.
    */
   public final void setCurrentLevel(int level) {
      if(level >= GameLevel.getLevelCount()) {
         this.currentLevel = GameLevel.getLevelCount() - 1;
      } else {
         this.currentLevel = level;
      }
   }

   public final void resetLives() {
      this.lives = 3;
   }

   public final int getLives() {
      return this.lives;
   }

   /**
    * A call at zero lives leaves it at zero.
    */
   public final void loseLife() {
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

   public final void recordResult(GameLevel level, int score, int total) {
      // A level's best score only rises, while levelTotals is overwritten on every result.
      if(score > this.bestScores[this.currentLevel]) {
         this.bestScores[this.currentLevel] = (short)score;
      }

      this.levelTotals[this.currentLevel] = (short)total;
      // Elapsed milliseconds are divided down to whole hours. At 1000 hours or more (3,600,000,000
      // ms) fixed text 69 is shown instead of a formatted time.
      if((int)(level.getElapsedTime() / 1000L / 3600L) >= 1000) {
         this.timeText = Gfx.getText(69, null);
      } else {
         this.timeText = formatTime(level.getElapsedTime());
      }

      this.buildCounterText(this.currentLevel);
      int levelCount = GameLevel.getLevelCount();
      int sum = 0;

      // The total is the sum of every level's best score, not only the scores of unlocked levels.
      for(int i = 0; i < levelCount; ++i) {
         sum += this.bestScores[i];
      }

      this.totalText = TextImage.create(String.valueOf(sum), 0);
      // The points line and the best points line are rebuilt only for scored levels, so on other
      // levels they keep their earlier values.
      if(GameLevel.isScoredLevel(this.currentLevel)) {
         this.progressText = TextImage.create((new StringBuffer()).append(this.points).append("/").append(this.maxPoints).toString(), 0);
         this.bestScore = TextImage.create(String.valueOf(this.bestPoints), 0);
      }

      // Column 5 of the level's levelData row picks the text shown with the result.
      this.resultTextId = GameLevel.levelData[this.currentLevel][5];
      this.lastLevel = this.currentLevel == GameLevel.getLevelCount() - 1;
   }

   /**
    * Builds "best/total" for a level, for example best 7 with total 10 gives "7/10". With no
    * recorded result (-1) it returns null, which drawText then skips.
    */
   public final TextImage buildCounterText(int level) {
      short total;
      if((total = this.levelTotals[level]) >= 0) {
         this.counterText = TextImage.create((new StringBuffer()).append(this.bestScores[level]).append("/").append(total).toString(), 0);
      } else {
         this.counterText = null;
      }

      return this.counterText;
   }

   /**
    * Returns true only on the first call after every level is solved. Because allSolved is saved,
    * the completion does not fire again after a restart.
    */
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
      int levelCount = GameLevel.getLevelCount();
      // Every level must be unlocked before scores are compared, so a save with fewer unlocked
      // levels fails at once.
      if(this.unlockedCount < levelCount) {
         return false;
      } else {
         int i = 0;

         while(true) {
            if(i >= levelCount) {
               return true;
            }

            // A level counts as solved when its best score equals the value stored in levelTotals;
            // that value is -1 until a result has been recorded.
            if(this.bestScores[i] != this.levelTotals[i]) {
               return false;
            }

            ++i;
         }
      }
   }

   /**
    * Must run before getInstance, which returns null until then.
    */
   public static void init(MonkeyApp app) {
      instance = new GameCanvas(app);
   }

   public static GameCanvas getInstance() {
      return instance;
   }

   /**
    * Builds the canvas and its subsystems, restores progress and then settings, and loads the
    * header, slot bundle and font. The settings record must begin with the int 9. A different
    * value resets and rewrites the settings. A missing store only applies the defaults, which are
    * written later by saveSettings. Any other exception leaves the fields as they were.
    */
   private GameCanvas(MonkeyApp app) {
      super();
      this.app = app;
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
      // resetProgress allocates bestScores and levelTotals, and loadProgress writes into those
      // arrays, so this order is required.
      this.resetProgress();
      this.loadProgress();
      RecordStore store = null;
      ByteArrayInputStream bytes = null;
      DataInputStream in = null;

      try {
         // With create set to false, a missing store throws RecordStoreNotFoundException and lands
         // in the defaults branch.
         byte[] record = (store = RecordStore.openRecordStore("gamesett", false)).getRecord(1);
         bytes = new ByteArrayInputStream(record);
         if((in = new DataInputStream(bytes)).readInt() == 9) {
            this.vibrateEnabled = in.readBoolean();
            this.musicEnabled = in.readBoolean();
            this.hintsEnabled = in.readBoolean();
            this.selectedSlot = in.readByte();
         } else {
            this.resetDefaults();
            this.saveSettings();
         }
      } catch (RecordStoreNotFoundException e) {
         this.resetDefaults();
      } catch (Exception e) {
      }

      // The stream and store may still be null if opening failed; each close sits in its own try,
      // so a failure there does not stop the steps that follow.
      try {
         in.close();
      } catch (Exception e) {
      }

      try {
         bytes.close();
      } catch (Exception e) {
      }

      if(store != null) {
         try {
            store.closeRecordStore();
         } catch (Exception e) {
         }
      }

      // Play resumes at the first level not yet unlocked, clamped to the last level.
      this.setCurrentLevel(this.unlockedCount);
      this.maxLives = 4;
      if(this.lives > this.maxLives) {
         this.lives = this.maxLives;
      }

      // readResource depends on this buffer, which is released again once the font metrics have
      // been read.
      readBuffer = new byte[2600];
      this.headerResId = Gfx.loadHeader(readResource("/hdr"));
      byte slot;
      // A negative result from resolveSlot still loads slot 0, but it leaves selectedSlot at -1 so
      // that start offers the choice.
      if((slot = (byte)Gfx.resolveSlot(this.selectedSlot)) >= 0) {
         this.selectedSlot = slot;
      } else {
         slot = 0;
         this.selectedSlot = -1;
      }

      loadBundle(slot);
      // The font image and its metrics both come from the selected slot's directory.
      String path = (new StringBuffer()).append("/").append(Gfx.getSlotPath(slot)).toString();

      try {
         this.smallWhite = Image.createImage((new StringBuffer()).append(path).append("small_white.png").toString());
      } catch (IOException e) {
      }

      byte[] metrics = readResource((new StringBuffer()).append(path).append("small_white.rff").toString());
      this.font = Gfx.createFont(this.smallWhite, metrics);
      Gfx.setFont(this.font);
      readBuffer = null;
      yieldFrame();
      // Loads every table entry whose mask has bit 1 set.
      this.preloadResources(1);
   }

   public final synchronized void start() {
      if(this.selectedSlot == -1) {
         this.switchScreen(1, 4);
      } else {
         this.switchScreen(1, -1);
      }

      this.hidden = false;
      // Fixed header and footer heights (76 px in total) are taken off the height. For example, on
      // a 320 px screen pageHeight is 244, and a 13 px line height gives (244-10)/13 = 18 lines
      // per page.
      int pageHeight = this.getHeight() - 16 - 17 - 11 - 17 - 15;
      this.pageTextWidth = this.getWidth() - 26 - 12;
      this.linesPerPage = (pageHeight - 10) / Gfx.getLineHeight();
      this.prevButton = new ScrollArrow(this.sprites);
      this.nextButton = new ScrollArrow(this.sprites);
   }

   /**
    * Polls every 20 ms until the current screen reports paused. Any exception from wait ends the
    * polling. The screen is then destroyed, and both records are saved.
    */
   public final void shutdown() {
      this.running = false;
      if(this.currentScreen != null) {
         boolean waiting = !this.currentScreen.isPaused();

         while(waiting) {
            try {
               this.wait(20L);
               waiting = !this.currentScreen.isPaused();
            } catch (Exception e) {
               waiting = false;
            }
         }

         this.currentScreen.destroy();
      }

      this.saveSettings();
      this.saveProgress();
      yieldFrame();
      this.fader.dispose();
   }

   public final void setSelectedSlot(byte slot) {
      this.selectedSlot = slot;
   }

   public final byte getSelectedSlot() {
      return this.selectedSlot;
   }

   /**
    * Also raises bestPoints when the new value beats it.
    */
   public final void setPoints(short points) {
      this.points = points;
      if(points > this.bestPoints) {
         this.bestPoints = points;
      }

   }

   public final void setMaxPoints(short maxPoints) {
      this.maxPoints = maxPoints;
   }

   public final byte getUnlockedCount() {
      return this.unlockedCount;
   }

   /**
    * The count is stored as a byte and marks the progress as changed.
    */
   public final void setUnlockedCount(int count) {
      this.unlockedCount = (byte)count;
      this.dirty = true;
   }

   public final boolean isDirty() {
      return this.dirty;
   }

   public final int getResultTextId() {
      return this.resultTextId;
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

   public final void setVibrateEnabled(boolean enabled) {
      this.vibrateEnabled = enabled;
   }

   public final void setMusicEnabled(boolean enabled) {
      this.musicEnabled = enabled;
   }

   public final void setHintsEnabled(boolean enabled) {
      this.hintsEnabled = enabled;
   }

   private void resetDefaults() {
      this.vibrateEnabled = true;
      this.musicEnabled = true;
      this.hintsEnabled = false;
      this.allSolved = false;
      this.selectedSlot = -1;
   }

   /**
    * Clears only progress: vibrate, music and selectedSlot are left alone. The arrays are
    * reallocated to the current level count.
    */
   public final void resetProgress() {
      this.hintsEnabled = false;
      this.allSolved = false;
      this.unlockedCount = 0;
      this.setCurrentLevel(0);
      int levelCount = GameLevel.getLevelCount();
      this.bestScores = new short[levelCount];
      this.levelTotals = new short[levelCount];

      for(int i = 0; i < levelCount; ++i) {
         this.bestScores[i] = 0;
         this.levelTotals[i] = -1;
      }

      this.points = 0;
      this.bestPoints = 0;
   }

   /**
    * Record layout: int 9, then the vibrate, music and hints booleans, then the slot byte. Record
    * 1 is overwritten, or added when the store is empty. Returns false if any step fails, closing
    * included.
    */
   private boolean saveSettings() {
      boolean failed = false;
      RecordStore store = null;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);

      try {
         out.writeInt(9);
         out.writeBoolean(this.vibrateEnabled);
         out.writeBoolean(this.musicEnabled);
         out.writeBoolean(this.hintsEnabled);
         out.writeByte(this.selectedSlot);
         byte[] data = bytes.toByteArray();
         store = RecordStore.openRecordStore("gamesett", true);
         if(store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
      } catch (Exception e) {
         failed = true;
      }

      try {
         out.close();
      } catch (Exception e) {
         failed = true;
      }

      try {
         bytes.close();
      } catch (Exception e) {
         failed = true;
      }

      if(store != null) {
         try {
            store.closeRecordStore();
         } catch (Exception e) {
            failed = true;
         }
      }

      return !failed;
   }

   /**
    * Reads the layout written by saveProgress. If reading fails midway, the fields read so far
    * keep their new values. A leading int other than 9 resets the progress and rewrites it.
    */
   private void loadProgress() {
      RecordStore store = null;
      ByteArrayInputStream bytes = null;
      DataInputStream in = null;

      try {
         byte[] record = (store = RecordStore.openRecordStore("gamedata", false)).getRecord(1);
         bytes = new ByteArrayInputStream(record);
         if((in = new DataInputStream(bytes)).readInt() == 9) {
            this.unlockedCount = in.readByte();
            this.bestPoints = in.readShort();
            this.allSolved = in.readBoolean();

            for(int i = 0; i < GameLevel.getLevelCount(); ++i) {
               this.bestScores[i] = in.readShort();
               this.levelTotals[i] = in.readShort();
            }
         } else {
            this.resetProgress();
            this.saveProgress();
         }
      } catch (RecordStoreNotFoundException e) {
         this.resetProgress();
      } catch (Exception e) {
      }

      try {
         in.close();
      } catch (Exception e) {
      }

      try {
         bytes.close();
      } catch (Exception e) {
      }

      if(store != null) {
         try {
            store.closeRecordStore();
         } catch (Exception e) {
         }
      }

   }

   /**
    * Record layout: int 9, unlocked byte, bestPoints short, allSolved boolean, then a best and a
    * total short for each level. That is 8 + 4 × level count bytes, for example 48 bytes for 10
    * levels.
    */
   public final boolean saveProgress() {
      boolean failed = false;
      RecordStore store = null;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);

      try {
         out.writeInt(9);
         out.writeByte(this.unlockedCount);
         out.writeShort(this.bestPoints);
         out.writeBoolean(this.allSolved);

         for(int i = 0; i < GameLevel.getLevelCount(); ++i) {
            out.writeShort(this.bestScores[i]);
            out.writeShort(this.levelTotals[i]);
         }

         byte[] data = bytes.toByteArray();
         store = RecordStore.openRecordStore("gamedata", true);
         if(store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
      } catch (Exception e) {
         failed = true;
      }

      try {
         out.close();
      } catch (Exception e) {
         failed = true;
      }

      try {
         bytes.close();
      } catch (Exception e) {
         failed = true;
      }

      if(store != null) {
         try {
            store.closeRecordStore();
         } catch (Exception e) {
            failed = true;
         }
      }

      return !failed;
   }

   /**
    * Only a canvas hidden through pause is resumed, and the timer is then rescheduled.
    */
   public final void showNotify() {
      if(this.hidden) {
         this.resume();
         this.startTimer();
      }
   }

   /**
    * hiding stays set until the next keyPressed.
    */
   public final void hideNotify() {
      this.hiding = true;
      this.pause();
   }

   /**
    * Any earlier timer is cancelled first, so only one ticker runs at a time. The new one starts
    * at once and repeats every 15 ms.
    */
   public final void startTimer() {
      this.running = true;
      if(this.gameTimer != null) {
         this.gameTimer.cancel();
         this.gameTimer = null;
         yieldFrame();
      }

      this.gameTimer = new Timer();
      this.gameTimer.schedule(new GameTicker(this), 0L, 15L);
   }

   // Applies the queued key presses and releases, then advances the current screen.
   public final void tick(int elapsed) {
      int released = 0;

      synchronized(this) {
         // The queue is walked 18 times with a different probe bit each pass, but only the last
         // pass's values of keyFlags and released survive. Releases are applied before presses within
         // each pass, so a press queued after a release of the same key leaves the flag set.
         for(int pass = 1; pass <= 18; ++pass) {
            int i;
            for(i = this.keyQueueLength - 1; i >= 0; --i) {
               if(this.keyQueue[i] < 0) {
                  keyFlags &= ~(-this.keyQueue[i]);
                  // Releasing any of the three high flags also clears keyParam.
                  if(-this.keyQueue[i] == 131072 || -this.keyQueue[i] == 262144 || -this.keyQueue[i] == 524288) {
                     keyParam = 0;
                  }
               }
            }

            for(i = this.keyQueueLength - 1; i >= 0; --i) {
               if(this.keyQueue[i] > 0) {
                  keyFlags |= this.keyQueue[i];
                  // The same three flags set keyParam on press: 3, the cursor X or the cursor Y.
                  if(this.keyQueue[i] == 524288) {
                     keyParam = 3;
                  } else if(this.keyQueue[i] == 262144) {
                     keyParam = this.cursorX;
                  } else if(this.keyQueue[i] == 131072) {
                     keyParam = this.cursorY;
                  }
               }
            }

            // Releases are gathered into released and taken out of keyFlags only after the screen
            // has handled this tick. For example, a queue of [+4, -4] still shows flag 4 to the
            // screen once, and the flag is then cleared. Every queue slot is zeroed.
            for(i = 0; i < this.keyQueueLength; ++i) {
               if(this.keyQueue[i] < 0) {
                  released |= -this.keyQueue[i];
               } else if(released == 1 << pass && this.keyQueue[i] > 0) {
                  released &= ~this.keyQueue[i];
               }

               this.keyQueue[i] = 0;
            }
         }

         this.keyQueueLength = 0;
      }
      // The step is capped at 100 ms, so a long stall does not jump the fade or the screen too far
      // ahead.
      if(elapsed > 100) {
         elapsed = 100;
      }

      if(this.currentScreen != null) {
         if(this.fadeActive) {
            // The fade moves by direction × speed × (elapsed / 8). For example, speed 131072 with
            // 100 ms gives 12 × 131072 = 1572864 per tick, clamped to the 0..0xffffff range.
            this.fadeLevel += this.fadeDirection * this.fadeSpeed * (elapsed >> 3);
            if(this.fadeDirection > 0 && this.fadeLevel >= 16777215) {
               this.fadeLevel = 0xffffff;
            } else if(this.fadeDirection < 0 && this.fadeLevel <= 0) {
               this.fadeLevel = 0;
            }
         }

         if(this.currentScreen != null) {
            this.currentScreen.handleKeys(keyFlags, keyParam);
            this.currentScreen.update(elapsed);
         }
      }

      // Clears the released flags only after handleKeys, so a key pressed and released within one
      // tick is seen exactly once.
      clearFlags(released);
   }

   public final void stopRunning() {
      this.fader.stop();
      this.running = false;
   }

   /**
    * Drops the held keys, stops the fader, pauses the screen and marks the canvas hidden.
    */
   public final void pause() {
      resetKeyState();
      keyFlags = 0;
      this.fader.stop();
      if(this.currentScreen != null) {
         this.currentScreen.pause();
      }

      this.hidden = true;
   }

   /**
    * Queued events are discarded as well, so keys pressed while hidden have no effect.
    */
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
    * Both ends are inclusive, for example (2, 5) calls nextInt(4) and gives 2 to 5. When max is
    * below min, nextInt receives a bound of zero or less and throws IllegalArgumentException.
    */
   public final int randomInt(int min, int max) {
      return min + this.random.nextInt(max + 1 - min);
   }

   /**
    * Does nothing when vibration is turned off; display errors are ignored.
    */
   public final void vibrate(int duration) {
      if(this.vibrateEnabled) {
         try {
            Display.getDisplay(this.app).vibrate(duration);
         } catch (Exception e) {
         }
      }

   }

   /**
    * The fade overlay is drawn over the screen, and it turns off once it has been painted at its
    * final level. repaintPending is cleared on every paint.
    */
   public final synchronized void paint(Graphics g) {
      Gfx.setGraphics(g);
      if(this.currentScreen != null && this.running) {
         this.currentScreen.paint(g);
      }

      if(this.fadeActive) {
         this.backdrop.setSize(this.getWidth(), this.getHeight());
         this.backdrop.setLevel(this.fadeLevel);
         this.backdrop.paint(g);
         if(this.isFadeDone()) {
            this.fadeActive = false;
         }
      }

      this.repaintPending = false;
   }

   // Maps a key code to its key flag bit; 0 when the key is not handled.
   private int keyCodeToFlag(int keyCode) {
      switch(keyCode) {
      // The three negative codes map to the high flags that tick treats specially. A code not
      // listed here falls back to its game action.
      case -8:
         return 524288;
      case -7:
         return 262144;
      case -6:
         return 131072;
      case KEY_POUND:
         return 1024;
      case KEY_STAR:
         return 2048;
      case KEY_NUM0:
         return 1;
      case KEY_NUM1:
         return 2;
      case KEY_NUM2:
         return 4;
      case KEY_NUM3:
         return 8;
      case KEY_NUM4:
         return 16;
      case KEY_NUM5:
         return 32;
      case KEY_NUM6:
         return 64;
      case KEY_NUM7:
         return 128;
      case KEY_NUM8:
         return 256;
      case KEY_NUM9:
         return 512;
      default:
         switch(this.getGameAction(keyCode)) {
         case UP:
            return 8192;
         case LEFT:
            return 32768;
         case RIGHT:
            return 65536;
         case DOWN:
            return 16384;
         case FIRE:
            return 4096;
         default:
            return 0;
         }
      }
   }

   /**
    * A full queue drops the press. A running level is also told about the press at once, outside
    * tick.
    */
   public final synchronized void keyPressed(int keyCode) {
      if(this.hiding) {
         this.hiding = false;
      }

      int flag;
      if((flag = this.keyCodeToFlag(keyCode)) != 0 && this.keyQueueLength < this.keyQueue.length) {
         this.keyQueue[this.keyQueueLength++] = flag;
         if(this.currentScreen instanceof GameLevel) {
            ((GameLevel)this.currentScreen).onKeyPressed(flag);
         }
      }

   }

   public final void keyRepeated(int keyCode) {
   }

   /**
    * Stored as the negated flag so that tick can tell a release from a press.
    */
   public final synchronized void keyReleased(int keyCode) {
      int flag;
      if((flag = this.keyCodeToFlag(keyCode)) != 0 && this.keyQueueLength < this.keyQueue.length) {
         this.keyQueue[this.keyQueueLength++] = -flag;
      }

   }

   public static void clearFlags(int flags) {
      keyFlags &= ~flags;
   }

   public static void resetKeyFlags() {
      keyFlags = 0;
   }

   /**
    * Clears keyParam and only flag 524288; the other held flags stay set.
    */
   public static void resetKeyState() {
      keyParam = 0;
      clearFlags(524288);
   }

   /**
    * Values 1..10 map to their key texts 8..17; everything else gives -1.
    */
   public static int toKeyTextId(int value) {
      switch(value) {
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

   /**
    * A negative id draws nothing. The shared scratchText is overwritten on each call.
    */
   public static void drawTextById(int id, int x, int y, int anchor) {
      if(id >= 0) {
         Gfx.fillText(id, scratchText);
         drawText(scratchText, x, y, anchor);
      }
   }

   public static void drawText(TextImage text, int x, int y, int anchor) {
      if(text != null) {
         // VCENTER centres the text vertically by moving it up half a font height.
         if((anchor & Graphics.VCENTER) != 0) {
            y -= Gfx.getFontHeight() >> 1;
         }

         Gfx.drawText(text, x, y, anchor);
      }
   }

   /**
    * Selects the slot first, then loads pack 2 and then pack 1.
    */
   public static void loadBundle(int slot) {
      Gfx.selectSlot(slot);
      Gfx.loadPack(2);
      Gfx.loadPack(1);
   }

   /**
    * Returns null for a missing resource. Reading stops when the 2600-byte buffer is full, because
    * read with a length of 0 returns 0 and ends the loop.
    */
   private static byte[] readResource(String name) {
      byte[] data = null;
      InputStream in = null;

      try {
         if((in = "".getClass().getResourceAsStream(name)) != null) {
            int n = in.read(readBuffer);
            int length = 0;
            int left = 2600;

            for(; n > 0; n = in.read(readBuffer, length, left)) {
               length += n;
               left -= n;
            }

            data = new byte[length];
            System.arraycopy(readBuffer, 0, data, 0, length);
         }
      } catch (IOException e) {
      }

      try {
         // The stream is null when the resource is missing; that exception is swallowed.
         in.close();
      } catch (Exception e) {
      }

      return data;
   }

   /**
    * For example, 125000 ms gives "2:05", and a negative input gives "0:00". Minutes are not split
    * into hours, so 3 hours shows as "180:00".
    */
   public static TextImage formatTime(long ms) {
      int totalSeconds = Math.max(0, (int)(ms / 1000L));
      int minutes = totalSeconds / 60;
      int seconds = totalSeconds % 60;
      return TextImage.create((new StringBuffer()).append(minutes).append(":").append(seconds < 10?"0":"").append(seconds).toString(), 0);
   }

   public static int loadTextTable(int id) {
      return Gfx.loadHeader(Gfx.getText(id, null));
   }

   public final int getLineCount() {
      return this.lineCount;
   }

   /**
    * An id of 0 or less resets the line count and returns 0, leaving the previous text in
    * wrappedText. Text 57 has the MIDlet-Version property appended before wrapping.
    */
   public final int loadWrappedText(int id, int width) {
      this.lineCount = 0;
      if(id <= 0) {
         return 0;
      } else {
         wrappedText = Gfx.getText(id, null);
         if(id == 57) {
            wrappedText = wrappedText.appendText(this.app.getAppProperty("MIDlet-Version"));
         }

         Gfx.wrapText(wrappedText, lineBounds, width, (short)124);
         // Element 0 of lineBounds holds the line count produced by wrapping. Line entries start
         // at index 1.
         this.lineCount = lineBounds[0];
         return this.lineCount;
      }
   }

   /**
    * Appends fixed text 112 to the current wrapped text and rewraps it. A prior loadWrappedText is
    * required, since wrappedText starts as null.
    */
   public final int appendHint(int id, int width) {
      wrappedText = wrappedText.append(Gfx.getText(112, null));
      Gfx.wrapText(wrappedText, lineBounds, width, (short)124);
      this.lineCount = lineBounds[0];
      return this.lineCount;
   }

   /**
    * The appended string keeps the style of the existing text.
    */
   public final int appendString(String text, int width) {
      wrappedText = wrappedText.append(TextImage.create(text, wrappedText.getStyle()));
      Gfx.wrapText(wrappedText, lineBounds, width, (short)124);
      this.lineCount = lineBounds[0];
      return this.lineCount;
   }

   public final void drawWrappedText(int x, int y, int anchor) {
      Gfx.drawLines(wrappedText, lineBounds, 1, this.lineCount, x, y, anchor);
   }

   /**
    * VCENTER moves the block up by half its full height and is then removed from the anchor. For
    * example, line height 12, spacing 2 and 5 lines give (14 × 5) >> 1 = 35 px. The count is the
    * smaller of the lines left and maxLines.
    */
   public final void drawWrappedLines(int x, int y, int anchor, int firstLine, int maxLines) {
      if((anchor & Graphics.VCENTER) != 0) {
         y -= (Gfx.getLineHeight() + Gfx.getLineSpacing()) * maxLines >> 1;
         anchor ^= Graphics.VCENTER;
      }

      int count = Math.min(this.lineCount - firstLine, maxLines);
      Gfx.drawLines(wrappedText, lineBounds, firstLine + 1, count, x, y, anchor);
   }

   /**
    * A fade in starts at the top level and runs down to 0; startFadeOut runs from 0 up to the top.
    */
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

   public final void setFadeSpeed(int speed) {
      this.fadeSpeed = speed;
   }

   public final int getFadeSpeed() {
      return this.fadeSpeed;
   }

   final void drawBackdrop(Graphics g, int width, int height, int level) {
      this.backdrop.setSize(width, height);
      this.backdrop.setLevel(level);
      this.backdrop.paint(g);
   }

   /**
    * Fills every second row in black, leaving the bottom 16 px untouched.
    */
   final void drawScanlines(Graphics g) {
      g.setColor(0);
      int height = this.getHeight() - 16;
      int width = this.getWidth();

      for(int y = 0; y < height; y += 2) {
         g.fillRect(0, y, width, 1);
      }

   }

   public final void drawProgressBar(Graphics g, int progress) {
      this.sprites.drawBackground(g, 6);
      int x = this.getWidth() - 100 >> 1;
      int y = this.getHeight() - 16 - 20;
      // 41/4096 is close to 1/100, so the bar is about progress pixels wide. For example, 100
      // gives 410000 >> 12 = 100 and 50 gives 50.
      int width = progress * 100 * 41 >> 12;
      g.drawRect(x - 2, y - 2, 103, 6);
      g.fillRect(x, y, width, 3);
   }

   /**
    * Runs garbage collection and then gives up the CPU for about 10 ms. It is used between heavy
    * loading steps.
    */
   public static final void yieldFrame() {
      System.gc();
      Thread.yield();

      try {
         Thread.sleep(10L);
      } catch (InterruptedException e) {
      }
   }

   public final void switchToScreen(int type) {
      this.switchScreen(type, -1);
   }

   /**
    * Type 1 builds a menu and type 2 a level, with arg passed through. The fade is reset to
    * inactive, and key state is cleared so that presses from the old screen do not carry over.
    */
   public final void switchScreen(int type, int arg) {
      if(this.currentScreen != null) {
         this.currentScreen.destroy();
      }

      this.currentScreen = null;
      this.fadeLevel = 0xffffff;
      this.fadeDirection = -1;
      this.fadeActive = false;
      yieldFrame();
      switch(type) {
      case 1:
         this.currentScreen = new MenuScreen(this, arg);
         break;
      case 2:
         this.currentScreen = new GameLevel(this, arg);
      }

      this.currentScreen.init();
      resetKeyFlags();
      resetKeyState();
      this.repaint();
   }

   public final void setCursor(int x, int y) {
      if(x != this.cursorX) {
         this.cursorX = x;
      }

      if(y != this.cursorY) {
         this.cursorY = y;
      }

   }

   public final int getCursorX() {
      return this.cursorX;
   }

   public final int getCursorY() {
      return this.cursorY;
   }

   public final void drawMenuFrame(Graphics g, int rightLabel, int leftLabel) {
      int width = this.getWidth();
      int height = this.getHeight();
      int tileWidth = this.sprites.getFrameWidth(62, 0);
      int tileHeight = this.sprites.getFrameHeight(62, 0);

      // Tiles the three footer strips across the whole width, one tile width per step.
      for(int x = 0; x < width; x = x + tileWidth) {
         this.sprites.drawFrame(g, 61, 0, x, height - 16 + tileHeight);
         this.sprites.drawFrame(g, 62, 0, x, height - 16);
         this.sprites.drawFrame(g, 62, 0, x, height - tileHeight);
      }

      // Softkey entry 1 is always drawn on the left. A rightLabel of -1 leaves the right side
      // empty.
      Gfx.fillTableText(Gfx.getSoftkeyTable(), 1, scratchText);
      Gfx.drawText(scratchText, 9, height - 16 + 5, Graphics.TOP | Graphics.LEFT);
      if(rightLabel != -1) {
         Gfx.fillTableText(Gfx.getSoftkeyTable(), rightLabel, scratchText);
         Gfx.drawText(scratchText, width - 9, height - 16 + 5, Graphics.TOP | Graphics.RIGHT);
      }

   }

   private void preloadResources(int mask) {
      for(int i = 0; i < resourceCount; ++i) {
         if((resourceTable[(i << 1) + 1] & 1) != 0) {
            // Each entry is retried, with a yield between tries, until loadSprite reports success.
            while(!this.sprites.loadSprite(this.scene, resourceTable[i << 1])) {
               yieldFrame();
            }
         }
      }

      yieldFrame();
   }

   /**
    * Releases every entry whose mask shares any bit with mask.
    */
   final void releaseResources(int mask) {
      for(int i = 0; i < resourceCount; ++i) {
         if((resourceTable[(i << 1) + 1] & mask) != 0) {
            this.sprites.releaseSprite(resourceTable[i << 1]);
         }
      }

      yieldFrame();
   }

   public final void loadHelpPages() {
      this.loadWrappedText(56, this.pageTextWidth);
      this.updatePageCount();
      this.currentPage = 1;
   }

   public final void loadAboutPages() {
      this.loadWrappedText(57, this.pageTextWidth);
      this.updatePageCount();
      this.currentPage = 1;
   }

   /**
    * Ceiling division: 25 lines at 10 per page gives 3 pages, 20 lines gives 2, and 0 lines gives
    * 0.
    */
   private void updatePageCount() {
      this.pageCount = 1 + this.lineCount / this.linesPerPage;
      if(this.lineCount % this.linesPerPage == 0) {
         --this.pageCount;
      }

   }

   public final void drawPagination(Graphics g, int title) {
      MenuScreen.drawFrame(g, title, 17, 13, 17, 13, true);
      int arrowY = MenuScreen.frameY + MenuScreen.frameHeight + 1;
      int arrowWidth = this.sprites.getFrameWidth(389, 0);
      int prevX = MenuScreen.frameX + arrowWidth;
      int nextX = MenuScreen.frameX + MenuScreen.frameWidth - arrowWidth;
      // An arrow that is animating paints its animation. Otherwise the static arrow is drawn only
      // when a page exists in that direction.
      if(this.prevButton.active) {
         this.prevButton.paint(g, prevX, arrowY);
      } else if(this.currentPage > 1) {
         this.sprites.drawFrame(g, 389, 0, prevX, arrowY);
      }

      if(this.nextButton.active) {
         this.nextButton.paint(g, nextX, arrowY);
      } else if(this.currentPage < this.pageCount) {
         this.sprites.drawFrame(g, 391, 0, nextX, arrowY);
      }

      int firstLine = (this.currentPage - 1) * this.linesPerPage;
      int textY = MenuScreen.frameY + 5;
      this.drawWrappedLines(MenuScreen.frameX + 3, textY, Graphics.TOP | Graphics.LEFT, firstLine, this.linesPerPage);
   }

   public final void handlePageKeys(int keys) {
      // 0x8010 is the LEFT flag plus the key 4 flag, and 65536 + 64 is the RIGHT flag plus the key
      // 6 flag. The flags are cleared so that one press turns one page.
      if((keys & 0x8010) != 0) {
         clearFlags(32784);
         if(this.currentPage > 1) {
            --this.currentPage;
            this.prevButton.start(390, true, false);
         }
      } else if((keys & 65536 + 64) != 0) {
         clearFlags(65600);
         if(this.currentPage < this.pageCount) {
            ++this.currentPage;
            this.nextButton.start(392, true, false);
         }
      }

   }

   public final void updatePageArrows(int ms) {
      this.prevButton.update(ms);
      this.nextButton.update(ms);
   }

   public final String getAppProperty(String key) {
      return this.app.getAppProperty(key);
   }

   /**
    * The app is destroyed after the platform request even when that request failed.
    */
   public final void openUrl(String url) {
      try {
         this.app.platformRequest(url);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.app.destroyApp(true);
   }

   /**
    * Static accessors that let code outside the class read or set the canvas state.
    */
   static boolean isRunningIn(GameCanvas canvas) {
      return canvas.running;
   }

   static MonkeyApp getAppOf(GameCanvas canvas) {
      return canvas.app;
   }

   static boolean isHiddenIn(GameCanvas canvas) {
      return canvas.hidden;
   }

   static boolean isRepaintPendingIn(GameCanvas canvas) {
      return canvas.repaintPending;
   }

   /**
    * Always returns true after marking a repaint as pending.
    */
   static boolean markRepaintPendingIn(GameCanvas canvas) {
      canvas.repaintPending = true;
      return true;
   }

   static {
      resourceTable = new int[]{1, 5120, 2, 512, 3, 33024, 4, 32768, 5, 2048, 6, 128, 7, 128, 8, 128, 9, 128, 10, 128, 29, 40, 91, 4, 83, 4, 84, 4, 85, 4, 86, 4, 87, 4, 88, 4, 89, 4, 90, 4, 94, 64, 95, 64, 96, 64, 97, 64, 98, 64, 99, 64, 100, 64, 101, 64, 102, 64, 103, 64, 104, 64, 105, 64, 106, 64, 142, 64, 143, 64, 144, 64, 145, 64, 146, 64, 147, 64, 141, 64, 19, 64, 18, 1088, 31, 64, 114, 8, 115, 8, 116, 8, 117, 8, 118, 8, 119, 8, 120, 8, 121, 8, 122, 8, 123, 8, 20, 8, 21, 8, 22, 8, 113, 8, 115, 8, 108, 65536, 109, 65552, 110, 65552, 111, 65552, 107, 65552, 124, 65552, 125, 32, 126, 32, 127, 32, 128, 32, 129, 32, 131, 32, 132, 32, 130, 32, 133, 32, 134, 32, 135, 32, 136, 32, 137, 32, 138, 32, 139, 32, 32, 32, 33, 32, 92, 139264, 93, 131072, 12, 131072, 37, 131072, 23, 131072, 24, 131072, 25, 131072, 26, 131072, 27, 131072, 30, 131072, 28, 512, 72, 256, 73, 128, 74, 128, 75, 512, 81, 512, 76, 256, 71, 640, 70, 640, 68, 640, 79, 128, 80, 512, 78, 640, 77, 256, 69, 33024, 41, 16384, 17, 33024, 112, 256, 11, 4352, 67, 1024, 35, 1, 65, 2, 38, 2, 148, 2, 149, 2, 0, 0};
      // The count of pairs is stored in a byte; the trailing 0, 0 pair is counted as well.
      resourceCount = (byte)(resourceTable.length >> 1);
   }
}
