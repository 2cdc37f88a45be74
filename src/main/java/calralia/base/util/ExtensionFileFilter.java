/*
 * Lets a Swing file chooser show directories, so the user can navigate, and only those files whose
 * extension equals the configured one and that FormatSupport accepts; the description shown is the
 * extension itself.
 */
package calralia.base.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter {

    private String extension = null;

    public ExtensionFileFilter(String extension) {
        this.extension = extension;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String extension = getExtension(file);
        if (extension != null) {
            if (extension.equals(this.extension)) {
                return FormatSupport.isSupportedExtension(extension);
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return extension;
    }

    public String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // A dot at index 0 or in last place gives null, so ".png" and "a." have no extension,
        // while "A.PNG" yields "png".
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }
}
