/*
 * Tests JExtLib's file calls against a fresh temporary folder: saving and reading text, resolving
 * parent folders and folder listings, running shell commands, deleting with or without a confirm
 * dialog, and stepping through matches in a text area. Calls that show a dialog are preceded by a
 * PDFExpressTest.answer or answerFileDialog call, whose background thread waits for the dialog and
 * then answers it. The dialog blocks the calling thread until it is answered, so the answer must
 * be queued before the call.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JExtLib's public calls on a temporary folder; the dialogs are answered as a user would.
 */
public class JExtLibTest {
            /**
             * The rule creates a new folder before each test and deletes it afterwards, so file
             * names can repeat across tests.
             */
            @Rule
            public TemporaryFolder tmp = new TemporaryFolder();

            /**
             * JUnit builds a new test object for each test method, so every test gets its own
             * JExtLib.
             */
            private final JExtLib lib = new JExtLib();

            @Test
            public void saveFileThenOpenFile() throws Exception {
                        String path = new File(tmp.getRoot(), "a.txt").getPath();
                        lib.saveFile(path, "one\r\ntwo");
                        // One "\n" is added on save; readLine turns every line break into "\n".
                        assertEquals("one\ntwo\n", lib.openFile(path));
                        // Reading a file that does not exist is expected to give an empty string,
                        // not an exception.
                        assertEquals("", lib.openFile(new File(tmp.getRoot(), "missing.txt").getPath()));
            }

            @Test
            public void saveToFileThenOpenFromFileThroughTheDialogs() throws Exception {
                        File f = new File(tmp.getRoot(), "b.txt");
                        // Queued first, because saveToFile does not return until its file dialog
                        // is closed.
                        PDFExpressTest.answerFileDialog(f);
                        lib.saveToFile("text");
                        PDFExpressTest.answerFileDialog(f);
                        assertEquals("text\n", lib.openFromFile());
                        // A null file cancels the dialog, and a cancelled open is expected to
                        // return null.
                        PDFExpressTest.answerFileDialog(null);
                        assertNull(lib.openFromFile());
            }

            @Test
            public void filePathAndAllFilePaths() throws Exception {
                        File f = tmp.newFile("c.txt");
                        // For an existing file the parent folder is returned; a bare relative name
                        // like "c.txt" gives null.
                        assertEquals(tmp.getRoot().getPath(), lib.filePath(f.getPath()));
                        assertNull(lib.filePath("c.txt"));
                        // The listing holds bare names, not full paths, and a file passed in place
                        // of a folder gives null.
                        assertArrayEquals(new String[] {"c.txt"}, lib.allFilePaths(tmp.getRoot().getPath()));
                        assertNull(lib.allFilePaths(f.getPath()));
            }

            @Test
            public void fullFilePathShowsOnlyTheNamedDialog() throws Exception {
                        File f = new File(tmp.getRoot(), "f.txt");
                        PDFExpressTest.answerFileDialog(f);
                        // A type built at run time names the same dialog as the literal.
                        assertEquals(f.getPath(), lib.fullFilePath(new String("SAVE_DIALOG")));
                        // No dialog is queued here; an unknown dialog name is expected to return
                        // null without showing one.
                        assertNull(lib.fullFilePath("PRINT_DIALOG"));
            }

            /**
             * The 30 s limit fails the test instead of hanging the suite if runFile never returns.
             */
            @Test(timeout = 30000)
            public void runFileWaitsForTheCommand() throws Exception {
                        File f = new File(tmp.getRoot(), "made.txt");
                        // The next assertion can only pass if runFile with 1 returns after touch
                        // has finished.
                        lib.runFile("touch " + f.getPath(), 1);
                        assertTrue(f.exists());
                        // A long output must not fill the pipe and stall the wait.
                        lib.runFile("seq 1000000", 1);
            }

            @Test
            public void deleteFileAsksOnlyWithOne() throws Exception {
                        File f = tmp.newFile("d.txt");
                        // With 2 nothing is answered and nothing is deleted, so no confirm dialog
                        // is expected.
                        lib.deleteFile(f.getPath(), 2);
                        assertTrue(f.exists());
                        // The confirm dialog is answered NO first, so the file must survive; the
                        // second pass answers YES.
                        PDFExpressTest.answer(JOptionPane.class, pane -> pane.setValue(JOptionPane.NO_OPTION));
                        lib.deleteFile(f.getPath(), 1);
                        assertTrue(f.exists());
                        PDFExpressTest.answer(JOptionPane.class, pane -> pane.setValue(JOptionPane.YES_OPTION));
                        lib.deleteFile(f.getPath(), 1);
                        assertFalse(f.exists());
                        File g = tmp.newFile("e.txt");
                        // With 0 the file goes without any dialog; none is queued, so a dialog
                        // shown here would never be answered.
                        lib.deleteFile(g.getPath(), 0);
                        assertFalse(g.exists());
            }

            @Test
            public void findInFileStepsThroughTheMatchesAndWraps() {
                        JTextArea area = new JTextArea("a foo b foo c");
                        lib.findInFile(area, "foo");
                        // In "a foo b foo c" the first "foo" starts at index 2 and the second at
                        // index 8.
                        assertEquals(2, area.getSelectionStart());
                        lib.findInFile(area, "foo");
                        assertEquals(8, area.getSelectionStart());
                        // Past the last match the caret goes back to the start, with nothing selected.
                        lib.findInFile(area, "foo");
                        assertEquals(0, area.getCaretPosition());
                        assertNull(area.getSelectedText());
                        // After the wrap the search starts again from 0, so the fourth call
                        // selects the first match again.
                        lib.findInFile(area, "foo");
                        assertEquals(2, area.getSelectionStart());
                        assertEquals("foo", area.getSelectedText());
            }
}
