/*
 * File chooser filter that shows every directory plus files whose names end with the given
 * extension, labelled with the given description.
 */
package com.solvirix.pivot.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter
extends FileFilter {
    final String extension;
    final String description;

    ExtensionFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    @Override
    public boolean accept(File file) {
        if (!file.isDirectory()) {
            // A plain case-sensitive suffix test: with ".csv", "a.csv" passes but "a.CSV" does
            // not.
            return file.getName().endsWith(this.extension);
        }
        // Directories always pass so they remain browsable.
        return true;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
