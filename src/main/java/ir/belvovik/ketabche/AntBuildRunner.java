package ir.belvovik.ketabche;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import ir.belvovik.text.StringReplacer;

/**
 * This class is used to run a pre-configured Ant build script and move
 * the resulting JAR file to the desired location.
 */
public class AntBuildRunner {

    /**
    * Runs the build script.
    * @param p_jadFile jad file of the old midlet package
    * @param p_jarFile location and name of desired JAR file
    * @throws java.io.IOException in case of problems starting or reading the process
    * @throws java.lang.InterruptedException if interrupted while waiting for the process
    */
    public static void runBuildScript(File p_jadFile, File p_jarFile) throws IOException, InterruptedException {
        // init a sub-process with 'belvovik2android' ant directory
        File baseDir = new File("belvovik2android");
        String scriptName = null;
        // select execution script
        if ("WIN".equals(SystemUtil.getPlatformCode())) {
            scriptName = "run.bat";
        } else if ("LIN".equals(SystemUtil.getPlatformCode())) {
            scriptName = "./run.sh";
        }
        // write arguments
        File antFilesLoc = new File(baseDir, "ant" + File.separator + "files");
        String data = null;
        if ("WIN".equals(SystemUtil.getPlatformCode())) {
            // The file holds key=value lines in which a backslash is an escape, so Windows paths
            // are doubled, e.g. C:\a\b.jad becomes C:\\a\\b.jad.
            data = "midlet.jad=" + (StringReplacer.replace(p_jadFile.getPath(), "\\", "\\\\") + "\r\n") + "midlet.package=" + p_jarFile.getName();
        } else if ("LIN".equals(SystemUtil.getPlatformCode())) {
            data = "midlet.jad=" + (p_jadFile.getPath() + "\r\n") + "midlet.package=" + p_jarFile.getName();
        }
        // The file is belvovik2android/ant/files; writeBytes logs failures instead of throwing, so
        // the build still runs with whatever the file held before.
        SystemUtil.writeBytes(antFilesLoc, data.getBytes());

        // execute process and wait
        ProcessBuilder builder = new ProcessBuilder(Arrays.asList(new String[]{scriptName})).directory(baseDir).redirectErrorStream(true);
        // With redirectErrorStream(true), error output arrives on the input stream, so errMsg
        // below is empty.
        Process process = builder.start();
        // Output is read to the end before waitFor, so the script cannot stall on a full output
        // pipe.
        String inMsg = readStream(process.getInputStream());
        String errMsg = readStream(process.getErrorStream());
        // A non-zero exit code, or an output file that cannot be moved, fails the build.
        int exitCode = process.waitFor();
        System.out.println("Process ended with rc=" + exitCode);
        System.out.println(inMsg);
        System.out.println(errMsg);
        // rename output file to match selected file
        if (exitCode != 0 || !(new File(baseDir, "bin" + File.separator + p_jarFile.getName())).renameTo(p_jarFile)) {
            throw new IOException("Build script failed with rc=" + exitCode);
        }
    }

    /**
     * Reads all lines from an input stream.
     * @param p_is input stream to read
     * @return content of the stream
     * @throws java.io.IOException if stream cannot be read
     */
    private static String readStream(InputStream p_is) throws IOException {
        // Bytes are decoded with the platform default charset.
        BufferedReader in = new BufferedReader(new InputStreamReader(p_is));
        StringBuilder out = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            out.append(line).append("\n");
        }
        return out.toString();
    }

    /**
     * Checks the existence of buildscript for this platform.
     * @return true if platform is already set up for build script, false otherwise
     */
    public static boolean hasBuildScript() {
        // For the MAC code no script is looked for, so this returns false there.
        if ("WIN".equals(SystemUtil.getPlatformCode())) {
            // check 'belvovik2android/run.bat'
            return new File("belvovik2android" + File.separator + "run.bat").exists();
        } else if ("LIN".equals(SystemUtil.getPlatformCode())) {
            // check 'belvovik2android/run.sh'
            return new File("belvovik2android" + File.separator + "run.sh").exists();
        }
        // if platform is not Windows or Linux, always returns false
        return false;
    }
}
