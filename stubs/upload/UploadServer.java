/*
 * Stand-in for the book upload server that UploadTask posts to. It takes the multipart POST,
 * needs non-empty username, password and bookname fields and a "ketabche" file part that is a
 * book archive, stores the book as <folder>/<bookname>.ketabche and answers 200 OK; any other
 * request gets 400. Any username and password pass. Start from the project folder:
 * java -cp target/ketabche-1.0.jar upload.UploadServer PORT FOLDER
 */
package upload;

import ir.belvovik.ketabche.TreeArchive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UploadServer implements Runnable {

	private final ServerSocket serverSocket;
	private final File folder;

	public UploadServer(int port, File folder) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.folder = folder;
		folder.mkdirs();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	public static void main(String[] args) throws IOException {
		UploadServer server = new UploadServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Upload stand-in on 127.0.0.1:" + server.getPort() + ", storing in " + args[1]);
		server.run();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				boolean stored = handle(socket.getInputStream());
				String status = stored ? "200 OK" : "400 Bad Request";
				OutputStream out = socket.getOutputStream();
				out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Reads one request; true when the book was stored. */
	private boolean handle(InputStream in) throws IOException {
		String head = readHead(in);
		String boundary = headerValue(head, "Content-Type", "boundary=");
		String length = headerValue(head, "Content-Length", ": ");
		if (!head.startsWith("POST ") || boundary == null || length == null) {
			return false;
		}
		byte[] body = in.readNBytes(Integer.parseInt(length.trim()));
		Map<String, String> fields = new HashMap<String, String>();
		byte[] book = null;
		String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("\r\n--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			String name = headerValue(part, "Content-Disposition", "name=\"");
			if (split < 0 || name == null) {
				continue;
			}
			name = name.substring(0, name.indexOf('"'));
			String value = part.substring(split + 4);
			if ("ketabche".equals(name)) {
				book = value.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		String bookName = fields.get("bookname");
		if (isEmpty(fields.get("username")) || isEmpty(fields.get("password")) || isEmpty(bookName) || book == null) {
			return false;
		}
		try {
			new TreeArchive().readArchive(new ByteArrayInputStream(book));
		} catch (IOException notABook) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(new File(folder, new File(bookName.trim()).getName() + ".ketabche"))) {
			out.write(book);
		}
		return true;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/** The request line and headers, up to the blank line. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			head.write(c);
			if (head.size() >= 4 && head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
				break;
			}
		}
		return head.toString(StandardCharsets.ISO_8859_1);
	}

	/** What follows the marker on the first line that starts with the header name, or null. */
	private static String headerValue(String head, String header, String marker) {
		for (String line : head.split("\r\n")) {
			if (line.regionMatches(true, 0, header, 0, header.length()) && line.contains(marker)) {
				return line.substring(line.indexOf(marker) + marker.length());
			}
		}
		return null;
	}
}
