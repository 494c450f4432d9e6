package unnamed;

import java.net.URL;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

// Runs a test class inside MicroEmulator: the test and game classes share one MIDlet class loader,
// which rewrites their resource calls to read the game's resources.
public final class MidletRunner extends BlockJUnit4ClassRunner {
   /**
    * Shared by every test class, so the emulator starts once and all classes come from one loader.
    */
   private static MIDletClassLoader loader = null;

   public MidletRunner(Class<?> testClass) throws Exception {
      super(load(testClass));
   }

   private static synchronized Class<?> load(Class<?> testClass) throws Exception {
      if(loader == null) {
         Headless.main(new String[0]);
         // Surefire's manifest-only jar hides these folders from java.class.path.
         URL classes = testClass.getProtectionDomain().getCodeSource().getLocation();
         loader = new MIDletClassLoader(MidletRunner.class.getClassLoader()) {
            public boolean classLoadByParent(String name) {
               // The runner and any class the MIDlet loader cannot find come from the parent, so
               // JUnit and the test see the same runner class.
               return super.classLoadByParent(name) || name.equals(MidletRunner.class.getName()) || this.findResource(name.replace('.', '/') + ".class") == null;
            }
         };
         loader.addURL(classes);
         // Resolves test-classes to its sibling folder, e.g. target/test-classes/ to
         // target/classes/.
         loader.addURL(new URL(classes, "../classes/"));
         MIDletResourceLoader.classLoader = loader;
      }

      // JUnit runs this copy of the test class, loaded through the MIDlet loader.
      return loader.loadClass(testClass.getName());
   }
}
