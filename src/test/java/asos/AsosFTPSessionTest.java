/*
 * Tests AsosFTPSession at three levels. It does a real round trip against the server from
 * UploadServerStandIn, runs a logon against a scripted socket peer, and parses replies fed from
 * in-memory readers. The last kind sets the session's inStream, outStream and host fields
 * directly, so getResponse, doPasvPort and a text put run with no control connection. Files sent
 * in binary mode must come back byte for byte. In text mode, lines are sent ending in CR LF.
 */
package asos;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ftp.UploadServerStandIn;

class AsosFTPSessionTest {

    @TempDir
    File root;

    @Test
    void getAndPutRoundTripThroughTheStandIn() throws Exception {
        // Casting i to byte cycles through all 256 values, so any byte changed by a text-mode
        // conversion would show.
        byte[] binary = new byte[2500];
        for (int i = 0; i < binary.length; i++) {
            binary[i] = (byte) i;
        }
        String text = "first line\nsecond line\n";
        File local = new File(root, "local.zip");
        Files.write(local.toPath(), binary);

        FtpServer server = UploadServerStandIn.start(root);
        try {
            // The three-argument constructor connects and logs on before returning.
            AsosFTPSession session = new AsosFTPSession("localhost", "anonymous", "observer@mail.example");
            session.put("data.bin", binary);
            assertArrayEquals(binary, session.get("data.bin"));
            // false selects text mode. The server stores the lines with \n, and a text get returns
            // them with this platform's line separator.
            session.put("notes.txt", text.getBytes(), false);
            assertEquals(text, Files.readString(new File(root, "notes.txt").toPath()));
            assertEquals(text.replace("\n", System.lineSeparator()), new String(session.get("notes.txt", false)));
            // Sends a local file into a remote folder. Afterwards the session must not hold the
            // file open; the check reads /proc and so works only on Linux.
            session.put("72201.zip", "pub/upload", local);
            assertFalse(isOpen(local));
            session.close();
        } finally {
            server.stop();
        }
        // Checked after the server stops, the uploaded zip must hold exactly the local bytes.
        assertArrayEquals(binary, Files.readAllBytes(new File(root, "pub/upload/72201.zip").toPath()));
    }

    @Test
    void logonSendsAcctOnlyWhenAskedAndFailsOnARefusal() throws Exception {
        assertEquals(List.of("USER u", "PASS p", "ACCT a"), logon("220 hi", "331 pass", "332 acct", "230 in"));
        assertEquals(List.of("USER u", "PASS p"), logon("220 hi", "331 pass", "230 in"));
        assertEquals("530 refused\n", logon("220 hi", "331 pass", "530 refused"));
        assertEquals("421 busy\n", logon("421 busy"));
    }

    @Test
    void getResponseJoinsContinuedLinesAndRejectsShortOnes() throws IOException {
        AsosFTPSession session = new AsosFTPSession();
        session.inStream = reader("230-Hello\n230-there\n230 OK\n200 next\n");
        assertEquals("230-Hello\n230-there\n230 OK\n", session.getResponse());
        session.inStream = reader("220-Welcome\nto the stand-in\n\n220 ready\n200 next\n");
        assertEquals("220-Welcome\nto the stand-in\n\n220 ready\n", session.getResponse());
        // The next call carries on from where the reader stopped, so the line after the multi-line
        // reply is a reply of its own.
        assertEquals("200 next\n", session.getResponse());
        session.inStream = reader("200\n");
        assertEquals("200\n", session.getResponse());
        session.inStream = reader("20\n");
        assertThrows(IOException.class, session::getResponse);
        session.inStream = reader("");
        assertThrows(IOException.class, session::getResponse);
    }

    @Test
    void pasvConnectsToTheSessionHostOnThePortOfTheReply() throws IOException {
        try (ServerSocket data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            int port = data.getLocalPort();
            // The address in the reply is not used; only its port is.
            AsosFTPSession session = scripted(pasv("192,0,2,1", port));
            // The session must connect to its own host at the port carried in the last two numbers
            // of the reply.
            try (Socket socket = session.doPasvPort()) {
                assertEquals(port, socket.getPort());
            }
            // A 227 reply with no number list cannot give a port, so doPasvPort throws.
            session.inStream = reader("227 Entering Passive Mode\n");
            assertThrows(IOException.class, session::doPasvPort);
        }
    }

    @Test
    void textPutEndsEachLineWithCrLf() throws IOException {
        try (ServerSocket data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The replies are read in the order the text put needs them: TYPE, PASV, then the 150
            // start and 226 end.
            AsosFTPSession session = scripted("200 Type A\n" + pasv("127,0,0,1", data.getLocalPort())
                + "150 Go\n226 Done\n");
            session.put("notes.txt", "first line\nsecond line\n".getBytes(), false);
            // put connects and writes before accept is called. Its connection waits in the
            // backlog, and readAllBytes ends only once put has closed its side.
            try (Socket socket = data.accept()) {
                assertEquals("first line\r\nsecond line\r\n", new String(socket.getInputStream().readAllBytes()));
            }
        }
    }

    /** Whether this process still holds the file open, as /proc/self/fd on Linux shows. */
    private static boolean isOpen(File file) throws IOException {
        // The links in /proc/self/fd point to canonical paths, so the file's path is made
        // canonical before comparing.
        Path path = file.getCanonicalFile().toPath();
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            // An entry that closes or cannot be read while the list is walked counts as no match.
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    /** A session that reads the given replies, sends its commands nowhere and opens data sockets to localhost. */
    private static AsosFTPSession scripted(String replies) {
        // The no-argument constructor opens no connection, leaving the streams and host to be set
        // by hand.
        AsosFTPSession session = new AsosFTPSession();
        session.host = "localhost";
        session.outStream = new DataOutputStream(new ByteArrayOutputStream());
        session.inStream = reader(replies);
        return session;
    }

    private static String pasv(String address, int port) {
        // The port is split into a high byte and a low byte; for example 50000 gives 195 and 80,
        // since 195 × 256 + 80 = 50000.
        return "227 Entering Passive Mode (" + address + "," + (port >> 8) + "," + (port & 255) + ")\n";
    }

    private static BufferedReader reader(String text) {
        return new BufferedReader(new StringReader(text));
    }

    /**
     * Logs on against a peer that sends the given replies, the greeting first and then one per
     * command; returns the commands it got, or the logon's error message.
     */
    private static Object logon(String... replies) throws Exception {
        // Port 0 lets the system pick a free port, and the backlog of 1 on loopback is enough for
        // the single logon connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<String> commands = new CopyOnWriteArrayList<>();
            Thread peer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    OutputStream out = socket.getOutputStream();
                    for (int i = 0; i < replies.length; i++) {
                        // The greeting is written without waiting; each later reply is written
                        // only after one command line has been read.
                        if (i > 0) {
                            commands.add(in.readLine());
                        }
                        out.write((replies[i] + "\r\n").getBytes());
                    }
                } catch (IOException e) {
                    // An I/O failure in the peer is recorded among the commands, so it shows in
                    // the assertion instead of being lost on the thread.
                    commands.add(e.toString());
                }
            });
            peer.start();
            try {
                new AsosFTPSession("localhost", server.getLocalPort(), "u", "p", "a", true).close();
                return commands;
            } catch (IOException e) {
                return e.getMessage();
            } finally {
                // Joining the peer before the list reaches the caller means every command the peer
                // read is already in the list.
                peer.join();
            }
        }
    }
}
