/*
 * Wraps each cloud call in a method that posts a named server method with its arguments through
 * CloudRequest.post, then turns the answered code and data object into a typed listener callback.
 * The static sLoginInfo is the one shared login: userLogin and loadLoginInfo overwrite it in
 * place, and CloudRequest reads its sid when each request is posted, so a login must finish before
 * later calls carry the new session. Lists are built from the answer's "list" array with
 * JSONObjectHelper.getList and one Maker per model type. Calls that only need the code go through
 * common.
 */
package com.midenor.cloud.ctrl;

import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.cloud.model.Relay;
import com.midenor.cloud.model.UserInfo;
import com.midenor.cloud.model.VideoTaskAction;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.util.JSONObjectHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the cloud's account, camera, live and video services. Every call goes through
 * CloudRequest and answers its listener on the main thread; code 1 means success.
 */
public class CloudController {

	/** The one login of the app, changed in place; "anonymous" with no sid when logged out. */
	static final UserInfo sLoginInfo = new UserInfo();

	public interface OnCommonResListener {
		void onCommonRes(int code);
	}

	public interface OnSharePostListener {
		void onSharePost(int code);
	}

	public interface OnUserLoginListener {
		void onUserLogin(int code, String loginSession);
	}

	public interface OnUserRegisterListener {
		void onUserRegister(int code, JSONObject obj);
	}

	public interface OnUserExistListener {
		void onUserExist(int code, int exist, int userId);
	}

	public interface OnUserForgotPwdGetCodeAndUserIdListener {
		void onUserForgotPwd(int code, String verificationCode, String userId);
	}

	public interface OnUserForgotPwdListener {
		void onUserForgotPwd(int code);
	}

	public interface OnUserModiPwdListener {
		void onUserModiPwd(int code);
	}

	public interface OnCamGetCameralistListener {
		void onCamGetCameralist(int code, ArrayList<CloudCamListItem> cams);
	}

	public interface OnCamPublishListener {
		void onCamPublish(int code);
	}

	public interface OnCamUnpublishListener {
		void onCamUnpublish(int code);
	}

	public interface OnPublishCameraPostListener {
		void onPublishCameraPost(int code, int postId);
	}

	public interface OnCreateListener {
		void OnCreateListener(int code, String rtmp, String streamHost, String createTime);
	}

	public interface OnRelayListener {
		void onRelayListener(int code, List<Relay> relays);
	}

	public interface OnGetSoftListener {
		void onGetSoft(int code, List<ModuleInfo> list, int total);
	}

	public interface OnTesturlStringListener {
		void onTesturlString(int code, String data);
	}

	public interface OnVideoAddTaskListener {
		void onVideoAddTask(int code, String taskId);
	}

	public interface OnVideoGetCommonBGMusicListener {
		void onVideoGetCommonBGMusic(int code, ArrayList<NetdiskFile> list);
	}

	public interface OnFetchTagListListener {
		void onFetchTagList(int code, JSONArray tags);
	}

	/**
	 * Returns the shared instance itself, so a caller holding it sees later logins and logouts
	 * without asking again.
	 */
	public UserInfo getLoginInfo() {
		return sLoginInfo;
	}

	/** Fills the login in place from a session JSON; a text that does not parse logs out. */
	public void loadLoginInfo(String loginSession) {
		// On success, loadUserInfo copies the parsed fields over the shared object instead of
		// replacing it, so every existing reference stays valid. On any parse failure only
		// username and sid are reset; the other fields keep their earlier values.
		try {
			sLoginInfo.loadUserInfo(new UserInfo(new JSONObject(loginSession)));
		} catch (Exception e) {
			sLoginInfo.setUsername("anonymous");
			sLoginInfo.setSid(null);
		}
	}

