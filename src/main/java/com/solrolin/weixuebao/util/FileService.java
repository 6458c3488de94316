/*
 * Saves and reads text in the app's private internal storage through the given Context. It adds a
 * .txt suffix to any name that lacks one, so save and read address the same file.
 */
package com.solrolin.weixuebao.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileService {

    public static final String TAG = "FileService";
    private Context context;


    public FileService(Context context) {
        this.context = context;
    }


    public void save(String filename, String filecontent) throws Exception {
        if (!filename.endsWith(".txt")) {
            filename = filename + ".txt";
        }
        byte[] buf = filename.getBytes("utf-8");
        String filename1 = new String(buf, "utf-8");
        Log.e(TAG, new String(buf, "utf-8"));
        String filename2 = new String(filename1);
        Log.e(TAG, filename2);
        //获得私有文件存储的存储, filename是使用的文件名称, 使用的操作模式 //MODE_PRIVATE 私有(只能创建它的应用访问) MODE_WORLD_READABLE 可读  MODE_WORLD_WRITEABLE 可写
        FileOutputStream outStream = context.openFileOutput(filename2, Context.MODE_PRIVATE);
        // openFileOutput with MODE_PRIVATE replaces any existing file of that name rather than
        // appending. The content is encoded in the platform default charset, and the finally block
        // closes the stream even when the write throws.
        try {
            // 写入数据
            outStream.write(filecontent.getBytes());
        } finally {
            // 关闭文件流
            outStream.close();
        }
    }


    public String read(String filename) throws Exception {
        if (!filename.endsWith(".txt")) {
            filename = filename + ".txt";
        }
        // A file that was never saved makes openFileInput throw FileNotFoundException, which
        // propagates to the caller.
        FileInputStream inStream = context.openFileInput(filename);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];//数据是读到字节数组中的
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            stream.write(buffer, 0, len);
        }
        inStream.close();
        stream.close();
        // Decodes with the platform default charset, the same one save uses to encode.
        return stream.toString();
    }

}
