package calralia.swing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts directories and files ending in one of its extensions (as
 * given: "xml" and "XML" are two extensions).
 */
public class FileChooserFilter extends FileFilter {
    private List extensions = new ArrayList();
    private String description;

    /**
     * A file chooser offering the files that end in the extension, in lower or upper case.
     */
    public static JFileChooser createFileChooser(String extension) {
        FileChooserFilter filter = new FileChooserFilter();
        // accept compares extensions case-sensitively, so both cases are added; a mixed-case name
        // like "a.Xml" is still not offered.
        filter.addExtension(extension.toLowerCase());
        filter.addExtension(extension.toUpperCase());
        filter.setDescription(extension.toLowerCase() + " & " + extension.toUpperCase() + " Files");
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(filter);
        return chooser;
    }

    public void addExtension(String extension) {
        extensions.add(extension);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public boolean accept(File file) {
        // Directories always pass so the user can browse into them.
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName();
        int i = name.lastIndexOf('.');
        // Only the text after the last dot counts, so "a.tar.gz" has extension "gz". i > 0 rejects
        // ".xml", which has nothing before its dot.
        return i > 0 && extensions.contains(name.substring(i + 1));
    }
}
