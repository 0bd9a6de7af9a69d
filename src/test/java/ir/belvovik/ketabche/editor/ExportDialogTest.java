/*
 * Tests the upload in ExportDialog against an UploadServer that setUp starts on a free port,
 * storing into a temporary folder, and points the dialog at through the upload.host and
 * upload.port system properties. Each test fills the dialog's fields on the event thread, then
 * drives upload through Dialogs.run, which answers every message box with OK and returns the
 * messages shown. Assertions compare those messages with Localizer strings and check the progress
 * bar and what reached the storage folder.
 */
package ir.belvovik.ketabche.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ir.belvovik.ketabche.ListNode;
import ir.belvovik.ketabche.TreeArchive;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import upload.UploadServer;

/** Job 12: the upload dialog's checks and the upload itself, against the stand-in server. */
public class ExportDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UploadServer server;
    private File stored;
    private final Localizer strings = Localizer.getInstance();

    @Before
    public void setUp() throws Exception {
        stored = folder.newFolder("uploads");
        // Port 0 lets the server take any free port, which getPort reads back for the property;
        // running it on its own thread lets setUp return while it listens.
        server = new UploadServer(0, stored);
        new Thread(server).start();
        System.setProperty("upload.host", "127.0.0.1");
        System.setProperty("upload.port", Integer.toString(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        // Clearing both properties here also undoes the upload.port that the keep-alive test
        // points at its own socket, so no port leaks into the next test.
        server.close();
        System.clearProperty("upload.host");
        System.clearProperty("upload.port");
    }

    private ExportDialog dialog(File book) throws Exception {
        // Frames.onEdt builds the dialog on the event thread and rethrows any exception from the
        // constructor in the test thread.
        return Frames.onEdt(() -> new ExportDialog(new JFrame(), book));
    }

    private ExportDialog filled(File book, String bookName) throws Exception {
        ExportDialog dialog = dialog(book);
        // invokeAndWait both keeps Swing access on the event thread and makes sure the texts are
        // set before the caller starts an upload.
        EventQueue.invokeAndWait(() -> {
            dialog.usernameField.setText("user");
            dialog.passwordField.setText("secret");
            dialog.bookNameField.setText(bookName);
        });
        return dialog;
    }

    @Test
    public void uploadStoresTheSavedBookAfterFieldChecks() throws Exception {
        TreeArchive archive = new TreeArchive();
        archive.setTree(new ListNode("book", ""));
        ((ListNode) archive.getTree()).add(new ListNode("\u0641\u0635\u0644", "text"));
        File book = folder.newFile("book.ketabche");
        archive.saveFile(book);
        ExportDialog dialog = dialog(book);

        // Each round fills one more field, so exactly one check fails: round one has no username,
        // round two has a username but no password, because the if skips the password after the
        // first message, and round three lacks only the book name.
        String[] messages = {"Please enter username", "Please enter password", "Please enter book name"};
        for (String message : messages) {
            assertEquals(Arrays.asList(strings.getString(message)), Dialogs.run(dialog::upload, "OK"));
            EventQueue.invokeAndWait(() -> {
                dialog.usernameField.setText("user");
                if (!message.equals(messages[0])) {
                    dialog.passwordField.setText("secret");
                }
            });
        }
        // With all three fields set the checks pass, so the upload runs; the stored copy is named
        // from the book name plus ".ketabche" and must match the saved file byte for byte.
        EventQueue.invokeAndWait(() -> dialog.bookNameField.setText("my book"));
        assertEquals(Arrays.asList(strings.getString("File uploaded successfully")), Dialogs.run(dialog::upload, "OK"));
        assertEquals(100, dialog.progressBar.getValue());
        assertArrayEquals(Files.readAllBytes(book.toPath()), Files.readAllBytes(new File(stored, "my book.ketabche").toPath()));
    }

    @Test
    public void uploadEndsAtTheAnswerOfAServerThatKeepsConnectionsAlive() throws Exception {
        File book = folder.newFile("kept.ketabche");
        Files.write(book.toPath(), "book".getBytes());
        // A backlog of one on loopback suffices for a single upload; this socket answers 200 but
        // holds the connection open unless the request asked to close it, so the test passes only
        // if the upload ends on the answer itself.
        try (ServerSocket keeping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("upload.port", Integer.toString(keeping.getLocalPort()));
            Thread answer = new Thread(() -> {
                try (Socket socket = keeping.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                    boolean close = false;
                    int length = 0;
                    // The request headers end at the first empty line; 16 is the length of
                    // "Content-Length: ", so the rest of that line is the body length to skip.
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        close |= line.equalsIgnoreCase("Connection: close");
                        if (line.startsWith("Content-Length: ")) {
                            length = Integer.parseInt(line.substring(16));
                        }
                    }
                    // the whole body is read first, so closing cannot reset the upload
                    in.skip(length);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
                    // Sixty seconds outlasts the thirty-second wait in Dialogs.run, so an upload
                    // that waited for the server to close would fail the test.
                    if (!close) {
                        Thread.sleep(60000);
                    }
                } catch (Exception e) {
                }
            });
            // A daemon thread lets the JVM exit even while this thread still sleeps.
            answer.setDaemon(true);
            answer.start();
            ExportDialog dialog = filled(book, "kept");
            assertEquals(Arrays.asList(strings.getString("File uploaded successfully")), Dialogs.run(dialog::upload, "OK"));
        }
    }

    @Test
    public void refusedFileAndMissingServerAreReported() throws Exception {
        // Plain text that is not a saved book archive gets the general upload error, and the
        // storage folder stays empty.
        File notABook = folder.newFile("notes.ketabche");
        Files.write(notABook.toPath(), "plain text".getBytes());
        ExportDialog dialog = filled(notABook, "notes");
        assertEquals(Arrays.asList(strings.getString("Error on uploading file")), Dialogs.run(dialog::upload, "OK"));
        assertEquals(0, stored.list().length);

        // With the server closed the connection fails; this message is compared as a literal
        // string, not through Localizer, and the progress bar stays at 0.
        server.close();
        assertEquals(Arrays.asList("Error in connect to internet"), Dialogs.run(dialog::upload, "OK"));
        assertEquals(0, dialog.progressBar.getValue());
    }
}
