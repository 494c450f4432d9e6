package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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

   public static void setGraphics(Graphics var0) {
      graphics = var0;
   }

   // Reads a whole resource; null when it is missing.
   static byte[] readAll(String var0) {
      InputStream var1 = null;
      byte[] var4 = null;

      try {
         var1 = "".getClass().getResourceAsStream(var0);
         ByteArrayOutputStream var2 = new ByteArrayOutputStream();
         int var3;
         while((var3 = var1.read()) >= 0) {
            var2.write(var3);
         }

         var4 = var2.toByteArray();
      } catch (Exception var5) {
      }

      try {
         var1.close();
      } catch (Exception var6) {
      }

      return var4;
   }

   public static int loadHeader(byte[] var0) {
      header = loadHeader(TextImage.create((new String(var0)).trim(), 0));
      return header;
   }

   public static int loadHeader(TextImage var0) {
      int var1 = tableSources.indexOf(var0.text);
      if(var1 >= 0) {
         return var1;
      } else {
         Vector var2 = new Vector();
         int var3 = 0;
         int var4;
         while((var4 = var0.text.indexOf('|', var3)) >= 0) {
            var2.addElement(var0.text.substring(var3, var4));
            var3 = var4 + 1;
         }

         var2.addElement(var0.text.substring(var3));
         String[] var5 = new String[var2.size()];
         var2.copyInto(var5);
         tables.addElement(var5);
         tableSources.addElement(var0.text);
         return tables.size() - 1;
      }
   }

   public static int getTableSize(int var0) {
      return ((String[])tables.elementAt(var0)).length;
   }

   public static void fillTableText(int var0, int var1, TextImage var2) {
      var2.text = ((String[])tables.elementAt(var0))[var1];
   }

   // Text 1 holds the softkey labels; entry 1 is the left soft key's.
   public static int getSoftkeyTable() {
      if(softkeys < 0) {
         softkeys = loadHeader(getText(1, (int[])null));
      }

      return softkeys;
   }

   public static int resolveSlot(int var0) {
      return var0 >= 0 && var0 < getTableSize(header) ? var0 : -1;
   }

   public static String getSlotPath(int var0) {
      return (new StringBuffer()).append(((String[])tables.elementAt(header))[var0]).append('/').toString();
   }

   public static void selectSlot(int var0) {
      slot = var0;
      texts = new Hashtable();
      softkeys = -1;
   }

   // A pack holds a line per text: id=text.
   public static void loadPack(int var0) {
      String var1 = new String(readAll((new StringBuffer()).append('/').append(getSlotPath(slot)).append(var0).toString()));
      int var2 = 0;
      while(var2 < var1.length()) {
         int var3 = var1.indexOf('\n', var2);
         if(var3 < 0) {
            var3 = var1.length();
         }

         String var4 = var1.substring(var2, var3);
         int var5 = var4.indexOf('=');
         if(var5 > 0) {
            texts.put(Integer.valueOf(var4.substring(0, var5)), var4.substring(var5 + 1));
         }

         var2 = var3 + 1;
      }
   }

   // Params, when given, fill %0, %1, ...
   public static TextImage getText(int var0, int[] var1) {
      String var2 = (String)texts.get(new Integer(var0));
      if(var2 == null) {
         var2 = "";
      }

      if(var1 != null) {
         StringBuffer var3 = new StringBuffer();
         for(int var4 = 0; var4 < var2.length(); ++var4) {
            char var5 = var2.charAt(var4);
            int var6 = var4 + 1 < var2.length() ? var2.charAt(var4 + 1) - 48 : -1;
            if(var5 == 37 && var6 >= 0 && var6 < var1.length) {
               var3.append(var1[var6]);
               ++var4;
            } else {
               var3.append(var5);
            }
         }

         var2 = var3.toString();
      }

      return TextImage.create(var2, 0);
   }

   public static void fillText(int var0, TextImage var1) {
      var1.text = getText(var0, (int[])null).text;
   }

   public static Object createFont(Image var0, byte[] var1) {
      int[] var2 = new int[var1.length - 2];
      for(int var3 = 1; var3 < var2.length; ++var3) {
         var2[var3] = var2[var3 - 1] + var1[var3 + 1];
      }

      return new Object[]{var0, var1, var2};
   }

   public static void setFont(Object var0) {
      Object[] var1 = (Object[])var0;
      fontImage = (Image)var1[0];
      fontMetrics = (byte[])var1[1];
      glyphX = (int[])var1[2];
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

   private static int charWidth(char var0) {
      return var0 >= 32 && var0 <= 126 ? fontMetrics[var0 - 30] : 0;
   }

   private static int textWidth(String var0, int var1, int var2) {
      int var3 = 0;
      for(int var4 = var1; var4 < var2; ++var4) {
         var3 += charWidth(var0.charAt(var4));
      }

      return var3;
   }

   public static void drawText(TextImage var0, int var1, int var2, int var3) {
      drawChars(var0.text, 0, var0.text.length(), var1, var2, var3);
   }

   // Honours the LEFT, RIGHT and HCENTER anchors; y is the top.
   private static void drawChars(String var0, int var1, int var2, int var3, int var4, int var5) {
      if((var5 & 1) != 0) {
         var3 -= textWidth(var0, var1, var2) >> 1;
      } else if((var5 & 8) != 0) {
         var3 -= textWidth(var0, var1, var2);
      }

      for(int var6 = var1; var6 < var2; ++var6) {
         char var7 = var0.charAt(var6);
         int var8 = charWidth(var7);
         if(var8 > 0) {
            graphics.drawRegion(fontImage, glyphX[var7 - 32], 0, var8, fontMetrics[0], 0, var3, var4, 20);
            var3 += var8;
         }
      }
   }

   // Breaks at spaces and at var3 to fit var2; var1[0] gets the line count, var1[2n-1] and
   // var1[2n] the start and end of line n.
   public static void wrapText(TextImage var0, short[] var1, int var2, short var3) {
      String var4 = var0.text;
      int var5 = 0;
      int var6 = 0;
      int var7 = -1;
      int var8 = 0;

      for(int var9 = 0; var9 <= var4.length(); ++var9) {
         char var10 = var9 < var4.length() ? var4.charAt(var9) : (char)var3;
         if(var10 == var3) {
            var1[++var5 * 2 - 1] = (short)var6;
            var1[var5 * 2] = (short)var9;
            var6 = var9 + 1;
            var7 = -1;
            var8 = 0;
         } else {
            var8 += charWidth(var10);
            if(var10 == 32) {
               var7 = var9;
            }

            if(var8 > var2 && var9 > var6) {
               // A word wider than the line is cut where it overflows.
               int var11 = var7 >= var6 ? var7 : var9;
               var1[++var5 * 2 - 1] = (short)var6;
               var1[var5 * 2] = (short)var11;
               var6 = var7 >= var6 ? var7 + 1 : var9;
               var7 = -1;
               var8 = textWidth(var4, var6, var9 + 1);
            }
         }
      }

      var1[0] = (short)var5;
   }

   public static void drawLines(TextImage var0, short[] var1, int var2, int var3, int var4, int var5, int var6) {
      for(int var7 = 0; var7 < var3; ++var7) {
         int var8 = var2 + var7;
         drawChars(var0.text, var1[var8 * 2 - 1], var1[var8 * 2], var4, var5 + var7 * (getLineHeight() + getLineSpacing()), var6);
      }
   }
}
