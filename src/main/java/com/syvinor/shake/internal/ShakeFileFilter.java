/*
 * Keeps non-null, existing files of at most 10 MiB (10,485,760 bytes), then keeps the first ten of
 * those in input order. For example, twelve files with one too large leave eleven, which are cut
 * to ten.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.report.ShakeFile;

import java.util.ArrayList;
import java.util.List;

public class ShakeFileFilter {
    private static final int MAX_FILE_COUNT = 10;
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;

    private List<ShakeFile> filterSmallFiles(List<ShakeFile> files) {
        List<ShakeFile> filteredFiles = new ArrayList<>();
        for (ShakeFile file : files) {
            if (file != null && file.exists() && file.size() <= MAX_FILE_SIZE) {
                filteredFiles.add(file);
            }
        }
        return filteredFiles;
    }

    private List<ShakeFile> limitFileCount(List<ShakeFile> files) {
        if (files.size() >= MAX_FILE_COUNT) {
            // The subList is copied so the result is not a view over the filtered list.
            return new ArrayList<>(files.subList(0, MAX_FILE_COUNT));
        }
        return files;
    }

    public List<ShakeFile> filterFiles(List<ShakeFile> files) {
        return limitFileCount(filterSmallFiles(files));
    }
}
