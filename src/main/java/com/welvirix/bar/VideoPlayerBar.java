/*
 * Turns several kinds of video source (posts, netdisk files, HTML and camera files, plain URLs,
 * local paths) into a name, a path and, for posts and netdisk files, a list of resolution
 * variants, then hands them to the inherited playback or standby routines. The post and netdisk
 * entry points assign mVideoName, mVideoPath, mPostId and mDefaultVideoRes before calling
 * loadVideoResAndPlay or loadVideoResAndStandBy, which read those fields, so the assignments must
 * come first. The remaining overrides forward danmaku, comment, post and menu calls to base-class
 * setters.
 */
package com.welvirix.bar;

import android.app.Activity;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.model.VideoRes;
import com.midenor.boss.model.CamFile;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.VideoMeta;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerBar extends VideoPlayerBaseBar{

	private static final String TAG = "VideoPlayerBar";
	
	private String mVideoName;
	
	private String mVideoPath;

	private long mPostId;

	private VideoRes mDefaultVideoRes;
	
	public VideoPlayerBar(Activity ctx, int mode) {
		super(ctx,mode);
	}
	
	public VideoPlayerBar(Activity ctx) {
		super(ctx);
	}

	/**
	 * Result handler for an alternative-spec lookup: error code 1 counts as success and plays with
	 * the returned metas; any other code only shows the loading-failure hint, and nothing is
	 * played.
	 */
	private NetDiskController.OnFindAlerVideoSpecListener mOnFindAlerVideoSpecListener = new NetDiskController.OnFindAlerVideoSpecListener(){
		@Override
		public void onFindAlerVideoSpec(int err_code,
				ArrayList<VideoMeta> alternativeVideoMeta) {
			if ( err_code == 1){
				//prepare all the videoRes
				loadVideoResAndPlay(alternativeVideoMeta);
			} else {
				popupHint(R.string.loading_fail);
			}
		}
	
	};
	
	/**
	 * Builds one VideoRes per alternative meta, each derived from the current mVideoPath. A null
	 * or empty list falls back to the single mDefaultVideoRes, so playback always receives at
	 * least one entry. For example, two metas give a list of two, and the default is not added.
	 */
	private void loadVideoResAndPlay(List<VideoMeta> alternativeVideoMeta){
		final ArrayList<VideoRes> list = new ArrayList<VideoRes>();
		
		if ( alternativeVideoMeta == null || alternativeVideoMeta.size() ==0 ){
			list.add(mDefaultVideoRes);
		} else {
			for(VideoMeta res: alternativeVideoMeta){
				list.add(VideoRes.parseVideoRes(mVideoPath, res));
			}
		}
		
		_playVideo(mVideoName, mVideoPath, mPostId, list);
	}
	
	
	/**
	 * Builds the same list as loadVideoResAndPlay, but prepares the player in standby instead of
	 * starting playback.
	 */
	private void loadVideoResAndStandBy(List<VideoMeta> alternativeVideoMeta){
		final ArrayList<VideoRes> list = new ArrayList<VideoRes>();
		
		if ( alternativeVideoMeta == null || alternativeVideoMeta.size() ==0 ){
			list.add(mDefaultVideoRes);
		} else {
			for(VideoMeta res: alternativeVideoMeta){
				list.add(VideoRes.parseVideoRes(mVideoPath, res));
			}
		}
		
		_standByVideo(mVideoName, mVideoPath, mPostId, list);
	}
	
	
	/**
	 * Loads a post without playing it. The cover image becomes the standby shot, the URL is built
	 * from the app's host info, and the default resolution comes from the media width and height.
	 */
	@Override
	public void standbyVideo(Post remoteFile) {
		final String thumb = remoteFile.getCoverImageUrl();
		setStandByShot(thumb, thumb);
		
		mPostInfo = remoteFile;
		mPostId = remoteFile.getId();
		// Posts carry no display name, so an empty name is passed on.
		mVideoName = "";
		mVideoPath = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), remoteFile);
		mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(remoteFile.getExtraData().getMediaWidth(), remoteFile.getExtraData().getMediaHeight()));
		
		List<VideoMeta> alternativeVideoMeta = remoteFile.getExtraData().getAlernativeVideoSpec();
		loadVideoResAndStandBy(alternativeVideoMeta);
	}
	
	@Override
	public void playVideo(Post remoteFile) {

		final String thumb = remoteFile.getCoverImageUrl();
		setStandByShot(thumb, thumb);
		
		mPostId = remoteFile.getId();
		mPostInfo = remoteFile;
		mVideoName = "";
		mVideoPath = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), remoteFile);
		mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(remoteFile.getExtraData().getMediaWidth(), remoteFile.getExtraData().getMediaHeight()));
		
		List<VideoMeta> alternativeVideoMeta = remoteFile.getExtraData().getAlernativeVideoSpec();
		
		loadVideoResAndPlay(alternativeVideoMeta);
	}

	/**
	 * Netdisk files use their download URL and their own width and height. mPostId is not assigned
	 * on this path.
	 */
	public void playVideo(NetdiskFile remoteFile){
		
		setStandbyUi(false);
		
		mVideoName = remoteFile.getName();
		mVideoPath = remoteFile.getDownloadUrl();
		mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(remoteFile.getMediaWidth(), remoteFile.getMediaHeight()));
		
		List<VideoMeta> alternativeVideoMeta = remoteFile.getAlernativeVideoSpecList();
		loadVideoResAndPlay(alternativeVideoMeta);
	}

	/**
	 * Only a name and path are passed here, so no resolution list is built. The small-file URL is
	 * preferred whenever StringUtil.isNon reports it non-empty; otherwise the big-file URL is
	 * used.
	 */
	public void playVideo(HTMLFile remoteFile){
		
		setStandbyUi(false);
		
		mVideoName = remoteFile.getName();
		if ( !StringUtil.isNon(remoteFile.getSamllFileUrl())){
			mVideoPath = remoteFile.getSamllFileUrl();
		}else {
			mVideoPath = remoteFile.getBigFileUrl();
		}
		
		_playVideo(mVideoName, mVideoPath);
	}
	
	public void playVideo(CamFile remoteFile){
		
		setStandbyUi(false);
		
		mVideoName = remoteFile.getName();
		mVideoPath = remoteFile.getPath();
		
		_playVideo(mVideoName, mVideoPath);
	}
	
	public void playVideo(String name, String URL){
		setStandbyUi(false);
		_playVideo(name, URL);
	}
	
	//playVideo local file in sdcard
	public void playVideo(String localFilePath){
		
		setStandbyUi(false);
		
		// Nothing is played when the path is missing or names a directory, although the standby UI
		// has already been switched off above.
		File file = new File(localFilePath);
		if ( file.exists() && file.isFile()){
			_playVideo(file.getName(), localFilePath);
		} 
		
	}

	@Override
	public void addDanmuComment(String newDanma) {
		addDanmaKuShowTextAndImage(newDanma);
	}

	@Override
	public void onCommentSuccess(long id) {
		setLastCommentId(id);
	}

	@Override
	public void updatePost(Post post) {
		// Replaces only the post info; the current path, post id and resolution list stay as they
		// are.
		mPostInfo = post;
	}

	@Override
	public void setOnVedioMenuClickLs(VedioMenuSelectListener OnVedioMenuClickLs) {
		setmVedioMenuSelectListener(OnVedioMenuClickLs);
	}

	@Override
	public void danmuSwitcher(boolean b) {
		setDanmaVisible(b);
		
	}

	@Override
	public void setNewdanmuListener(getNewDanmuListener ls) {
		setNewDanmuListener(ls);
		
	}

}
