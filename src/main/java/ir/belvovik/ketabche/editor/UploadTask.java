/*
 * Uploads the book file as a hand-written multipart form POST over a raw socket, and reports
 * progress to the export dialog while sending. load builds the request from the dialog's username,
 * password, book name and file, streams the file in small chunks, then reads the whole reply until
 * the server closes the connection. start, onFailure and onSuccess drive the dialog's progress bar
 * and upload button around that work, and onSuccess judges the result by searching the raw reply
 * for "200 OK".
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ui.BackgroundTask;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class UploadTask extends BackgroundTask {
		final ExportDialog uploadDialog;
		UploadTask(ExportDialog uploadDialog) {
			this.uploadDialog = uploadDialog;
		}
		@Override
		public Object load() throws IOException {
			Socket socket = null;
			InputStream in = null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] response = null;
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(uploadDialog.bookFile);
				// The file length is used twice: to compute Content-Length and as the divisor for
				// the progress percentage.
				int fileLen = (int) uploadDialog.bookFile.length();

				HashMap items = new HashMap();
				items.put("username", uploadDialog.usernameField.getText());
				items.put("password", new String(uploadDialog.passwordField.getPassword()));
				items.put("bookname", uploadDialog.bookNameField.getText());

				// The boundary passed here must match the one in the Content-Type header and the
				// footer, or the server cannot split the parts.
				byte[] header = uploadDialog.buildMultipartBody("----------V2ymHFg03ehbqgZCaKO6jy",items, "ketabche", "book.ketabche", "application/zip").getBytes();
				// The closing delimiter is "--" followed by the boundary and a trailing "--",
				// which ends the multipart body.
				byte[] footer = "\r\n------------V2ymHFg03ehbqgZCaKO6jy--\r\n".getBytes();
				// Example: a 300-byte header, a 10,000-byte file and the 40-byte footer give a
				// Content-Length of 10340.
				int contentLen = header.length + fileLen + footer.length;

				// The upload.host and upload.port settings point the upload at another server.
				String host = System.getProperty("upload.host", "www.uploads.example");
				socket = new Socket(host, Integer.getInteger("upload.port", 80));
				socket.setKeepAlive(true);
				OutputStream hOut = socket.getOutputStream();
				StringWriter sw = new StringWriter();
				sw.write("POST /test/upload.php HTTP/1.1\r\n");
				sw.write("Host: " + host + "\r\n");
				sw.write("Keep-Alive: 300\r\n");
				sw.write("User-Agent: Mozilla/5.0 (Windows;en-GB; rv:1.8.0.11) Gecko/20070312 Firefox/1.5.0.11\r\n");
				sw.write("Accept: text/xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5\r\n");
				// Asks the server to close the connection after replying, which is what lets the
				// read loop below reach end of stream.
				sw.write("Connection: close\r\n");
				sw.write("Content-Type: multipart/form-data; boundary=----------V2ymHFg03ehbqgZCaKO6jy\r\n");
				sw.write("Cache-Control: no-cache\r\n");
				sw.write("Content-Length: " + contentLen + "\r\n");
				sw.write("\r\n");

				hOut.write(sw.toString().getBytes());
				hOut.write(header);
				int read = 0, sentLen = 0;
				byte[] buffer = new byte[102];

				while ((read = fin.read(buffer)) > 0) {
					hOut.write(buffer, 0, read);
					sentLen += read;

					// The long multiply avoids int overflow on large files; with fileLen 1020,
					// each full 102-byte chunk adds 10 percent.
					int percent = (int) Math.min((sentLen * 100L) / fileLen, 100);
					final String msg = percent + "/100 %";
					// invokeLater hands each progress update to the Swing event thread.
					SwingUtilities.invokeLater(new ProgressUpdate(this,percent,msg));
				}
				hOut.write(footer);
				hOut.flush();

				in = socket.getInputStream();
				int ch;
				// Collects the raw reply, status line included, byte by byte until the server
				// closes the socket.
				while ((ch = in.read()) != -1) {
					out.write(ch);
				}

				response = out.toByteArray();

			} catch (Exception e) {
				ExportDialog.logger.log(Level.SEVERE, null, e);
				throw e;
			} finally {
				try {
					if (fin != null) {
						fin.close();
					}
				} catch (Exception e) {
				}
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
				}
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
				try {
					if (socket != null)
						socket.close();
				} catch (Exception e) {
				}
			}

			return response == null ? null : new String(response);
		}

		@Override
		public void start() {
			uploadDialog.progressBar.setValue(0);
			// The upload button stays disabled until onSuccess or onFailure enables it again.
			uploadDialog.uploadButton.setEnabled(false);
			super.start();
		}

		@Override
		public void onFailure() {
			uploadDialog.progressBar.setValue(0);
			uploadDialog.uploadButton.setEnabled(true);
			JOptionPane.showMessageDialog(uploadDialog, "Error in connect to internet");
			super.onFailure();
		}

		@Override
		public void onSuccess() {
			uploadDialog.progressBar.setValue(100);
			uploadDialog.uploadButton.setEnabled(true);
			uploadDialog.progressBar.setString("Done!");

			// The check runs against the raw reply text, so a matching status line such as
			// "HTTP/1.1 200 OK" counts as success.
			String value = (String) getValue();
			if (value.contains("200 OK")) {
				JOptionPane.showMessageDialog(uploadDialog, Localizer.getInstance().getString("File uploaded successfully"));
			} else {
				JOptionPane.showMessageDialog(uploadDialog, Localizer.getInstance().getString("Error on uploading file"));
			}
			uploadDialog.setVisible(false);
		}
	}
