/*
 * Turns camera media listings into data for the UI in two ways. onReceiveData scans
 * directory-index HTML pages, one per folder URL, and uses regexes to pull each table row's link,
 * date and size. It groups rows that share an eight-character base name into one HTMLFile and
 * returns the files that have a main media URL, newest first. fetchHTMLFolderList instead starts a
 * background task that reads folder names from a JSON string given by the caller and hands them to
 * a listener on the main thread. Started tasks are kept in mTasks so cancelAllTask can stop them.
 */
package com.zenlaren.GoProController;

import android.os.AsyncTask;
import android.util.Log;

import com.midenor.boss.ctrl.BossListener;
import com.midenor.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlFolderListLoader {

    private static final String TAG = "HtmlFolderListLoader";
    /**
     * Matches a folder segment made of three digits, one of three fixed folder names and a slash;
     * the CASE_INSENSITIVE flag given at compile time also accepts lower-case names.
     */
    private static final String PATH_PATTERN = "\\d{3}GOPRO/|\\d{3}DRIFT/|\\d{3}MEDIA/";
    /**
     * Reluctant match for one table row; it only spans a whole row once line breaks are stripped,
     * because . does not cross newlines.
     */
    private static final String ITEM_PATTERN = "<tr>.*?</tr>";
    /**
     * A row is kept only if the text "link" appears somewhere before "size", so rows lacking
     * either marker in that order are skipped.
     */
    private static final String ITEM_CHECK_PATTERN = ".*?link.*?size.*?";
    private static final String LINK_PATTERN = "<a.*?link.*?>.*?</a>";
    private static final String DATE_PATTERN = "<span[^<]*?date.*?>.*?</span>";
    /**
     * Accepts names like ABCD1234.MP4: four word characters, four digits, anything, then a dot and
     * three characters.
     */
    private static final String NAME_CHECK_PATTERN = "\\w{4}\\d{4}.*\\.\\w{3}";
    /**
     * Removing every tag leaves only the text between tags.
     */
    private static final String FORMAT_PATTERN = "<.*?>";
    /**
     * Spans the size number and the unit span after it, so the text left after tag removal reads
     * like 1.5M.
     */
    private static final String SIZE_PATTERN = "<span[^<]*?size.*?>.*?</span>.*?<span.*?unit.*?>.*?</span>";

    private OnGetFolderListListener mOnGetFolderListListener;
    private BossListener.OnNoResponseListener mOnNoResponseListener;

    private String mFolderFilter = "";
    /**
     * Tasks added by fetchHTMLFolderList, removed in onPostExecute and cleared by cancelAllTask.
     */
    private final LinkedList<LoadHtmlTask> mTasks = new LinkedList<>();

    public HtmlFolderListLoader(String folderFilter) {
        mFolderFilter = folderFilter;
    }

    public interface OnGetFolderListListener {
        void onGetFolderList(List<String> fileList);
    }

    /**
     * responseStrs and paths are parallel lists: the i-th page is the listing at the i-th folder
     * URL, and that URL is prefixed to every link found on it. Returns null if either list is
     * null, otherwise a new sorted list that is empty when nothing matches; paths must be at least
     * as long as responseStrs or get throws.
     */
    public List<HTMLFile> onReceiveData(List<String> responseStrs, List<String> paths) {

        List<HTMLFile> totalFolderList = null;

        if (responseStrs != null && paths != null) {

            totalFolderList = new ArrayList<>();


            for (int i = 0; i < responseStrs.size(); i++) {

                String responseStr = responseStrs.get(i);

                String path = paths.get(i);

                // The map is per folder, so one base name in two folders gives two entries, while
                // the THM, thumbnail and main-file rows of one folder all fill the same HTMLFile.
                Map<String, HTMLFile> fileMap = new HashMap<>();

                List<HTMLFile> FolderList = new ArrayList<>();

                /*
                 * 过滤掉一些特殊的字符，比如换行\r \n ，tab键\t等。
                 */

                responseStr = responseStr.replaceAll("\r", "").replaceAll("\n", "").replaceAll("\t", "");

                Pattern pattern = Pattern.compile(ITEM_PATTERN, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(responseStr);

                while (matcher.find()) {

                    String item = matcher.group();

                    String link = "";
                    long lSize = 0;
                    String date = "";

                    Pattern itemCheckPattern = Pattern.compile(ITEM_CHECK_PATTERN, Pattern.CASE_INSENSITIVE);
                    Matcher itemCheckMatcher = itemCheckPattern.matcher(item);
                    if (!itemCheckMatcher.find()) continue;

                    /**
                     * 开始筛选出完整的文件名。
                     */

                    // find link

                    Pattern linkPattern = Pattern.compile(LINK_PATTERN, Pattern.CASE_INSENSITIVE);
                    Matcher linkMatcher = linkPattern.matcher(item);

                    if (linkMatcher.find()) {
                        String linkMatchStr = linkMatcher.group();
                        // The anchor text left after removing tags is used as the file name; a row
                        // with no anchor keeps link empty and then fails the name check below.
                        link = linkMatchStr.replaceAll(FORMAT_PATTERN, "").trim();
                    }

                    // find date
                    Pattern datePattern = Pattern.compile(DATE_PATTERN, Pattern.CASE_INSENSITIVE);
                    Matcher dataMatcher = datePattern.matcher(item);

                    if (dataMatcher.find()) {

                        date = dataMatcher.group().replaceAll(FORMAT_PATTERN, "").trim();
                    }

                    //find size

                    Pattern sizephone = Pattern.compile(SIZE_PATTERN, Pattern.CASE_INSENSITIVE);
                    Matcher sizePhoneMataher = sizephone.matcher(item);

                    if (sizePhoneMataher.find()) {

                        String size = sizePhoneMataher.group().replaceAll(FORMAT_PATTERN, "").trim();

                        // Units are binary: "1.5M" becomes 1.5 × 1024 × 1024 = 1572864 bytes. A
                        // size with no K, M or G suffix leaves lSize at 0, and a non-numeric
                        // prefix throws NumberFormatException out of the method.
                        if (size.matches(".*K")) {
                            lSize = (long) (Float.valueOf(size.replace("K", "")) * 1024);
                        } else if (size.matches(".*M")) {
                            lSize = (long) (Float.valueOf(size.replace("M", "")) * 1024 * 1024);
                        } else if (size.matches(".*G")) {
                            lSize = (long) (Float.valueOf(size.replace("G", "")) * 1024 * 1024 * 1024);
                        }
                    }

                    Pattern namePattern = Pattern.compile(NAME_CHECK_PATTERN, Pattern.CASE_INSENSITIVE);
                    Matcher nameMatcher = namePattern.matcher(link);

                    if (nameMatcher.find()) {

                        // For ABCD1234.MP4 the base name is ABCD1234 and the extension MP4; find()
                        // accepts a match anywhere in link, yet both substrings are always taken
                        // from its start and end.
                        String name = link.substring(0, 8);

                        String extendName = link.substring(link.length() - 3, link.length());

                        String upCaseLink = link.toUpperCase(Locale.getDefault());

                        HTMLFile file = fileMap.get(name);

                        // The first row seen for a base name creates the entry, so list order
                        // follows the page until the final sort.
                        if (file == null) {
                            file = new HTMLFile();
                            file.setName(name);
                            fileMap.put(name, file);
                            FolderList.add(file);
                        }

                        // A link ending in THM only supplies the thumbnail URL and skips type,
                        // size and date handling.
                        if (upCaseLink.matches(".*THM")) {
                            file.setThmUrl(path + link);
                            continue;
                        }

                        if (upCaseLink.matches(".*JPG")) {
                            file.setType(1);
                        } else if (upCaseLink.matches(".*LRV")
                                || upCaseLink.matches(".*MP4")
                                || upCaseLink.matches(".*MOV")) {
                            file.setType(0);
                        }

                        // Because this test follows the type test, a _THM JPG still sets type 1 on
                        // the shared entry before becoming its small-file URL.
                        if (upCaseLink.matches(".*_THM\\..*")) {
                            file.setSamllFileUrl(path + link);
                            continue;
                        }

                        // Date text is read as day, English short month, year and 24-hour time;
                        // Locale.US lets month names parse on devices set to other languages.
                        SimpleDateFormat frm = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US);
                        file.setBigFileUrl(path + link);
                        file.setSize(lSize);
                        file.setExtendName(extendName);

                        // With no date text the current time is used; on a parse failure
                        // createTime is not set here and only the stack trace is printed.
                        if (StringUtil.isNon(date)) {
                            file.setCreateTime(System.currentTimeMillis());
                        } else {
                            try {
                                file.setCreateTime(frm.parse(date).getTime());
                            } catch (ParseException e) {

                                e.printStackTrace();
                            }
                        }

                        // Sorting uses the creation time, so the file order does not depend on
                        // file names.
                        file.setSortId(file.getCreateTime());
                    }
                }

                // Entries that only got thumbnail rows have no main URL and are dropped here.
                for (HTMLFile item : FolderList) {
                    if (!StringUtil.isNon(item.getBigFileUrl())) {
                        totalFolderList.add(item);
                    }
                }
            }

            Collections.sort(totalFolderList, compHTMLFile);
        }

        return totalFolderList;
    }

    // 降序
    Comparator<HTMLFile> compHTMLFile = new Comparator<HTMLFile>() {
        @Override
        public int compare(HTMLFile lhs, HTMLFile rhs) {
            // Orders by sortId descending, so the newest comes first; equal ids fall back to name,
            // also descending.
            long gf = rhs.getSortId() - lhs.getSortId();
            return (gf > 0 ? 1 : ((gf == 0) ? (rhs.getName().compareTo(lhs.getName())) : -1));
        }
    };

    public void setOnNoResponseListener(BossListener.OnNoResponseListener ls) {
        mOnNoResponseListener = ls;
    }

    /**
     * A cancelled task gets onCancelled instead of onPostExecute, so its listener is not called
     * and it is removed from mTasks here.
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

    /**
     * Background task that reports a list of folder names to the listener it was built with.
     */
    private class LoadHtmlTask extends AsyncTask<String, Integer, List<String>> {

        private OnGetFolderListListener mOnGetFolderListListener;
        private List<String> mPaths;
        private String camData;

        public LoadHtmlTask(OnGetFolderListListener ls,String camData) {
            mOnGetFolderListListener = ls;
            this.camData = camData;
        }

        /**
         * Collects every segment matching PATH_PATTERN in page order, keeping duplicates.
         */
        public List<String> getChildPaths(String parentHtml) {

            List<String> paths = new ArrayList<String>();

            Pattern pattern = Pattern.compile(PATH_PATTERN, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(parentHtml);

            while (matcher.find()) {
                String item = matcher.group();
                paths.add(item);
            }

            return paths;
        }

        /**
         * Reads the whole body into memory in 1 KB chunks and decodes it as UTF-8 only at the end,
         * so multi-byte characters split across chunks stay intact; the connect timeout is ten
         * seconds.
         */
        public String getResponseHtml(String url) throws IOException {

            String responseStr = new String();

            URL myURL = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
            conn.setConnectTimeout(10000);

            conn.addRequestProperty("Accept-Encoding", ""); // 去掉 gzip压缩请求
            conn.addRequestProperty("User-Agent", "");

            InputStream input = conn.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int ch = 0;
            while ((ch = input.read(buffer)) != -1) {
                baos.write(buffer, 0, ch);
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
        protected List<String> doInBackground(String... params) {
            Log.e(TAG, "Come to doInBackground");
            List<String> result = new ArrayList<>();
            // The folder names come from the JSON string captured at construction, not from the
            // URL parameter.
            result = getCamFolderData(camData);

            return result;
        }

        @Override
        protected void onPostExecute(List<String> serverContent) {
            Log.e(TAG,"Come to onPostExecute");
            super.onPostExecute(serverContent);

            // Dropping the finished task keeps mTasks limited to tasks still running.
            mTasks.remove(this);

            // A null result, which getCamFolderData returns on malformed JSON, triggers the
            // no-response callback and becomes an empty list, so the listener never receives null.
            if (serverContent == null) {
                serverContent = new ArrayList<>();
                if (mOnNoResponseListener != null) {
                    mOnNoResponseListener.onNoResponse();
                }
            }
            if (mOnGetFolderListListener != null) {
                mOnGetFolderListListener.onGetFolderList(serverContent);
            }
        }
    }

    /**
     * Stores str in camData and starts a new task on a fresh cached thread pool for each call; the
     * listener is called from onPostExecute on the main thread.
     */
    public void fetchHTMLFolderList(OnGetFolderListListener ls,String str) {
        Log.e(TAG,"kc test: come to fetchHTMLFolderList");
        String httpStr = "http://192.168.42.1/DCIM/";
        camData = str;
        LoadHtmlTask task = new LoadHtmlTask(ls,camData);
        mTasks.add(task);
        task.executeOnExecutor(Executors.newCachedThreadPool(), httpStr);
    }

    String camData = "";

    /**
     * Expects an object whose listing array holds objects; each key without a dot is taken as a
     * folder name, so keys with extensions are skipped, and key order follows the JSON iterator.
     * Returns null on malformed JSON or a missing listing array, while a non-object element throws
     * ClassCastException.
     */
    public List<String> getCamFolderData(String camData) {
        List<String> folders = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(camData);
            JSONArray ja = jo.getJSONArray("listing");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject joo = (JSONObject) ja.get(i);
                Iterator<String> it = joo.keys();
                while (it.hasNext()) {
                    String str = it.next();
                    if (!str.contains(".")) {
                        folders.add(str);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            folders = null;
        }

        return folders;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default locale and time zone into epoch milliseconds, or
     * returns null if the text does not parse.
     */
    public Long getTime(String time) {
        SimpleDateFormat simpledateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpledateFormat.parse(time);
            long ts = date.getTime();
            return ts;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
