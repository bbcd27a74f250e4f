/*
 * Unpacks a zip file into a folder on whatever thread runs it, and reports through the given
 * Handler, so that Handler's looper receives the messages in order. Each entry is written under
 * the folder by its own name, and file data is copied through one 64 KB buffer.
 */
package com.netease.frxy;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks every entry of a zip file into a folder. Posts Messages whose arg1 is 0 (arg2 = number
 * of entries), 1 (arg2 = entries done), 2 (finished) or 3 (failed).
 */
public class ZipHelperThread implements Runnable {
	private final Handler m_handler;
	private final String m_zipPath;
	private final File m_destDir;

	public ZipHelperThread(Handler handler, String zipPath, File destDir) {
		m_handler = handler;
		m_zipPath = zipPath;
		m_destDir = destDir;
	}

	@Override
	public void run() {
		try (ZipFile zip = new ZipFile(m_zipPath)) {
			post(0, zip.size());
			byte[] buffer = new byte[64 * 1024];
			int done = 0;
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File out = new File(m_destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
						for (int n; (n = in.read(buffer)) > 0;) {
							os.write(buffer, 0, n);
						}
					}
				}
				// Directory entries count too, so a good run ends with arg2 equal to zip.size():
				// three entries post (0,3), (1,1), (1,2), (1,3), (2,3).
				post(1, ++done);
			}
			post(2, done);
		} catch (IOException e) {
			Log.e("ZipHelperThread", "unzip failed: " + m_zipPath, e);
			// Files written before the failure stay on disk.
			post(3, 0);
		}
	}

	private void post(int event, int value) {
		Message msg = m_handler.obtainMessage();
		msg.arg1 = event;
		msg.arg2 = value;
		m_handler.sendMessage(msg);
	}
}
