/*
 * Loads sprite sheets and draws sprite frames cut from them. prepare gives a Scene an empty sheet
 * map and register fills its frame map from /gfx/frames. loadSprite adds sheets one at a time, and
 * attach picks the Scene that drawFrame, drawBackground and releaseSprite then use.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Sheets are /gfx/<resource id>.png; /gfx/frames lists each sprite frame's region in its sheet.
public final class SpriteBank {
   private Scene scene;

   public final void attach(Scene scene) {
      this.scene = scene;
   }

   public final void prepare(Scene scene) {
      scene.sheets = new Hashtable();
   }

   // A line per frame: sprite id, frame, sheet id, x, y, width, height.
   public final void register(Scene scene) {
      scene.frames = new Hashtable();
      byte[] data = Gfx.readAll("/gfx/frames");
      int[] fields = new int[7];
      int count = 0;
      int number = -1;

      // Any non-digit ends a number, and one step past the end flushes the last; every seventh
      // number completes an entry, and a trailing partial group is dropped.
      for(int i = 0; i <= data.length; ++i) {
         int digit = i < data.length ? data[i] - '0' : -1;
         if(digit >= 0 && digit <= 9) {
            number = (number < 0 ? 0 : number * 10) + digit;
         } else if(number >= 0) {
            fields[count++] = number;
            number = -1;
            if(count == 7) {
               // The key puts the frame in the low 8 bits, so frames stay below 256: sprite 3
               // frame 1 gives key 769.
               scene.frames.put(new Integer(fields[0] << 8 | fields[1]), new int[]{fields[2], fields[3], fields[4], fields[5], fields[6]});
               count = 0;
            }
         }
      }
   }

   // False while the sheet could not be made, so that the caller yields and tries again.
   public final boolean loadSprite(Scene scene, int id) {
      Integer key = new Integer(id);
      // A sheet already held is not loaded again and counts as success.
      if(scene.sheets.get(key) == null) {
         try {
            scene.sheets.put(key, Image.createImage((new StringBuffer()).append("/gfx/").append(id).append(".png").toString()));
         } catch (Throwable e) {
            return false;
         }
      }

      return true;
   }

   public final void releaseSprite(int id) {
      // Only the sheet is dropped; its frame regions stay registered.
      this.scene.sheets.remove(new Integer(id));
   }

   private int[] frame(int sprite, int frame) {
      return (int[])this.scene.frames.get(new Integer(sprite << 8 | frame));
   }

   public final int getFrameWidth(int sprite, int frame) {
      return this.frame(sprite, frame)[3];
   }

   public final int getFrameHeight(int sprite, int frame) {
      return this.frame(sprite, frame)[4];
   }

   public final void drawFrame(Graphics g, int sprite, int frame, int x, int y) {
      int[] region = this.frame(sprite, frame);
      Image sheet = (Image)this.scene.sheets.get(new Integer(region[0]));
      // A sheet not loaded yet, or already released, is skipped without drawing.
      if(sheet != null) {
         g.drawRegion(sheet, region[1], region[2], region[3], region[4], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
      }
   }

   public final void drawBackground(Graphics g, int id) {
      Image sheet = (Image)this.scene.sheets.get(new Integer(id));
      if(sheet != null) {
         g.drawImage(sheet, 0, 0, Graphics.TOP | Graphics.LEFT);
      }
   }
}
