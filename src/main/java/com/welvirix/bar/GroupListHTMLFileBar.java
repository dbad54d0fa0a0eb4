/*
 * Loads the camera's media files and turns them into grouped list rows: a date header for each
 * day, followed by rows that each hold up to a configured number of files. The Wi-Fi SSID, read
 * once in the constructor, picks the loading path. Most cameras use a single HTML list loader
 * callback. When the SSID matches the 4K check, loading becomes a chain of RemoteCam channel
 * events: first a root request, then one folder listing, then one directory listing per folder. A
 * final HTTP media-table fetch adds video resolution and fps. mList, mFolderList,
 * folderFetchingIndex, folderRequest and data carry state between these callbacks, and
 * mForceStopRefreshing makes late callbacks drop their results.
 */
package com.welvirix.bar;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.drift.lib.R;
import com.welvirix.adapter.GroupListHTMLFileAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.util.CamData;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.util.NetworkUtil;
import com.zenlaren.GoProController.HTMLFile;
import com.zenlaren.GoProController.HtmlFileListLoader;
import com.zenlaren.GoProController.HtmlFileListLoader1;
import com.zenlaren.GoProController.HtmlFolderListLoader;
import com.zenlaren.models.GroupViewItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list bar for camera HTML files. It also serves as the RemoteCam channel listener,
 * but only when built for the 4K SSID branch, because only that branch registers it with the
 * receiver.
 */
public class GroupListHTMLFileBar extends GroupListBar<HTMLFile> implements ListEditController, IChannelListener {
    private static final String TAG = "GroupListHTMLFileBar"; 
    /**
     * Values compared against HTMLFile.getType(). HTMLFILE_ALL disables type filtering.
     */
    public final static int HTMLFILE_ALL = -1;
    public final static int HTMLFILE_VIDEO = 0;
    public final static int HTMLFILE_IMAGE = 1;
    private int fileType = HTMLFILE_ALL;    

    private GroupListHTMLFileAdapter mGroupListHTMLFileAdapter;
    private HtmlFileListLoader mListLoader;
    private HtmlFileListLoader1 mListLoader1;
    private HtmlFolderListLoader mFolderListLoader;
    private Context mCt;
    /**
     * Holds the files handed to onFetchRealData. In the 4K branch it also collects files across
     * folder callbacks until every folder has been listed.
     */
    List<HTMLFile> mList = new ArrayList<HTMLFile>();
    /**
     * Reset by each absLoadRealData call and set by forceStopRefreshing. While it is true, loader
     * callbacks ignore their results.
     */
    private boolean mForceStopRefreshing = false;

    private CamData mCamdata;

    private RemoteCam mRemoteCam;
    RemoteCamReceiver mRemoteCamReceiver;
    /**
     * Holds the payload of the most recent directory-listing channel event. Both the folder loader
     * and the file loader parse this value.
     */
    String data = "";
    /**
     * Set only by the constructor that takes no file list. In the 4K branch, a camera request is
     * issued only when this flag is set and no preset list was given.
     */
    boolean tag = false;
    boolean istrue;
    /**
     * Routes the next listing event. When true, the event is parsed as the folder list; when
     * false, it is parsed as one folder's file list.
     */
    private boolean folderRequest;
    boolean isFirst;
    /**
     * Makes the first get-file event after a load request trigger exactly one listing of the DCIM
     * root.
     */
    boolean isFilefirst = false;
    String CamFileData = "\\/tmp\\/SD0\\/DCIM\\/";
    List<String> mFolderList = new ArrayList<String>();
    /**
     * Counts how many folders have been processed. Folders are taken from the end of mFolderList,
     * so with folders [A, B, C] the order is C, B, A.
     */
    private int folderFetchingIndex = 0;
    boolean tagDownload;
    /**
     * Preset files passed in by the caller. When present, the 4K branch filters and shows them
     * without asking the camera.
     */
    List<HTMLFile> filelist;

    JSONObject myJsonObject;
    String ssid;

