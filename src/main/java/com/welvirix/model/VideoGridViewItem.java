/*
 * Serializable cell of a video grid, either a clip thumbnail (TYPE_THUM, the default) or an add
 * placeholder (TYPE_ADD). It holds display text, a drawable string, the playback speed (default
 * 1.0), a seconds value (default -1), a file id, a transition code, a source path and a
 * PeriodTime. getTransitionVal turns the transition code into its effect name string.
 */
package com.welvirix.model;

import com.midenor.cloud.model.PeriodTime;

import java.io.Serializable;

public class VideoGridViewItem implements Serializable{
	public static final int TYPE_THUM = 0;
	public static final int TYPE_ADD = 2;
	
	/**
	 * A fixed value keeps serialized items readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String text;
	private String drawable;
	private double speed = 1.0;
	/**
	 * Stays -1 until setSec is called.
	 */
	private long sec = -1;
	private int type = TYPE_THUM;
	private int videoFileId = 0;
	private int transition = 0;//for transition mode selection
	private String fileSrcPath;
	private PeriodTime time;
	
	/**
	 * Uses TYPE_THUM as the type.
	 */
	public VideoGridViewItem(String text) {
		this(text,TYPE_THUM);
	}
	
	public VideoGridViewItem(String text, int type) {
		this.text = text;
		this.type = type;
	}
	
	/**
	 * Leaves text null and the other fields at their declared defaults.
	 */
	public VideoGridViewItem() {
	}

	public String getFileSrcPath() {
		return fileSrcPath;
	}

	public void setFileSrcPath(String fileSrcPath) {
		this.fileSrcPath = fileSrcPath;
	}

	public int getTransition() {
		return transition;
	}

	public void setTransition(int transition) {
		this.transition = transition;
	}

	public int getVideoFileId() {
		return videoFileId;
	}

	public void setVideoFileId(int videoFileId) {
		this.videoFileId = videoFileId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	public long getSec() {
		return sec;
	}


	public void setSec(long sec) {
		this.sec = sec;
	}


	public String getDrawable() {
		return drawable;
	}

	public void setDrawable(String drawable) {
		this.drawable = drawable;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Maps the code to a name; for example, 2 gives "linear_y", and 0 or any code outside 0 to 3
	 * gives an empty string.
	 */
	public String getTransitionVal() {
        String drawable_fx = "";
        switch (this.getTransition()) {
            case 0:
                drawable_fx = "";
                break;
            case 1:
                drawable_fx = "center_transition_left_right";
                break;
            case 2:
                drawable_fx = "linear_y";
                break;
            case 3:
                drawable_fx = "square";
                break;
        }
        return drawable_fx;
    }


	public PeriodTime getTime() {
		return time;
	}


	public void setTime(PeriodTime time) {
		this.time = time;
	}


	public double getSpeed() {
		return speed;
	}


	/**
	 * Stored without a range check.
	 */
	public void setSpeed(double speed) {
		this.speed = speed;
	}

}
