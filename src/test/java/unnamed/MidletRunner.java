package unnamed;

import java.net.URL;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

// Runs a test class inside MicroEmulator: the test and game classes share one MIDlet class loader,
// which rewrites their resource calls to read the game's resources.
public final class MidletRunner extends BlockJUnit4ClassRunner {
   private static MIDletClassLoader loader = null;

   public MidletRunner(Class<?> var1) throws Exception {
      super(load(var1));
   }

   private static synchronized Class<?> load(Class<?> var0) throws Exception {
      if(loader == null) {
         Headless.main(new String[0]);
         // Surefire's manifest-only jar hides these folders from java.class.path.
         URL var1 = var0.getProtectionDomain().getCodeSource().getLocation();
         loader = new MIDletClassLoader(MidletRunner.class.getClassLoader()) {
            public boolean classLoadByParent(String var1) {
               return super.classLoadByParent(var1) || var1.equals(MidletRunner.class.getName()) || this.findResource(var1.replace('.', '/') + ".class") == null;
            }
         };
         loader.addURL(var1);
         loader.addURL(new URL(var1, "../classes/"));
         MIDletResourceLoader.classLoader = loader;
      }

      return loader.loadClass(var0.getName());
   }
}