    /**
     * Builds a bar around an already-fetched file list. Because tag stays false, the 4K branch
     * with a null filelist starts no camera request.
     */
    public GroupListHTMLFileBar(Context ct, List<HTMLFile> filelist) {
        super(ct, new GroupListHTMLFileAdapter(ct));
        mCt = ct;
        istrue = true;
        isFirst = true;
        mCamdata= WelvirixApp.getInstance().getCamdata();
        this.filelist = filelist;
        String folderFilter;
        ssid = NetworkUtil.getCurrentWifiSSID(ct);
        // Chooses the folder path filter from the SSID: the first two markers select the DRIFT
        // pattern and every other SSID selects the MEDIA pattern. For example, an SSID containing
        // "X1" gets ".*MEDIA/.*".
        if(ssid.contains("Ghost") || ssid.contains("Stealth")){
            folderFilter = ".*DRIFT/.*";
        }else if (ssid.contains("X1")){
            folderFilter = ".*MEDIA/.*";
        }else {
            folderFilter = ".*MEDIA/.*";
        }
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        // Only the 4K branch registers this bar for channel events and builds the folder and
        // per-folder file loaders. Other SSIDs get only mListLoader, so every later branch must
        // repeat the same SSID test to reach the loader that actually exists.
        if(ssid.contains("GHOST 4K")) {
            mRemoteCamReceiver = RemoteCamReceiver.getInstance();
            mRemoteCamReceiver.setChannelListenerr(this);
            mFolderListLoader = new HtmlFolderListLoader(folderFilter);
            mListLoader1 = new HtmlFileListLoader1(folderFilter);
        }else {
            mListLoader = new HtmlFileListLoader(folderFilter);
        }
        mGroupListHTMLFileAdapter = ((GroupListHTMLFileAdapter) getAdapter());

        // Recomputes a date header's "whole day selected" flag. It finds the header whose date
        // string matches the first file of the given row, then gathers the type-2 rows that follow
        // it until a row of another type appears. The header is marked selected only when every
        // selection flag in those rows is true. For example, rows with flags [true, true] and
        // [true, false] total 3 of 4, so the header is set false.
        setDaySelection(new setDaySelectionListener() {
            @Override
            public List<GroupViewItem> makeTheDaySelected(GroupViewItem data,
                                                          List<GroupViewItem> mUiData, int pos) {
                String time = "";
                // If the row has no files, the exception is swallowed and time stays empty, so
                // only a header whose date is the empty string can match.
                try {
                    HTMLFile mHTMLFile = (HTMLFile) data.files
                            .get(0);
                    Date date = new Date(mHTMLFile.getCreateTime());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    time = StringUtil2.getDateStr(mContext, date);
                } catch (Exception e) {
                }

                List<GroupViewItem> mData = new ArrayList<GroupViewItem>();
                int loc = 0;
                // When several headers match, loc ends at the last one. Its following rows are
                // added to mData after the rows of any earlier matches.
                for (int i = 0; i < mUiData.size(); i++) {
                    if (time.equals(mUiData.get(i).date)) {
                        loc = i;
                        int position = i + 1;
                        while (position < mUiData.size()) {
                            if (2 == mUiData
                                    .get(position).type) {
                                mData.add(mUiData.get(position));
                                position++;
                            } else {
                                break;
                            }
                        }
                    }
                }

                // Returning null signals that there was nothing to update: either no rows follow
                // the header, or those rows hold no selection flags.
                if (mData.size() == 0) {
                    mUiData = null;
                } else {
                    ArrayList<Integer> isTheDaySelect = new ArrayList<Integer>();
                    for (GroupViewItem group : mData) {
                        for (int i = 0; i < group.selections.size(); i++) {
                            boolean bSelected = group.selections.get(i);
                            if (bSelected)
                                isTheDaySelect.add(1);
                            else {
                                isTheDaySelect.add(0);
                            }
                        }
                    }
                    int total = 0;
                    for (int i = 0; i < isTheDaySelect.size(); i++) {
                        total += isTheDaySelect.get(i);
                    }
                    if (isTheDaySelect.size() == 0) {
                        mUiData = null;
                    } else {
                        if (total == isTheDaySelect.size()) {
                            mUiData.get(loc).isTheDateSelected = true;
                        } else {
                            mUiData.get(loc).isTheDateSelected = false;
                        }
                    }

                }
                return mUiData;

            }
        });
        // Forwards a header tap in the adapter to the superclass's day-selection handling, which
        // uses the listener registered above.
        mGroupListHTMLFileAdapter.setSelecteTheDayListener(new GroupListHTMLFileAdapter.SelecteTheDayListener() {

            @Override
            public void getTheDay(GroupViewItem data, boolean isSelect) {
                setTheDaySelection(data, isSelect);
            }

        });
    }

