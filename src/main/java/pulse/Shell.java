package pulse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import pulse.ui.PulseThread;

/**
 * Hands the arguments of a second start of the program to the running one, one per line, on the
 * port that its PulseThread listens to.
 */
public class Shell {
    public static final int PORT = 6274;

    public Shell(String[] args) {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), PORT);
                PrintWriter writer = new PrintWriter(socket.getOutputStream(), true)) {
            for (int i = 0; i < args.length; i++) {
                // The files of -sendto are named from this start's folder, not the running program's.
                writer.println(i > 0 && args[0].startsWith(PulseThread.SENDTO) ? new File(args[i]).getAbsolutePath() : args[i]);
            }
        } catch (IOException e) {
            System.err.println("Pulse File Explorer is not running or not logged in: " + e.getMessage());
        }
    }
}
