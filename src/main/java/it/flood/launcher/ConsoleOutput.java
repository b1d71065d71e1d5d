/*
 * Collects bytes written to the stream and, at each newline, appends the line to a Swing text area
 * with the title and "> " in front. Carriage returns are dropped, and flush and close do nothing.
 */
package it.flood.launcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ConsoleOutput extends OutputStream
{
    private final JTextArea textArea;
    private final StringBuilder sb = new StringBuilder();
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private String title;

    public ConsoleOutput(JTextArea textArea, String title)
    {
        this.textArea = textArea;
        this.title = title;
        sb.append(title + "> ");
    }

    public void flush() {} 
    public void close() {} 

    @Override
    public void write(int b) throws IOException
    {
        if(b == '\r') return;

        if(b == '\n') { 
            // The whole line is decoded at once with the platform charset and appended on the
            // event dispatch thread, since writes may come from any thread. Text with no final
            // newline stays buffered.
            final String text = sb.toString() + line.toString() + "\n"; 
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    textArea.append(text);
                }
            });
            sb.setLength(0);
            line.reset();
            sb.append(title + "> "); 
            return;
        }

        line.write(b);
    }
}
