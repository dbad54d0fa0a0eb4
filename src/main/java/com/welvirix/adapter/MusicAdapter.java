/*
 * Lists music items with a name that previews the track when tapped and a button that selects it
 * or, when needed, downloads it first. The type given to the constructor decides what identifies a
 * track. Type 1 uses its music path and type 2 its file id as text. Any other value uses a local
 * file named after the item under FileUtil.getMusicPath() when that file exists. The current
 * choice lives in the static MusicListBar.mSelectMusicPath, which the header row, the name taps
 * and each row bind read or write to color the chosen row. A broadcast receiver registered in the
 * constructor follows download broadcasts and updates the row whose download this adapter started.
 */
package com.welvirix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MusicListBar;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.model.MusicItem;
import com.welvirix.util.FileUtil;
import com.welvirix.util.Player;
import com.welvirix.util.TaskUtil;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseFunctionAdapter<MusicItem> {
    private Activity mContext;
    /**
     * Grows across setData calls; nothing here clears it.
     */
    private List<MusicItem> items;
    private SelectMusicDialog.OnMusicSelectLisenter mLisenter;

    private String mUrl = null;
    private String TAG = "MusicAdapter";
    private int type;
    /**
     * Holder and file name of the download most recently started here. A new download replaces
     * both. Progress broadcasts update the row only for a task whose title equals
     * mDownloadFileName.
     */
    private MusicHolder mDownloadHolder;
    private String mDownloadFileName;
    private TaskReceiver receiver;

    /**
     * Header name view from the latest getHeadView call. It stays null until that call, so each
     * row bind checks it before use.
     */
    private TextView tv_no_muisic;

    public MusicAdapter(Activity context, int type) {
        this.mContext = context;
        this.type = type;
        receiver = new TaskReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdetec.upload.taskupdate");
        filter.addAction("com.galdetec.download.taskupdate");
        // Registers on the given activity for both the upload and the download update actions. The
        // receiver writes into this adapter's fields.
        context.registerReceiver(receiver, filter);
    }

    public void setmLisenter(SelectMusicDialog.OnMusicSelectLisenter mLisenter) {
        this.mLisenter = mLisenter;
    }

    /**
     * Appends rather than replaces, so calling twice with the same list keeps both copies. The
     * list is created on first use.
     */
    public void setData(List<MusicItem> listData) {
        if (items == null) {
            items = new ArrayList<MusicItem>();
        }
        items.addAll(listData);
    }

    /**
     * Builds the "no music" header row with its icon shown and its divider hidden.
     */
    public View getHeadView() {
        View mHeadView = LayoutInflater.from(mContext).inflate(R.layout.item_select_music, null);
        tv_no_muisic = (TextView) mHeadView.findViewById(R.id.tv_music_name);
        ImageView iv_icon = (ImageView) mHeadView.findViewById(R.id.iv_music_name_icon);
        iv_icon.setVisibility(View.VISIBLE);
        tv_no_muisic.setText(R.string.select_music_no);
        mHeadView.findViewById(R.id.v_devider).setVisibility(View.GONE);
        RelativeLayout rlt_item_select_music = (RelativeLayout) mHeadView.findViewById(R.id.rl_item_select_music);

        rlt_item_select_music.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // An empty string marks no selection. Row binds treat it like null and give the
                // header the highlight color.
                MusicListBar.mSelectMusicPath = "";
                Player.getInstance().stop();
                tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.white));
                if (mLisenter != null) {
                    // A null path tells the listener that no music is chosen.
                    mLisenter.onMusicSelect(null);
                }
                // Redraws the rows so the previous choice loses its highlight.
                notifyDataSetChanged();
            }
        });
        return mHeadView;
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, MusicItem data, FastScrollSectionIndexer mIndexer,
            int position) {

        MusicHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_music_file, null);
            viewHolder = new MusicHolder();
            viewHolder.tv_music_name = (TextView) convertView.findViewById(R.id.image_item_tv_title);
            viewHolder.bt_select = (Button) convertView.findViewById(R.id.bt_select);
            viewHolder.pb_progress = (ProgressBar) convertView.findViewById(R.id.pb_progress);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (MusicHolder) convertView.getTag();
        }

        // The button carries its row's holder so its click handler can find the views that show
        // download progress.
        viewHolder.bt_select.setTag(viewHolder);
        viewHolder.tv_music_name.setText(data.getMusicName());

        // Types 1 and 2 always offer Select. Other types offer Download until the local file
        // exists. The check runs on each bind, so a finished download shows Select at the next
        // redraw.
        if (type == 1) {
            viewHolder.bt_select.setText(R.string.select);
        } else if (type == 2) {
            viewHolder.bt_select.setText(R.string.select);
        } else {
            String fileName = data.getMusicName();
            String filePath = FileUtil.getMusicPath() + "/" + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                viewHolder.bt_select.setText(R.string.select);
            } else {
                viewHolder.bt_select.setText(R.string.download);
            }
        }

        String fileName = data.getMusicName();
        String filePath = FileUtil.getMusicPath() + "/" + fileName;
        // && binds tighter than ||, so the id test applies only to a nonzero id. A row is
        // highlighted when the selection equals its music path, its local file path or its id as
        // text. For example, selection "42" matches an item with file id 42.
        if (MusicListBar.mSelectMusicPath != null
                && (MusicListBar.mSelectMusicPath.equals(data.getMusicPath()) || MusicListBar.mSelectMusicPath
                        .equals(filePath)
                        || data.getMusicFileId() != 0
                        && MusicListBar.mSelectMusicPath.equals("" + data.getMusicFileId()))) {
            viewHolder.tv_music_name.setTextColor(mContext.getResources().getColor(R.color.base_color));
        } else {
            viewHolder.tv_music_name.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // With no selection, the header takes the highlight color.
        if (MusicListBar.mSelectMusicPath == null || MusicListBar.mSelectMusicPath.equals("")) {
            if (tv_no_muisic != null) {
                tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.base_color));
            } else if (tv_no_muisic != null) {
                tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

        // Tapping a name previews the track and records it as the selection, using the same
        // identity the button uses for the mode. The tapped text is colored at once, and the
        // redraw at the end recolors every other row.
        viewHolder.tv_music_name.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                tv.setTextColor(mContext.getResources().getColor(R.color.base_color));
                if (tv_no_muisic != null) {
                    tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                if (type == 1) {
                    Player.getInstance().playUrl(data.getMusicPath());
                    MusicListBar.mSelectMusicPath = data.getMusicPath();
                } else if (type == 2) {
                    MusicListBar.mSelectMusicPath = data.getMusicFileId() + "";
                    Player.getInstance().playUrl(data.getMusicPath());
                } else {
                    // In the other mode, a local copy is played and recorded by its path.
                    // Otherwise the track streams from its music path and is recorded by file id,
                    // which the id test above matches when highlighting.
                    String fileName = data.getMusicName();
                    String filePath = FileUtil.getMusicPath() + "/" + fileName;
                    File file = new File(filePath);
                    if (file.exists()) {
                        Player.getInstance().playUrl(filePath);
                        MusicListBar.mSelectMusicPath = filePath + "";
                    } else {
                        MusicListBar.mSelectMusicPath = data.getMusicFileId() + "";
                        Player.getInstance().playUrl(data.getMusicPath());
                    }

                }
                notifyDataSetChanged();
            }
        });
        // Select reports the same identity as a name tap, without playing. When the local file is
        // missing, it starts a download and leaves path null, so the listener is not called on
        // this tap.
        viewHolder.bt_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String path = null;
                if (type == 1) {
                    path = data.getMusicPath();
                } else if (type == 2) {
                    path = data.getMusicFileId() + "";
                } else {
                    String fileName = data.getMusicName();
                    String filePath = FileUtil.getMusicPath() + "/" + fileName;
                    File file = new File(filePath);
                    if (file.exists()) {
                        path = filePath;
                    } else {
                        // v is bt_select, whose tag holds this row's holder.
                        mDownloadHolder = (MusicHolder) v.getTag();
                        mDownloadFileName = fileName;
                        TaskUtil.downloadMusicFile(data.getDownloadUrl(), fileName, false);
                    }

                }
                if (path != null && mLisenter != null) {
                    mLisenter.onMusicSelect(path);
                }

            }
        });
        return convertView;
    }

    /**
     * Views of one track row. The fields are public so the receiver can update the downloading
     * row.
     */
    public static class MusicHolder {
        public Button bt_select;
        public TextView tv_music_name;
        public ProgressBar pb_progress;
    }

    public class TaskReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            handleIntent(intent);

        }

        private void handleIntent(Intent intent) {
            if (intent != null) {
                // Missing extras read as -1. A missing cmd_type does not match 1, so the intent
                // goes to the progress branch.
                long taskid = intent.getLongExtra("taskid", -1);
                int cmdType = intent.getIntExtra("cmd_type", -1);
                // cmd_type 1 marks completion. When the music download started here completes, its
                // row returns to Select and its progress bar is hidden.
                if (cmdType == 1) {
                    // Only download completions are looked up. An upload completion gives null,
                    // changes no row and is only logged.
                    TaskData done = "com.galdetec.download.taskupdate".equals(intent.getAction())
                            ? WelvirixApp.getInstance().getDownloadManager().getTaskDatas(taskid) : null;
                    if (mDownloadHolder != null && done != null && done.getTitle().equals(mDownloadFileName)) {
                        mDownloadHolder.bt_select.setText(R.string.select);
                        mDownloadHolder.pb_progress.setVisibility(View.GONE);
                    }
                    Log.e(TAG, "upload or download complete");
                } else {

                    // Any other cmd_type counts as progress and is handled only for the download
                    // action, so upload progress is ignored.
                    if (intent.getAction().equals("com.galdetec.download.taskupdate")) {
                        Log.e(TAG, "download update");
                        DownloadManager dManager = WelvirixApp.getInstance().getDownloadManager();
                        TaskData data = dManager.getTaskDatas(taskid);

                        if (data != null) {
                            // 100 * downloaded is computed as a long because downloaded is a long,
                            // so large files don't overflow before the division. For example,
                            // 3,000,000,000 of 6,000,000,000 bytes gives 50.
                            long allData = data.getTotal_size();
                            long downloaded = data.getBytes_so_far();
                            // Whole-percent progress, truncated: 350 of 1000 bytes gives 35. The
                            // total size reads 1 while it is unknown, so the divisor is never 0.
                            int status = (int) (100 * downloaded / allData);
                            Log.e(TAG, "status:" + status);
                            // The title match keeps other downloads from moving this row's bar.
                            // The button shows the same percent as text, for example "35%".
                            if (mDownloadHolder != null && data.getTitle().equals(mDownloadFileName)) {
                                mDownloadHolder.bt_select.setText(status + "%");
                                mDownloadHolder.pb_progress.setProgress(status);
                                mDownloadHolder.pb_progress.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

            }
        }

    }
}
