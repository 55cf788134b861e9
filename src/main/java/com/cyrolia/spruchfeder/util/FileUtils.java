package com.cyrolia.spruchfeder.util;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils
{
    /**
     * Returns the same file on every call for a given session and keeps any content it already
     * has. It only creates the file if it is missing.
     */
    public static File getSnapshotFile(Context context,QuoteSession session) throws IOException {
        File dir = context.getFilesDir();
        File subDir = new File(dir, "snapshots");
        if(!subDir.exists())
            subDir.mkdirs();

        File file = new File(subDir.getPath(), session.id+".jpg");
        if(!file.exists())
            file.createNewFile();

        return file;
    }

    public static Uri downloadToCache(Context context,Uri imageUri) {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        FileOutputStream fileOutputStream = null;

        try {
            File file = FileUtils.createTempCacheFile(context);
            URL url = new URL(imageUri.toString());
            // The connection is wrapped by Firebase Performance so the request is measured. It is
            // still an ordinary HttpURLConnection for the code below.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.connect();

            // Any status other than 200, including other 2xx codes, makes the method return null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                timber.log.Timber.w("Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                return null;
            }

            connection.getContentLength();

            // download the file
            inputStream = connection.getInputStream();
            fileOutputStream = new FileOutputStream(file);

            // Copies in 4 KB chunks until read returns -1 at end of stream.
            byte data[] = new byte[4096];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                fileOutputStream.write(data, 0, count);
            }

            return Uri.fromFile(file);
        } catch (Exception e) {
            timber.log.Timber.e(e);
        } finally {
            // The output is closed before the input, and close errors are ignored. The connection
            // is disconnected whether or not the download succeeded.
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
               connection.disconnect();
        }

        return null;
    }

    public static Uri copyToCache(Context context,Uri fileUri)
    {
        InputStream is = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            is = context.getContentResolver().openInputStream(fileUri);
            File file = FileUtils.createTempCacheFile(context);

            bis = new BufferedInputStream(is);
            // false means any existing content is overwritten, though a new temp file is empty
            // anyway.
            bos = new BufferedOutputStream(new FileOutputStream(file, false));

            byte[] buf = new byte[1024];
            int len;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }

            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The Uri is already computed when this finally block runs, but closing bos
                // flushes its buffered tail, so the file is complete before the caller gets the
                // result.
                if (bis != null) bis.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static File createTempCacheFile(Context context) throws IOException {
        // Each call creates a new, uniquely named file in the cache directory. The empty suffix
        // gives names with no extension.
        return File.createTempFile("shared_", "", context.getCacheDir());
    }

    /**
     * A trailing slash is added when missing, so ("/a", "x.jpg", "/b") copies /a/x.jpg to /b/x.jpg
     * and overwrites any existing target. An empty directory string makes charAt(-1) throw, and
     * the catch below turns that into false.
     */
    public static boolean copyFile(String source_dir, String file_name, String dest_dir){
        try{

            if(source_dir.charAt(source_dir.length()-1) != '/')
                source_dir += "/";

            if(dest_dir.charAt(dest_dir.length()-1) != '/')
                dest_dir += "/";

            File destDir  = new File(dest_dir);
            if(!destDir.exists())
                destDir.mkdirs();

            InputStream in = new FileInputStream(source_dir+file_name);
            OutputStream out = new FileOutputStream(dest_dir+file_name);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1){
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();

            return true;
        } catch (FileNotFoundException e) {
            timber.log.Timber.e(e);
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }

        return false;
    }
}