	/** Answers the session JSON (user fields and sid) and makes it the current login. */
	public void userLogin(String name, String pwd, final OnUserLoginListener l) {
		CloudRequest.post("userLogin", CloudRequest.args("name", name, "pwd", pwd), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// The login is stored before the listener runs, so a request sent from inside
				// onUserLogin already carries the new sid.
				if (code == 1) {
					loadLoginInfo(data.toString());
				}
				// On any other code, such as -1 after a network failure, the listener gets null.
				// On success it gets the full session JSON, the same text that loadLoginInfo
				// parses, so passing it back to loadLoginInfo restores this login.
				l.onUserLogin(code, code == 1 ? data.toString() : null);
			}
		});
	}

	public void userRegister(int type, String username, String email, String pwd, final OnUserRegisterListener l) {
		CloudRequest.post("userRegister", CloudRequest.args("type", type, "username", username, "email", email, "pwd", pwd), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// data is never null here: CloudRequest hands an empty object when the answer has
				// none.
				l.onUserRegister(code, data);
			}
		});
	}

	public void userExist(String nameOrEmail, OnUserExistListener l) {
		exist("userExist", nameOrEmail, l);
	}

	public void userPhoneExist(String phone, OnUserExistListener l) {
		exist("userPhoneExist", phone, l);
	}

	/**
	 * Shared by the name and phone checks, which differ only in the server method. When the answer
	 * has no data, as after a network error, both exist and userId come back as 0.
	 */
	private void exist(String method, String key, final OnUserExistListener l) {
		CloudRequest.post(method, CloudRequest.args("key", key), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onUserExist(code, data.optInt("exist", 0), data.optInt("userId", 0));
			}
		});
	}

	/** The server mails the code; the answer holds the user id. */
	public void forgotPwdByEmail(String account, final OnUserForgotPwdGetCodeAndUserIdListener l) {
		CloudRequest.post("forgotPwdByEmail", CloudRequest.args("account", account), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// The listener's verificationCode parameter receives the answer's codeId field,
				// alongside userId.
				l.onUserForgotPwd(code, JSONObjectHelper.getString(data, "codeId"), JSONObjectHelper.getString(data, "userId"));
			}
		});
	}

	public void resetPasswordByEmail(String newPwd, String verifyCode, String userId, final OnUserForgotPwdListener l) {
		CloudRequest.post("resetPasswordByEmail", CloudRequest.args("pwd", newPwd, "code", verifyCode, "userId", userId), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onUserForgotPwd(code);
			}
		});
	}

	/** Both passwords come as MD5.Encode16 of the plain text. */
	public void ModifyUserPwd(String oldPwd, String newPwd, final OnUserModiPwdListener l) {
		// Both values are sent exactly as passed; nothing in this method hashes them.
		CloudRequest.post("modifyUserPwd", CloudRequest.args("oldPwd", oldPwd, "newPwd", newPwd), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onUserModiPwd(code);
			}
		});
	}

	/** Complains about a post's object to the cloud. */
	public void userTousu(String writerId, long objectId, String reason, OnCommonResListener l) {
		common("userTousu", CloudRequest.args("writerId", writerId, "objectId", objectId, "reason", reason), l);
	}

	public void userFeedback(String equipment, String appVersion, String contact, String problem, OnCommonResListener l) {
		common("userFeedback", CloudRequest.args("equipment", equipment, "appVersion", appVersion, "contact", contact, "problem", problem), l);
	}

	public void camGetCameralist(final OnCamGetCameralistListener l) {
		CloudRequest.post("camGetCameralist", CloudRequest.args(), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// Each element of the answer's list becomes one CloudCamListItem through the
				// Maker.
				l.onCamGetCameralist(code, JSONObjectHelper.getList(data, "list", new JSONObjectHelper.Maker<CloudCamListItem>() {
					public CloudCamListItem make(JSONObject json) {
						return new CloudCamListItem(json);
					}
				}));
			}
		});
	}

	public void camPublish(String cameraId, final OnCamPublishListener l) {
		CloudRequest.post("camPublish", CloudRequest.args("cameraId", cameraId), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onCamPublish(code);
			}
		});
	}

	public void camUnpublish(String cameraId, final OnCamUnpublishListener l) {
		CloudRequest.post("camUnpublish", CloudRequest.args("cameraId", cameraId), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onCamUnpublish(code);
			}
		});
	}

	public void connectChannel(String cameraId, String channelId, int type, String selection, OnCommonResListener l) {
		// Goes through common, so only the code reaches the listener and any answer data is
		// dropped.
		common("connectChannel", CloudRequest.args("cameraId", cameraId, "channelId", channelId, "type", type, "selection", selection), l);
	}

	public void disconnectChannel(String cameraId, OnCommonResListener l) {
		common("disconnectChannel", CloudRequest.args("cameraId", cameraId), l);
	}

	public void publishCameraPost(String cameraId, String selection, String title, String content, int isPublish, String coverUploadSessionId, final OnPublishCameraPostListener l) {
		CloudRequest.post("publishCameraPost", CloudRequest.args("cameraId", cameraId, "selection", selection, "title", title, "content", content,
				"isPublish", isPublish, "coverUploadSessionId", coverUploadSessionId), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// -1 stands for a missing postId, which is what the listener gets when the request
				// failed and data is empty.
				l.onPublishCameraPost(code, data.optInt("postId", -1));
			}
		});
	}

	/** Creates a live for an outside encoder: answers its RTMP address. */
	public void create(String title, String coverUploadSessionId, final OnCreateListener l) {
		CloudRequest.post("create", CloudRequest.args("title", title, "coverUploadSessionId", coverUploadSessionId), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// The answer's keys stream_host and createtime use a different style from the
				// camelCase argument names, and they must match the server's spelling exactly.
				l.OnCreateListener(code, JSONObjectHelper.getString(data, "rtmp"), JSONObjectHelper.getString(data, "stream_host"),
						JSONObjectHelper.getString(data, "createtime"));
			}
		});
	}

	public void getRelay(String streamId, final OnRelayListener l) {
		CloudRequest.post("getRelay", CloudRequest.args("streamId", streamId), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onRelayListener(code, JSONObjectHelper.getList(data, "list", new JSONObjectHelper.Maker<Relay>() {
					public Relay make(JSONObject json) {
						return new Relay(json);
					}
				}));
			}
		});
	}

	/** The firmware and app packages that the cloud offers. */
	public void getSoft(final OnGetSoftListener l) {
		CloudRequest.post("getSoft", CloudRequest.args(), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// total is read separately from the list and falls back to 0 when absent.
				l.onGetSoft(code, JSONObjectHelper.getList(data, "list", new JSONObjectHelper.Maker<ModuleInfo>() {
					public ModuleInfo make(JSONObject json) {
						return new ModuleInfo(json);
					}
				}), data.optInt("total", 0));
			}
		});
	}

	public void getStreamUploadTestUrl(final OnTesturlStringListener l) {
		CloudRequest.post("getStreamUploadTestUrl", CloudRequest.args(), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onTesturlString(code, JSONObjectHelper.getString(data, "url"));
			}
		});
	}

	/** Answers are not kept on the device, so there is no cache to drop. */
	public void removeCache(int cacheKind) {
	}

	public void videoAddTask(String fileId, String title, String desc, ArrayList<? extends VideoTaskAction> actions, String musicId, final OnVideoAddTaskListener l) {
		// Each action is turned into its JSON before posting. actions must not be null, and an
		// empty list sends an empty array. The array holds the very objects that toJSON returns.
		JSONArray array = new JSONArray();
		for (VideoTaskAction a : actions) {
			array.put(a.toJSON());
		}
		// musicId may be null; args stores it as JSONObject.NULL, so the key is still sent.
		CloudRequest.post("videoAddTask", CloudRequest.args("fileId", fileId, "title", title, "desc", desc, "actions", array, "musicId", musicId),
				new CloudRequest.OnResponse() {
					public void onResponse(int code, JSONObject data) {
						l.onVideoAddTask(code, JSONObjectHelper.getString(data, "taskId"));
					}
				});
	}

	public void videoGetCommonBGMusic(final OnVideoGetCommonBGMusicListener l) {
		CloudRequest.post("videoGetCommonBGMusic", CloudRequest.args(), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				l.onVideoGetCommonBGMusic(code, JSONObjectHelper.getList(data, "list", new JSONObjectHelper.Maker<NetdiskFile>() {
					public NetdiskFile make(JSONObject json) {
						return new NetdiskFile(json);
					}
				}));
			}
		});
	}

	/** The tags that posts are filed under: each {"id", "nameEn", "nameCh"}, the id being the posts' category. */
	public void fetchTagList(final OnFetchTagListListener l) {
		CloudRequest.post("fetchTagList", CloudRequest.args(), new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				// optJSONArray yields null when the answer has no list, so the listener must
				// handle null, for example with code -1 after a network failure.
				l.onFetchTagList(code, data.optJSONArray("list"));
			}
		});
	}

	/**
	 * Unlike the other methods, which call their listeners directly and so need them non-null,
	 * this one accepts a null listener; the request is still sent and its answer dropped.
	 */
	private void common(String method, JSONObject args, final OnCommonResListener l) {
		CloudRequest.post(method, args, new CloudRequest.OnResponse() {
			public void onResponse(int code, JSONObject data) {
				if (l != null) {
					l.onCommonRes(code);
				}
			}
		});
	}
}
