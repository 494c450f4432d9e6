package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Black over an area; level 0xFFFFFF is fully dark, 0 clear.
public final class Backdrop {
   private int width;
   private int height;
   private int level;

   public final void setSize(int var1, int var2) {
      this.width = var1;
      this.height = var2;
   }

   public final void setLevel(int var1) {
      this.level = var1;
   }

   public final void paint(Graphics var1) {
      int[] var2 = new int[this.width];
      for(int var3 = 0; var3 < this.width; ++var3) {
         var2[var3] = (this.level >>> 16) << 24;
      }

      // An RGB image blends its alpha where it is drawn.
      Image var4 = Image.createRGBImage(var2, this.width, 1, true);
      for(int var5 = 0; var5 < this.height; ++var5) {
         var1.drawImage(var4, 0, var5, 20);
      }
   }
}