    /**
     * Builds a bar that fetches from the camera itself. It sets tag and leaves filelist null, so
     * absLoadRealData in the 4K branch starts the channel-event chain.
     */
    public GroupListHTMLFileBar(Context ct) {
        super(ct, new GroupListHTMLFileAdapter(ct));
        mCt = ct;
        istrue = true;
        isFirst = true;
        tag = true;
        mCamdata = WelvirixApp.getInstance().getCamdata();
        String folderFilter;
        ssid = NetworkUtil.getCurrentWifiSSID(ct);
        if(ssid.contains("Ghost") || ssid.contains("Stealth")){
            folderFilter = ".*DRIFT/.*";
        }else if (ssid.contains("X1")){
            folderFilter = ".*MEDIA/.*";
        }else{
            folderFilter = ".*MEDIA/.*";
        }

        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        if(ssid.contains("GHOST 4K")) {
            mRemoteCamReceiver = RemoteCamReceiver.getInstance();
            mRemoteCamReceiver.setChannelListenerr(this);
            mFolderListLoader = new HtmlFolderListLoader(folderFilter);
            mListLoader1 = new HtmlFileListLoader1(folderFilter);
        }else {
            mListLoader = new HtmlFileListLoader(folderFilter);
        }
        mGroupListHTMLFileAdapter = (GroupListHTMLFileAdapter) getAdapter();

        // Same day-header selection rule as in the list-taking constructor.
        setDaySelection(new setDaySelectionListener() {
            @Override
            public List<GroupViewItem> makeTheDaySelected(GroupViewItem data,
                                                          List<GroupViewItem> mUiData, int pos) {
                String time = "";
                try {
                    HTMLFile mHTMLFile = (HTMLFile) data.files
                            .get(0);
                    Date date = new Date(mHTMLFile.getCreateTime());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    time = StringUtil2.getDateStr(mContext, date);
                } catch (Exception e) {
                }

                List<GroupViewItem> mData = new ArrayList<GroupViewItem>();
                int loc = 0;
                for (int i = 0; i < mUiData.size(); i++) {
                    if (time.equals(mUiData.get(i).date)) {
                        loc = i;
                        int position = i + 1;
                        while (position < mUiData.size()) {
                            if (2 == mUiData
                                    .get(position).type) {
                                mData.add(mUiData.get(position));
                                position++;
                            } else {
                                break;
                            }
                        }
                    }
                }

                if (mData.size() == 0) {
                    mUiData = null;
                } else {
                    ArrayList<Integer> isTheDaySelect = new ArrayList<Integer>();
                    for (GroupViewItem group : mData) {
                        for (int i = 0; i < group.selections.size(); i++) {
                            boolean bSelected = group.selections.get(i);
                            if (bSelected)
                                isTheDaySelect.add(1);
                            else {
                                isTheDaySelect.add(0);
                            }
                        }
                    }
                    int total = 0;
                    for (int i = 0; i < isTheDaySelect.size(); i++) {
                        total += isTheDaySelect.get(i);
                    }
                    if (isTheDaySelect.size() == 0) {
                        mUiData = null;
                    } else {
                        if (total == isTheDaySelect.size()) {
                            mUiData.get(loc).isTheDateSelected = true;
                        } else {
                            mUiData.get(loc).isTheDateSelected = false;
                        }
                    }

                }
                return mUiData;

            }
        });

        mGroupListHTMLFileAdapter.setSelecteTheDayListener(new GroupListHTMLFileAdapter.SelecteTheDayListener() {

            @Override
            public void getTheDay(GroupViewItem data, boolean isSelect) {
                setTheDaySelection(data, isSelect);
            }

        });

    }

    /**
     * @param fileType video, image or all
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Compares calendar year, month and day-of-month in the default time zone using the deprecated
     * Date getters, so times on the same local day match. A null argument gives false.
     */
    private boolean isSameDay(Date left, Date right) {
        if (left != null && right != null) {
            return left.getYear() == right.getYear()
                    && left.getMonth() == right.getMonth()
                    && left.getDate() == right.getDate();
        } else
            return false;
    }

