package com.zenlaren.GoProController;

import java.io.Serializable;
import java.util.List;

/**
 * A file on the camera as its listing gives it: name (without extension), URLs of the file, of its
 * small copy and of its thumbnail, size, time, type (0 video, 1 photo) and, for burst and timelapse
 * shots, the group of files it leads.
 */
public class HTMLFile implements Serializable {
	/** Labels of the camera's video resolution codes (0 = 4K). */
	private static final String[] RESOLUTIONS = {"4K", "4K UHD", "2.7K", "1080P", "720P", "WVGA"};

	private String name;
	private String bigFileUrl;
	private String samllFileUrl;
	private String thmUrl;
	private long size;
	private Long createTime;
	private String extendName;
	private int type = -1;
	private long sortId;
	private List list;
	private String photoType;
	private String parentFolderName;
	private int videoResolution = -1;
	private int videoFps = -1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBigFileUrl() {
		return bigFileUrl;
	}

	public void setBigFileUrl(String bigFileUrl) {
		this.bigFileUrl = bigFileUrl;
	}

	public String getSamllFileUrl() {
		return samllFileUrl;
	}

	public void setSamllFileUrl(String samllFileUrl) {
		this.samllFileUrl = samllFileUrl;
	}

	public String getThmUrl() {
		return thmUrl;
	}

	public void setThmUrl(String thmUrl) {
		this.thmUrl = thmUrl;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getExtendName() {
		return extendName;
	}

	public void setExtendName(String extendName) {
		this.extendName = extendName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getSortId() {
		return sortId;
	}

	public void setSortId(long sortId) {
		this.sortId = sortId;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public String getPhotoType() {
		return photoType;
	}

	public void setPhotoType(String photoType) {
		this.photoType = photoType;
	}

	public void setParentFolderName(String parentFolderName) {
		this.parentFolderName = parentFolderName;
	}

	public int getVideoResolution() {
		return videoResolution;
	}

	public void setVideoResolution(int videoResolution) {
		this.videoResolution = videoResolution;
	}

	public int getVideoFps() {
		return videoFps;
	}

	public void setVideoFps(int videoFps) {
		this.videoFps = videoFps;
	}

	public String getVideoResolutionString() {
		return videoResolution >= 0 && videoResolution < RESOLUTIONS.length ? RESOLUTIONS[videoResolution] : "";
	}

	/** The file's path below /DCIM/, the key of the camera's media table, e.g. "100MEDIA/VIDE0001.MP4". */
	public String generateKeyValue() {
		return (parentFolderName == null ? "" : parentFolderName) + getNameWithExtend();
	}

	public String getNameWithExtend() {
		return name + "." + extendName;
	}

	public String generateSaveFileName() {
		return getNameWithExtend();
	}
}
