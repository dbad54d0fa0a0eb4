/*
 * Wraps each social and file operation of the cloud as one CloudRequest.post call: it names a
 * server method, packs the arguments with CloudRequest.args, and turns the JSON answer into a call
 * on the typed listener. Most requests go through shared private helpers (common, posts, friends,
 * messages, register, snapshot) that fix how the answer is read. As a result, several public
 * methods differ only in the server method or argument keys they send. Page lists are read from
 * the answer's "list" array through a Maker, and "total" falls back to 0 when absent. The class
 * has no instance fields; its only state is the three stateless static makers.
 */
package com.midenor.netdisk.ctrl;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudRequest;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.IntegralRule;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.PkEventInfo;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;
import com.midenor.netdisk.model.SnapshotInfo;
import com.midenor.netdisk.model.TempUrl;
import com.midenor.netdisk.model.UserInformation;
import com.midenor.netdisk.model.VideoMeta;
import com.midenor.util.JSONObjectHelper;
import com.midenor.util.JSONObjectHelper.Maker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the cloud's social and file services: posts, users, follows, messages, PK, points,
 * files. Every call goes through CloudRequest and answers its listener on the main thread; code 1
 * means success.
 */
public class NetDiskController {

	/**
	 * snapshot sends type.name() as the "type" argument, so these constant names are the exact
	 * strings that go out, and renaming one changes the request.
	 */
	public enum SnapshotType {
		SAMLL, LARGE
	}

	/**
	 * Only common checks its listener for null before calling it; every other helper and request
	 * calls its listener directly, so those listeners must not be null.
	 */
	public interface OnCommonResListener {
		void onCommonRes(int code);
	}

	/**
	 * Same shape as OnCommonResListener yet a distinct type, so an OnCommonResListener cannot be
	 * handed to acceptPK; it receives the raw answer code.
	 */
	public interface OnAcceptPkListener {
		void onCommonRes(int code);
	}

	public interface OnRejectPkListener {
		void onCommonRes(int code);
	}

	/**
	 * info is built only when code is 1 and is null for any other code.
	 */
	public interface OnPKeventInfoListener {
		void onCommonRes(int code, PkEventInfo info);
	}

	public interface OnSearchPKeventInfoListener {
		void onCommonRes(int code, List<PkEventInfo> list);
	}

	public interface OnFetchFriendListListener {
		void onFetchFriendList(int code, List<Friend> list, int total);
	}

	public interface OnAddPostCommentListener {
		void onAddPostComment(int code, long commentId);
	}

	public interface OnFetchPostListListener {
		void onFetchPostList(int code, List<Post> posts, int total);
	}

	public interface OnFetchPostCommentListListener {
		void onFetchPostCommentList(int code, List<PostComment> comments, int total);
	}

	public interface OnFetchReceivedMessageListListener {
		void onFetchReceivedMessageList(int code, List<NetdiskMsg> msgs, int total);
	}

	public interface OnMarkMessageAsReadListener {
		void onMarkMessageAsRead(int code);
	}

	public interface OnFetchPointTransactionListListener {
		void onFetchPointList(int code, ArrayList<IntegralRule> list, int total);
	}

	public interface OnQueryUserInfoListener {
		void onGetUserInfoMessageListener(int code, UserInformation info);
	}

	/**
	 * code is the server's answer code, not the OAuth code that was passed to bindToUserByOAuth.
	 */
	public interface bindToUserByOauthListener {
		void OnBindToUserByOauthRes(int code, String errVal);
	}

	public interface quickMobilePhoneRegisterListener {
		void onRegisterRes(int code, String userId, String userName);
	}

	/**
	 * Takes codeId before code, the reverse of the order the other listeners use.
	 */
	public interface OnGetVerificationCodeResListener {
		void onCodeRes(String codeId, int code);
	}

	public interface OnUploadPutFileListener {
		void onUploadPutFile(int code, String url, String uploadSessionId);
	}

