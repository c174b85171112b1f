/*
 * Opens an FTP control connection, logs on, and moves files over passive-mode data connections.
 * The constructors store the host, the port (21 when it is not given or is not positive) and the
 * credentials, and they may call logon, which connects and then sends USER, PASS and ACCT for as
 * long as the server keeps replying with a 3xx code. Every command goes through doCommand, which
 * writes one line and reads the whole reply with getResponse. Callers check the first digit of the
 * reply and throw an IOException carrying the reply text when it is not the class they expect.
 * Each transfer sends TYPE, opens a data socket with doPasvPort, sends RETR or STOR, moves the
 * bytes, closes the data socket and then reads the completion reply. Transfers and doPasvPort are
 * synchronized on the session object.
 */
package asos;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.StringTokenizer;

public class AsosFTPSession{
	public String host;
	public int port;
	public String username;
	public String password;
	public String acct;
	
	
	/**
	 * These three are set together by connect and are null until it has run, so logon (or connect)
	 * must come before any command.
	 */
	protected Socket sessionSock;
	protected BufferedReader inStream;
	protected DataOutputStream outStream;
	
	
	public AsosFTPSession() {
		
	}
	
	/**
	 * The port is fixed at 21 and logon runs at once; acct stays null, so ACCT is only sent if the
	 * server asks for it after PASS.
	 */
	public AsosFTPSession(String remoteHostName, String user, String pwd) 
		throws IOException {
		host = remoteHostName;
		port = 21;
		username = user;
		password = pwd;

		logon();
	}
	
	public AsosFTPSession(String remoteHostName, String user, String pwd,
		String a) throws IOException {
		host = remoteHostName;
		port = 21;
		username = user;
		password = pwd;
		acct = a;

		logon();
	}
	
	/**
	 * Passing connectNow as false lets the caller change the public fields before calling logon
	 * itself.
	 */
	public AsosFTPSession(String remoteHostName, int remotePort, String user,
		String pwd, boolean connectNow) throws IOException {
		host = remoteHostName;
		port = remotePort;
		if (port <= 0) {
			port = 21;
		}
		username = user;
		password = pwd;

		if (connectNow) {
			logon();
		}
	}
	
	public AsosFTPSession(String remoteHostName, int remotePort, String user,
		String pwd, String a, boolean connectNow) throws IOException {
		host = remoteHostName;
		port = remotePort;
		if (port <= 0) {
			port = 21;
		}
		username = user;
		password = pwd;
		acct = a;

		if (connectNow) logon();
	}
	
	public void close() throws IOException {
		// The reader and writer still refer to the closed socket, so logon must run again before
		// any further command.
		sessionSock.close();
		sessionSock = null;
	}

	public void connect() throws IOException {
		sessionSock = new Socket(host, port);
		inStream = new BufferedReader(new InputStreamReader(
			sessionSock.getInputStream()));
		outStream = new DataOutputStream(sessionSock.getOutputStream());
	}
	
	public String doCommand(String cmd) throws IOException {
		// writeBytes keeps only the low byte of each char, and the command ends in a bare "\n".
		outStream.writeBytes(cmd + "\n");
		return getResponse();
	}
	
	/**
	 * Joins a multi-line reply: a first line whose fourth character is '-' opens it, and it ends
	 * at a line that starts with the same code and has no '-' after it, or is just the code. Lines
	 * in between may be any text. E.g. "230-Hi", "there" then "230 OK" returns all three lines,
	 * each ending in "\n". A closed stream or a first line shorter than three characters throws.
	 */
	public String getResponse() throws IOException {
		String str = "";
		String line = null;
		do {
			line = inStream.readLine();
			if (line == null) {
				throw new IOException("Bad response from server.");
			}
			// Only the first line has to be at least three characters long, because the reply code
			// is taken from it.
			if ((str.length() == 0) && (line.length() < 3)) {
				throw new IOException("Bad response from server.");
			}
			str = str + line + "\n";
		}
		// str.substring(0, 3) is always the first line's code. For "230 OK" the loop stops after
		// one line, because index 3 is a space and not '-'.
		while (!line.startsWith(str.substring(0, 3))
			|| ((line.length() != 3) && (line.charAt(3) == '-')));
		return str;
	}
	
	public void logon() throws IOException {
		connect();

		// The server's greeting is read before anything is sent, and it must be a 2xx reply.
		String response = getResponse();
		if (response.charAt(0) != '2') {
			throw new IOException(response);
		}

		String command = "USER " + username;
		response = doCommand(command);
		// A 2xx reply at any step skips the remaining steps. For example, "230" after USER means
		// no PASS is sent, and the check below then tests that last reply.
		if (response.charAt(0) == '3') {
			command = "PASS " + password;
			response = doCommand(command);
			if (response.charAt(0) == '3') {
				command = "ACCT " + acct;
				response = doCommand(command);
			}
		}
		if (response.charAt(0) != '2') {
			throw new IOException(response);
		}
	}
	
