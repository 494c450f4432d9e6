package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Sheets are /gfx/<resource id>.png; /gfx/frames lists each sprite frame's region in its sheet.
public final class SpriteBank {
   private Scene scene;

   public final void attach(Scene var1) {
      this.scene = var1;
   }

   public final void prepare(Scene var1) {
      var1.sheets = new Hashtable();
   }

   // A line per frame: sprite id, frame, sheet id, x, y, width, height.
   public final void register(Scene var1) {
      var1.frames = new Hashtable();
      byte[] var2 = Gfx.readAll("/gfx/frames");
      int[] var3 = new int[7];
      int var4 = 0;
      int var5 = -1;

      for(int var6 = 0; var6 <= var2.length; ++var6) {
         int var7 = var6 < var2.length ? var2[var6] - 48 : -1;
         if(var7 >= 0 && var7 <= 9) {
            var5 = (var5 < 0 ? 0 : var5 * 10) + var7;
         } else if(var5 >= 0) {
            var3[var4++] = var5;
            var5 = -1;
            if(var4 == 7) {
               var1.frames.put(new Integer(var3[0] << 8 | var3[1]), new int[]{var3[2], var3[3], var3[4], var3[5], var3[6]});
               var4 = 0;
            }
         }
      }
   }

   // False while the sheet could not be made, so that the caller yields and tries again.
   public final boolean loadSprite(Scene var1, int var2) {
      Integer var3 = new Integer(var2);
      if(var1.sheets.get(var3) == null) {
         try {
            var1.sheets.put(var3, Image.createImage((new StringBuffer()).append("/gfx/").append(var2).append(".png").toString()));
         } catch (Throwable var4) {
            return false;
         }
      }

      return true;
   }

   public final void releaseSprite(int var1) {
      this.scene.sheets.remove(new Integer(var1));
   }

   private int[] frame(int var1, int var2) {
      return (int[])this.scene.frames.get(new Integer(var1 << 8 | var2));
   }

   public final int getFrameWidth(int var1, int var2) {
      return this.frame(var1, var2)[3];
   }

   public final int getFrameHeight(int var1, int var2) {
      return this.frame(var1, var2)[4];
   }

   public final void drawFrame(Graphics var1, int var2, int var3, int var4, int var5) {
      int[] var6 = this.frame(var2, var3);
      Image var7 = (Image)this.scene.sheets.get(new Integer(var6[0]));
      if(var7 != null) {
         var1.drawRegion(var7, var6[1], var6[2], var6[3], var6[4], 0, var4, var5, 20);
      }
   }

   public final void drawBackground(Graphics var1, int var2) {
      Image var3 = (Image)this.scene.sheets.get(new Integer(var2));
      if(var3 != null) {
         var1.drawImage(var3, 0, 0, 20);
      }
   }
}