	public interface OnFetchFileListListener {
		void onFetchFileList(int code, List<NetdiskFile> files, int total);
	}

	public interface OnFindVideoSnapshotInfoListener {
		void onFindVideoSnapshotInfo(int code, SnapshotInfo info);
	}

	public interface OnFindAlerVideoSpecListener {
		void onFindAlerVideoSpec(int code, ArrayList<VideoMeta> list);
	}

	public interface OnGenTempUrlInfoListener {
		void onGenTempUrlInfo(int code, TempUrl url);
	}

	public interface OnGetUserFlowQuotaListener {
		void onGetUserFlowQuota(int code, NetDiskSpaceInfo info);
	}

	/**
	 * flag receives the answer code of batchAddCommonClientLog.
	 */
	public interface OnBatchAddCommonClientLogListener {
		void OnBatchAddCommonClientLog(int flag);
	}

	/**
	 * A shared, stateless converter from each list entry to a Post, reused by every posts request;
	 * comments, points, files and messages instead build a fresh anonymous Maker on each call.
	 */
	private static final Maker<Post> POST = new Maker<Post>() {
		public Post make(JSONObject o) {
			return new Post(o);
		}
	};

	private static final Maker<Friend> FRIEND = new Maker<Friend>() {
		public Friend make(JSONObject o) {
			return new Friend(o);
		}
	};

	private static final Maker<PkEventInfo> PK = new Maker<PkEventInfo>() {
		public PkEventInfo make(JSONObject o) {
			return new PkEventInfo(o);
		}
	};

	// ---- users and follows

	public void addFriend(int userId, OnCommonResListener l) {
		common("addFriend", CloudRequest.args("userId", userId), l);
	}

	public void removeFriend(int userId, OnCommonResListener l) {
		common("removeFriend", CloudRequest.args("userId", userId), l);
	}

	public void modifyFriendIsSpecial(int friendId, int isSpecial, OnCommonResListener l) {
		// The friend's id travels under the key "userId", the same key that addFriend and
		// removeFriend send.
		common("modifyFriendIsSpecial", CloudRequest.args("userId", friendId, "isSpecial", isSpecial), l);
	}

	/** One page of users: the user of that id, or all users when userId is -1. */
	public void fetchUserList(int userId, int page, int pageSize, OnFetchFriendListListener l) {
		friends("fetchUserList", CloudRequest.args("userId", userId, "page", page, "pageSize", pageSize), l);
	}

	/** One page of the users whose name holds the key. */
	public void fetchUserList(String searchKey, int page, int pageSize, OnFetchFriendListListener l) {
		// Same server method as the id overload; only the argument key differs, with "key" here
		// and "userId" there.
		friends("fetchUserList", CloudRequest.args("key", searchKey, "page", page, "pageSize", pageSize), l);
	}

	/** The users that the followers of a user also follow. */
	public void findFriendListOfFollower(String userId, OnFetchFriendListListener l) {
		friends("findFriendListOfFollower", CloudRequest.args("userId", userId), l);
	}

	/** Follows (mode 0) or followers (mode 1) of a user. */
	public void fetchFriendList(int userId, int mode, int page, int pageSize, OnFetchFriendListListener l) {
		friends("fetchFriendList", CloudRequest.args("userId", userId, "mode", mode, "page", page, "pageSize", pageSize), l);
	}

	/** Users by rating of this month, best first. */
	public void fetchMonthlyRankList(int page, int pageSize, OnFetchFriendListListener l) {
		friends("fetchMonthlyRankList", CloudRequest.args("page", page, "pageSize", pageSize), l);
	}

