package unnamed;

import java.util.Hashtable;

// What the sprite bank has loaded.
public final class Scene {
   // Sheet images by resource id.
   Hashtable sheets;
   // {sheet, x, y, width, height} by sprite id << 8 | frame.
   Hashtable frames;
}