    /**
     * Walks the files in input order. A file on a new day adds a type-1 header row and starts a
     * new stack; a file on the current day joins the open stack until that stack reaches num_cols,
     * then the stack is pushed and a new one begins. With num_cols 4, six files on one day
     * followed by one file on the next give: header, [f1..f4], [f5, f6], header, [f7]. A day shows
     * a single header only when its files are adjacent in the input.
     */
    @Override
    public List<GroupViewItem> genUiList(List<HTMLFile> list) {
        List<GroupViewItem> newList = new ArrayList<GroupViewItem>();

        Date curDate = null;

        GroupViewItem curViewItemStacks = null;
        HTMLFile org_item;

        for (int i = 0; i < list.size(); i++) {
            org_item = list.get(i);
            Date itemDate = new Date(org_item.getCreateTime());
            Calendar cal = Calendar.getInstance();
            cal.setTime(itemDate);
            if (curDate != null && itemDate != null
                    && isSameDay(itemDate, curDate)) {
                // number of stack items
                int num_cols = mContext.getResources().getInteger(
                        R.integer.netdisk_item_num_cols);
                // A full stack is emitted and the current file starts the next stack, so no stack
                // ever exceeds num_cols files.
                if (curViewItemStacks.files.size() == num_cols) {
                    newList.add(curViewItemStacks);
                    curViewItemStacks = new GroupViewItem(org_item);
                } else {
                    curViewItemStacks.addFile(org_item);
                }

            } else {
                if (curViewItemStacks != null) {
                    newList.add(curViewItemStacks);
                }

                GroupViewItem viewItem = new GroupViewItem();
                viewItem.type = 1;
                viewItem.date = StringUtil2.getDateStr(mContext, itemDate);
                newList.add(viewItem);

                curViewItemStacks = new GroupViewItem(org_item);

                curDate = itemDate;
            }
        }
        // Flushes the last open stack, which the loop emits only when a later day or a full stack
        // forces it.
        if (curViewItemStacks != null) {
            newList.add(curViewItemStacks);
        }

        return newList;
    }

    @Override
    protected void absLoadRealData(int cur_page, int page_size) {
        // Cleared before any loading so that a stop requested during an earlier load does not
        // suppress this one.
        mForceStopRefreshing = false;
        if (ssid.contains("GHOST 4K")) {
            if (filelist != null) {
                if (!mForceStopRefreshing) {
                    mList.clear();
                    // no type filtering when all files are requested
                    if (fileType==HTMLFILE_ALL) {
                        onFetchRealData(1, filelist,1, filelist.size());
                    }else{
                        // Type filtering keeps only files whose getType equals fileType. For
                        // example, HTMLFILE_IMAGE keeps only files of type 1.
                        for (HTMLFile htmlFile : filelist) {
                            if (htmlFile.getType() == fileType) {
                                mList.add(htmlFile);
                            }
                        }
                    }
                    onFetchRealData(1, mList,1, mList.size());
                    // Clears CamData's reuse flag once the preset list has been handed on.
                    mCamdata.setReuseList(false);
                }
            }else {
                if (tag) {
                    // Both flags must be set before getFile1. The resulting get-file event then
                    // lists the DCIM root exactly once, and the listing that comes back is parsed
                    // as the folder list.
                    isFilefirst = true;
                    folderRequest = true;
                    mRemoteCam.getFile1(CamFileData);
                }
            }
        }else{
            // The callback arrives after the loader's fetch. The stop flag is checked inside it
            // because forceStopRefreshing may have run in the meantime.
            mListLoader.fetchHTMLFileList(new HtmlFileListLoader.OnGetFilelistListener() {
                @Override
                public void onGetFilelist(List<HTMLFile> list) {
                    if (!mForceStopRefreshing) {
                        mList.clear();
                        // no type filtering when all files are requested
                        if (fileType == HTMLFILE_ALL) {
                            onFetchRealData(1, list, 1, list.size());
                        } else {
                            for (HTMLFile htmlFile : list) {
                                if (htmlFile.getType() == fileType) {
                                    mList.add(htmlFile);
                                }
                            }
                        }
                        onFetchRealData(1, mList,1, mList.size());
                    }
                }
            });

        }
    }

