package com.melbetix.camscanner.pdf.scanner.camscanner.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File list and delete helpers for the saved scans and PDFs.
 */
public class FileHelper {

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /**
     * Paths of the files in the folder, oldest first (names break ties, and the saved names carry
     * their creation time). A missing folder gives an empty list.
     */
    public static ArrayList<String> loadFiles(String folder) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        for (File file : files) {
            if (file.isFile()) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }
}
