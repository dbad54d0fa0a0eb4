/*
 * Holds one row of the task table as a mutable bean: the Cursor constructor copies whichever
 * columns are present, and toContentValues writes fields back for insert or update. Field
 * key_prefix maps to column insert_key_prefix; the other fields use their own names. Fields whose
 * column is absent keep their defaults, such as total_size 1 and status -1. getTotal_size returns
 * 1 in place of 0 so callers can divide by it.
 */
package com.galdetec.download.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

public class TaskData {
    @SuppressWarnings("unused")
    private static final String TAG = "DownloadItem";
    private long _id = 0;                           //本地id
    private String title = null;                    //显示名称
    private String description = null;              //文件描述
    private String uri = null;                      //下载地址
    private String mime_type = null;
    private int media_type = -1;
    /**
     * Starts at 1, not 0, so a fresh object yields a usable divisor even before loading.
     */
    private long total_size = 1;                    //文件总大小（字节）（0为未知）
    private String local_uri = null;                //本地路径
    /**
     * -1 until loaded; DownloadTaskDBManager's filters treat 8 as finished.
     */
    private int status = -1;
    private int reason = 0;                         //错误码
    private long bytes_so_far = 0;                  //目前已完成字节数
    private long last_modified_timestamp = 0;       //最后修改时间戳
    private String mediaprovider_uri = null;
    private String key_prefix = null;               //key前缀
    private String extra_data = null;
    private String post_extra_data = null;           //提交数据
    /**
     * Kept as a string; DownloadTaskDBManager filters on "1" and TaskService skips tasks whose
     * value is "2".
     */
    private String showstatus = null;

    /**
     * Leaves every field at its default; fill it through the setters before toContentValues.
     */
    public TaskData() {

    }

    public TaskData(Cursor cursor) {
        initData(cursor);
    }

    /**
     * Title is written only when non-null, while every other field is always written, so a null
     * there stores NULL in its column. _id is never included, so the id comes from the insert and
     * an update cannot change it.
     */
    public ContentValues toContentValues() {

        ContentValues myValues = new ContentValues();
        putIfNonNull(myValues, "title", title);
        myValues.put("description", description);
        myValues.put("uri", uri);
        myValues.put("media_type", media_type);
        myValues.put("mime_type", mime_type);
        myValues.put("total_size", total_size);
        myValues.put("local_uri", local_uri);
        myValues.put("status", status);
        myValues.put("reason", reason);
        myValues.put("bytes_so_far", bytes_so_far);
        myValues.put("last_modified_timestamp", last_modified_timestamp);
        myValues.put("mediaprovider_uri", mediaprovider_uri);
        myValues.put("insert_key_prefix", key_prefix);
        myValues.put("extra_data", extra_data);
        myValues.put("post_extra_data", post_extra_data);
        myValues.put("showstatus",showstatus);
        return myValues;
    }

    /**
     * Stores the value's toString form, so a non-string value is written as text.
     */
    private void putIfNonNull(ContentValues contentValues, String key, Object value) {
        if (value != null) {
            contentValues.put(key, value.toString());
        }
    }

    /**
     * Each column is looked up by name and skipped when getColumnIndex returns -1, so a partial
     * projection overwrites only the fields it carries. The cursor must already sit on a row, as
     * the callers ensure with moveToNext.
     */
    public void initData(Cursor cursor) {
        int tempIndex = cursor.getColumnIndex("_id");
        if (-1 != tempIndex) {
            this._id = cursor.getLong(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("title");
        if (-1 != tempIndex) {
            this.title = cursor.getString(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("description");
        if (-1 != tempIndex) {
            this.description = cursor.getString(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("uri");
        if (-1 != tempIndex) {
            this.uri = cursor.getString(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("media_type");
        if (-1 != tempIndex) {
            this.media_type = cursor.getInt(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("total_size");
        if (-1 != tempIndex) {
            this.total_size = cursor.getLong(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("local_uri");
        if (-1 != tempIndex) {
            this.local_uri = cursor.getString(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("status");
        if (-1 != tempIndex) {
            this.status = cursor.getInt(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("reason");
        if (-1 != tempIndex) {
            this.reason = cursor.getInt(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("bytes_so_far");
        if (-1 != tempIndex) {
            this.bytes_so_far = cursor.getLong(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("last_modified_timestamp");
        if (-1 != tempIndex) {
            this.last_modified_timestamp = cursor.getLong(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("mediaprovider_uri");
        if (-1 != tempIndex) {
            this.mediaprovider_uri = cursor.getString(tempIndex);
        }
        // Column insert_key_prefix fills field key_prefix, matching the key used in
        // toContentValues.
        tempIndex = cursor.getColumnIndex("insert_key_prefix");
        if (-1 != tempIndex) {
            this.key_prefix = cursor.getString(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("extra_data");
        if (-1 != tempIndex) {
            this.extra_data = cursor.getString(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("mime_type");
        if (-1 != tempIndex) {
            this.mime_type = cursor.getString(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("post_extra_data");
        if (-1 != tempIndex) {
            this.post_extra_data = cursor.getString(tempIndex);
        }
        tempIndex = cursor.getColumnIndex("showstatus");
        if (-1 != tempIndex) {
            // Read as a string even though the filters store and compare it as "1".
            this.showstatus = cursor.getString(tempIndex);
        }
    }

    public String getShowstatus() {
        return showstatus;
    }

    public void setShowstatus(String showstatus) {
        this.showstatus = showstatus;
    }

    public String getPostExtraData() {
        return post_extra_data;
    }

    public void setPostExtraData(String post_extra_data) {
        this.post_extra_data = post_extra_data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public long getTotal_size() {
        // A stored 0 reads as 1, so bytes_so_far*100/getTotal_size() never divides by zero; with
        // size 0 and 5 bytes done it gives 500.
        if(total_size==0){
            return 1;
        }
        return total_size;
    }

    public void setTotal_size(long total_size) {
        // The setter keeps 0 as given; only the getter substitutes 1.
        this.total_size = total_size;
    }

    public String getLocal_uri() {
        return local_uri;
    }

    public void setLocal_uri(String local_uri) {
        this.local_uri = local_uri;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public long getLast_modified_timestamp() {
        return last_modified_timestamp;
    }

    public void setLast_modified_timestamp(long last_modified_timestamp) {
        this.last_modified_timestamp = last_modified_timestamp;
    }

    public String getMediaprovider_uri() {
        return mediaprovider_uri;
    }

    public void setMediaprovider_uri(String mediaprovider_uri) {
        this.mediaprovider_uri = mediaprovider_uri;
    }

    public long getBytes_so_far() {
        return bytes_so_far;
    }

    public void setBytes_so_far(long bytes_so_far) {
        this.bytes_so_far = bytes_so_far;
    }

    public String getKey_prefix() {
        return key_prefix;
    }

    public void setKey_prefix(String key_prefix) {
        this.key_prefix = key_prefix;
    }

    /**
     * Backed by column extra_data, separate from post_extra_data.
     */
    public String getExtraData() {
        return extra_data;
    }

    public void setExtraData(String extraData) {
        this.extra_data = extraData;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }
}
