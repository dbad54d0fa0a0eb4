// Stand-in for Vitamio's MediaInfo (an edit description): it turns the parts, the watermark and the
// music into the ffmpeg commands that make the edited video. Each part is trimmed (whole seconds),
// sped up or slowed down and brought to one size in a temp file; the last command joins them in
// order, lays the watermark over the top right corner, mixes in the music and writes outPath.
package io.vov.vitamio;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class MediaInfo {

	private static final String SIZE = "scale=1280:720:force_original_aspect_ratio=decrease,"
			+ "pad=1280:720:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30";
	private static final String ENCODE = "-c:v libopenh264 -b:v 4M -c:a aac -b:a 128k -ar 44100";

	public static class MediaPart {
		public String srcPath;
		public int cutstartTime;
		public int cutendTime;
		public double speed = 1.0;
		public int transition;
	}

	public List<MediaPart> widgets = new ArrayList<MediaPart>();
	public String musicPath;
	public String outPath;
	private String tempPath;
	private String watermarkPath;
	private List<File> tempFiles = new ArrayList<File>();

	public MediaInfo(String outPath, String tempPath, String watermarkPath) {
		this.outPath = outPath;
		this.tempPath = tempPath;
		this.watermarkPath = watermarkPath;
	}

	public Queue<String> getCmdQue() {
		Queue<String> cmds = new LinkedList<String>();
		StringBuilder inputs = new StringBuilder();
		StringBuilder filter = new StringBuilder();
		long stamp = System.currentTimeMillis();
		for (int i = 0; i < widgets.size(); i++) {
			MediaPart part = widgets.get(i);
			File temp = new File(tempPath, "edit_part_" + stamp + "_" + i + ".mp4");
			tempFiles.add(temp);
			cmds.add(partCmd(part, temp));
			inputs.append(" -i \"").append(temp.getPath()).append('"');
			filter.append('[').append(i).append(":v][").append(i).append(":a]");
		}
		int next = widgets.size();
		filter.append("concat=n=").append(widgets.size()).append(":v=1:a=1[cv][ca];");
		if (watermarkPath != null && new File(watermarkPath).exists()) {
			inputs.append(" -i \"").append(watermarkPath).append('"');
			filter.append("[cv][").append(next++).append(":v]overlay=W-w-24:24[v];");
		} else {
			filter.append("[cv]null[v];");
		}
		if (musicPath != null && musicPath.length() > 0) {
			inputs.append(" -i \"").append(musicPath).append('"');
			filter.append("[ca][").append(next).append(":a]amix=inputs=2:duration=first[a]");
		} else {
			filter.append("[ca]anull[a]");
		}
		cmds.add("ffmpeg -y" + inputs + " -filter_complex \"" + filter + "\" -map [v] -map [a] " + ENCODE
				+ " \"" + outPath + "\"");
		return cmds;
	}

	private String partCmd(MediaPart part, File out) {
		int length = part.cutendTime - part.cutstartTime;
		String input = "-ss " + part.cutstartTime + (length > 0 ? " -t " + length : "") + " -i \"" + part.srcPath + "\"";
		String video = "[0:v]setpts=PTS/" + num(part.speed) + "," + SIZE + "[v]";
		if (hasAudio(part.srcPath)) {
			return "ffmpeg -y " + input + " -filter_complex \"" + video + ";[0:a]" + tempo(part.speed)
					+ "aformat=channel_layouts=stereo[a]\" -map [v] -map [a] " + ENCODE + " \"" + out.getPath() + "\"";
		}
		return "ffmpeg -y " + input + " -f lavfi -i anullsrc=r=44100:cl=stereo -filter_complex \"" + video
				+ "\" -map [v] -map 1:a -shortest " + ENCODE + " \"" + out.getPath() + "\"";
	}

	/** atempo takes factors from 0.5 up, so slower speeds are a chain of halvings. */
	private static String tempo(double speed) {
		StringBuilder chain = new StringBuilder();
		while (speed < 0.5) {
			chain.append("atempo=0.5,");
			speed /= 0.5;
		}
		return chain.append("atempo=").append(num(speed)).append(',').toString();
	}

	private static String num(double value) {
		return String.format(Locale.US, "%.4f", value);
	}

	private static boolean hasAudio(String path) {
		String log = FFmpegNativeHelper.run("ffmpeg -hide_banner -i \"" + path + "\" -f null -t 0 -");
		return log != null && log.contains("Audio:");
	}

	public void deleteTempPath() {
		for (File file : tempFiles) {
			file.delete();
		}
	}
}
