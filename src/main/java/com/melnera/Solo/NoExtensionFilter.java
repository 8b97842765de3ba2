/*
 * Accepts only file names containing no dot; listSavedFiles uses it to list extensionless names in
 * the app's files directory.
 */
package com.melnera.Solo;

import java.io.File;
import java.io.FilenameFilter;

final class NoExtensionFilter implements FilenameFilter {
    final StorageHelper owner;

    NoExtensionFilter() {
        this(null);
    }

    NoExtensionFilter(final StorageHelper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean accept(final File dir, final String filename) {
        return !filename.contains(".");
    }
}
