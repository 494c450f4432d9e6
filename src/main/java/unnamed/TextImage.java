package unnamed;

// A text and its style; Gfx draws every style with the one font.
public final class TextImage {
   String text = "";
   int style;

   public static TextImage create(String var0, int var1) {
      TextImage var2 = new TextImage();
      var2.text = var0;
      var2.style = var1;
      return var2;
   }

   public final TextImage appendText(String var1) {
      return create((new StringBuffer()).append(this.text).append(var1).toString(), this.style);
   }

   public final TextImage append(TextImage var1) {
      return this.appendText(var1.text);
   }

   public final int getStyle() {
      return this.style;
   }
}