	protected synchronized Socket doPasvPort() throws IOException {
		String response = doCommand("PASV");
		if (response.charAt(0) != '2') {
			throw new IOException(response);
		}
		// The address numbers are taken from the last parenthesised group, for example "227
		// Entering Passive Mode (h1,h2,h3,h4,19,137)".
		int spos = response.lastIndexOf('(');
		int epos = response.lastIndexOf(')');
		if ((spos < 0) || (epos < 0) || (spos >= epos)) {
			throw new IOException("PASV response format error");
		}
		String substr = response.substring(spos + 1, epos);
		StringTokenizer tz = new StringTokenizer(substr, ",");
		int[] pasvNumbers = new int[6];
		int i = 0;
		// At most six tokens are parsed, and any token that is not an integer turns into a format
		// error.
		while ((i < 6) && (tz.hasMoreTokens())) {
			try {
				pasvNumbers[i] = Integer.parseInt(tz.nextToken());
				i++;
			}
			catch (Exception ex) {
				throw new IOException("PASV response format error");
			}
		}
		// Only the last two numbers are used: the port is p1*256+p2, so 19,137 gives 19*256+137 =
		// 5001. The connection goes to the session's own host field.
		return new Socket(host, (pasvNumbers[4] << 8) + pasvNumbers[5]);
	}
	
	public byte[] get(String fname) throws IOException {
		return get(fname, true);
	}
	
	/**
	 * With bin true the file is read as raw bytes after TYPE I. Otherwise TYPE A is used, and each
	 * received line is written again with println, which ends it with the platform's line
	 * separator.
	 */
	public synchronized byte[] get(String fname, boolean bin) throws IOException {
		String response;
		if (bin) {
			response = doCommand("TYPE I");
			if (response.charAt(0) != '2') {
				throw new IOException(response);
			}
		}
		else {
			response = doCommand("TYPE A");
			if (response.charAt(0) != '2') {
				throw new IOException(response);
			}
		}

		// The data socket is connected after PASV and before RETR, so the server has a passive
		// connection waiting when the transfer starts.
		Socket sock = doPasvPort();
		response = doCommand("RETR " + fname);
		// A 1xx preliminary reply is required; on any other reply the already opened data socket
		// is closed before throwing.
		if (response.charAt(0) != '1') {
			sock.close();
			throw new IOException(response);
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		if (bin) {
			InputStream istr = sock.getInputStream();
			int ch;
			// The loop ends when the server closes the data connection and read returns -1.
			while ((ch = istr.read()) >= 0) {
				bo.write(ch);
			}
		}
		else {
			BufferedReader rd = new BufferedReader(new InputStreamReader(
				sock.getInputStream()));
			PrintStream ps = new PrintStream(bo);
			String sLine;
			while ((sLine = rd.readLine()) != null) {
				ps.println(sLine);
			}
		}
		// The data socket is closed before the final reply is read, and that reply must be 2xx for
		// the bytes to be returned.
		sock.close();
		response = getResponse();
		if (response.charAt(0) != '2') {
			throw new IOException(response);
		}
		return bo.toByteArray();
	}
	
	public synchronized void put(String fname, byte[] data) throws IOException {
		put(fname, data, true);
	}
	
	public synchronized void put(String fname, byte[] data, boolean bin) throws IOException {
		String response;
		if (bin) {
			response = doCommand("TYPE I");
			if (response.charAt(0) != '2') {
				throw new IOException(response);
			}
		}
		else {
			response = doCommand("TYPE A");
			if (response.charAt(0) != '2') {
				throw new IOException(response);
			}
		}

		Socket sock = doPasvPort();
		response = doCommand("STOR " + fname);
		if (response.charAt(0) != '1') {
			sock.close();
			throw new IOException(response);
		}
		if (!bin) {
			// The bytes are decoded with the default charset and split by readLine, which accepts
			// "\n", "\r" or "\r\n". A last line with no terminator still gets one.
			BufferedReader rd = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(data)));
			DataOutputStream dataout = new DataOutputStream(sock.getOutputStream());
			String sLine;
			while ((sLine = rd.readLine()) != null) {
				// Each line is sent ending in "\r\n", the line end of FTP text mode.
				String str = sLine + "\r\n";
				dataout.writeBytes(str);
			}
		}
		else {
			// In binary mode the array is written unchanged.
			sock.getOutputStream().write(data);
		}
		sock.close();
		response = getResponse();
		if (response.charAt(0) != '2') {
			throw new IOException(response);
		}
	}
	
	public synchronized void put(String fname, String destDir, File file)
		throws IOException {
		String response = doCommand("TYPE I");
		if (response.charAt(0) != '2') {
			throw new IOException(response);
		}
		
		Socket sock = doPasvPort();
		
		// The CWD is sent after PASV. It changes the working directory for every later command in
		// this session, and on failure the data socket is closed.
		response = doCommand("CWD " + destDir);
		if (response.charAt(0) != '2') {
			sock.close();
			throw new IOException(response);
		}
		
		response = doCommand("STOR " + fname);
		if (response.charAt(0) != '1') {
			sock.close();
			throw new IOException(response);
		}
		
		OutputStream out = sock.getOutputStream();
		FileInputStream fis = new FileInputStream(file);
		// The file is copied in chunks of up to 1000 bytes until read returns -1 at end of file.
		byte[] buffer = new byte[1000];
		int n = 0;
		while ((n = fis.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		fis.close();
		sock.close();
		response = getResponse();
		if (response.charAt(0) != '2') {
			throw new IOException(response);
		}
	}
}
