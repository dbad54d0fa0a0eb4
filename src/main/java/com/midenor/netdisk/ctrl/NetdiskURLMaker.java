package com.midenor.netdisk.ctrl;

import com.midenor.cloud.model.HostInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.Post;

/**
 * Public web addresses of cloud files and their thumbnails.
 */
public class NetdiskURLMaker {

	public static String getPublicFileUrl(HostInfo host, String fileId) {
		return host.getNETDISK_API() + "/public/file/" + fileId;
	}

	public static String getPublicFileUrl(HostInfo host, Post post) {
		return getPublicFileUrl(host, post.getAttachedObjectReferenceId() + "");
	}

	public static String getPublicThumbUrl(HostInfo host, long fileId, int type) {
		return host.getNETDISK_API() + "/public/thumb/" + fileId + "?type=" + type;
	}

	/** The key under which a personal file's thumbnail is cached (the file lists bind it so). */
	public static String getPersonalFileThumbCacheId(NetdiskFile file, int type) {
		return "" + file.getId();
	}
}
