/*
 * Drives the PDFExpress window through its Swing components, which are found by walking the
 * content pane and picking them by type and position in the order they were added. Text fields,
 * buttons, labels and combo boxes are set or clicked on the event thread. PDFs are made from
 * temporary input files and checked on disk. File dialogs opened by the buttons are answered by a
 * background thread that polls the shown windows, and it must be started before the click that
 * opens the dialog. Frames are disposed after each test, so window() only finds the current test's
 * window by its title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the window that the program shows: its fields, boxes and buttons, and the file dialogs
 * that its buttons open. Needs a display (xvfb-run) and a2ps, ps2pdf and stubs/u2ps on PATH.
 */
public class PDFExpressTest {
            /**
             * A fresh folder for each test, deleted after it.
             */
            @Rule
            public TemporaryFolder tmp = new TemporaryFolder();

            @After
            public void closeWindows() {
                        // Frame.getFrames also returns frames from earlier tests; disposing them
                        // stops them showing, so window() skips them.
                        for (Frame f : Frame.getFrames()) {
                                    if (f instanceof JFrame) {
                                                f.dispose();
                                    }
                        }
            }

            /** All components of a type under a container, in the order they were added. */
            static <T> List<T> all(Container c, Class<T> type) {
                        // Depth first: a matching component comes before the matches inside it,
                        // and siblings keep their add order.
                        List<T> found = new ArrayList<T>();
                        for (Component k : c.getComponents()) {
                                    if (type.isInstance(k)) {
                                                found.add(type.cast(k));
                                    }
                                    // Swing components are containers too, so parts that a look
                                    // and feel adds inside them, such as a combo box's arrow
                                    // button, are collected as well; click therefore filters
                                    // buttons by their text.
                                    if (k instanceof Container) {
                                                found.addAll(all((Container) k, type));
                                    }
                        }
                        return found;
            }

            /**
             * From another thread, waits for a shown dialog that holds a component of the type and
             * hands it to the action on the event thread.
             */
            static <T> void answer(final Class<T> type, final Consumer<T> action) {
                        // A separate thread, because the click or call under test blocks until its
                        // modal dialog is answered.
                        new Thread(() -> {
                                    // 200 tries 50 ms apart give about 10 s; if no dialog appears,
                                    // the thread just ends and a later dialog stays unanswered.
                                    for (int i = 0; i < 200; i++) {
                                                for (Window w : Window.getWindows()) {
                                                            // Only showing windows count, so dialogs already
                                                            // closed by earlier answers are skipped; the first
                                                            // match in the first such window is used.
                                                            List<T> found = w.isShowing() ? all(w, type) : new ArrayList<T>();
                                                            if (!found.isEmpty()) {
                                                                        // Components are touched on the event thread, which
                                                                        // a modal dialog keeps pumping while it waits.
                                                                        SwingUtilities.invokeLater(() -> action.accept(found.get(0)));
                                                                        // Returning after one answer means each call answers
                                                                        // exactly one dialog.
                                                                        return;
                                                            }
                                                }
                                                try {
                                                            Thread.sleep(50);
                                                } catch (InterruptedException ex) {
                                                            return;
                                                }
                                    }
                        }).start();
            }

            /** Approves the next file dialog with the file, or cancels it when file is null. */
            static void answerFileDialog(final File file) {
                        answer(JFileChooser.class, fc -> {
                                    if (file == null) {
                                                fc.cancelSelection();
                                    } else {
                                                // The file is set before approving, so the dialog
                                                // reports it as the selected file.
                                                fc.setSelectedFile(file);
                                                fc.approveSelection();
                                    }
                        });
            }

            private static Container window() {
                        for (Frame f : Frame.getFrames()) {
                                    if (f.isShowing() && "PDF Express v1.1".equals(f.getTitle())) {
                                                return ((JFrame) f).getContentPane();
                                    }
                        }
                        throw new AssertionError("window not shown");
            }

            private static JTextField inputFile() {
                        // Input File is the second text field in add order; a change in the
                        // window's layout order would shift this index.
                        return all(window(), JTextField.class).get(1);
            }

            private static JTextField newPdfFile() {
                        // New PDF File is the first text field in add order.
                        return all(window(), JTextField.class).get(0);
            }

            private static void click(String text, int n) throws Exception {
                        List<JButton> buttons = new ArrayList<JButton>();
                        for (JButton b : all(window(), JButton.class)) {
                                    if (b.getText().equals(text)) {
                                                buttons.add(b);
                                    }
                        }
                        // n picks among buttons with the same text: the tests use "..." 0 for the
                        // input file and "..." 1 for the new PDF.
                        final JButton b = buttons.get(n);
                        // invokeAndWait does not return until the click's handlers finish,
                        // including any modal dialog they open.
                        SwingUtilities.invokeAndWait(() -> b.doClick());
            }

            /** Selects the item in whichever box holds it. */
            private static void choose(final String item) throws Exception {
                        SwingUtilities.invokeAndWait(() -> {
                                    // setSelectedItem fires the box's listeners as a user's choice
                                    // would, and every box listing the item is set, not only the
                                    // first.
                                    for (JComboBox box : all(window(), JComboBox.class)) {
                                                for (int i = 0; i < box.getItemCount(); i++) {
                                                            if (item.equals(box.getItemAt(i))) {
                                                                        box.setSelectedItem(item);
                                                            }
                                                }
                                    }
                        });
            }

            private File textFile(String folder, String name, String text) throws Exception {
                        File f = new File(tmp.newFolder(folder), name);
                        // Written as UTF-8 bytes, which the Latin-1 and utf-8 tests rely on for
                        // their accented and non-Latin letters.
                        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
                        return f;
            }

