/*
 * Collects image files and paths for a caller: a single file slot and a single path slot that
 * their setters overwrite, plus two lists that grow by one with each add call.
 */
package com.selroren.boleci.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageInvoker {

    private File invokerFile;
    private String invokerPath;
    /**
     * Both lists start null and are created on the first add, so getMultipleFiles and
     * getMultiplePaths return null rather than an empty list until something is added; after that
     * they return the list itself, not a copy.
     */
    private List<File> invokerFiles=null;
    private List<String> invokerPaths=null;

    public void SetInvokerFile(File file) {
        invokerFile = file;
    }

    public void addMultipleFiles(File file) {
        if (invokerFiles == null) {
            invokerFiles = new ArrayList<File>();
        }
        invokerFiles.add(file);
    }

    public List<File> getMultipleFiles() {
        return invokerFiles;
    }

    public void addMultiplePaths(String path) {
        if (invokerPaths == null) {
            invokerPaths = new ArrayList<String>();
        }
        invokerPaths.add(path);
    }

    public List<String> getMultiplePaths() {
        return invokerPaths;
    }

    public File GetInvokerFile() {
        return invokerFile;
    }

    public void SetInvokerPath(String path) {
        invokerPath = path;
    }

    public String getInvokerPath() {
        return invokerPath;
    }




}
