/*
 * Background task that downloads the file at the first URL argument into the app's external
 * downloads directory as Install_temp.apk. While reading, it publishes percent progress.
 * doInBackground returns 1 when the download ends and every stream closes cleanly, and -1 on any
 * shown failure. onPostExecute passes that outcome to the installer's authenticationView as 1 or
 * -1, and onCancelled sends 0. Progress updates write an item counter, plus a percent once bytes
 * arrive, into the InstallActivity's progress text. ManagedAppSync supplies the callback target
 * and the temp-file deletion, and ManagerRegistry supplies the app count.
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.CallbackDispatcher;
import com.lansabex.emm.client.ui.install.InstallActivity;

import app.registry.ManagerRegistry;
import app.util.AppContextHolder;
import logging.Logger2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask extends AsyncTask {

    /**
     * Owner of the callback dispatcher; it also clears the previous temp file before each
     * download.
     */
    public final ManagedAppSync installer;
    /**
     * Expected byte count taken from Content-Length and used as the percent denominator; it is set
     * to 100 when the URL is empty.
     */
    public int totalSize = 0;


    public DownloadTask(ManagedAppSync mgr, Context context){
        this.installer = mgr;
        mgr.getAppList().size();
    }


    @Override
    public final Object doInBackground(Object[] o){
        String urls[] = (String[])o;
        DataInputStream stream = null;
        FileOutputStream fileoutputstream = null;
        HttpURLConnection httpurlconnection = null;
        InputStream inputstream = null;

        try {
            if (installer.authenticationView != null)
                Logger2.logEvent(InstallActivity.class, false, "mDownloadListener - onStart", "EMM Packages Download start");

            // A progress of 0 makes the UI show the item counter with no percent before any bytes
            // arrive, because onProgressUpdate appends the percent only above 0.
            publishProgress(new Integer[]{0});
            String filePath = urls[0];

            String storageState = Environment.getExternalStorageState();
            // Logs whether storage is readable (mounted or mounted read-only) and writable
            // (mounted). The download goes ahead whatever these report.
            StringBuilder stringbuilder = (new StringBuilder()).append("Download FileName : ").append("Install_temp.apk").append(", StorageReadable : ").append("mounted".equals(storageState) || "mounted_ro".equals(storageState)).append(", StorageWritable : ").append("mounted".equals(Environment.getExternalStorageState()));
            Logger2.info(ManagedAppSync.class, stringbuilder.toString());
            // A null or empty URL is logged, progress jumps to 100, and control falls through to
            // the final return of -1.
            if (filePath == null || filePath.isEmpty()) {
                Logger2.error(ManagedAppSync.class, true, "Download url is wrong.");
                this.totalSize = 100;
                publishProgress(new Integer[]{100});
            } else {
                URL urlObj = new URL(filePath);
                httpurlconnection = (HttpURLConnection) urlObj.openConnection();
                httpurlconnection.setUseCaches(false);
                // Connect and read each time out after 24 seconds. A timeout arrives as an
                // IOException, which the catch below turns into -1.
                httpurlconnection.setConnectTimeout(24000);
                httpurlconnection.setReadTimeout(24000);

                int i =  httpurlconnection.getResponseCode();

                // Any status other than 200 ends the task with -1 before any file is touched. The
                // finally block still disconnects.
                if (i != 200) {
                    stringbuilder = (new StringBuilder()).append("HttpConnection Response is not HTTP_OK : ");
                    Logger2.error(ManagedAppSync.class, true, stringbuilder.append(i).toString());
                    return -1;
                }

                inputstream = httpurlconnection.getInputStream();
                stream = new DataInputStream(inputstream);

                // The old temp file is deleted before the new one is opened, so a failed download
                // never leaves stale content under the same name.
                installer.deleteTempInstallFile();
                File downloadDir = AppContextHolder.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(AppContextHolder.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Install_temp.apk");

                // mkdirs returns false when the directory already exists, so the error is logged
                // only when the directory is really missing. In that case the FileOutputStream
                // below throws, and the catch ends the task with -1.
                if (!downloadDir.mkdirs() && !downloadDir.exists())
                    Logger2.error(ManagedAppSync.class, true, "Directory is not created.");

                fileoutputstream = new FileOutputStream(file);
                totalSize = httpurlconnection.getContentLength();

                int size = 0;
                byte[] bytes = new byte[4096];

                // Reads 4096-byte chunks until read returns -1; a read of 0 bytes writes nothing
                // and loops again. Worked example: with a total of 1,000,000 bytes and 409,600
                // read, progress is 409600*100/1000000 = 40.
                do{
                    if((i = stream.read(bytes)) > 0){
                        fileoutputstream.write(bytes, 0, i);
                        size += i;
                        // percent done; long math keeps large files from overflowing
                        publishProgress(new Integer[]{(int) (size * 100L / totalSize)});
                        // The completion log fires only when the bytes read exactly match the
                        // expected count. i is overwritten here but stays positive, so the loop
                        // ends on the next read's -1.
                        if(size == totalSize){
                            i = totalSize;
                            stringbuilder = (new StringBuilder()).append("Download File is competed. ");
                            stringbuilder = stringbuilder.append("TotalSize: ").append(i).append(", TotalRead : ").append(size);
                            Logger2.info(ManagedAppSync.class, stringbuilder.toString());
                        }
                    }

                }
                while(i != -1);

                // the download only counts when every stream closes cleanly
                boolean closedCleanly = true;
                try {
                    fileoutputstream.flush();
                } catch (IOException e) {
                    Logger2.error(ManagedAppSync.class, true, Log.getStackTraceString(e));
                    closedCleanly = false;
                }
                try {
                    fileoutputstream.close();
                } catch (IOException e) {
                    Logger2.error(ManagedAppSync.class, true, Log.getStackTraceString(e));
                    closedCleanly = false;
                }
                // Each resource is nulled after it is closed so the finally block does not close
                // it a second time.
                fileoutputstream = null;
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger2.error(ManagedAppSync.class, true, Log.getStackTraceString(e));
                    closedCleanly = false;
                }
                stream = null;
                httpurlconnection.disconnect();
                httpurlconnection = null;
                InputStream input = inputstream;
                // The reference is nulled before close, so if close throws, the catch logs it,
                // finally skips it, and the task returns -1.
                inputstream = null;
                input.close();
                return closedCleanly ? 1 : -1;
            }
        }
        catch (IOException e){
            Logger2.error(ManagedAppSync.class, true, Log.getStackTraceString(e));
        }
        finally {
            // Releases whatever is still open after an early return or exception. Each close has
            // its own try, so one failure is logged without stopping the others.
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.flush();
                } catch (IOException flushError) {
                    Logger2.error(ManagedAppSync.class, true, Log.getStackTraceString(flushError));
                }
            }
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (IOException closeError) {
                    Logger2.error(ManagedAppSync.class, true, Log.getStackTraceString(closeError));
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException streamError) {
                    Logger2.error(ManagedAppSync.class, true, Log.getStackTraceString(streamError));
                }
            }
            if (httpurlconnection != null)
                httpurlconnection.disconnect();
            if (inputstream != null)
                try {
                    inputstream.close();
                }
                catch (IOException inputError){
                    Logger2.error(ManagedAppSync.class, true, Log.getStackTraceString(inputError));
                }
        }

        // Reached after an empty URL or a caught IOException.
        return -1;
    }

    @Override
    public final void onCancelled(){
        super.onCancelled();
        CallbackDispatcher dispatcher = installer.authenticationView;
        if(dispatcher != null)
            dispatcher.handleDownloadResult(0);
    }

    @Override
    public final void onPostExecute(Object o){

        // Any result other than -1 counts as success, and the shown paths of doInBackground return
        // only 1 or -1.
        Integer integer = (Integer)o;
        super.onPostExecute(integer);
        Logger2.debug(ManagedAppSync.class, true, "DownloadTask is finished");

        if(installer.authenticationView != null){
            if(integer.intValue() != -1)
                installer.authenticationView.handleDownloadResult(1);
            else
                installer.authenticationView.handleDownloadResult(-1);
        }
    }

    @Override
    public final void onProgressUpdate(Object[] o){
        Integer values[] = (Integer[])o;
        super.onProgressUpdate(values);
        CallbackDispatcher callbackdispatcher = installer.authenticationView;
        if(callbackdispatcher != null){
            // The dispatcher's target must be an InstallActivity. Text is written only while
            // apkIndex+1 does not exceed the app count. Worked example: apkIndex 1, three apps and
            // 40 percent give the label followed by " (2/3)", then a newline and "40%".
            int i = values[0];
            InstallActivity installactivity = (InstallActivity)callbackdispatcher.target;
            if(installactivity.apkIndex + 1 <= ((ManagedAppSync)ManagerRegistry.getManagedAppSync()).getAppList().size()){
                StringBuilder stringbuilder = (new StringBuilder()).append(installactivity.getString(R.string.install_emm_packages_download_now)).append(" (");
                String s = (new StringBuilder()).append(stringbuilder.append(installactivity.apkIndex + 1).append("/").append(((ManagedAppSync)ManagerRegistry.getManagedAppSync()).getAppList().size()).append(")").toString()).toString();
                if(i > 0){
                    StringBuilder stringbuilder1 = (new StringBuilder()).append(s).append("\n");
                    s = (new StringBuilder()).append(stringbuilder1.append(i).append("%").toString()).toString();
                }
                installactivity.progressText.setText(s);
            }
        }
    }

}
