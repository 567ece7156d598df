package com.zallevia.debug;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * FileTracer allows Debug output to be sent to a specified file.
 * 
 */
public class FileTracer implements ITracer {
    private final String FILENAME_PROPERTY = "zallevia.debug.filename";
    private File file;

    /**
     * Initializes FileTracer. Name of file is defined via System property,
     * 'zallevia.debug.filename'. If not defined, default is ./debug.txt.
     */
    public FileTracer() {
        // The relative default resolves against the working directory.
        String fileName = System.getProperty(FILENAME_PROPERTY, "./debug.txt");

        file = new File(fileName);
    }

    /**
     * Initializes FileTracer with specified filename.
     * 
     * @param fileName -
     *            Name of file to append traces to. File is opened, appended to,
     *            and closed, for each trace() method call.
     */
    public FileTracer(String fileName) {
        file = new File(fileName);
    }

    /*
     * Appends debug trace line to file, by doing the following: - opening file
     * - setting file position to end - writing trace - closing file
     */
    public void trace(Debug.CallerInfo callerInfo, String msg) {
        try {
            // Opens in append mode on every call and closes afterwards, so no handle is held
            // between traces, and a missing file is created. An Exception here is printed and not
            // passed on to the caller.
            PrintWriter pw = new PrintWriter(new BufferedOutputStream(
                    new FileOutputStream(file, true)));
            pw.println(callerInfo.getTraceLine() + ": " + msg);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
            // trap error
        }

    }

}
