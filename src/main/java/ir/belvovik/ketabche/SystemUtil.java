package ir.belvovik.ketabche;

import java.io.File;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contains utility methods regarding Operating system and hardware.
 */
public class SystemUtil {

    /**
     * Provides a 3-charactor shortcut for detected operating system:<br>
     * MAC - Mac OS, any derivative.
     * WIN - Microsoft windows, any version/type.
     * LIN - Linux Unix, any derivative,
     * @return three character code describing OS.
     */
    public static String getPlatformCode() {
        // "mac" is tested before "win" because "darwin" contains "win". os.name is lowercased here
        // without a null check.
        String osStr = System.getProperty("os.name").toLowerCase();
        if (osStr.indexOf("mac") >= 0) {
            return "MAC";
        } else if (osStr.indexOf("win") >= 0) {
            return "WIN";
        } else { // any other OS is treated as Linux
            // Anything not matched, including unknown systems, is reported as LIN.
            return "LIN";
        }
    }

    /**
     * Writes bytes into a file, logging any failure.
     * @param p_file target file
     * @param bytes content to write
     */
    public static void writeBytes(File p_file, byte[] bytes) {
        FileOutputStream out = null;
        try {
            // An existing file is overwritten, not appended to.
            out = new FileOutputStream(p_file);
            out.write(bytes);
        } catch (Exception ex) {
            // The failure is only logged; the caller cannot tell that nothing was written.
            Logger.getLogger(SystemUtil.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (out != null) {
                // Errors from flush or close are swallowed.
                try {
                    out.flush();
                    out.close();
                } catch (Exception ex) {
                } // ignore
            }
        }
    }
}