    /**
     * Handles the folder-list stage of the 4K chain. It parses the last listing payload into
     * folder names, clears any files already collected, and requests a listing of the folder at
     * the end of the list. Clearing folderRequest makes the next listing event go to get4KCamFile.
     * An empty folder list ends the chain by delivering the empty mList.
     */
    public void get4KCamFolder() {
        Log.e(TAG,"Come to get4KCamFolder");
        mFolderListLoader.fetchHTMLFolderList(new HtmlFolderListLoader.OnGetFolderListListener() {
            @Override
            public void onGetFolderList(List<String> list) {
                Log.e(TAG, "kc test: come to onGetFolderList");
                if (!mForceStopRefreshing) {
                    mFolderList.clear();
                    mList.clear();
                    if (list.size() > 0) {
                        mFolderList.addAll(list);
                        folderFetchingIndex = 0;
                        folderRequest = false;
                        if (folderFetchingIndex < mFolderList.size()) {
                            final String folderName = mFolderList.get(mFolderList.size() - 1 - folderFetchingIndex);
                            if (folderName != null) {
                                mRemoteCam.listDir("\\/tmp\\/SD0\\/DCIM\\/" + folderName + "\\/");
                            }
                        }
                    } else {
                        onFetchRealData(1, mList, 1, mList.size());
                    }
                }
            }
        }, data);
    }

    /**
     * Handles one folder's file list in the 4K chain. parentFolderName is read before the async
     * fetch, so it names the folder whose listing is in data. With HTMLFILE_ALL, files are
     * appended and the index advances. Each callback then either requests the next folder's
     * listing or, once every folder is done, starts MyLoadAsyncTask to add video details before
     * delivery. With a type filter, only this folder's matching files are delivered and no further
     * folder is requested.
     */
    public void get4KCamFile() {
        Log.e(TAG,"Come to get4KCamFile");
        final String parentFolderName = mFolderList.get(mFolderList.size() - 1 - folderFetchingIndex);
        mListLoader1.fetchHTMLFileList(new HtmlFileListLoader1.OnGetFilelistListener() {
            @Override
            public void onGetFilelist(List<HTMLFile> list) {
                if (!mForceStopRefreshing) {
                    if (fileType == HTMLFILE_ALL) {
                        mList.addAll(list);
                        Log.e(TAG, "kc test: mList size is " + mList.size());
                        folderFetchingIndex++;
                        if (folderFetchingIndex >= mFolderList.size()) {
                            new MyLoadAsyncTask().execute();
                        } else {
                            final String folderName = mFolderList.get(mFolderList.size() - 1 - folderFetchingIndex);
                            mRemoteCam.listDir("\\/tmp\\/SD0\\/DCIM\\/" + folderName + "\\/");
                        }
                    } else {
                        mList.clear();
                        for (HTMLFile htmlFile : list) {
                            if (htmlFile.getType() == fileType) {
                                mList.add(htmlFile);
                            }
                        }
                        onFetchRealData(1, mList, 1, mList.size());
                    }
                    // Auto-download runs only when the AUTODOWNLOAD preference is 1; the -1
                    // default means unset. It considers only this folder's files whose photo type
                    // is "Photo".
                    if(PreferenceUtil.getInt("AUTODOWNLOAD", -1)!=-1){
                        if(PreferenceUtil.getInt("AUTODOWNLOAD", -1)==1){
                            File[] result = getLocalfile();
                            List<HTMLFile> list1 = new ArrayList<>();
                            for (HTMLFile htmlFile : list) {
                                if(htmlFile.getPhotoType() != null && htmlFile.getPhotoType().equals("Photo")){
                                    list1.add(htmlFile);
                                }
                            }
                            autodownloadPhoto(list1,result);
                        }
                    }
                }
            }
        },data,parentFolderName);
    }

