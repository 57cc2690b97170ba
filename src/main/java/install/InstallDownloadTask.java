/*
 * Runs one step of the install screen on behalf of an InstallActivity. Action 0 fetches the
 * package-list text from the configured download URL over HTTP. It stores the text, or null on
 * failure, in activity.message. It then signals the activity's handler with 5 when a text is
 * present or -1 when it is not. Any other action only shows the activity's dialog. The handler
 * side depends on this order: message must be written before code 5 is sent, because the parser
 * reads it from the activity.
 */
package install;

import android.util.Log;

import logging.Logger2;
import app.download.PackageUrlList;
import app.registry.ManagerRegistry;

import com.lansabex.emm.client.ui.install.InstallActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class InstallDownloadTask implements Runnable {

    public final InstallActivity activity;
    public final int action;

    public InstallDownloadTask(InstallActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                final String downLoadUrl = ManagerRegistry.getConfigLoader().getConfig().downloadUrl;
                Logger2.debug(InstallActivity.class, false, "mDownloadDataLoadingThread - run", "EMM Packages DownloadURL : " + downLoadUrl);
                if (downLoadUrl != null) {
                    String responseText = null;
                    StringBuilder builder = new StringBuilder();
                    InputStream inputStream = null;
                    InputStreamReader inputStreamReader = null;
                    BufferedReader bufferedReader = null;
                    // Stays false when the server answers with an error code or the request fails
                    boolean received = false;
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(downLoadUrl).openConnection();
                        // A null connection counts as received with an empty body, so the empty
                        // string is reported as a successful download.
                        if (connection == null) {
                            received = true;
                        } else {
                            // The connect timeout is given in milliseconds, so this allows 24
                            // seconds to connect.
                            connection.setConnectTimeout(24000);
                            connection.setUseCaches(false);
                            // Any status other than 200 is only logged; received stays false, so
                            // activity.message becomes null and -1 is sent.
                            if (connection.getResponseCode() != 200) {
                                int responseCode = connection.getResponseCode();
                                Logger2.notice(PackageUrlList.class, "Parsing download json ResponseCode : " + responseCode);
                            } else {
                                inputStream = connection.getInputStream();
                                inputStreamReader = new InputStreamReader(inputStream);
                                bufferedReader = new BufferedReader(inputStreamReader);
                                String line;
                                // Rejoins the body line by line, appending a newline after each
                                // line, so a non-empty text always ends with one.
                                while ((line = bufferedReader.readLine()) != null) {
                                    builder.append(line);
                                    builder.append('\n');
                                }
                                connection.disconnect();
                                received = true;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure during connect or read is logged with its stack trace and
                        // leaves received false.
                        Logger2.error(PackageUrlList.class, true, Log.getStackTraceString(e));
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (inputStreamReader != null) {
                            try {
                                inputStreamReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    if (received) {
                        responseText = builder.toString();
                    }
                    // Overwrites any earlier text, including with null after a failed download.
                    activity.message = responseText;
                }
                // If no download URL is configured, nothing is fetched and whatever message the
                // activity already holds decides the outcome.
                if (activity.message != null) {
                    Logger2.debug(InstallActivity.class, false, "mDownloadDataLoadingThread - run", "Download json : " + activity.message);
                    activity.handler.sendEmptyMessage(5);
                } else {
                    Logger2.warn(InstallActivity.class, false, "mDownloadDataLoadingThread - run", "Download json is null");
                    activity.handler.sendEmptyMessage(-1);
                }
                break;
            default:
                // Every action other than 0 ends up here.
                activity.dialog.show(activity.getSupportFragmentManager(), "EMMClientDialogTag");
                break;
        }
    }

}
