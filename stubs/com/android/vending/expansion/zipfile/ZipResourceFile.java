/* Stand-in for the Play expansion zip file library (not available here): reads a zip's list of entries. */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final ZipEntryRO[] mEntries;

    public ZipResourceFile(String zipFileName) throws IOException {
        try (ZipFile zip = new ZipFile(zipFileName)) {
            // Unlike the library's, entries keep no file names.
            mEntries = zip.stream().map(entry -> new ZipEntryRO(zipFileName)).toArray(ZipEntryRO[]::new);
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return mEntries;
    }

    /** An entry of the zip file. */
    public static final class ZipEntryRO {
        public final String mZipFileName;

        ZipEntryRO(String zipFileName) {
            mZipFileName = zipFileName;
        }
    }
}
