/*
 * Synchronously downloads an APK from a URL into external storage and returns the saved file path,
 * with no progress reporting or network check. downloadFile does the transfer and rethrows any
 * failure. call wraps it and turns any exception into a string made of "ERROR", a newline and the
 * exception text, so callers tell outcomes apart by that prefix. It blocks until the transfer
 * ends.
 */
package track.trak8.WebApi.UpdateApp.DownloadApk;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import track.trak8.util.DateTimeHelper;
import track.trak8.util.Global;

public class DownloadApkWebAction {
	
	public static final String TAG = "jm_download_apk";
	
	public static String call(String url_apk){
		
		String link = "";
		try{
			link = downloadFile(url_apk);
		}
		catch (Exception e) {
			e.printStackTrace();
			return "ERROR\n"+e.toString();
		}
		return link;
	}

    public static String downloadFile(String url_apk) throws IOException {
        try {
            // A fixed T8_trak_ prefix plus today's yyyyMMdd date means downloads on the same day
            // write to the same file and replace it.
            String nameOfFile = Environment.getExternalStorageDirectory().getPath()
                    + "/" + "T8_trak_"+
                    DateTimeHelper.convertDateToFormatString(new Date(), "yyyyMMdd") + ".apk";
            URL url = new URL(url_apk);
            URLConnection conection = url.openConnection();
            conection.setConnectTimeout(Global.CONNECTIONTIMEOUT);
            conection.setReadTimeout(Global.TIMEOUT);
            conection.connect();

            int lenghtOfFile = conection.getContentLength();

            try (InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);
                    OutputStream output = new FileOutputStream(nameOfFile)) {
                byte data[] = new byte[1024];
                long total = 0;
                int count = 0;

                while ((count=input.read(data)) != -1) {
                    total += count;

                    output.write(data, 0, count);
                }
                output.flush();
            }
            return nameOfFile;
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing the general Exception still satisfies throws IOException, because only
            // IOException and unchecked exceptions can leave the try block.
            throw e;
        }
    }



}
