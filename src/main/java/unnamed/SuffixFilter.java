/*
 * Accepts a file name when it ends with the given suffix, case-sensitively, whatever the
 * directory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class SuffixFilter implements FilenameFilter {
    public SuffixFilter(String aSuffix) {
        suffix = aSuffix;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.endsWith(suffix);
    }

    private String suffix;
}
