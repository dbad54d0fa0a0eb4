package com.welvirix.bar;

import android.app.Activity;

import com.welvirix.app.WelvirixApp;
import com.welvirix.model.VideoRes;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;

import java.util.ArrayList;
import java.util.List;

/**
 * The player of a camera's live channel and of its posts. setRate switches between the high,
 * standard and low resolution of the current video.
 */
public class ChannelPlayerBar extends VideoPlayerBaseBar {

	public static final int TYPE_HIGH = 0;
	public static final int TYPE_STANDER = 1;
	public static final int TYPE_LOW = 2;

	private String mCurStreamId;
	private String mVideoUrl;

	public ChannelPlayerBar(Activity ctx, boolean isLive) {
		super(ctx, isLive ? 1 : 0);
	}

	public String getmCurStreamId() {
		return mCurStreamId;
	}

	/**
	 * Plays the camera's live post; the camera id is the stream id. Before a post exists the cloud
	 * names no address for the camera's preview: the online camera stands by, ready to go live.
	 */
	public void playCam(CloudCamListItem cam, Post post) {
		mCurStreamId = cam.getCamera_id();
		if (post != null) {
			playVideo(post);
			return;
		}
		setStandbyUi(true);
		loadingCompleted();
	}

	@Override
	public void standbyVideo(Post post) {
		mPostInfo = post;
		setStandByShot(post.getCoverImageUrl(), post.getCoverImageUrl());
		setStandbyUi(true);
	}

	@Override
	public void playVideo(Post post) {
		mPostInfo = post;
		setStandByShot(post.getCoverImageUrl(), post.getCoverImageUrl());
		mVideoUrl = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), post);
		ArrayList<VideoRes> list = new ArrayList<VideoRes>();
		list.add(new VideoRes(mVideoUrl, VideoRes.calVideoResId(post.getExtraData().getMediaWidth(), post.getExtraData().getMediaHeight())));
		_playVideo("", mVideoUrl, post.getId(), list);
	}

	/**
	 * Plays the resolution at the rate's place in the current list, or the nearest one there is.
	 */
	public void setRate(int rate) {
		ArrayList<VideoRes> list = getVideoResList();
		if (list == null || list.size() == 0) {
			return;
		}
		_playVideo("", list.get(Math.min(rate, list.size() - 1)).path);
	}

	/**
	 * Shows the comments of the current post that came after the last one shown.
	 */
	public void getDanmaFromServer() {
		if (mPostInfo == null) {
			return;
		}
		WelvirixApp.getInstance().getNetdiskController().fetchPostCommentList("" + mPostInfo.getId(), 1, 30, 3, new NetDiskController.OnFetchPostCommentListListener() {
			public void onFetchPostCommentList(int code, List<PostComment> comments, int total) {
				if (code != 1) {
					return;
				}
				for (PostComment comment : comments) {
					if (comment.getId() > getLastCommentId()) {
						setLastCommentId(comment.getId());
						addDanmaKuShowTextAndImage(comment.getContent());
					}
				}
			}
		});
	}

}
