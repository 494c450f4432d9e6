package unnamed;

import javax.microedition.lcdui.Graphics;

// A page arrow shown pressed for a short while, or for as long as it loops.
public final class ScrollArrow {
   public boolean active = false;
   private SpriteBank sprites;
   private int sprite;
   private boolean loop;
   private int time;

   public ScrollArrow(SpriteBank sprites) {
      this.sprites = sprites;
   }

   public final void start(int sprite, boolean active, boolean loop) {
      this.sprite = sprite;
      this.active = active;
      this.loop = loop;
      this.time = 0;
   }

   public final void update(int ms) {
      // A non-looping arrow stays active for 200 ms of updates; a looping one stays until start is
      // called again.
      if(this.active && !this.loop && (this.time += ms) >= 200) {
         this.active = false;
      }
   }

   public final void paint(Graphics g, int x, int y) {
      // This always draws frame 0, whether or not the arrow is active.
      this.sprites.drawFrame(g, this.sprite, 0, x, y);
   }
}
