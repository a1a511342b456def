package org.ralbevik.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a command line as a user runs it: a JVM started in the project folder with the README's
 * command (Process.main calls System.exit, so it cannot run in the test JVM).
 */
public class CommandLineFixture {

    /** Runs main in dir; every form, usage errors included, ends with code 0. */
    public static String run(Class main, File dir, String... args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        cmd.add("-DRALBEVIK_HOME=" + home());
        cmd.add(main.getName());
        cmd.addAll(Arrays.asList(args));
        java.lang.Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    public static String home() {
        return System.getProperty("RALBEVIK_HOME", new File("").getAbsolutePath());
    }

    /** Makes dir a project: the default properties of rsrc plus the given lines. */
    public static File project(File dir, String properties) throws IOException {
        String defaults = read(new File(home(), "rsrc"), "ralbevik.properties");
        write(new File(dir, "ralbevik.properties"), defaults + "\n" + properties);
        return dir;
    }

    public static File write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    public static String read(File dir, String path) throws IOException {
        return new String(Files.readAllBytes(new File(dir, path).toPath()), "UTF-8");
    }

    public static void assertHas(String text, String... parts) {
        for (int i = 0; i < parts.length; i++)
            assertTrue(parts[i] + " not in:\n" + text, text.contains(parts[i]));
    }
}
