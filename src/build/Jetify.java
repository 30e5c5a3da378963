// Build step: rewrites, in place, the android.support names in the class files under a folder to their
// androidx names (what the Android Gradle plugin's Jetifier does for a support-library AAR).
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class Jetify {
    /**
     * Pairs of internal-name prefix and replacement, slash-separated as in class files. Order
     * matters because the first matching prefix wins: the ViewPager entry must stay above the
     * broader android/support/v4/view/ entry, or ViewPager would land in androidx/core/view/.
     */
    private static final String[][] NAMES = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Only the prefix is rewritten and the rest is kept, so
                // android/support/v4/view/ViewPager$OnPageChangeListener becomes
                // androidx/viewpager/widget/ViewPager$OnPageChangeListener; a name matching no
                // prefix comes back unchanged.
                for (String[] pair : NAMES) {
                    if (name.startsWith(pair[0])) {
                        return pair[1] + name.substring(pair[0].length());
                    }
                }
                return name;
            }
        };
        // args[0] is the root folder; Files.walk descends into every subfolder, and
        // try-with-resources closes the directory stream.
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // With flags 0 the writer computes no frames or stack sizes and writes the ones it
                // is handed, which ClassRemapper renames too.
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(Files.readAllBytes(file)).accept(new ClassRemapper(writer, remapper), 0);
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
