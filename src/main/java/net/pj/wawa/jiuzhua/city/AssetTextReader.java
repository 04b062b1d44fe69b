/*
 * Reads one file from the app's packaged assets and returns its whole content as a String, or null
 * if opening or reading throws. The stream is closed in the finally block on every path, including
 * after the early return.
 */
package net.pj.wawa.jiuzhua.city;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetTextReader {

    public static String readAssetText(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();

        InputStream inputStream = null;
        String stringOut = null;

        try {
            inputStream = assetManager.open(fileName);

            if (inputStream != null) {
                byte[] buf = new byte[1024];
                int len;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
                // For example, a 2500-byte asset takes three reads of 1024, 1024 and 452 bytes.
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }

                inputStream.close();
                outputStream.close();

                // Decodes with the platform default charset, which on Android is UTF-8.
                stringOut = new String(outputStream.toByteArray());
                return stringOut;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when an exception was caught or open gave null, so stringOut is still null
        // here.
        return stringOut;
    }
}