            /** Puts a new input file in Input File and its path + ".pdf" in New PDF File. */
            private File fillFields(String folder, String name, String text) throws Exception {
                        File in = textFile(folder, name, text);
                        inputFile().setText(in.getPath());
                        // The same path plus ".pdf" that the program itself fills in after a file
                        // is chosen.
                        newPdfFile().setText(in.getPath() + ".pdf");
                        return in;
            }

            /**
             * The input's PDF is made and its ".ps" is gone. ps2pdf leaves a blank PDF even when
             * it had no PostScript, so text must be drawn.
             */
            private static void assertPdfMade(File in) throws Exception {
                        File pdf = new File(in.getPath() + ".pdf");
                        assertTrue(pdf + " made", pdf.isFile());
                        assertFalse(new File(in.getPath() + ".ps").exists());
                        // ISO-8859-1 maps each byte to exactly one char, so binary PDF data
                        // decodes without loss and the checks below see the raw bytes.
                        String body = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
                        assertTrue(body.startsWith("%PDF"));
                        assertTrue("text drawn", body.contains("/Font"));
            }

            @Test
            public void createPdfWithDefaultOptions() throws Exception {
                        // The constructor shows the window; window() then finds it by its title.
                        new PDFExpress();
                        // The space in the folder's name must survive the command runs.
                        File in = fillFields("my docs", "notes.txt", "first line\nsecond line\n");
                        click("Create PDF", 0);
                        assertPdfMade(in);

                        File none = new File(in.getParent(), "none.pdf");
                        // With an empty Input File no PDF is expected at the New PDF File path.
                        inputFile().setText("");
                        newPdfFile().setText(none.getPath());
                        click("Create PDF", 0);
                        assertFalse(none.exists());
            }

            @Test
            public void createPdfWithOtherOptions() throws Exception {
                        new PDFExpress();
                        File in = fillFields("docs", "latin.txt", "caf\u00e9\nna\u00efve\n");
                        // Each label is selected in whichever box lists it, giving a combination
                        // of options other than the defaults.
                        for (String item : new String[] {"screen", "1.3", "Use Borders", "Normal", "iso1", "Use Default Font"}) {
                                    choose(item);
                        }
                        click("Create PDF", 0);
                        assertPdfMade(in);
            }

            @Test
            public void createPdfWithUtf8() throws Exception {
                        new PDFExpress();
                        File in = fillFields("docs", "greek.txt", "\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac\n\u0420\u0443\u0441\u0441\u043a\u0438\u0439\n");
                        choose("utf-8");
                        click("Create PDF", 0);
                        assertPdfMade(in);
                        // Besides the ".ps", no ".pss" file may be left next to the input after a
                        // utf-8 run.
                        assertFalse(new File(in.getPath() + ".pss").exists());
            }

            @Test
            public void chooseInputFile() throws Exception {
                        new PDFExpress();
                        File in = textFile("docs", "notes.txt", "text\n");
                        answerFileDialog(in);
                        click("...", 0);
                        assertEquals(in.getPath(), inputFile().getText());
                        assertEquals(in.getPath() + ".pdf", newPdfFile().getText());

                        // A cancelled dialog must leave both fields as they were.
                        answerFileDialog(null);
                        click("...", 0);
                        assertEquals(in.getPath(), inputFile().getText());
                        assertEquals(in.getPath() + ".pdf", newPdfFile().getText());
            }

            @Test
            public void newPdf() throws Exception {
                        new PDFExpress();
                        // A name without an extension; the program is expected to append ".pdf".
                        File out = new File(tmp.getRoot(), "report");
                        inputFile().setText("/somewhere/notes.txt");
                        answerFileDialog(out);
                        // The second "..." button belongs to New PDF File.
                        click("...", 1);
                        assertEquals(out.getPath() + ".pdf", newPdfFile().getText());
                        // The chosen input stays, ready for Create PDF.
                        assertEquals("/somewhere/notes.txt", inputFile().getText());
            }

            @Test
            public void resetOptions() throws Exception {
                        new PDFExpress();
                        inputFile().setText("/somewhere/notes.txt");
                        newPdfFile().setText("/somewhere/notes.txt.pdf");
                        click("Reset Options", 0);
                        assertEquals("", inputFile().getText());
                        assertEquals("noname.pdf", newPdfFile().getText());
            }

            @Test
            public void encodingLabelFollowsTheChoice() throws Exception {
                        new PDFExpress();
                        // The seventh label in add order; its index depends on the window's layout
                        // order.
                        JLabel encoding = all(window(), JLabel.class).get(6);
                        choose("utf-8");
                        assertEquals("Encoding (u2ps):", encoding.getText());
                        // Any encoding other than utf-8 sets the label back to its plain text.
                        choose("iso2");
                        assertEquals("Encoding:", encoding.getText());
            }

            @Test
            public void startWithAndWithoutAnInputFile() throws Exception {
                        // A path given to main fills Input File and derives New PDF File from it,
                        // and the frame is set to exit on close.
                        PDFExpress.main(new String[] {"/tmp/notes.txt"});
                        assertEquals(JFrame.EXIT_ON_CLOSE, ((JFrame) SwingUtilities.getWindowAncestor(window())).getDefaultCloseOperation());
                        assertEquals("/tmp/notes.txt", inputFile().getText());
                        assertEquals("/tmp/notes.txt.pdf", newPdfFile().getText());
                        // Disposing here stops the first frame from showing, so window() finds the
                        // second frame below.
                        closeWindows();

                        // With no arguments the fields take their defaults, the same values Reset
                        // Options gives.
                        PDFExpress.main(new String[0]);
                        assertEquals("", inputFile().getText());
                        assertEquals("noname.pdf", newPdfFile().getText());
            }
}
