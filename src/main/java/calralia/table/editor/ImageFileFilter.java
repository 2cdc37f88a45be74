package calralia.table.editor;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 * Lets a file chooser show folders and the image files the platform can read.
 */
public class ImageFileFilter extends FileFilter {

    /**
     * Lets a file chooser show folders and files whose extension matches a suffix that an
     * installed ImageIO reader accepts.
     */
    public boolean accept(File file) {
        if (file.isDirectory()) {
            // Folders pass so the user can browse into them.
            return true;
        }
        String name = file.getName();
        // With no dot, lastIndexOf gives -1 and the whole name is compared, e.g. "README" becomes
        // "readme"; "photo.PNG" becomes "png".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String[] suffixes = ImageIO.getReaderFileSuffixes();
        for (int i = 0; i < suffixes.length; i++) {
            if (suffixes[i].equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return "Images";
    }
}
