// Stand-in (Robolectric shadow) for the native patch library ZenlaViaPatchLibrary behind
// com.zenlavia.apkpacker.utils.PatchUtils, which cannot be had here: it applies a bsdiff patch through
// jbsdiff. Registered in robolectric.properties.
package stand.in;
import io.sigpipe.jbsdiff.Patch;
import java.io.*; import java.nio.file.Files;
import org.robolectric.annotation.*;
/** Stand-in for the native patch: writes the new file from the old file and a bsdiff patch. */
@Implements(className = "com.zenlavia.apkpacker.utils.PatchUtils", isInAndroidSdk = false)
public class ShadowPatchUtils {
  /** 0 when the new file is written, -1 when the patch cannot be applied. */
  @Implementation protected static int patch(String oldPath, String newPath, String patchPath) {
    try (OutputStream out = new FileOutputStream(newPath)) {
      Patch.patch(Files.readAllBytes(new File(oldPath).toPath()), Files.readAllBytes(new File(patchPath).toPath()), out);
      return 0;
    } catch (Exception e) {
      return -1;
    }
  }
}