	public void queryPublicUserInfo(String userId, final OnQueryUserInfoListener l) {
		CloudRequest.post("queryPublicUserInfo", CloudRequest.args("userId", userId), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// UserInformation is built from data only when code is 1, so the listener gets
				// null on any other code.
				l.onGetUserInfoMessageListener(code, code == 1 ? new UserInformation(data) : null);
			}
		});
	}

	public void setUsername(String newName, OnCommonResListener l) {
		common("setUsername", CloudRequest.args("username", newName), l);
	}

	// ---- accounts by phone and OAuth

	/** The server texts a code to the phone; too frequent requests answer -10000070. */
	public void sendMobVerifyCodeSMS(String phone, String countryCode, final OnGetVerificationCodeResListener l) {
		CloudRequest.post("sendMobVerifyCodeSMS", CloudRequest.args("phone", phone, "countryCode", countryCode), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// codeId is read from the answer whatever the code is, so the listener should
				// check code before using it; a throttled request answers -10000070.
				l.onCodeRes(JSONObjectHelper.getString(data, "codeId"), code);
			}
		});
	}

	public void quickMobilePhoneRegisterByMob(String countryCode, String phone, String pwd, String smsCode, quickMobilePhoneRegisterListener l) {
		// The SMS code travels under "code", and register reads the answer as userId and username.
		register("quickMobilePhoneRegisterByMob", CloudRequest.args("countryCode", countryCode, "phone", phone, "pwd", pwd, "code", smsCode), l);
	}

	public void resetPasswordByMobSMS(String phone, String countryCode, String smsCode, String newPwd, quickMobilePhoneRegisterListener l) {
		// Uses the same argument keys as registration, with newPwd sent as "pwd", and shares
		// register's handling of the answer.
		register("resetPasswordByMobSMS", CloudRequest.args("countryCode", countryCode, "phone", phone, "pwd", newPwd, "code", smsCode), l);
	}

	public void bindToUserByOAuth(String code, String state, final bindToUserByOauthListener l) {
		CloudRequest.post("bindToUserByOAuth", CloudRequest.args("code", code, "state", state), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// Inside this callback, code names the answer code and hides the OAuth code
				// parameter, so the listener gets the server's code plus the errVal field.
				l.OnBindToUserByOauthRes(code, JSONObjectHelper.getString(data, "errVal"));
			}
		});
	}

	// ---- posts

	public void fetchMyPostList(int objectTypeFilter, int page, int pageSize, OnFetchPostListListener l) {
		posts("fetchMyPostList", CloudRequest.args("objectType", objectTypeFilter, "page", page, "pageSize", pageSize), l);
	}

	/** My posts without (exceptChannel 1) the live ones; userId -1 is me. */
	public void fetchMyPostListExceptChannel(Long userId, int objectTypeFilter, int page, int pageSize, int exceptChannel, OnFetchPostListListener l) {
		// Same server method as fetchMyPostList; only the added userId and exceptChannel keys tell
		// the two requests apart.
		posts("fetchMyPostList", CloudRequest.args("userId", userId, "objectType", objectTypeFilter, "page", page, "pageSize", pageSize,
				"exceptChannel", exceptChannel), l);
	}

	/** The published post of that id. */
	public void fetchPublishedPostList(long postId, OnFetchPostListListener l) {
		// Sends only postId to the same server method that the filtered overload uses, so the
		// answer still comes back as a list through posts.
		posts("fetchPublishedPostList", CloudRequest.args("postId", postId), l);
	}

	/**
	 * Published posts, newest first; -1, null or 0 filters nothing: by writer, category, text in
	 * title or content, and attached object type.
	 */
	public void fetchPublishedPostList(int userId, int categoryId, String searchKey, int objectType, int page, int pageSize, OnFetchPostListListener l) {
		posts("fetchPublishedPostList", CloudRequest.args("userId", userId, "categoryId", categoryId, "key", searchKey, "objectType", objectType,
				"page", page, "pageSize", pageSize), l);
	}

	/** The post of that id as its writer sees it, published or not. */
	public void refreshMyPostList(long postId, OnFetchPostListListener l) {
		posts("refreshMyPostList", CloudRequest.args("postId", postId), l);
	}

	/** Posts that the user has in favourites. */
	public void fetchFavPostList(int page, int pageSize, OnFetchPostListListener l) {
		posts("fetchFavPostList", CloudRequest.args("page", page, "pageSize", pageSize), l);
	}

	/** Published posts of the users that the user follows, newest first. */
	public void fetchFriendPostList(int page, int pageSize, OnFetchPostListListener l) {
		posts("fetchFriendPostList", CloudRequest.args("page", page, "pageSize", pageSize), l);
	}

	public void removePost(ArrayList<Integer> postIds, OnCommonResListener l) {
		// The id list is turned into a JSON array through JSONArray's collection constructor and
		// sent as postIds.
		common("removePost", CloudRequest.args("postIds", new JSONArray(postIds)), l);
	}

	public void addFavourite(long postId, OnCommonResListener l) {
		common("addFavourite", CloudRequest.args("postId", postId), l);
	}

	public void removeFavourite(long postId, OnCommonResListener l) {
		common("removeFavourite", CloudRequest.args("postId", postId), l);
	}

	/** A like (positive vote) of a post. */
	public void votePost(long postId, OnCommonResListener l) {
		common("votePost", CloudRequest.args("postId", postId), l);
	}

	public void addPostComment(String postId, String content, final OnAddPostCommentListener l) {
		CloudRequest.post("addPostComment", CloudRequest.args("postId", postId, "content", content), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// commentId falls back to -1 when the answer lacks it, whatever the code is.
				l.onAddPostComment(code, data.optLong("commentId", -1));
			}
		});
	}

	/** Comments of a post, order 3 newest first, otherwise oldest first. */
	public void fetchPostCommentList(String postId, int page, int pageSize, int order, final OnFetchPostCommentListListener l) {
		CloudRequest.post("fetchPostCommentList", CloudRequest.args("postId", postId, "page", page, "pageSize", pageSize, "order", order),
				new CloudRequest.OnResponse() {
					public void onResponse(int code, JSONObject data) {
						l.onFetchPostCommentList(code, JSONObjectHelper.getList(data, "list", new Maker<PostComment>() {
							public PostComment make(JSONObject o) {
								return new PostComment(o);
							}
						}), data.optInt("total", 0));
					}
				});
	}

	/** Sends a post to users as a message. */
	public void sharePost(long postId, int[] userIds, final CloudController.OnSharePostListener l) {
		// The int[] is copied into a JSONArray one id at a time before being sent as userIds; an
		// empty array sends an empty list.
		JSONArray ids = new JSONArray();
		for (int id : userIds) {
			ids.put(id);
		}
		CloudRequest.post("sharePost", CloudRequest.args("postId", postId, "userIds", ids), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// Answers through CloudController's listener type rather than one declared here,
				// and passes on only the code.
				l.onSharePost(code);
			}
		});
	}

	// ---- messages

	/** Messages of one category with an id compared (op "<=", ">", ...) to msgId; msgId -1 takes all. State -1 is any. */
	public void advanceFetchReceivedMessageList(int msgId, String op, int state, int msgType, int page, int pageSize, OnFetchReceivedMessageListListener l) {
		// Example: msgId 50 with op "<=" asks for messages whose id is at most 50; the op string
		// is sent exactly as given.
		messages(CloudRequest.args("msgId", msgId, "op", op, "state", state, "msgType", msgType, "page", page, "pageSize", pageSize), l);
	}

	/** Messages newer than maxMsgId, of every category. */
	public void advanceFetchReceivedMessageList(int maxMsgId, int state, int page, int pageSize, OnFetchReceivedMessageListListener l) {
		// Fixes op to ">" and msgType to -1, so a maxMsgId of 120 asks for messages of every
		// category whose ids are above 120.
		messages(CloudRequest.args("msgId", maxMsgId, "op", ">", "state", state, "msgType", -1, "page", page, "pageSize", pageSize), l);
	}

	public void markMessageAsRead(int[] msgIds, final OnMarkMessageAsReadListener l) {
		JSONArray ids = new JSONArray();
		for (int id : msgIds) {
			ids.put(id);
		}
		CloudRequest.post("markMessageAsRead", CloudRequest.args("msgIds", ids), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onMarkMessageAsRead(code);
			}
		});
	}

	/** Answers are not kept on the device, so there is no cache to drop. */
	public void removeCache(int cacheKind) {
	}

	// ---- PK and points

	public void acceptPK(long pkEventId, final OnAcceptPkListener l) {
		// Goes straight to CloudRequest rather than through common, because its listener is its
		// own type.
		CloudRequest.post("acceptPK", CloudRequest.args("pkEventId", pkEventId), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onCommonRes(code);
			}
		});
	}

	public void rejectPK(long pkEventId, final OnRejectPkListener l) {
		CloudRequest.post("rejectPK", CloudRequest.args("pkEventId", pkEventId), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onCommonRes(code);
			}
		});
	}

	public void findPKEvent(long pkEventId, final OnPKeventInfoListener l) {
		CloudRequest.post("findPKEvent", CloudRequest.args("pkEventId", pkEventId), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// PkEventInfo is built from data only on code 1; any other code gives the listener
				// null.
				l.onCommonRes(code, code == 1 ? new PkEventInfo(data) : null);
			}
		});
	}

	public void searchPKEventList(int userId, int status, final OnSearchPKeventInfoListener l) {
		CloudRequest.post("searchPKEventList", CloudRequest.args("userId", userId, "status", status), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// Reuses the shared PK maker; unlike findPKEvent, the list is read whatever the
				// code is.
				l.onCommonRes(code, JSONObjectHelper.getList(data, "list", PK));
			}
		});
	}

	public void fetchPointTransactionList(final OnFetchPointTransactionListListener l) {
		// CloudRequest.args() with no pairs sends the request with no arguments.
		CloudRequest.post("fetchPointTransactionList", CloudRequest.args(), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onFetchPointList(code, JSONObjectHelper.getList(data, "list", new Maker<IntegralRule>() {
					public IntegralRule make(JSONObject o) {
						return new IntegralRule(o);
					}
				}), data.optInt("total", 0));
			}
		});
	}

	// ---- files

	/** One page of my files, newest first. */
	public void fetchFileList(int page, int pageSize, final OnFetchFileListListener l) {
		CloudRequest.post("fetchFileList", CloudRequest.args("page", page, "pageSize", pageSize), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onFetchFileList(code, JSONObjectHelper.getList(data, "list", new Maker<NetdiskFile>() {
					public NetdiskFile make(JSONObject o) {
						return new NetdiskFile(o);
					}
				}), data.optInt("total", 0));
			}
		});
	}

	public void deleteFiles(ArrayList<Integer> fileIds, OnCommonResListener l) {
		common("deleteFiles", CloudRequest.args("fileIds", new JSONArray(fileIds)), l);
	}

	public void renameFile(int fileId, String name, OnCommonResListener l) {
		common("renameFile", CloudRequest.args("fileId", fileId, "name", name), l);
	}

	/** Publishes the file as a post titled name, in the special column columnId (nullable). */
	public void publishFile(int fileId, String name, String columnId, OnCommonResListener l) {
		// columnId may be null and is passed to args unchanged.
		common("publishFile", CloudRequest.args("fileId", fileId, "name", name, "columnId", columnId), l);
	}

	/** Opens an upload: answers the address to PUT the bytes to and the upload session id. */
	public void uploadPutFile(String name, long fileLen, final OnUploadPutFileListener l) {
		CloudRequest.post("uploadPutFile", CloudRequest.args("name", name, "length", fileLen), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// Both url and uploadSessionId are read whatever the code is, so the listener
				// should check code before using them.
				l.onUploadPutFile(code, JSONObjectHelper.getString(data, "url"), JSONObjectHelper.getString(data, "uploadSessionId"));
			}
		});
	}

	public void findVideoSnapshotInfo(String fileId, SnapshotType type, int second, OnFindVideoSnapshotInfoListener l) {
		snapshot(fileId, type, second, l);
	}

	public void findVideoSnapshotInfo2(String fileId, int second, OnFindVideoSnapshotInfoListener l) {
		// Fixes the small size, spelled SAMLL as the enum has it.
		snapshot(fileId, SnapshotType.SAMLL, second, l);
	}

	public void findVideoSnapshotInfo3(String fileId, int second, OnFindVideoSnapshotInfoListener l) {
		// Fixes the large size.
		snapshot(fileId, SnapshotType.LARGE, second, l);
	}

	public void generateTempUrlInfo(int fileId, int seconds, final OnGenTempUrlInfoListener l) {
		CloudRequest.post("generateTempUrlInfo", CloudRequest.args("fileId", fileId, "seconds", seconds), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// TempUrl is built from data whatever the code is, unlike the lookups that pass
				// null on failure, so the listener should check code before using it.
				l.onGenTempUrlInfo(code, new TempUrl(data));
			}
		});
	}

	/**
	 * The public name differs from the server method, getUserFlowQuota, that it calls.
	 */
	public void getUserFlowQuoteListener(final OnGetUserFlowQuotaListener l) {
		CloudRequest.post("getUserFlowQuota", CloudRequest.args(), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// Like TempUrl, NetDiskSpaceInfo is built on every code.
				l.onGetUserFlowQuota(code, new NetDiskSpaceInfo(data));
			}
		});
	}

	public void batchAddCommonClientLog(JSONArray logs, final OnBatchAddCommonClientLogListener l) {
		CloudRequest.post("batchAddCommonClientLog", CloudRequest.args("logs", logs), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.OnBatchAddCommonClientLog(code);
			}
		});
	}

	// ---- helpers

	private void snapshot(String fileId, final SnapshotType type, int second, final OnFindVideoSnapshotInfoListener l) {
		// type is final so the callback can pass the requested size to SnapshotInfo together with
		// the answer.
		CloudRequest.post("findVideoSnapshotInfo", CloudRequest.args("fileId", fileId, "type", type.name(), "second", second), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onFindVideoSnapshotInfo(code, new SnapshotInfo(data, type));
			}
		});
	}

	/**
	 * Both advanceFetchReceivedMessageList overloads end here, and both always call the server
	 * method fetchReceivedMessageList.
	 */
	private void messages(JSONObject args, final OnFetchReceivedMessageListListener l) {
		CloudRequest.post("fetchReceivedMessageList", args, new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onFetchReceivedMessageList(code, JSONObjectHelper.getList(data, "list", new Maker<NetdiskMsg>() {
					public NetdiskMsg make(JSONObject o) {
						return new NetdiskMsg(o);
					}
				}), data.optInt("total", 0));
			}
		});
	}

	/**
	 * Registration and password reset share this reader: both answers are read as userId and
	 * username.
	 */
	private void register(String method, JSONObject args, final quickMobilePhoneRegisterListener l) {
		CloudRequest.post(method, args, new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onRegisterRes(code, JSONObjectHelper.getString(data, "userId"), JSONObjectHelper.getString(data, "username"));
			}
		});
	}

	/**
	 * Serves every post-list request; the server method varies, but the answer is always read as a
	 * "list" of Post plus "total".
	 */
	private void posts(String method, JSONObject args, final OnFetchPostListListener l) {
		CloudRequest.post(method, args, new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onFetchPostList(code, JSONObjectHelper.getList(data, "list", POST), data.optInt("total", 0));
			}
		});
	}

	/**
	 * Serves every user-list request in the same way, with FRIEND as the converter.
	 */
	private void friends(String method, JSONObject args, final OnFetchFriendListListener l) {
		CloudRequest.post(method, args, new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onFetchFriendList(code, JSONObjectHelper.getList(data, "list", FRIEND), data.optInt("total", 0));
			}
		});
	}

	private void common(String method, JSONObject args, final OnCommonResListener l) {
		CloudRequest.post(method, args, new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// A null listener is allowed for requests whose outcome the caller ignores; the
				// answer is then dropped.
				if (l != null) {
					l.onCommonRes(code);
				}
			}
		});
	}
}
