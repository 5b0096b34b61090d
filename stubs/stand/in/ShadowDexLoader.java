// Stand-in (Robolectric shadow) for the device's dex class loading: a plug-in's classes are loaded from the
// .class entries of its file, since the JVM cannot load dex. Registered in robolectric.properties.
package stand.in;
import dalvik.system.BaseDexClassLoader;
import java.io.*; import java.lang.reflect.*; import java.util.zip.*;
import org.robolectric.annotation.*;
/** Stand-in for the device's dex loading: loads a plug-in's .class entries from its file. */
@Implements(BaseDexClassLoader.class)
public class ShadowDexLoader {
  @RealObject BaseDexClassLoader real;
  @Implementation protected Class<?> findClass(String name) throws ClassNotFoundException {
    try {
      Object pathList = field(BaseDexClassLoader.class, "pathList").get(real);
      Object[] elements = (Object[]) field(pathList.getClass(), "dexElements").get(pathList);
      for (Object e : elements) {
        File f = (File) field(e.getClass(), "path").get(e);
        try (ZipFile z = new ZipFile(f)) {
          ZipEntry en = z.getEntry(name.replace('.', '/') + ".class");
          if (en == null) continue;
          byte[] b = z.getInputStream(en).readAllBytes();
          Method d = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
          d.setAccessible(true);
          return (Class<?>) d.invoke(real, name, b, 0, b.length);
        }
      }
    } catch (Exception ex) { throw new ClassNotFoundException(name, ex); }
    throw new ClassNotFoundException(name);
  }
  static Field field(Class<?> c, String n) throws NoSuchFieldException { Field f = c.getDeclaredField(n); f.setAccessible(true); return f; }
}
