/*
 * Filename filter that accepts only regular files that are not hidden, rejecting directories.
 */
package app.browser.listeners;

import java.io.File;
import java.io.FilenameFilter;

public final class VisibleFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        File f = new File(dir, name);
        return f.isFile() && !f.isHidden();
    }
}