    /**
     * Collects every file under the download directory, searched recursively, whose name contains
     * the keyword, ignoring case. A missing directory is only logged; searchFile then returns an
     * empty array because listFiles gives null.
     */
    public File[] getLocalfile(){
        File folder = new File(FileUtil.getDownloadPath());
        final String keyword = "PH";
        if (!folder.exists()) {
            System.out.println("目录不存在：" + folder.getAbsolutePath());
        }
        return searchFile(folder, keyword);
    }
    /**
     * A photo is skipped when any local file name contains its name. For example, remote "A.JPG"
     * with local "copy_A.JPG" is not downloaded. When no local files matched the scan, every photo
     * in the list is downloaded.
     */
    private void autodownloadPhoto(List<HTMLFile> list,File[] result){
        for (HTMLFile htmlFile : list) {
            if(result.length>0){
                // download only photos that are not already stored locally
                tagDownload = true;
                for(File file: result){
                    if(file.getName().contains(htmlFile.getName())){
                        tagDownload = false;
                    }
                }
                if(tagDownload){
                    TaskUtil.downloadHTMLFile(mCt, htmlFile);
                }
                // tagDownload is shared scratch state, set back to true so the next photo starts
                // out as downloadable.
                tagDownload=true;
            }else{
                TaskUtil.downloadHTMLFile(mCt, htmlFile);
            }
        }
    }
    /**
     * Count every entry the filter visits, files and folders, across all searchFile calls. Nothing
     * in this class resets them.
     */
    static int countFiles=0;

    static int countFolders=0;

