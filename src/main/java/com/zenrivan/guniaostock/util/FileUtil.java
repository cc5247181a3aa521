/*
 * Appends text to a log file kept in an app directory on external storage. getLogDirPath builds
 * the directory path and creates it if needed, getLogFilePath adds the file name, and
 * appendStrToFile opens that file in append mode and writes the string. Each append goes through
 * all three steps, so the directory check repeats on every write.
 */
package com.zenrivan.guniaostock.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtil {
    /**
     * @Fields APP_DIR : 存放应用数据的根路径
     */
    private static final String APP_DIR = "/stockapp";

    /**
     * @Fields LOG_FILE : 程序执行过程中的日志文件（非异常报错日志文件）
     */
    private static final String LOG_FILE = "LogAll.txt";
    /**
     * @Fields TEMP_POSTFIX : 下载临时文件后缀
     */
    public static final String TEMP_POSTFIX = ".download";
    
    /**
     * Returns the log directory path, creating the directory when external storage is mounted.
     */
    private static String getLogDirPath() {
    	String dir = "";
        // Only when storage reports MEDIA_MOUNTED is the path built and created; otherwise dir
        // keeps its initial value and no directory is made.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
       	 //SD卡存在
           dir = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_DIR;
            File file = new File(dir);
            if (!file.exists()) {
                // The boolean from mkdirs is ignored; the println below shows whether the
                // directory exists afterwards.
                file.mkdirs();
            }
            System.out.println("****************88日志目录 dir.exists() "+file.exists());
            
        }

         System.out.println("****************88日志目录 dir.exists() dirPath:"+dir);
         return dir;
    }
        
    /**
     * @Title: getLogFilePath
     * @Description: 获取日志文件全路径
     */
    public static String getLogFilePath(){
        String dirPath = getLogDirPath();

        return  dirPath + File.separator + LOG_FILE;
    }

    /**
     * 
     * @Title: appendStrToFile
     * @Description: 将字符串写入到文本文件中
     */
    public static void appendStrToFile(String str) {
    	// The directory lookup and mkdirs check run again on every append.
    	File file = new File(getLogFilePath());
                
        // If the path exists but is not a regular file, such as a directory, it is deleted; delete
        // fails quietly on a non-empty directory, and when nothing exists it simply returns false.
        if (!file.isFile()) {
                file.delete();
        }
        System.out.println(file.exists()+"****************88日志目录 file "+file.getAbsolutePath()+"  "+file.getName());
        if (!file.exists()) {
            try {
                // If creation fails, the exception is only printed, and the FileOutputStream below
                // then throws, which is caught further down.
                file.createNewFile();
            } catch (IOException e) {
                    e.printStackTrace();
            }
        }
        BufferedWriter out = null;
        try {
                // Opening with append set to true keeps earlier content. The OutputStreamWriter
                // uses the platform default charset. No newline is added, so callers must include
                // their own separators.
                out = new BufferedWriter(new OutputStreamWriter(   new FileOutputStream(file, true)));
                out.write(str);
                out.flush();
        } catch (Exception e) {
                e.printStackTrace();
        } finally {
                // The writer is closed in finally so the file handle is released even when write
                // or flush throws.
                try {
                        if (out != null) {
                                out.close();
                        }
                } catch (IOException e) {
                        e.printStackTrace();
                }
        }
    }


}
