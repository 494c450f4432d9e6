package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Black over an area; level 0xFFFFFF is fully dark, 0 clear.
public final class Backdrop {
   private int width;
   private int height;
   private int level;

   public final void setSize(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   public final void paint(Graphics g) {
      int[] row = new int[this.width];
      for(int x = 0; x < this.width; ++x) {
         // Only the level's top byte becomes the alpha. For example, 0xFFFFFF gives alpha 0xFF
         // (opaque black) and 0x808080 gives 0x80 (half dark).
         row[x] = (this.level >>> 16) << 24;
      }

      // An RGB image blends its alpha where it is drawn.
      Image line = Image.createRGBImage(row, this.width, 1, true);
      for(int y = 0; y < this.height; ++y) {
         g.drawImage(line, 0, y, Graphics.TOP | Graphics.LEFT);
      }
   }
}