    /**
     * Recursive search. The filter keeps directories so they can be descended into, and keeps
     * files whose lower-cased name contains the lower-cased keyword. Matches from subfolders are
     * merged into one flat array. A null from listFiles, for a non-directory or an unreadable
     * path, gives an empty array.
     */
    public static File[] searchFile(File folder, final String keyWord){
        File[] subFolders = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isFile()) {
                    countFiles++;
                } else {
                    countFolders++;
                }
                // keep directories for recursion and files whose name contains the keyword
                return pathname.isDirectory()
                        || (pathname.isFile() && pathname.getName().toLowerCase().contains(keyWord.toLowerCase()));
            }
        });

        List<File> result = new ArrayList<File>();
        if (subFolders == null) {
            return new File[0];
        }
        for (int i = 0; i < subFolders.length; i++) {
            if (subFolders[i].isFile()) {
                result.add(subFolders[i]);
            } else {
                File[] foldResult = searchFile(subFolders[i], keyWord);
                for (int j = 0; j < foldResult.length; j++) {
                    result.add(foldResult[j]);
                }
            }
        }

        File files[] = new File[result.size()];
        result.toArray(files);
        return files;

    }
    /**
     * The flag is set first so that callbacks already in flight discard their results, then the
     * loaders for the active SSID branch are cancelled. The next absLoadRealData clears the flag
     * again.
     */
    public void forceStopRefreshing() {
        mForceStopRefreshing = true;
        if(ssid.contains("GHOST 4K")) {
            mListLoader1.cancelAllTask();
            mFolderListLoader.cancelAllTask();
        }else {
            mListLoader.cancelAllTask();
        }
    }

    /**
     * Hands the no-response listener to whichever loaders exist for the current SSID branch.
     */
    public void setOnNoResponseListener(BossListener.OnNoResponseListener ls) {
        if(ssid.contains("GHOST 4K")) {
            mListLoader1.setOnNoResponseListener(ls);
            mFolderListLoader.setOnNoResponseListener(ls);
        }else{
            mListLoader.setOnNoResponseListener(ls);
        }
    }

    /**
     * Drives the 4K chain from RemoteCam events. Event type 1027 logs, runs getSDFile and, the
     * first time after a load request, lists the DCIM root. Event type 4101 stores its payload in
     * data and dispatches on folderRequest to the folder stage or the file stage. Both handled
     * types call toString on param, so they need a non-null param.
     */
    @Override
    public void onChannelEvent(int rval, final int type, Object param, String... param2) {
        // The Message serves only as a holder for param and is never sent.
        Message msg = new Message();
        msg.obj = param;
        Object objTemp;
        switch (type){
            case 1027:
                objTemp = msg.obj;
                String returnData = objTemp.toString();
                Log.e(TAG,"kc test: come to GETFILE" + returnData);
                getSDFile();
                if(isFilefirst) {
                    isFilefirst = false;
                    mRemoteCam.listDir("\\/tmp\\/SD0\\/DCIM\\/");
                }
                break;
            case 4101:
                Object obj1 = msg.obj;
                data = obj1.toString();
                Log.e(TAG,"kc test: come to CMD_CHANNEL_EVENT_LS" + data);
                if(folderRequest) {
                    get4KCamFolder();
                }else {
                    get4KCamFile();
                }
                break;

            default:
                break;
        }

    }
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Parses the "listing" array of a JSON payload and appends every key of every entry to
     * arrayList. It returns true even when parsing fails, after printing the stack trace.
     */
    public boolean getFileSize(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray arr = jsonObject.getJSONArray("listing");
            for(int i =0;i<arr.length();i++){
                JSONObject obj = (JSONObject) arr.get(i);
                Iterator<String> sIterator = obj.keys();
                  while(sIterator.hasNext()) {
                          String key = sIterator.next();
                    if(key.contains("MEDIA")){
                    }
                      String s = key.substring(0,key.length());
                      Log.e(TAG,s);
                      arrayList.add(s);
                }
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return true;
    }
    /**
     * Logs the entry names of a local DCIM path when it exists on the device file system, and
     * always returns null.
     */
    public String getSDFile(){
        File file=new File("/tmp/SD0/DCIM");
        if (file.exists()){
            Log.e(TAG,"exists");
            File[] files=file.listFiles();
            for(File file1:files){
                Log.e(TAG,file1.getName());
            }
        }
        return null;

    }

    /**
     * Runs after every folder has been collected. In the background it fetches the camera's media
     * table from the camera_host preference, falling back to the default host. It then updates
     * each video in mList, and onPostExecute delivers mList on the main thread. Failures are
     * caught and printed, so the list is still delivered, just without video details.
     */
    class MyLoadAsyncTask extends AsyncTask<String, String, String> {
        private static final String TAG = "MyLoadAsyncTask";

        @Override
        protected String doInBackground(String... params) {
            try {
                String responseStr = getResponseHtml("http://" + PreferenceUtil.getString("camera_host", "192.168.42.1") + "/mediaTable");
                Log.e(TAG, "responseStr is " + responseStr);
                try {
                    JSONObject myJsonObject = new JSONObject(responseStr);
                    for(HTMLFile file : mList){
                        if(file.getType() == HTMLFILE_VIDEO){
                            // Each video's generated key is looked up in the media table. A value
                            // longer than two characters is read as two single digits, at index 0
                            // and index 2. For example, a value whose index 0 is '3' and index 2
                            // is '5' sets resolution 3 and fps 5.
                            String key = file.generateKeyValue();
                            String value = myJsonObject.optString(key);
                            if(value != null && value.length() > 2){
                                file.setVideoResolution(value.charAt(0) - '0');
                                file.setVideoFps(value.charAt(2) - '0');
                                Log.e(TAG,"kc test: key is" +key + "file.getVideoResolution is " + file.getVideoResolution()
                                    +"file.getVideoResolution is " + file.getVideoFps());
                            }
                        }
                    }
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            onFetchRealData(1, mList, 1, mList.size());
        }

        /**
         * Reads the whole response body into memory in 1024-byte chunks and decodes it as UTF-8.
         * Only a connect timeout is set. IOException propagates to the caller, and the finally
         * block closes the stream and disconnects on both success and failure.
         */
        public String getResponseHtml(String strUrl) throws IOException {
            /*1.定义变量*/
            String responseStr = new String();
            /*2.实例化URL对象*/
            URL url = new URL(strUrl);
            /*3.创建一个HttpURLConnection对象,类型的向下转型*/
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            /*5.设置读取数据得超时时间*/
            connection.setConnectTimeout(10 * 1000);
            connection.addRequestProperty("Accept-Encoding", "");
            connection.addRequestProperty("User-Agent", "");
            /*6.获取网络连接的输入流*/
            InputStream input = null;
            try {
                input = connection.getInputStream();
                /*7.创建字节数组的输出流*/
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                /*8.定义一个长度的字节数组*/
                byte[] buffer = new byte[1024];
                int ch = -1;
                while ((ch = input.read(buffer)) != -1) {
                    baos.write(buffer, 0, ch);
                }
                baos.flush();
                return responseStr += baos.toString("utf-8");
            } finally {
                if (input != null) {
                    input.close();
                }
                connection.disconnect();
            }
        }

        public void parseMediaTable(String responseStr) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
