/*
 * Writes a whole string to the named file as UTF-8 and turns any I/O failure into a reported error
 * and a false result, so callers only check the boolean.
 */
package calralia.base.impl.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import calralia.CalraLiaUtil;

/**
 * Writes a text into a file in UTF-8, replacing the file; a failure is reported, not thrown.
 */
public final class TextFileWriter {
    private TextFileWriter() {
    }

    public static boolean write(String fileName, String text) {
        Writer writer = null;
        try {
            // FileOutputStream empties an existing file; if opening fails, writer stays null and
            // the finally block skips closing.
            writer = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
            writer.write(text);
            return true;
        } catch (IOException e) {
            CalraLiaUtil.handleError("Can't write the file '" + fileName + "'.", e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    CalraLiaUtil.handleError(null, e);
                }
            }
        }
    }
}
