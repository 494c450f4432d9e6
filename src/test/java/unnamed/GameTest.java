/*
 * Drives the game end to end inside the emulator by calling the canvas directly and advancing it
 * in fixed 20 ms ticks instead of real time, so each test is repeatable. Before every test the two
 * record stores are deleted and the emulator is wrapped in a proxy that logs each call and can
 * answer jar attributes from a table. The helpers then press keys, walk menus by row, read private
 * canvas fields by reflection and play whole levels. Restarting builds a new canvas on the same
 * stores, which is how the tests check what the game saves.
 */
package unnamed;

import static org.junit.Assert.*;

import com.ea.kungfupanda.MonkeyApp;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

@RunWith(MidletRunner.class)
public class GameTest {
   private GameCanvas canvas;
   /**
    * Taken when the test instance is built, before setUp installs the proxy, so tearDown can put
    * the real emulator back.
    */
   private final MicroEmulator host = MIDletBridge.getMicroEmulator();
   // What the game asked of the host, and the jar attributes that the host answers.
   private final Vector calls = new Vector();
   /**
    * Keyed by the text of a call's first argument; a match is returned instead of asking the real
    * emulator.
    */
   private final Hashtable properties = new Hashtable();

   @Before
   public void setUp() {
      // Deleting both stores starts each test with no saved language, settings or results; a store
      // that does not exist throws, and that is ignored.
      for(String name : new String[]{"gamesett", "gamedata"}) {
         try {
            RecordStore.deleteRecordStore(name);
         } catch(Exception e) {
         }
      }

      MIDletBridge.setMicroEmulator((MicroEmulator)Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(), new Class[]{MicroEmulator.class}, new InvocationHandler() {
         public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            calls.addElement(method.getName() + (args != null && args[0] instanceof String ? " " + args[0] : ""));
            // A call with no arguments gives the key "null", which is never put in the table, so
            // it goes to the real emulator.
            return properties.containsKey(String.valueOf(args == null ? null : args[0])) ? properties.get(args[0]) : method.invoke(host, args);
         }
      }));
      // Runs after the proxy is installed so that the game's first attribute reads and host calls
      // are recorded.
      start();
   }

   @After
   public void tearDown() {
      MIDletBridge.setMicroEmulator(host);
   }

   /**
    * Each call makes a new app and canvas that load whatever the earlier run stored, which lets a
    * test simulate a relaunch.
    */
   private void start() {
      GameCanvas.init(new MonkeyApp());
      canvas = GameCanvas.getInstance();
      canvas.setFullScreenMode(true);
      canvas.start();
   }

   private void restart() {
      // The old canvas is shut down before the new one is built.
      canvas.shutdown();
      start();
   }

   /**
    * Each tick stands for 20 ms, so run(20) moves the game on by 400 ms.
    */
   private void run(int ticks) {
      for(int i = 0; i < ticks; ++i) {
         canvas.tick(20);
      }
   }

   // Presses and releases a key, then lets any fade and screen switch run out.
   private void press(int code) {
      canvas.keyPressed(code);
      canvas.tick(20);
      canvas.keyReleased(code);
      // 40 ticks give 800 ms after the release.
      run(40);
   }

   private void choose(int downs) {
      for(int i = 0; i < downs; ++i) {
         press(canvas.getKeyCode(Canvas.DOWN));
      }

      // The left soft key selects the row that the menu keeps in the canvas cursor.
      press(-6);
   }

   /**
    * The field is always looked up on GameCanvas, so the owner must be a canvas, or null for a
    * static field.
    */
   private Object field(Object owner, String name) throws Exception {
      Field f = GameCanvas.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
   }

   private Screen screen() throws Exception {
      return (Screen)field(canvas, "currentScreen");
   }

   private int menuId() throws Exception {
      // Throws ClassCastException if the current screen is not a menu.
      return ((MenuScreen)screen()).id;
   }

   // From the main menu: plays a level, hitting the first hits prompts and missing the rest, by
   // a wrong key and by letting the time run out in turn.
   private GameLevel playLevel(int level, int hits) throws Exception {
      // Opens the first row of the main menu, picks the level's row, then starts it with fire.
      choose(0);
      choose(level);
      press(canvas.getKeyCode(Canvas.FIRE));
      GameLevel game = (GameLevel)screen();
      // Answers one prompt per pass and stops once the level leaves state 2.
      for(int i = 0; game.state == 2; ++i) {
         int prompt = game.prompt;
         // With hits = 2: prompts 0 and 1 are hit, 2 gets a wrong key, 3 is left to time out, 4
         // gets a wrong key, and so on.
         if(i < hits || (i - hits) % 2 == 0) {
            // MIDP number keys use the codes 48 to 57; adding 1 gives a different digit, so for
            // value 9 a hit sends 57 and a miss sends 48.
            int code = 48 + (game.value + (i < hits ? 0 : 1)) % 10;
            canvas.keyPressed(code);
            canvas.keyReleased(code);
         }

         // Ticks until a new prompt appears, so no prompt is answered twice.
         do {
            canvas.tick(20);
         } while(game.prompt == prompt && game.state == 2);
      }

      // Lets the result screen finish appearing before the caller reads the menu.
      run(40);
      return game;
   }

   private void winLevels(int count) throws Exception {
      for(int i = 0; i < count; ++i) {
         // The first entry of a level's data is used as the number of hits that wins it.
         playLevel(i, GameLevel.levelData[i][0]);
         press(-7);
      }
   }

   @Test
   public void startOpensLanguageListUntilALanguageIsSaved() throws Exception {
      assertEquals(4, menuId());
      restart();
      assertEquals(4, menuId());
      canvas.setSelectedSlot((byte)0);
      restart();
      assertEquals(-1, menuId());
   }

   private static boolean fadeDoneWithin(GameCanvas canvas, int ms) throws InterruptedException {
      // Waits in real time, because here the canvas is run by startApp and not by tick.
      for(int waited = 0; !canvas.isFadeDone() && waited < ms; waited += 20) {
         Thread.sleep(20);
      }

      return canvas.isFadeDone();
   }

   @Test
   public void startAppRunsTheCanvasOnItsTickerUntilPaused() throws Exception {
      MIDletAccess access = MIDletBridge.getMIDletAccess(new MonkeyApp());
      access.startApp();
      GameCanvas started = GameCanvas.getInstance();
      // startApp builds its own canvas, separate from the one setUp made.
      assertNotSame(canvas, started);
      assertTrue(fadeDoneWithin(started, 3000));
      access.pauseApp();
      Thread.sleep(100);
      started.startFadeOut();
      // After pauseApp, a new fade no longer moves forward on its own.
      assertFalse(fadeDoneWithin(started, 300));
   }

   @Test
   public void chosenLanguageGivesTheTextsAndIsRestored() throws Exception {
      choose(1);
      assertEquals(-1, menuId());
      assertEquals("Spielen", Gfx.getText(21, null).text);
      restart();
      assertEquals(1, canvas.getSelectedSlot());
      assertEquals(-1, menuId());
      assertEquals("Spielen", Gfx.getText(21, null).text);
   }

   @Test
   public void wrapBreaksAtSpacesAndBarsWithinTheWidth() {
      String text = "one two three four|five extraordinarily";
      short[] lines = new short[32];
      // Width 40 with '|' as a forced break; lines[0] gets the line count and then a start and end
      // offset for each line, so a word wider than the width, such as "extraordinarily", is split
      // across two lines.
      Gfx.wrapText(TextImage.create(text, 0), lines, 40, (short)'|');
      String[] expected = {"one two", "three", "four", "five", "extraor", "dinarily"};
      assertEquals(expected.length, lines[0]);
      for(int i = 0; i < expected.length; ++i) {
         assertEquals(expected[i], text.substring(lines[2 * i + 1], lines[2 * i + 2]));
      }
   }

   private int pixel(Image image) {
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
      // Drops the alpha byte so only the colour is compared.
      return rgb[0] & 0xffffff;
   }

   @Test
   public void screenFadesInFromDarkAndTheOverlayEnds() {
      Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
      canvas.paint(image.getGraphics());
      // The top-left pixel is black at the start of the fade and white after 20 ticks.
      assertEquals(0, pixel(image));
      run(20);
      image = Image.createImage(canvas.getWidth(), canvas.getHeight());
      canvas.paint(image.getGraphics());
      assertEquals(0xffffff, pixel(image));
      assertFalse(canvas.isFading());
   }

   @Test
   public void releasedSheetIsNotDrawnButKeepsItsFrameSizes() {
      SpriteBank sprites = canvas.getSprites();
      Image image = Image.createImage(8, 8);
      sprites.drawFrame(image.getGraphics(), 61, 0, 0, 0);
      assertEquals(0x404040, pixel(image));
      // Frame 61 still reports 8 by 12 after its image is released, but nothing is drawn.
      canvas.releaseResources(1);
      image = Image.createImage(8, 8);
      sprites.drawFrame(image.getGraphics(), 61, 0, 0, 0);
      assertEquals(0xffffff, pixel(image));
      assertEquals(8, sprites.getFrameWidth(61, 0));
      assertEquals(12, sprites.getFrameHeight(61, 0));
   }

   @Test
   public void settingsComeBackAfterRestart() throws Exception {
      choose(0);
      choose(1);
      boolean vibrate = canvas.isVibrateEnabled();
      boolean music = canvas.isMusicEnabled();
      boolean hints = canvas.isHintsEnabled();
      // Three selections, each one row lower, flip the three settings, because the cursor stays on
      // the row chosen last.
      choose(0);
      choose(1);
      choose(1);
      restart();
      assertEquals(!vibrate, canvas.isVibrateEnabled());
      assertEquals(!music, canvas.isMusicEnabled());
      assertEquals(!hints, canvas.isHintsEnabled());
   }

   @Test
   public void resetProgressClearsResultsAndLocksLevels() throws Exception {
      choose(0);
      winLevels(1);
      choose(1);
      choose(4);
      restart();
      assertEquals(0, canvas.getUnlockedCount());
      assertNull(canvas.buildCounterText(0));
   }

   @Test
   public void helpTurnsPagesAndStopsAtBothEnds() throws Exception {
      choose(0);
      choose(2);
      // Ceiling division: for example 15 lines at 10 per page gives 2 pages.
      int pages = (Integer)field(canvas, "pageCount");
      int perPage = (Integer)field(canvas, "linesPerPage");
      assertEquals((canvas.getLineCount() + perPage - 1) / perPage, pages);
      assertEquals(2, pages);
      // LEFT on the first page leaves it on page 1.
      press(canvas.getKeyCode(Canvas.LEFT));
      assertEquals(1, field(canvas, "currentPage"));
      // RIGHT is held without release: the arrow is active for the tick and has cleared 20 ticks
      // later.
      canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
      canvas.tick(20);
      assertTrue(((ScrollArrow)field(canvas, "nextButton")).active);
      run(20);
      assertFalse(((ScrollArrow)field(canvas, "nextButton")).active);
      // 54 and 52 are the MIDP codes for the 6 and 4 keys, which turn pages like RIGHT and LEFT.
      press(54);
      assertEquals(2, field(canvas, "currentPage"));
      press(52);
      assertEquals(1, field(canvas, "currentPage"));
   }

   @Test
   public void aboutEndsWithTheVersion() throws Exception {
      // The game reads this attribute through the proxy.
      properties.put("MIDlet-Version", "2.5");
      choose(0);
      choose(3);
      // The field is static, so it is read with no owner.
      assertTrue(((TextImage)field(null, "wrappedText")).text.endsWith("Version 2.5"));
   }

   @Test
   public void moreGamesHandsTheUrlToThePlatformAndEnds() throws Exception {
      properties.put("More-Games-URL", "http://localhost/games");
      choose(0);
      choose(4);
      assertTrue(calls.contains("platformRequest http://localhost/games"));
      assertTrue(calls.contains("notifyDestroyed"));
   }

   @Test
   public void exitSavesTheSettings() throws Exception {
      choose(0);
      choose(1);
      choose(0);
      press(-7);
      choose(5);
      assertTrue(calls.contains("notifyDestroyed"));
      boolean vibrate = canvas.isVibrateEnabled();
      // start and not restart, since the menu has already ended the app.
      start();
      assertEquals(vibrate, canvas.isVibrateEnabled());
      assertEquals(-1, menuId());
   }

   @Test
   public void wonLevelUnlocksTheNextAndKeepsItsResult() throws Exception {
      choose(0);
      playLevel(0, 8);
      assertEquals(5, menuId());
      assertEquals("8/8", canvas.getCounterText().text);
      start();
      assertEquals(1, canvas.getUnlockedCount());
      assertEquals("8/8", canvas.buildCounterText(0).text);
   }

   @Test
   public void lostLevelRecordsItsHitsAndUnlocksNothing() throws Exception {
      choose(0);
      // Three misses end the level: a wrong key, a prompt left to time out, a wrong key.
      assertEquals(5, playLevel(0, 2).prompt);
      assertEquals(0, canvas.getLives());
      assertEquals("2/8", canvas.getCounterText().text);
      assertEquals(0, canvas.getUnlockedCount());
   }

   @Test
   public void scoredLevelShowsItsPointsAndTheBest() throws Exception {
      choose(0);
      winLevels(1);
      playLevel(1, 10);
      String points = canvas.getBestScore().text;
      assertTrue(Integer.parseInt(points) > 0);
      assertEquals(points + "/2000", canvas.getProgressText().text);
   }

   @Test
   public void solvingEveryLevelShowsGameCompleteOnce() throws Exception {
      choose(0);
      winLevels(3);
      playLevel(3, 15);
      // The first full solve shows menu 6; playing the last level again returns to menu 5.
      assertEquals(6, menuId());
      press(canvas.getKeyCode(Canvas.FIRE));
      assertTrue(canvas.isAllSolved());
      playLevel(3, 15);
      assertEquals(5, menuId());
   }

   @Test
   public void bestScoreShortOfTheTotalKeepsTheGameIncomplete() throws Exception {
      choose(0);
      winLevels(3);
      // One hit short of the 15 that complete the last level: four levels are unlocked, but the
      // game stays incomplete.
      playLevel(3, 14);
      assertEquals(4, canvas.getUnlockedCount());
      assertEquals(5, menuId());
      assertFalse(canvas.allLevelsSolved());
   }

   @Test
   public void hidingStopsTheClockAndShowingGoesOn() throws Exception {
      choose(0);
      choose(0);
      choose(0);
      press(canvas.getKeyCode(Canvas.FIRE));
      GameLevel game = (GameLevel)screen();
      long time = game.getElapsedTime();
      // While hidden, ticks do not advance the level's elapsed time.
      canvas.hideNotify();
      run(10);
      assertEquals(time, game.getElapsedTime());
      canvas.showNotify();
      canvas.stopRunning();
      run(10);
      assertTrue(game.getElapsedTime() > time);
   }
}
