package com.gartadex.aiptu.utils;

import java.io.File;
import java.util.Vector;

public class FileUtils {

    /** The paths of the files in the folder `path`; none for a missing folder. */
    public static Vector<String> getFileData(String path) {
        Vector<String> files = new Vector<>();
        File[] list = new File(path).listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isFile()) {
                    files.add(file.getAbsolutePath());
                }
            }
        }
        return files;
    }
}
