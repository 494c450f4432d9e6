package unnamed;

// A text and its style; Gfx draws every style with the one font.
public final class TextImage {
   /**
    * Empty until set, so drawing a new TextImage draws nothing.
    */
   String text = "";
   int style;

   public static TextImage create(String text, int style) {
      TextImage image = new TextImage();
      image.text = text;
      image.style = style;
      return image;
   }

   public final TextImage appendText(String addition) {
      // Returns a new TextImage with the same style and leaves this one unchanged.
      return create((new StringBuffer()).append(this.text).append(addition).toString(), this.style);
   }

   public final TextImage append(TextImage other) {
      return this.appendText(other.text);
   }

   public final int getStyle() {
      return this.style;
   }
}
