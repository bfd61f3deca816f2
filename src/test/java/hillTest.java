/*
 * Tests the hill program by answering its three prompts (key file, input file, output file)
 * through a replaced System.in and checking the file it writes or the text it prints. The
 * in-process tests call hill.main directly and capture its output. The exit-status tests start a
 * separate JVM, so a program that ends its process cannot end the test run. restore puts the
 * original streams back after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class hillTest {
    // The ciphertexts below were worked out by hand with this key, one key row times each block mod 26.
    private static final String KEY = "3\n2 4 5\n9 2 1\n3 17 7\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final InputStream stdin = System.in;
    private final PrintStream stdout = System.out;
    /**
     * Collects everything main prints; the PrintStream is built with autoflush so the text is
     * there before the assertions read it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @After
    public void restore() {
        System.setIn(stdin);
        System.setOut(stdout);
    }

    /** Writes the key and plaintext files, answers the three prompts with them and outFile, and runs hill.main. */
    private void encrypt(String plaintext, File outFile) throws Exception {
        File keyFile = folder.newFile();
        File inFile = folder.newFile();
        Files.writeString(keyFile.toPath(), KEY);
        Files.writeString(inFile.toPath(), plaintext);
        // One answer per line, in the order the program asks: key, then input, then output.
        System.setIn(new ByteArrayInputStream((keyFile + "\n" + inFile + "\n" + outFile + "\n").getBytes()));
        System.setOut(new PrintStream(printed, true));
        hill.main(new String[0]);
    }

    private String ciphertext(String plaintext) throws Exception {
        File outFile = new File(folder.getRoot(), "out.txt");
        encrypt(plaintext, outFile);
        return Files.readString(outFile.toPath());
    }

    @Test
    public void encryptsWholeBlocks() throws Exception {
        assertEquals("pfogoanpgxfx", ciphertext("attackatdawn"));
    }

    @Test
    public void dropsNonLettersLowersCasePadsWithXAndBreaksLinesAt80() throws Exception {
        assertEquals("pfogoanpgxfx", ciphertext("At-tack at DAWN!\n"));
        // Eleven letters are padded with x to twelve, so the last block becomes awx and encrypts
        // to vpp instead of xfx.
        assertEquals("pfogoanpgvpp", ciphertext("attackatdaw"));
        // Twenty-seven att blocks give 81 ciphertext letters, so the line break falls after 80 and
        // leaves one letter on the second line.
        String blocks = "pfo".repeat(27);
        assertEquals(blocks.substring(0, 80) + System.lineSeparator() + blocks.substring(80),
                ciphertext("att".repeat(27)));
    }

    @Test
    public void reportsAFailedWriteAndEndsNormally() throws Exception {
        // The parent directory does not exist, so opening the output fails.
        File outFile = new File(folder.getRoot(), "missing/out.txt");
        encrypt("attackatdawn", outFile);
        assertTrue(printed.toString().contains("FileNotFoundException"));
        assertFalse(outFile.exists());
    }

    /** Runs the program in a process of its own with the given answers and returns its exit status. */
    private int exitStatus(String answers) throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Locates hill's class directory so the child JVM can load it.
        String classes = Paths.get(hill.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        Process process = new ProcessBuilder(java, "-cp", classes, "hill").redirectErrorStream(true).start();
        process.getOutputStream().write(answers.getBytes());
        // Closing stdin marks the end of the answers.
        process.getOutputStream().close();
        // Draining the output stops the child from blocking on a full pipe before waitFor.
        process.getInputStream().readAllBytes();
        return process.waitFor();
    }

    @Test
    public void missingKeyOrInputFileExitsWithStatus1() throws Exception {
        File keyFile = folder.newFile();
        Files.writeString(keyFile.toPath(), KEY);
        File missing = new File(folder.getRoot(), "missing.txt");
        File out = new File(folder.getRoot(), "out.txt");
        assertEquals(1, exitStatus(missing + "\n" + keyFile + "\n" + out + "\n"));
        assertEquals(1, exitStatus(keyFile + "\n" + missing + "\n" + out + "\n"));
    }
}
