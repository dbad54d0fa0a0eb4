/*
 * Builds a sorted list of camera media files from JSON directory listings. fetchHTMLFileList
 * starts a background task that downloads the parent listing and reads its files array as folder
 * names. It keeps only the names that fully match the folder filter regex, then downloads each
 * folder's listing. onReceiveData turns those per-folder files arrays into HTMLFile entries with
 * full URLs, a media type and a numeric sort key, sorted descending. The result reaches the
 * caller's listener on the main thread, and mTasks lets cancelAllTask stop pending loads.
 */
package com.zenlaren.GoProController;

import android.os.AsyncTask;

import com.midenor.boss.ctrl.BossListener;
import com.midenor.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileListLoader {

    /**
     * One key serves both the parent listing, where the array holds folder names, and each folder
     * listing, where it holds file names.
     */
    private static final String FILES_KEY = "files";
    private static final String NAME_CHECK_PATTERN = "\\w{4}\\d{4}.*\\.\\w{3}";

    private BossListener.OnNoResponseListener mOnNoResponseListener;
    /**
     * Regex a folder name must match in full; null or empty keeps every folder.
     */
    private String mFolderFilter = "";
    private final LinkedList<LoadHtmlTask> mTasks = new LinkedList<>();

    public JsonFileListLoader(String folderFilter) {
        mFolderFilter = folderFilter;
    }

    public interface OnGetFilelistListener {
        void onGetFilelist(List<HTMLFile> fileList);
    }

    /**
     * responseStrs and paths are parallel, so each JSON body is paired with the folder URL that
     * prefixes its file names. Returns null if either list is null; a folder with malformed JSON
     * adds nothing but does not stop the others.
     */
    public List<HTMLFile> onReceiveData(List<String> responseStrs, List<String> paths) {

        List<HTMLFile> totalFileList = null;

        if (responseStrs != null && paths != null) {

            totalFileList = new ArrayList<>();

            for (int i = 0; i < responseStrs.size(); i++) {

                String responseStr = responseStrs.get(i);

                String path = paths.get(i);

                Map<String, HTMLFile> fileMap = new HashMap<>();

                List<HTMLFile> fileList = new ArrayList<>();

                responseStr = responseStr.replaceAll("\r", "").replaceAll("\n", "").replaceAll("\t", "");

                try {

                    JSONObject jsonObject = new JSONObject(responseStr);

                    JSONArray jsonArray = jsonObject.getJSONArray(FILES_KEY);

                    if (jsonArray != null) {

                        for (int j = 0; j < jsonArray.length(); j++) {

                            String filename = jsonArray.getString(j);

                            // matches() needs the whole name to fit, as ABCD0042.MP4 does; other
                            // names are skipped.
                            if (filename.matches(NAME_CHECK_PATTERN)) {

                                // Every accepted name gets its own entry, so thumbnails are
                                // separate items instead of being merged by base name.
                                HTMLFile file = new HTMLFile();

                                String upCaseLink = filename.toUpperCase(Locale.getDefault());

                                String extendName = filename.substring(filename.length() - 3, filename.length());

                                String name = filename.substring(0, 8);

                                file.setName(name);
                                file.setBigFileUrl(path + filename);
                                file.setExtendName(extendName);

                                if (upCaseLink.matches(".*JPG")) {
                                    file.setType(1);
                                } else if (upCaseLink.matches(".*LRV")
                                        || upCaseLink.matches(".*MP4")
                                        || upCaseLink.matches(".*MOV")) {
                                    file.setType(0);
                                }

                                // This test runs last, so a _THM JPG ends up with type -1 rather
                                // than 1.
                                if (upCaseLink.matches(".*_THM\\..*")) {
                                    file.setType(-1);
                                }

                                try {
                                    // The sort key joins every digit of the full URL, host
                                    // included. If the only digits in the path were those of
                                    // 100X/, ABCD0042.MP4 would give 100, 0042 and 4, so 10000424.
                                    // When the digits overflow a long, the exception is ignored
                                    // and sortId is not set.
                                    file.setSortId(Long.parseLong((path + filename).replaceAll("\\D", "")));
                                } catch (Exception e) {
                                }
                                fileList.add(file);
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (HTMLFile item : fileList) {
                    if (!StringUtil.isNon(item.getBigFileUrl())) {
                        totalFileList.add(item);
                    }
                }
            }

            Collections.sort(totalFileList, compHTMLFile);
        }

        return totalFileList;
    }

    // 降序
    Comparator<HTMLFile> compHTMLFile = new Comparator<HTMLFile>() {
        @Override
        public int compare(HTMLFile lhs, HTMLFile rhs) {
            // Descending by sortId, with ties broken by name, also descending.
            long gf = rhs.getSortId() - lhs.getSortId();
            return (gf > 0 ? 1 : ((gf == 0) ? (rhs.getName().compareTo(lhs.getName())) : -1));
        }
    };

    public void setOnNoResponseListener(BossListener.OnNoResponseListener ls) {
        mOnNoResponseListener = ls;
    }

    /**
     * cancel(true) may interrupt a blocked download; AsyncTask skips onPostExecute for cancelled
     * tasks, so their listeners are not called.
     */
    public void cancelAllTask() {
        for (int i = 0; i < mTasks.size(); ++i) {
            LoadHtmlTask lt = mTasks.get(i);
            if (lt != null) {
                lt.cancel(true);
            }
        }
        mTasks.clear();
    }

    private class LoadHtmlTask extends AsyncTask<String, Integer, List<HTMLFile>> {

        private OnGetFilelistListener mOnGetFilelistListener;
        private List<String> mPaths;

        public LoadHtmlTask(OnGetFilelistListener ls) {
            mOnGetFilelistListener = ls;
        }

        /**
         * Returns the strings of the files array in order; on malformed JSON it returns whatever
         * was collected before the error, so the task then has fewer folders or none to fetch.
         */
        public List<String> getChildPaths(String parentJson) {

            List<String> paths = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(parentJson);
                JSONArray jsonArray = jsonObject.getJSONArray(FILES_KEY);

                if (jsonArray != null) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String str = jsonArray.getString(i);
                        paths.add(str);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return paths;
        }

        /**
         * Stream and connection are released in finally blocks even when reading fails, and the
         * body is decoded as UTF-8 only once fully buffered.
         */
        public String getResponseHtml(String url) throws IOException {

            String responseStr = new String();

            URL myURL = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
            conn.setConnectTimeout(10000);

            conn.addRequestProperty("Accept-Encoding", ""); // 去掉 gzip压缩请求
            conn.addRequestProperty("User-Agent", "");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                InputStream input = conn.getInputStream();
                try {
                    byte[] buffer = new byte[1024];
                    int ch = 0;
                    while ((ch = input.read(buffer)) != -1) {
                        baos.write(buffer, 0, ch);
                    }
                } finally {
                    input.close();
                }
            } finally {
                conn.disconnect();
            }

            baos.flush();

            String resultStr = baos.toString("utf-8");

            responseStr = responseStr + resultStr;

            return responseStr;
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<HTMLFile> doInBackground(String... params) {
            List<String> responseStrs = new ArrayList<>();
            List<HTMLFile> result = null;
            try {
                String parentUrl = params[0];
                String responseStr = getResponseHtml(parentUrl);
                List<String> paths = getChildPaths(responseStr);

                // mPaths grows in step with responseStrs, so index i of both lists refers to the
                // same folder.
                mPaths = new ArrayList<>();

                for (String str : paths) {

                    if (mFolderFilter != null && mFolderFilter.length() > 0 && !str.matches(mFolderFilter))
                        continue;

                    // Folder URLs end in a slash so file names can be appended directly.
                    String path = parentUrl + str + "/";

                    mPaths.add(path);

                    String value = getResponseHtml(path);

                    responseStrs.add(value);
                }

                result = onReceiveData(responseStrs, mPaths);

            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<HTMLFile> serverContent) {
            super.onPostExecute(serverContent);

            mTasks.remove(this);

            // A null result first notifies the no-response listener and is then replaced by an
            // empty list, so the file listener always gets a list.
            if (serverContent == null) {
                serverContent = new ArrayList<>();
                if (mOnNoResponseListener != null) {
                    mOnNoResponseListener.onNoResponse();
                }
            }
            if (mOnGetFilelistListener != null)
                mOnGetFilelistListener.onGetFilelist(serverContent);
        }
    }

    /**
     * Each call starts a new task on a fresh cached thread pool, so calls can overlap and each
     * reports to its own listener.
     */
    public void fetchHTMLFileList(OnGetFilelistListener ls) {
        String httpStr = "http://192.168.42.1/DCIM/";
        LoadHtmlTask task = new LoadHtmlTask(ls);
        mTasks.add(task);
        task.executeOnExecutor(Executors.newCachedThreadPool(), httpStr);
    }
}
