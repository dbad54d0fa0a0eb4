package com.welvirix.model;

import java.io.Serializable;

/**
 * The post settings that ride with an upload of mime type "post", serialized into the request.
 */
public class PostPublishExtraData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String[] bindingTo;
	public int[] category;
	public int isPublish;
	public String eventSpecialColumnId;
	public String coverImageId;
}
