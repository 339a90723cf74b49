// Stand-in for the obfuscated utility library's file helper (f.b.a.c.c0).
package f.b.a.c;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class c0 {
    /** Deletes the file; true when it is gone. */
    public static boolean p(String path) {
        File f = new File(path);
        return !f.exists() || f.delete();
    }

    /** The files of dir accepted by filter (not recursive), never null. */
    public static List<File> y0(File dir, FileFilter filter) {
        File[] files = dir == null ? null : dir.listFiles(filter);
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }
}
