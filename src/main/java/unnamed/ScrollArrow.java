package unnamed;

import javax.microedition.lcdui.Graphics;

// A page arrow shown pressed for a short while, or for as long as it loops.
public final class ScrollArrow {
   public boolean active = false;
   private SpriteBank sprites;
   private int sprite;
   private boolean loop;
   private int time;

   public ScrollArrow(SpriteBank var1) {
      this.sprites = var1;
   }

   public final void start(int var1, boolean var2, boolean var3) {
      this.sprite = var1;
      this.active = var2;
      this.loop = var3;
      this.time = 0;
   }

   public final void update(int var1) {
      if(this.active && !this.loop && (this.time += var1) >= 200) {
         this.active = false;
      }
   }

   public final void paint(Graphics var1, int var2, int var3) {
      this.sprites.drawFrame(var1, this.sprite, 0, var2, var3);
   }
}
