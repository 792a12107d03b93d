package com.briravik.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class help to manage database file:
 * 1. Backup
 * 2. Restore
 * 3. Change password (encrypt using one password and decrypt using another.)
 */
public class DbUtils {
	private File mDbFile;
	private String mPasswd;
	private File   mDbPath;
	public static final int PLAIN   = 0;
	public static final int ENCRYPT = 1;
	public static final int DECRYPT = 2;

	public DbUtils(Context parent, File dbFile, String passwd)
					throws Exception {
		mDbFile = dbFile;
		mDbPath = dbFile.getParentFile();
		mPasswd = passwd;
		validate();
	}
	
	/**
	 * Decrypt the given DB file into "<file>.dec" and return the new file.
	 * @param dbFile
	 * @param dbPass
	 * @return the decrypted file
	 * @throws Exception
	 */
	public static File decryptDbFile(File dbFile, String dbPass) throws Exception {
		File toFile = new File(dbFile.getAbsolutePath() + ".dec");
		toFile.createNewFile();
		
		InputStream  is = new FileInputStream(dbFile);
		OutputStream os = new FileOutputStream(toFile);
		
		SimpleCrypto.decrypt(dbPass, is, os);
		
		return toFile;
	}

	private void validate() throws Exception {
		if (!mDbPath.exists())
			throw new Exception("[DbUtils] Given Db path does not exists - " + 
								mDbPath.getPath());
		if (!mDbFile.exists())
			throw new Exception("[DbUtils] Given Db file does not exists - " +
								mDbPath.getPath());
	}
	
	/**
	 * Copy DBFile from source location to target.
	 */
	public void copyDbFile(File toFile) throws Exception {
		if (!toFile.getParentFile().exists()) toFile.getParentFile().mkdirs();
		toFile.createNewFile();
		FileHelper.copyFile(mDbFile, toFile);
	}

	public void copyDbFile(String targetFile) throws Exception {
		copyDbFile(new File(targetFile));
	}
	
	/**
	 * Copy/Encrypt Source to Target file
	 * Step 1: Change password: if passwords are different.
	 *         If passwords are same skip this step and copy 
	 *         
	 * Step 2: encrypt the copied db.
	 * 
	 * @param toFile
	 * @param passwd
	 * @param dbTables - details of table name and columns which required decryption. 
	 * @param fileEncryption - flag to control file encryption
	 * @throws Exception
	 */
	public void copyDbFile(File toFile, String passwd, 
							DbExpImpHelper[] dbTables,
							boolean fileEncryption) throws Exception {
		
		if ((null == passwd) || (passwd.length() < 6) )
			throw new Exception("[password] Password is must. It should not " +
								"be less than 6 characters.");
		File pFile = null;
		
		try {
			if (mPasswd.equals(passwd)) {
				pFile = new File(toFile.getAbsolutePath() + ".tmp");
				if (pFile.exists()) pFile.delete();
				pFile.createNewFile();
				copyDbFile(pFile);
				
			} else {
				if (null != dbTables) {
					pFile = changePasswd(mDbFile, mPasswd, passwd, dbTables);
				}
			}
			
			if (toFile.exists()) toFile.delete();
			toFile.createNewFile();
			
			if (fileEncryption) {
				InputStream  is = new FileInputStream(pFile);
				OutputStream os = new FileOutputStream(toFile);
				SimpleCrypto.encrypt(passwd, is, os);
			} else {
				FileHelper.copyFile(pFile, toFile);
			}
			
			pFile.delete();
		} catch (Exception e) {
			if (null != pFile) {
				if (pFile.exists()) pFile.delete();
			}
			if (toFile.exists()) toFile.delete();
			throw e;
		}
	}
	
	/*
	 * Re-encrypt the given tables with a new password:
	 * Step 1: Copy the db file to the same folder as <name>.new
	 * Step 2: Clear the given tables in the copy.
	 * Step 3: Read each record from the original db, decrypt the columns
	 *         with the old password, encrypt them with the new one and
	 *         insert them into the copy. Excluded columns are copied as is.
	 * Step 4: Return the new file.
	 */
	/**
	 * 
	 * @param dbFile - the db file
	 * @param passwdOld
	 * @param passwdNew
	 * @param dbTables - details of table name and columns which has to be encrypt 
	 * @return the re-encrypted copy of the db file
	 * @throws Exception
	 */
	public static File changePasswd(File dbFile,
									String passwdOld, 
									String passwdNew, 
									DbExpImpHelper[] dbTables) 
										throws Exception {
		File newFile = new File(dbFile.getAbsolutePath() + ".new");
		SQLiteDatabase newDb = null;
		SQLiteDatabase sqlDb = null;
		
		try {
			newFile.createNewFile();
			FileHelper.copyFile(dbFile, newFile);
			
			sqlDb = SQLiteDatabase.openDatabase(
										dbFile.getPath(), null,
										SQLiteDatabase.OPEN_READONLY);
			
			newDb = SQLiteDatabase.openDatabase(
										newFile.getPath(), null,
										SQLiteDatabase.OPEN_READWRITE);
			for (DbExpImpHelper dtbl : dbTables) {
				newDb.delete(dtbl.table, null, null);
			}
	
			try {
				for (DbExpImpHelper dtbl : dbTables) {
					changePasswd(sqlDb, newDb, dtbl.table, dtbl.columns, 
								 dtbl.excludeColumns, passwdOld, passwdNew);							
				}
			} catch (Exception e) {
				sqlDb.close();
				newDb.close();
				newFile.delete();
				Log.e("DbUtils", "[mwallet] Failed to update password.");
				throw e;
			}
			
			sqlDb.close();
			newDb.close();
			
			return newFile;
		} catch (Exception e) {
			if (newFile.exists()) newFile.delete();
			Log.e("DbUtils", "[changePasswd] Failed while encrypt/decrypt - " + 
					e.getMessage());
			throw e;
		}
	}
	
	private static void changePasswd(SQLiteDatabase sqlDb, SQLiteDatabase newDb, 
									String table, String[] columns, 
									int[] excludeColumns,final String passwdOld, 
									String passwdNew) throws Exception {
		
		Log.d("DbUtils::changePasswd()>>", "Processing Table: " + table + 
						" Column count: " + columns.length);
		
		Cursor c = sqlDb.query(table, columns, null, null, null, null, 
						null, null);
		
		try {
			c.moveToFirst();
			
			if(c.getCount() < 1) {
				c.close();
				return;
			}
			
			do {
				ContentValues values = new ContentValues();

				for (int i = 0; i < columns.length; i++) {
					boolean excluded = false;
					
					if (null != excludeColumns) {
						for (int k = 0; k < excludeColumns.length; k++) {
							if (i == excludeColumns[k]) {
								Log.d("DbUtils::changePasswd()>>", "Exclude encryption [" + i + "] " + 
										columns[i]);
								
								values.put(columns[i],c.getString(i));
								excluded = true;
								break;
							}
						}
	
					}
					
					if (excluded) {
						continue;
					}
					
					Log.d("DbUtils::changePasswd()>>", "Encrypt: [" + i + "] " + columns[i] + ">>" + 
							c.getString(i));
					
					if (c.getString(i) != null && c.getString(i).length() > 0) {
						values.put(columns[i],
								SimpleCrypto.encrypt(passwdNew,
										SimpleCrypto.decrypt(passwdOld,
														c.getString(i))));
					}
					
				}
					
				newDb.insert(table, null, values);
			} while (c.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
			c.close();
			throw e;
		} 
		
		c.close();
		return;
	}
}
