/*
 * Appends timestamped lines to wyy.txt at the root of external storage while m_bIsDebug is true,
 * and delete removes that file. Writes are serialized on the shared lock object obj. Any exception
 * during writing is printed and swallowed, so write does not throw to its caller.
 */
package com.android.wyy.util;

import android.os.Environment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {
    public static boolean m_bIsDebug = true;
    /**
     * Public and non-final lock; write recreates it if it has been set to null.
     */
    public static Object obj = new Object();

    public static void write(String strData) {
    	if(obj==null)
    		obj = new Object();
    	// Setting m_bIsDebug to false makes write do nothing; the flag is checked outside the
    	// lock.
    	if(m_bIsDebug){
	        synchronized (obj) {
		        try {
		            File sd = Environment.getExternalStorageDirectory();
		            String path = sd.getAbsolutePath();
		            File file = new File(path);
		            // Append mode, so entries accumulate across calls until delete removes the
		            // file.
		            FileOutputStream os = new FileOutputStream(path + "/wyy.txt", true);
		            DataOutputStream dos = new DataOutputStream(os);
		            try {
		            
		            // HH is the 24-hour clock.
		            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		            // Each entry becomes "[yyyy-MM-dd HH:mm:ss] message" followed by CRLF and is
		            // written as UTF-8 bytes.
		            strData = "["+df.format(new Date())+"] " + strData + "\r\n";
		            dos.write(strData.getBytes("utf-8"));
		            } finally {
		            // finally closes both streams even when formatting or writing fails.
		            dos.close();
		            os.close();
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
	        }
    	}
    }
    
    public static void delete() {
    	try{
	        File sd = Environment.getExternalStorageDirectory();
	        String path = sd.getAbsolutePath();
	        File file = new File(path + "/wyy.txt" );
	        // Any failure, including a missing file, is silently ignored.
	        file.delete();
        }catch(Exception e){
        	
        }
    }
}
