package com.midenor.boss.model;

import java.io.Serializable;

/**
 * A file on the camera: its name and URL; the "_thm" variant is its small copy.
 */
public class CamFile implements Serializable {
	private String name;
	private String path;

	public CamFile(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getDownLoadUrl(Boolean thmFile) {
		return thmFile ? thm(path) : path;
	}

	public String generateSaveFileName(Boolean thmFile) {
		return thmFile ? thm(name) : name;
	}

	private static String thm(String s) {
		int dot = s.lastIndexOf('.');
		return dot < 0 ? s + "_thm" : s.substring(0, dot) + "_thm" + s.substring(dot);
	}
}
