/*
 * Reads a text file into one string and writes a string back to a file, each either through a
 * JFileChooser or by a given path. Also launches an external command, picks a path with a dialog,
 * takes a parent directory, lists a directory, deletes with optional confirmation, finds text in a
 * JTextArea and busy-waits. No state is kept between calls, so each method works on a fresh
 * instance. The read, write and launch methods catch every exception and only print it, so callers
 * see a failure only as an empty or partial string or as no effect.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class JExtLib {
            /**
             * Returns null only when the dialog is cancelled. After a file is chosen it returns
             * whatever was read, which is empty or partial if opening or reading fails, because
             * the exception is only printed.
             */
            public String openFromFile() {
                        String retstr = "";
                        String line;
                        JFileChooser ofc = new JFileChooser();
                        ofc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                        int r1 = ofc.showOpenDialog(null);
                        if (r1 == JFileChooser.APPROVE_OPTION) {
                                    File ofilename = ofc.getSelectedFile();
                                    // getCanonicalPath can itself throw, and that lands in the
                                    // same catch.
                                    try (FileInputStream tfstream = new FileInputStream(ofilename.getCanonicalPath())) {
                                                DataInputStream dinfstream = new DataInputStream(tfstream);
                                                // InputStreamReader without a charset decodes with
                                                // the platform default, so a file in another
                                                // encoding can come back with wrong characters.
                                                BufferedReader brbuffer = new BufferedReader(new InputStreamReader(dinfstream));
                                                while ((line = brbuffer.readLine()) != null) {
                                                            // readLine strips \n, \r\n or \r, and each line gets
                                                            // one \n back, so "a\r\nb" reads as "a\nb\n" and a
                                                            // last line without a newline gains one.
                                                            retstr = retstr + line + "\n";
                                                }
                                                dinfstream.close();
                                    } catch (Exception ex) {
                                                ex.printStackTrace();
                                    }
                                    return retstr;

                        }
                        return null;
            }

            /**
             * Same reading as openFromFile for a given path, without a dialog. It never returns
             * null, so a missing or unreadable file gives "" and a stack trace.
             */
            public String openFile(String filename) {
                        String retstr = "";
                        String line;
                        try (FileInputStream tfstream = new FileInputStream(filename)) {
                                    DataInputStream dinfstream = new DataInputStream(tfstream);
                                    BufferedReader brbuffer = new BufferedReader(new InputStreamReader(dinfstream));
                                    while ((line = brbuffer.readLine()) != null) {
                                                retstr = retstr + line + "\n";
                                    }
                                    dinfstream.close();
                        } catch (Exception ex) {
                                    ex.printStackTrace();
                        }
                        return retstr;
            }

            /**
             * Writes container plus one "\n" to the chosen path, replacing any existing file
             * because FileWriter opens without append; cancelling writes nothing. Text from
             * openFile already ends in "\n", so saving it back adds another.
             */
            public void saveToFile(String container) {
                        BufferedWriter outb = null;
                        JFileChooser sfc = new JFileChooser();
                        sfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                        int r1 = sfc.showSaveDialog(null);
                        if (r1 == JFileChooser.APPROVE_OPTION) {
                                    String path = sfc.getSelectedFile().getPath();

                                    try (FileWriter fwstream = new FileWriter(path)) {
                                                outb = new BufferedWriter(fwstream);
                                                outb.write(container + "\n");
                                                // Closing the BufferedWriter flushes its buffer into
                                                // fwstream before try-with-resources closes
                                                // fwstream; without it the buffered text would not
                                                // reach the file.
                                                outb.close();
                                    } catch (Exception ex) {
                                                System.out.println(ex);
                                    }
                        }
            }

            /**
             * Same write as saveToFile to a given path without a dialog; a null or unwritable path
             * is printed and nothing is written.
             */
            public void saveFile(String inFile, String container) {
                        BufferedWriter outb = null;
                        try (FileWriter fwstream = new FileWriter(inFile)) {
                                    outb = new BufferedWriter(fwstream);
                                    outb.write(container + "\n");
                                    outb.close();
                        } catch (Exception ex) {
                                    System.out.println(ex);
                        }
            }

            /**
             * With wait 0 this returns as soon as the process starts; any other value blocks until
             * it exits. The command is split on whitespace, as exec(String) does, so a path containing
             * spaces becomes several arguments. Its output is discarded, so a long output cannot fill
             * the pipe and stall the command.
             */
            public void runFile(String commandStr, int wait) {
                        try {
                                    // trim comes before split because a leading space would
                                    // otherwise yield an empty first element: " evince a.pdf "
                                    // becomes [evince, a.pdf]. A null command throws inside the
                                    // try and is only printed.
                                    ProcessBuilder pb = new ProcessBuilder(commandStr.trim().split("\\s+")).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);

                                    if (wait == 0) {
                                                pb.start();
                                    } else {
                                                pb.start().waitFor();
                                    }

                        } catch (Exception ex) {
                                    System.out.println(ex);
                        }
            }

            /**
             * dirtype must be exactly "OPEN_DIALOG" or "SAVE_DIALOG"; any other value, null
             * included, shows no dialog and returns null because r1 stays CANCEL_OPTION. A save
             * dialog returns the path whether or not that file exists yet.
             */
            public String fullFilePath(String dirtype) {
                        JFileChooser dfc = new JFileChooser();
                        dfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                        int r1 = JFileChooser.CANCEL_OPTION;
                        if ("OPEN_DIALOG".equals(dirtype)) {
                                    r1 = dfc.showOpenDialog(null);
                        }
                        if ("SAVE_DIALOG".equals(dirtype)) {
                                    r1 = dfc.showSaveDialog(null);
                        }
                        if (r1 == JFileChooser.APPROVE_OPTION) {
                                    return dfc.getSelectedFile().getPath();
                        }
                        return null;
            }

            /**
             * Parent directory of the path, or null for a null path or one without a parent part:
             * "/data/in/b.txt" gives "/data/in", "b.txt" gives null.
             */
            public String filePath(String fullpath) {
                        if (fullpath != null) {
                                    return new File(fullpath).getParent();
                        } else {
                                    return null;
                        }
            }

            /**
             * Returns bare entry names, not full paths, so callers must join them with fullpath.
             * The result is null when fullpath is null, is not a directory or cannot be read.
             */
            public String[] allFilePaths(String fullpath) {
                        if (fullpath != null) {
                                    return new File(fullpath).list();
                        }
                        return null;
            }

            /**
             * dirtype 0 deletes without asking, 1 deletes only after Yes in a confirmation dialog,
             * and any other value does nothing. The result of delete is ignored, so a failed
             * delete passes silently.
             */
            public void deleteFile(String full_path, int dirtype) {

                        File afile = new File(full_path);
                        switch (dirtype) {
                                    case 0:
                                                afile.delete();
                                                break;
                                    case 1:
                                                int n = JOptionPane.showConfirmDialog(null,
                                                            "Delete " + full_path + " File ?",
                                                            "Warning!",
                                                            JOptionPane.YES_NO_OPTION);
                                                if (n == JOptionPane.YES_OPTION) {
                                                            afile.delete();
                                                }
                                                break;
                        }
            }

            /**
             * Searches from the caret onward and selects the match. select leaves the caret at the
             * match end, so repeated calls step through successive matches.
             */
            public void findInFile(JTextArea areafind, String search) {
                        areafind.requestFocusInWindow();
                        int pos1 = 0;
                        if (search != null) {
                                    pos1 = areafind.getText().indexOf(search, areafind.getCaretPosition());
                                    areafind.select(pos1, pos1 + search.length());

                                    // With no match the caret returns to 0, so the next call
                                    // searches again from the start. A null search changes nothing
                                    // but focus.
                                    if (pos1 == -1) {
                                                areafind.setCaretPosition(0);
                                    }
                        }
            }

            /**
             * Busy loop of (ticks+1)² empty iterations; ticks = 999 gives 1,000,000. The elapsed
             * time depends on the CPU, so it has no fixed duration.
             */
            public void sleep(int ticks) {
                        // A negative ticks skips both loops at once, since 0 <= ticks is then
                        // false.
                        for (int i = 0; i <= ticks; i++) {
                                    for (int k = 0; k <= ticks; k++) {
                                    }
                        }
            }
}
