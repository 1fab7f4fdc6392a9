/*
 * Reads, writes, copies and deletes files by plain path and from the app's assets. Every read and
 * write goes through one 8 KB copy loop that closes both streams, and file destinations get their
 * parent directories created first.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and asset helpers. Texts are read as UTF-8 and trimmed, since callers parse version numbers
 * from them. Failures surface as unchecked exceptions.
 */
public final class FileUtils {

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static String readText(String path) {
		try {
			// No close is needed here, because copy closes the FileInputStream once readStream
			// hands it over.
			return readStream(new FileInputStream(path));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static String readAsset(String assetPath, Context context) {
		try {
			return readStream(context.getAssets().open(assetPath));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void writeText(String path, String text) {
		try {
			// The text is encoded as UTF-8 and replaces the file's contents, since
			// FileOutputStream opens it without append.
			copy(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), path);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void copyAsset(String assetPath, String destPath, Context context) {
		try {
			copy(context.getAssets().open(assetPath), destPath);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Deletes a file, or a directory with everything in it.
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		// listFiles returns null for a plain file or a missing path, so the recursion stops there
		// and only the delete runs.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getPath());
			}
		}
		// Children are removed first because File.delete fails on a non-empty directory; the
		// boolean it returns is ignored.
		file.delete();
	}

	public static Drawable loadDrawable(String assetPath, Context context) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			try {
				return Drawable.createFromStream(in, assetPath);
			} finally {
				// This path does not go through copy, so the asset stream is closed here even when
				// decoding throws.
				in.close();
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	private static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
	}

	/**
	 * Writes the stream to the file, creating its parent directories.
	 */
	private static void copy(InputStream in, String destPath) throws IOException {
		File dest = new File(destPath);
		// getParentFile is null for a bare name such as "notes.txt", which is then resolved
		// against the working directory.
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		copy(in, new FileOutputStream(dest));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			// Chunks are written until read signals the end of the stream with -1.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} finally {
			// copy takes ownership of both streams, so callers must pass fresh streams and must
			// not use them again.
			in.close();
			out.close();
		}
	}
}
