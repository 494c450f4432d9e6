/*
 * Holds the game's texts and draws them in a bitmap font. Tables are '|'-split strings kept by
 * index and shared when the same source comes twice; the header table lists the language slots,
 * and loadPack fills the id-to-text map from the selected slot's folder. getText looks up a text
 * and fills in its params, wrapText splits it into lines that fit a width, and drawLines or
 * drawText draws them glyph by glyph from the font strip set by setFont, onto the Graphics given
 * to setGraphics.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Texts, tables of '|'-separated entries, languages and the bitmap font.
public final class Gfx {
   private static Graphics graphics;
   private static Vector tables = new Vector();
   private static Vector tableSources = new Vector();
   private static int header = -1;
   private static int softkeys = -1;
   private static int slot = 0;
   private static Hashtable texts = new Hashtable();
   private static Image fontImage;
   // [0] glyph height, [1] line spacing, [2..] the widths of ASCII 32..126.
   private static byte[] fontMetrics;
   private static int[] glyphX;

   public static void setGraphics(Graphics g) {
      graphics = g;
   }

   // Reads a whole resource; null when it is missing.
   static byte[] readAll(String name) {
      InputStream in = null;
      byte[] data = null;

      // A missing resource gives a null stream, so read throws and data stays null.
      try {
         in = "".getClass().getResourceAsStream(name);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         int b;
         while((b = in.read()) >= 0) {
            out.write(b);
         }

         data = out.toByteArray();
      } catch (Exception e) {
      }

      try {
         in.close();
      } catch (Exception e) {
      }

      return data;
   }

   public static int loadHeader(byte[] bytes) {
      header = loadHeader(TextImage.create((new String(bytes)).trim(), 0));
      return header;
   }

   public static int loadHeader(TextImage source) {
      // Identical source text returns the existing table index instead of adding a copy.
      int index = tableSources.indexOf(source.text);
      if(index >= 0) {
         return index;
      } else {
         Vector entries = new Vector();
         int start = 0;
         int end;
         // Splitting keeps empty entries, so "a||b" gives three entries, and text without '|'
         // gives one.
         while((end = source.text.indexOf('|', start)) >= 0) {
            entries.addElement(source.text.substring(start, end));
            start = end + 1;
         }

         entries.addElement(source.text.substring(start));
         String[] table = new String[entries.size()];
         entries.copyInto(table);
         tables.addElement(table);
         tableSources.addElement(source.text);
         return tables.size() - 1;
      }
   }

   public static int getTableSize(int table) {
      return ((String[])tables.elementAt(table)).length;
   }

   public static void fillTableText(int table, int index, TextImage dst) {
      dst.text = ((String[])tables.elementAt(table))[index];
   }

   // Text 1 holds the softkey labels; entry 1 is the left soft key's.
   public static int getSoftkeyTable() {
      if(softkeys < 0) {
         // Split once and cached until selectSlot clears the cache.
         softkeys = loadHeader(getText(1, null));
      }

      return softkeys;
   }

   public static int resolveSlot(int index) {
      // Out-of-range slots, negative or past the end of the header table, give -1.
      return index >= 0 && index < getTableSize(header) ? index : -1;
   }

   public static String getSlotPath(int index) {
      return (new StringBuffer()).append(((String[])tables.elementAt(header))[index]).append('/').toString();
   }

   public static void selectSlot(int index) {
      slot = index;
      // A new slot drops all loaded texts, so packs must be loaded again after this.
      texts = new Hashtable();
      softkeys = -1;
   }

   // A pack holds a line per text: id=text.
   public static void loadPack(int pack) {
      // The pack lives at /<slot entry>/<pack>, so slot entry x and pack 3 read /x/3.
      String source = new String(readAll((new StringBuffer()).append('/').append(getSlotPath(slot)).append(pack).toString()));
      int start = 0;
      while(start < source.length()) {
         int end = source.indexOf('\n', start);
         if(end < 0) {
            end = source.length();
         }

         String line = source.substring(start, end);
         int eq = line.indexOf('=');
         // Lines without '=' or with it first are skipped; a later line with the same id replaces
         // the earlier one.
         if(eq > 0) {
            texts.put(Integer.valueOf(line.substring(0, eq)), line.substring(eq + 1));
         }

         start = end + 1;
      }
   }

   // Params, when given, fill %0, %1, ...
   public static TextImage getText(int id, int[] params) {
      String text = (String)texts.get(new Integer(id));
      if(text == null) {
         text = "";
      }

      if(params != null) {
         StringBuffer out = new StringBuffer();
         for(int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            // Only one digit follows '%', so at most ten params are reachable; "%5" with two
            // params stays as written.
            int param = i + 1 < text.length() ? text.charAt(i + 1) - '0' : -1;
            if(c == '%' && param >= 0 && param < params.length) {
               // With params {3}, "Lives %0" becomes "Lives 3".
               out.append(params[param]);
               ++i;
            } else {
               out.append(c);
            }
         }

         text = out.toString();
      }

      return TextImage.create(text, 0);
   }

   public static void fillText(int id, TextImage dst) {
      dst.text = getText(id, null).text;
   }

   public static Object createFont(Image image, byte[] metrics) {
      // Each glyph sits right after the one before it in the font strip, so its x is the sum of
      // the widths before it: with ' ' 4 px and '!' 2 px wide, '"' starts at 6.
      int[] glyphStart = new int[metrics.length - 2];
      for(int i = 1; i < glyphStart.length; ++i) {
         glyphStart[i] = glyphStart[i - 1] + metrics[i + 1];
      }

      return new Object[]{image, metrics, glyphStart};
   }

   public static void setFont(Object font) {
      Object[] parts = (Object[])font;
      fontImage = (Image)parts[0];
      fontMetrics = (byte[])parts[1];
      glyphX = (int[])parts[2];
   }

   public static int getFontHeight() {
      return fontMetrics[0];
   }

   public static int getLineHeight() {
      return fontMetrics[0];
   }

   public static int getLineSpacing() {
      return fontMetrics[1];
   }

   private static int charWidth(char c) {
      // Widths start at metrics[2] for ASCII 32, so the index is c - 30; other chars have no width
      // and are not drawn.
      return c >= 32 && c <= 126 ? fontMetrics[c - 30] : 0;
   }

   private static int textWidth(String text, int start, int end) {
      int width = 0;
      for(int i = start; i < end; ++i) {
         width += charWidth(text.charAt(i));
      }

      return width;
   }

   public static void drawText(TextImage text, int x, int y, int anchor) {
      drawChars(text.text, 0, text.text.length(), x, y, anchor);
   }

   // Honours the LEFT, RIGHT and HCENTER anchors; y is the top.
   private static void drawChars(String text, int start, int end, int x, int y, int anchor) {
      if((anchor & Graphics.HCENTER) != 0) {
         // Centring shifts left by half the text width, rounded down.
         x -= textWidth(text, start, end) >> 1;
      } else if((anchor & Graphics.RIGHT) != 0) {
         x -= textWidth(text, start, end);
      }

      for(int i = start; i < end; ++i) {
         char c = text.charAt(i);
         int width = charWidth(c);
         if(width > 0) {
            graphics.drawRegion(fontImage, glyphX[c - 32], 0, width, fontMetrics[0], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += width;
         }
      }
   }

   // Breaks at spaces and at breakChar to fit width; lines[0] gets the line count, lines[2n-1] and
   // lines[2n] the start and end of line n.
   public static void wrapText(TextImage source, short[] lines, int width, short breakChar) {
      String text = source.text;
      int count = 0;
      int start = 0;
      int space = -1;
      int lineWidth = 0;

      for(int i = 0; i <= text.length(); ++i) {
         // One step past the end acts as a break, so the last line is always closed.
         char c = i < text.length() ? text.charAt(i) : (char)breakChar;
         if(c == breakChar) {
            // lines needs room for 2 * lineCount + 1 entries; line numbers start at 1.
            lines[++count * 2 - 1] = (short)start;
            lines[count * 2] = (short)i;
            start = i + 1;
            space = -1;
            lineWidth = 0;
         } else {
            lineWidth += charWidth(c);
            if(c == ' ') {
               space = i;
            }

            // i > start keeps at least one char on each line, so a single glyph wider than the
            // width still moves on.
            if(lineWidth > width && i > start) {
               // A word wider than the line is cut where it overflows.
               int end = space >= start ? space : i;
               lines[++count * 2 - 1] = (short)start;
               lines[count * 2] = (short)end;
               // After a cut at a space the next line starts past it; after a hard cut it starts
               // with the char that overflowed.
               start = space >= start ? space + 1 : i;
               space = -1;
               // The new line's width includes the current char, which now belongs to it.
               lineWidth = textWidth(text, start, i + 1);
            }
         }
      }

      lines[0] = (short)count;
   }

   public static void drawLines(TextImage text, short[] lines, int first, int count, int x, int y, int anchor) {
      for(int i = 0; i < count; ++i) {
         int line = first + i;
         // Line n's text runs from lines[2n-1] to lines[2n]; each row steps down by font height
         // plus spacing.
         drawChars(text.text, lines[line * 2 - 1], lines[line * 2], x, y + i * (getLineHeight() + getLineSpacing()), anchor);
      }
   }
}
