/*
 * Turns a text file into a PDF by running external tools in sequence from a Swing window. a2ps
 * renders the text to PostScript, preceded by u2ps when the encoding is utf-8; ps2pdf converts
 * that to the output file, and evince then opens it. The constructor builds a fixed-position form
 * on the JFrame1 field with input and output path fields, six option combo boxes and buttons, and
 * Menu1 adds menu items that call the same handlers. main then fills the paths from the first
 * command-line argument. Apart from the encoding label, combo selections are read only when Create
 * runs. JCreateButtonEvents maps them to tool options, runs each step through runCommand and
 * deletes the intermediate files.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class PDFExpress extends JFrame {
            /**
             * All components and the menu bar go on this frame, which is the window shown.
             * PDFExpress itself extends JFrame but gets no components and is not made visible
             * here.
             */
            private JFrame JFrame1 = new JFrame();
            /**
             * Holds the command-line arguments from main for JFrame1Load.
             */
            private static String[] Args1;
            private JComboBox JPDFSettings;
            private JComboBox JPDFCompatibility;
            private JComboBox JUSEBorders;
            private JComboBox JBooklet;
            private JComboBox JENC;
            private JComboBox JUSEFonts;
            /**
             * Output PDF path, passed to ps2pdf as its output and then to evince.
             */
            private JTextField JVName;
            /**
             * Input text file path; while it is empty, Create does nothing.
             */
            private JTextField JFiles;
            private JLabel JName;
            private JLabel JEffectLabel;
            private JLabel JComp;
            private JLabel JBorders;
            private JLabel JAddFile;
            private JLabel JPrintLike;
            private JLabel JENCO;
            private JLabel JFonts;
            private JButton JAddFileButton;
            private JButton JCreateButton;
            private JButton JExitButton;
            private JButton JNewPDFButton;
            private JButton JReset;

            /**
             * The layout is null and the frame is not resizable, so every control sits at its
             * fixed setBounds numbers, and moving one means editing those numbers by hand. The
             * frame becomes visible at the end of the constructor, before main loads any argument.
             */
            public PDFExpress() {
                        JFrame1.setTitle("PDF Express v1.1");
                        JFrame1.setLayout(null);
                        Menu1();


                        JName = new JLabel("New PDF File:");
                        JName.setBounds(7, 65, 119, 25);
                        JFrame1.add(JName);

                        JEffectLabel = new JLabel("Quality:");
                        JEffectLabel.setBounds(8, 125, 88, 25);
                        JFrame1.add(JEffectLabel);

                        JComp = new JLabel("Version:");
                        JComp.setBounds(136, 125, 90, 25);
                        JFrame1.add(JComp);

                        JBorders = new JLabel("Borders:");
                        JBorders.setBounds(263, 125, 60, 24);
                        JFrame1.add(JBorders);

                        JAddFile = new JLabel("Input File:");
                        JAddFile.setBounds(7, 10, 75, 25);
                        JFrame1.add(JAddFile);

                        JPrintLike = new JLabel("Format:");
                        JPrintLike.setBounds(10, 188, 87, 23);
                        JFrame1.add(JPrintLike);

                        JENCO = new JLabel("Encoding:");
                        JENCO.setBounds(136, 188, 124, 20);
                        JFrame1.add(JENCO);

                        JFonts = new JLabel("Fonts:");
                        JFonts.setBounds(266, 188, 48, 25);
                        JFrame1.add(JFonts);

                        // Default output name used when no input is chosen by dialog or argument.
                        // It is a relative path, so the PDF lands in the working directory the
                        // tools inherit.
                        JVName = new JTextField("noname.pdf");
                        JVName.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                JVNameEvents(e);
                                    }
                        });
                        JVName.setBounds(7, 85, 390, 25);
                        JFrame1.add(JVName);

                        JAddFileButton = new JButton("...");
                        JAddFileButton.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                JAddFileButtonEvents(e);
                                    }
                        });
                        JAddFileButton.setBounds(405, 28, 47, 30);
                        JFrame1.add(JAddFileButton);

                        JCreateButton = new JButton("Create PDF");
                        JCreateButton.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                JCreateButtonEvents(e);
                                    }
                        });
                        JCreateButton.setBounds(461, 26, 104, 87);
                        JFrame1.add(JCreateButton);

                        JExitButton = new JButton("Exit PDF Express");
                        JExitButton.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                JExitButtonEvents(e);
                                    }
                        });
                        JExitButton.setBounds(395, 205, 171, 30);
                        JFrame1.add(JExitButton);

                        JNewPDFButton = new JButton("...");
                        JNewPDFButton.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                JNewPDFButtonEvents(e);
                                    }
                        });
                        JNewPDFButton.setBounds(404, 82, 47, 30);
                        JFrame1.add(JNewPDFButton);

                        JFiles = new JTextField("");
                        JFiles.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                JFilesEvents(e);
                                    }
                        });
                        JFiles.setBounds(7, 32, 391, 24);
                        JFrame1.add(JFiles);

                        // Item texts of these combo arrays are either passed straight into
                        // commands or compared by JCreateButtonEvents, so renaming an item changes
                        // the commands. The quality item becomes -dPDFSETTINGS=/<item> and the
                        // version item -dCompatibilityLevel=<item>; the border, booklet and font
                        // items are matched by their exact text.
                        String JPDFSettingsArray[] = {"default", "screen", "ebook", "prepress", "printer"};
                        JPDFSettings = new JComboBox(JPDFSettingsArray);
                        JPDFSettings.setMaximumRowCount(5);
                        JPDFSettings.addItemListener(new ItemListener() {

                                    public void itemStateChanged(ItemEvent e) {
                                                JPDFSettingsEvents(e);
                                    }
                        });
                        JPDFSettings.setBounds(9, 149, 124, 24);
                        JFrame1.add(JPDFSettings);

                        String JPDFCompatibilityArray[] = {"1.4", "1.3", "1.2"};
                        JPDFCompatibility = new JComboBox(JPDFCompatibilityArray);
                        JPDFCompatibility.setMaximumRowCount(5);
                        JPDFCompatibility.addItemListener(new ItemListener() {

                                    public void itemStateChanged(ItemEvent e) {
                                                JPDFCompatibilityEvents(e);
                                    }
                        });
                        JPDFCompatibility.setBounds(137, 149, 121, 24);
                        JFrame1.add(JPDFCompatibility);

                        String JUSEBordersArray[] = {"No Borders", "Use Borders"};
                        JUSEBorders = new JComboBox(JUSEBordersArray);
                        JUSEBorders.setMaximumRowCount(5);
                        JUSEBorders.addItemListener(new ItemListener() {

                                    public void itemStateChanged(ItemEvent e) {
                                                JUSEBordersEvents(e);
                                    }
                        });
                        JUSEBorders.setBounds(262, 149, 124, 24);
                        JFrame1.add(JUSEBorders);


                        JReset = new JButton("Reset Options");
                        JReset.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                JResetEvents(e);
                                    }
                        });
                        JReset.setBounds(394, 144, 171, 30);
                        JFrame1.add(JReset);

                        String JBookletArray[] = {"Booklet", "Normal"};
                        JBooklet = new JComboBox(JBookletArray);
                        JBooklet.setMaximumRowCount(5);
                        JBooklet.addItemListener(new ItemListener() {

                                    public void itemStateChanged(ItemEvent e) {
                                                JBookletEvents(e);
                                    }
                        });
                        JBooklet.setBounds(9, 210, 123, 24);
                        JFrame1.add(JBooklet);

                        // "default" adds no encoding option and "utf-8" switches to u2ps. Any
                        // other name is given to a2ps as -X <name>.
                        String JENCArray[] = {"default", "utf-8", "iso1", "iso2", "iso3", "iso4", "iso5", "iso7", "iso9", "iso10", "iso13", "iso15", "koi8", "ms-cp1250", "ms-cp1251", "euc-jp", "hp", "ibm-cp437", "ibm-cp850", "mac"};
                        JENC = new JComboBox(JENCArray);
                        JENC.setMaximumRowCount(5);
                        JENC.addItemListener(new ItemListener() {

                                    public void itemStateChanged(ItemEvent e) {
                                                JENCEvents(e);
                                    }
                        });
                        JENC.setBounds(136, 210, 124, 24);
                        JFrame1.add(JENC);

                        String JUSEFontsArray[] = {"Embed Fonts", "Use Default Font"};
                        JUSEFonts = new JComboBox(JUSEFontsArray);
                        JUSEFonts.setMaximumRowCount(5);
                        JUSEFonts.addItemListener(new ItemListener() {

                                    public void itemStateChanged(ItemEvent e) {
                                                JUSEFontsEvents(e);
                                    }
                        });
                        JUSEFonts.setBounds(264, 210, 124, 24);
                        JFrame1.add(JUSEFonts);

                        JFrame1.setResizable(false);
                        JFrame1.setBounds(348, 360, 583, 303);
                        JFrame1.setVisible(true);
            }

            /**
             * JFrame1Load runs after the constructor because it writes into text fields the
             * constructor creates. Closing the window ends the JVM.
             */
            public static void main(String args[]) {
                        Args1 = args;
                        PDFExpress gui = new PDFExpress();
                        gui.JFrame1.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                        gui.JFrame1Load(Args1);
            }

            /**
             * Picks the input file, then sets the output to that path plus ".pdf", so choosing
             * notes.txt gives notes.txt.pdf beside it. Cancelling leaves both fields unchanged.
             */
            public void JAddFileButtonEvents(ActionEvent e) {
                        if (JVName.getText() != "") {
                                    String tempspath = new JExtLib().fullFilePath("OPEN_DIALOG");
                                    if (tempspath == null) {
                                                return;
                                    }
                                    if (tempspath == "") {
                                                return;
                                    }


                                    JFiles.setText(tempspath);
                                    JVName.setText(tempspath + ".pdf");

                        }
            }

            /**
             * Runs on the Swing event thread, and each step started with wait 1 blocks until its
             * tool exits, so the window does not respond until ps2pdf is done; only evince is
             * started without waiting. Nothing runs while the input field is empty. A failing tool
             * is only printed, and the following steps still run.
             */
            public void JCreateButtonEvents(ActionEvent e) {
                        String JPDFSettingsv = (String) JPDFSettings.getSelectedItem();
                        String JPDFCompatibilityv = (String) JPDFCompatibility.getSelectedItem();
                        String JUSEBordersv = (String) JUSEBorders.getSelectedItem();
                        String JBookletv = (String) JBooklet.getSelectedItem();
                        String JENCv = (String) JENC.getSelectedItem();
                        String JUSEFontsv = (String) JUSEFonts.getSelectedItem();

                        // addOptions later splits every option string on whitespace, so the spaces
                        // and trailing blanks here only separate tokens and never become arguments
                        // themselves.
                        String JENCvO = " ";
                        String borders1 = "";
                        String borders2 = "";
                        String JBookletO = " ";
                        String JUSEFontsO = "";
                        String JUSEFontsO2 = "--no-fonts ";

                        if (JENCv == "default") {
                                    JENCvO = " ";
                        } else {
                                    JENCvO = " -X " + JENCv + " ";
                        }
                        // Borders reach the two tools in opposite ways: with borders, u2ps gets -h
                        // and a2ps nothing; without them, a2ps gets -B and u2ps nothing.
                        if (JUSEBordersv == "Use Borders") {
                                    borders2 = "-h ";
                                    borders1 = "";
                        } else {
                                    borders2 = "";
                                    borders1 = "-B";
                        }

                        if (JBookletv == "Normal") {
                                    JBookletO = " ";
                        } else {
                                    JBookletO = "-=book ";
                        }

                        // Embedding adds two -d options to ps2pdf and --all-fonts to u2ps.
                        // Otherwise ps2pdf gets neither and u2ps gets --no-fonts.
                        if (JUSEFontsv == "Embed Fonts") {
                                    JUSEFontsO = " -dUseFlateCompression=true -dEmbedAllFonts=true";
                                    JUSEFontsO2 = "--all-fonts ";
                        } else {
                                    JUSEFontsO = "";
                                    JUSEFontsO2 = "--no-fonts ";
                        }

                        if (!"".equals(JFiles.getText())) {
                                    // Run pdf job creator
                                    JExtLib mylib = new JExtLib();
                                    // The same guarded names are reused to build the .pss and .ps
                                    // paths, so each step finds the file the previous step wrote.
                                    String inFile = fileArg(JFiles.getText());
                                    String outFile = fileArg(JVName.getText());
                                    List<String> cmd;
                                    // UTF-8 text first goes through u2ps into <input>.pss, which
                                    // a2ps then renders. With default options and input notes.txt
                                    // the commands are u2ps -w --all-fonts notes.txt
                                    // notes.txt.pss, then a2ps notes.txt.pss -=book -B -E -o
                                    // notes.txt.ps.
                                    if (JENCv == "utf-8") {
                                                cmd = new ArrayList<String>();
                                                cmd.add("u2ps");
                                                addOptions(cmd, "-w " + borders2 + JUSEFontsO2);
                                                cmd.add(inFile);
                                                cmd.add(inFile + ".pss");
                                                runCommand(cmd, 1);
                                                cmd = new ArrayList<String>();
                                                cmd.add("a2ps");
                                                cmd.add(inFile + ".pss");
                                                addOptions(cmd, JBookletO + borders1 + " -E -o");
                                                cmd.add(inFile + ".ps");
                                                runCommand(cmd, 1);
                                                // The .pss file can be removed here because
                                                // runCommand waited for a2ps. It is built from the
                                                // raw field text, which names the same file as the
                                                // guarded inFile.
                                                mylib.deleteFile(JFiles.getText() + ".pss", 0);
                                    } else {
                                                // With defaults and input notes.txt this runs a2ps
                                                // notes.txt -=book -B -E -o notes.txt.ps. A
                                                // non-default encoding such as iso2 puts -X iso2
                                                // before -=book.
                                                cmd = new ArrayList<String>();
                                                cmd.add("a2ps");
                                                cmd.add(inFile);
                                                addOptions(cmd, JENCvO + JBookletO + borders1 + " -E -o");
                                                cmd.add(inFile + ".ps");
                                                runCommand(cmd, 1);
                                    }
                                    cmd = new ArrayList<String>();
                                    cmd.add("ps2pdf");
                                    // With defaults this gives ps2pdf -dOptimize=true
                                    // -dCompatibilityLevel=1.4 -dUseFlateCompression=true
                                    // -dEmbedAllFonts=true -dPDFSETTINGS=/default notes.txt.ps
                                    // notes.txt.pdf.
                                    addOptions(cmd, "-dOptimize=true -dCompatibilityLevel=" + JPDFCompatibilityv + JUSEFontsO + " -dPDFSETTINGS=/" + JPDFSettingsv);
                                    cmd.add(inFile + ".ps");
                                    cmd.add(outFile);
                                    runCommand(cmd, 1);
                                    cmd = new ArrayList<String>();
                                    // The viewer starts with wait 0, so the handler returns
                                    // without waiting for the viewer to close.
                                    cmd.add("evince");
                                    cmd.add(outFile);
                                    runCommand(cmd, 0);
                                    // Deleting the .ps here is possible because ps2pdf was waited
                                    // for, and the viewer opens only the PDF.
                                    mylib.deleteFile(JFiles.getText() + ".ps", 0);


                        }
            }

            /**
             * Prefixes names starting with "-" by the current directory so the tools take them as
             * paths rather than options. "-a.txt" becomes "./-a.txt" where the separator is /;
             * other names pass unchanged.
             */
            private static String fileArg(String name) {
                        return name.startsWith("-") ? "." + File.separator + name : name;
            }

            /**
             * Splits on runs of whitespace and drops empty tokens. " -=book -B -E -o" adds four
             * arguments, and a blank string adds none because it trims to "" and that one empty
             * token is skipped.
             */
            private static void addOptions(List<String> cmd, String options) {
                        for (String opt : options.trim().split("\\s+")) {
                                    if (opt.length() > 0) {
                                                cmd.add(opt);
                                    }
                        }
            }

            /**
             * ProcessBuilder passes each element as one argument with no shell, so spaces inside
             * paths survive. The tools' output is discarded, so it cannot fill a pipe and stall a
             * step. Failures are only printed, and the following steps still run.
             */
            private static void runCommand(List<String> cmd, int wait) {
                        try {
                                    Process proc = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
                                    // Closing the child's standard input gives a tool that reads
                                    // input an immediate end of input instead of leaving it
                                    // waiting.
                                    proc.getOutputStream().close();
                                    if (wait != 0) {
                                                proc.waitFor();
                                    }
                        } catch (Exception ex) {
                                    System.out.println(ex);
                        }
            }

            public void JExitButtonEvents(ActionEvent e) {
                        System.exit(0);
            }

            /**
             * The output field is cleared first, so cancelling leaves it empty. ".pdf" is always
             * appended, so choosing "out.pdf" gives "out.pdf.pdf".
             */
            public void JNewPDFButtonEvents(ActionEvent e) {
                        JVName.setText("");
                        String tempspath = new JExtLib().fullFilePath("SAVE_DIALOG");
                        if (tempspath == null) {
                                    return;
                        }
                        JVName.setText(tempspath + ".pdf");
            }

            /**
             * Only the two path fields return to their start values; the six combo boxes keep
             * their selections.
             */
            public void JResetEvents(ActionEvent e) {
                        JVName.setText("noname.pdf");
                        JFiles.setText("");
            }

            /**
             * Only arg[0] is used, and further arguments are ignored. It fills the input field,
             * and the output becomes the same path plus ".pdf", as with the file dialog.
             */
            public void JFrame1Load(String arg[]) {
                        if (arg.length > 0) {
                                    JFiles.setText(arg[0]);
                                    JVName.setText(arg[0] + ".pdf");
                        }
            }

            public void About(ActionEvent e) {
                        JOptionPane.showMessageDialog(null, "         PDF Express v1.1 2009 \n Contact: info@mail.example");
            }

            /**
             * These menu handlers delegate to the button handlers, so a menu item and its button
             * behave alike.
             */
            public void NewPDFEvents(ActionEvent e) {
                        JNewPDFButtonEvents(e);
            }

            public void OpenInputFileEvents(ActionEvent e) {
                        JAddFileButtonEvents(e);
            }

            public void ExitEvents(ActionEvent e) {
                        JExitButtonEvents(e);
            }

            public void CreatePDFFileEvents(ActionEvent e) {
                        JCreateButtonEvents(e);
            }

            public void ResetOptionsEvents(ActionEvent e) {
                        JResetEvents(e);
            }

            /**
             * These handlers have empty bodies. JVNameEvents, JFilesEvents and the combo handlers
             * other than JENCEvents are called by constructor listeners, so removing one means
             * removing its listener too; the others are not attached here.
             */
            public void JNameEvents(ActionEvent e) {
            }

            public void JEffectLabelEvents(ActionEvent e) {
            }

            public void JVNameEvents(ActionEvent e) {
            }

            public void JFilesEvents(ActionEvent e) {
            }

            public void JFilesLabelEvents(ActionEvent e) {
            }

            public void JPDFSettingsEvents(ItemEvent e) {
            }

            public void JPDFCompatibilityEvents(ItemEvent e) {
            }

            public void JCompEvents(ActionEvent e) {
            }

            public void JBordersEvents(ActionEvent e) {
            }

            public void JUSEBordersEvents(ItemEvent e) {
            }

            public void JAddFileEvents(ActionEvent e) {
            }

            public void JBookletEvents(ItemEvent e) {
            }

            public void JPrintLikeEvents(ActionEvent e) {
            }

            /**
             * An ItemListener gets a deselect and a select event for one change; both read the
             * current selection, so the label ends up right. The label names u2ps because utf-8
             * input is converted with it.
             */
            public void JENCEvents(ItemEvent e) {
                        String tempenc = (String) JENC.getSelectedItem();
                        if (tempenc == "utf-8") {
                                    JENCO.setText("Encoding (u2ps):");
                        } else {
                                    JENCO.setText("Encoding:");
                        }
            }

            public void JENCOEvents(ActionEvent e) {
            }

            public void JUSEFontsEvents(ItemEvent e) {
            }

            public void JFontsEvents(ActionEvent e) {
            }

            /**
             * Called by the constructor before any component is added. The bar is set with
             * setJMenuBar, so it sits outside the content pane and the form's absolute bounds are
             * measured below it.
             */
            public void Menu1() {
                        JMenuBar JFrame1JmenuBar = new JMenuBar();
                        JMenu JFileMenu = new JMenu("File");
                        JFrame1JmenuBar.add(JFileMenu);

                        JMenu JFileMenu1 = new JMenu("PDF Creator");
                        JFrame1JmenuBar.add(JFileMenu1);

                        JMenu JFileMenu2 = new JMenu("Help");
                        JFrame1JmenuBar.add(JFileMenu2);


                        JMenuItem JOpenItem = new JMenuItem("Open Input File");
                        JFileMenu.add(JOpenItem);
                        JOpenItem.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                OpenInputFileEvents(e);
                                    }
                        });

                        JMenuItem JNewPDFItem = new JMenuItem("New PDF");
                        JFileMenu.add(JNewPDFItem);
                        JNewPDFItem.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                NewPDFEvents(e);
                                    }
                        });

                        JMenuItem JExitItem = new JMenuItem("Exit");
                        JFileMenu.add(JExitItem);
                        JExitItem.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                ExitEvents(e);
                                    }
                        });

                        JMenuItem JCreatePDFItem = new JMenuItem("Create PDF File");
                        JFileMenu1.add(JCreatePDFItem);
                        JCreatePDFItem.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                CreatePDFFileEvents(e);
                                    }
                        });

                        JMenuItem JResetOptionsItem = new JMenuItem("Reset Options");
                        JFileMenu1.add(JResetOptionsItem);
                        JResetOptionsItem.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                ResetOptionsEvents(e);
                                    }
                        });

                        JMenuItem JAboutItem = new JMenuItem("About");
                        JFileMenu2.add(JAboutItem);
                        JAboutItem.addActionListener(new ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                                About(e);
                                    }
                        });

                        JFrame1.setJMenuBar(JFrame1JmenuBar);


            }
}
