package com.briravik.android.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.channels.FileChannel;

public class FileHelper {

	private static final String TAG = FileHelper.class.getName();

	// ========================================================
	// Get default base external directory /sdcard/briravik
	// ========================================================
	public static File getExternalStorage() throws Exception {
		// First check SD card present or not.
		if ( !SdIsPresent() )
			throw new Exception("SD card not mounted.");

		File extStorage = new File(Environment.getExternalStorageDirectory()
				.getPath(), "briravik");

		if (!extStorage.exists()) {
			extStorage.mkdirs();
		}

		return extStorage;
	}

	// ====================================================================
	// Get Default external directory /sdcard/briravik/<directory>
	// ----------------------------------------------------------------------
	// @params:
	// directory - the directory name which has to be created under base
	// external directory
	// ====================================================================
	public static File getExternalStorage(String directory) throws Exception {
		// First check SD card present or not.
		if (!SdIsPresent())
			throw new Exception("SD card not mounted.");

		File extStorage = new File(getExternalStorage().getPath(), directory);

		if (!extStorage.exists()) {
			extStorage.mkdirs();
		}

		return extStorage;

	}

	// =====================================================================
	// function:copyFile
	// Copy: InputStream to a OutputStream.
	// ---------------------------------------------------------------------
	// @params:
	// fromFile - Stream from where data has to be picked.
	// toFile - Stream where data to be copied.
	// =====================================================================
	public static void copyFile( InputStream fromFile, OutputStream toFile )
			throws IOException {
		byte buf[] = new byte[1024];
		int len;

		try {
			while ( ( len = fromFile.read(buf) ) > 0 ) {
				toFile.write(buf, 0, len);
			}
		} finally {
			try {
				if ( toFile != null ) {
					try {
						toFile.flush();
					} finally {
						toFile.close();
					}
				}
			} finally {
				if ( fromFile != null )
					fromFile.close();
			}
		}
	}

	// =====================================================================
	// function:copyFile
	// Copy: Input file path to Output file path.
	// ---------------------------------------------------------------------
	// @params:
	// fromFile - File path from where data has to be picked.
	// toFile - File path where data to be copied.
	// =====================================================================
	public static void copyFile( String fromFile, String toFile )
			throws IOException {
		copyFile(new File(fromFile), new File(toFile));
	}

	// =====================================================================
	// function:copyFile
	// Copy: File object to File Object.
	// ---------------------------------------------------------------------
	// @params:
	// fromFile - File path from where data has to be picked.
	// toFile - File path where data to be copied.
	// =====================================================================
	public static void copyFile( File fromFile, File toFile )
			throws IOException {
		FileInputStream in = new FileInputStream(fromFile);
		try {
			copyFile(in, new FileOutputStream(toFile));
		} finally {
			in.close();
		}
	}

	// =====================================================================
	// function:copyFile
	// Fast Copy: FileInputStream to a FileOutputStream.
	// ---------------------------------------------------------------------
	// @params:
	// fromFile - Stream from where data has to be picked.
	// toFile - Stream where data to be copied.
	// =====================================================================
	public static void copyFile( FileInputStream fromFile,
			FileOutputStream toFile ) throws IOException {
		FileChannel fromChannel = fromFile.getChannel();
		FileChannel toChannel = toFile.getChannel();

		try {
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		} finally {
			try {
				if ( fromChannel != null )
					fromChannel.close();
			} finally {
				if ( toChannel != null )
					toChannel.close();
			}
		}
	}

	// =====================================================================
	// Function: parseSqlFile
	// Parse SQL file and create sql statements in array.
	// ---------------------------------------------------------------------
	// @params:
	// sqlFile - File in which SQL statements available.
	// =====================================================================
	public static String[] parseSqlFile( String sqlFile ) throws IOException {
		return parseSqlFile(new BufferedReader(new FileReader(sqlFile)));
	}

	// =====================================================================
	// Function: parseSqlFile
	// Parse SQL file and create sql statements in array.
	// ---------------------------------------------------------------------
	// @params:
	// sqlFile - File in which SQL statements available.
	// =====================================================================
	public static String[] parseSqlFile( InputStream sqlFile )
			throws IOException {
		return parseSqlFile(new BufferedReader(
				new InputStreamReader(sqlFile)));
	}

	// =====================================================================
	// Function: parseSqlFile
	// Parse SQL file and create sql statements in array.
	// ---------------------------------------------------------------------
	// @params:
	// sqlFile - File in which SQL statements available.
	// =====================================================================
	public static String[] parseSqlFile( Reader sqlFile ) throws IOException {
		return parseSqlFile(new BufferedReader(sqlFile));
	}

	// =====================================================================
	// Function: parseSqlFile
	// Parse SQL file and create sql statements in array.
	// ---------------------------------------------------------------------
	// @params:
	// sqlFile - File in which SQL statements available.
	// =====================================================================
	public static String[] parseSqlFile( BufferedReader sqlFile )
			throws IOException {
		// Collected SQL text.
		StringBuilder sql = new StringBuilder();

		// Multi line comment string.
		String multiLineComment = null;

		try {
			for ( String line = sqlFile.readLine(); line != null; line = sqlFile
					.readLine() ) {
				line = line.trim();

				if ( multiLineComment == null ) {
					if ( line.startsWith("/*") ) {
						if ( !line.endsWith("*/") ) {
							multiLineComment = "/*";
						}
					} else if ( line.startsWith("{") ) {
						if ( !line.endsWith("}") ) {
							multiLineComment = "{";
						}
					} else if ( line.startsWith("--") || line.equals("") ) {
						continue;
					} else {
						// Lines of one statement are joined with a space.
						if ( sql.length() > 0 && sql.charAt(sql.length() - 1) != ';' ) {
							sql.append(' ');
						}
						sql.append(line);
					}
				} else {
					if ( multiLineComment.equals("/*") ) {
						if ( line.endsWith("*/") ) {
							multiLineComment = null;
						}
					} else if ( multiLineComment.equals("{") ) {
						if ( line.endsWith("}") ) {
							multiLineComment = null;
						}
					}
				}
			}
		} finally {
			sqlFile.close();
		}

		return sql.toString().split(";");
	}

	// =====================================================================
	// Function: writeFile
	// Write an array of data to a file.
	// ---------------------------------------------------------------------
	// @params:
	// data - lines to be written.
	// toFile - path of the file to be created.
	// =====================================================================
	public static boolean writeFile( String[] data, String toFile )
			throws IOException {
		File outFile = new File(toFile);

		boolean ret = false;
		if ( outFile.createNewFile() ) {
			// Create FileWriter.
			FileWriter wfstream = new FileWriter(toFile);

			// Create Buffered writer with fixed buffer of 2K
			BufferedWriter out = new BufferedWriter(wfstream, 2048);

			try {
				for ( String line : data ) {
					out.write(line);
				}
			} finally {

				if ( out != null ) {
					try {
						out.flush();
					} finally {
						out.close();
					}
				}
			}
			ret = true;
		} else {
			Log.e(TAG, "FAILED to create file " + toFile +
					". File already exists, delete it.");
			ret = false;
		}
		return ret;
	}

	// =====================================================================
	// Function: SdIsPresent
	// Boolean method to check if external media is mounted or not.
	// ---------------------------------------------------------------------
	// @params:
	// NA
	// =====================================================================
	public static boolean SdIsPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
