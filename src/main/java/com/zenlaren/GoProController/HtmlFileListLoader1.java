/*
 * Turns a JSON file listing sent by the camera into a sorted list of HTMLFile entries and hands it
 * to a listener. fetchHTMLFileList starts a LoadHtmlTask on a background executor. Its
 * doInBackground runs getCamData, which flattens each listing key into a map of name, size, type,
 * date and head. It then runs onReceiveData1, which builds HTMLFile objects, groups Timelapse and
 * Burst runs, sorts newest first and attaches thumbnail URLs to videos. onPostExecute drops the
 * task from mTasks and calls the listeners, while cancelAllTask cancels and forgets every pending
 * task.
 */
package com.zenlaren.GoProController;

import android.os.AsyncTask;
import android.util.Log;

import com.midenor.boss.ctrl.BossListener;
import com.welvirix.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlFileListLoader1 {
	private static final String TAG = "HtmlFileListLoader1";

	private final static String LINK_PATTERN = "<a.*?link.*?>.*?</a>";
	private final static String SIZE_PATTERN = "<span[^<]*?size.*?>.*?</span>.*?<span.*?unit.*?>.*?</span>";
	private final static String DATE_PATTERN = "<span[^<]*?date.*?>.*?</span>";
	private final static String ITEM_PATTERN = "<tr>.*?</tr>";
	private final static String FORMAT_PATTERN = "<.*?>";
	private final static String NAME_CHECK_PATTERN = "\\w{4}\\d{4}.*\\.\\w{3}";
	private final static String ITEM_CHECK_PATTERN = ".*?link.*?size.*?";
	private final static String PATH_PATTERN = "\\d{3}GOPRO/|\\d{3}DRIFT/|\\d{3}MEDIA/";

	/**
	 * Sorts by sortId descending, so the newest comes first, and breaks ties by name descending.
	 * The long difference is mapped to 1, 0 or -1 instead of being cast to int. Example: sortIds
	 * 5000 and 3000 put the 5000 entry first.
	 */
	Comparator<HTMLFile> compHTMLFile = new Comparator<HTMLFile>() {

		@Override
		public int compare(HTMLFile lhs, HTMLFile rhs) {
			long result = 0;
			result = rhs.getSortId() - lhs.getSortId();
			if (result > 0) {
				return 1;
			} else if (result == 0) {
				return rhs.getName().compareTo(lhs.getName());
			} else {
				return -1;
			}
		}
	};
	
	/**
	 * 正在执行的请求任务
	 */
	private final LinkedList<LoadHtmlTask> mTasks = new LinkedList<LoadHtmlTask>();

	/**
	 * Called from onPostExecute only when a task's result is null, before the file-list listener
	 * receives an empty list.
	 */
	private BossListener.OnNoResponseListener mOnNoResponseListener;
	private String mFolderFilter = "";
	/**
	 * Holds the camData of the latest fetchHTMLFileList call; each task keeps its own copy, so a
	 * later call does not change a running task.
	 */
	String camData="";

	public HtmlFileListLoader1(String url) {
		this. mFolderFilter = url;
	}

	public void setOnNoResponseListener(BossListener.OnNoResponseListener ls) {
		mOnNoResponseListener = ls;
	}

	/**
	 * 取消列表下载
	 * 
	 * */
	public void cancelAllTask() {
		// A cancelled AsyncTask skips onPostExecute, so its listener is never called and it is
		// removed from mTasks here.
		for (int i = 0; i < mTasks.size(); i++) {
			LoadHtmlTask task = mTasks.get(i);
			if (task != null)
				task.cancel(true);
		}
		mTasks.clear();
	}

	public interface OnGetFilelistListener {
		abstract void onGetFilelist(List<HTMLFile> fileList);
	}

	/**
	 * @param listener
	 *            list the result
	 * @param camData
	 *            file list returned by the camera
	 * @param parentFolderName
	 *            folder the files belong to
	 */
	public void fetchHTMLFileList(OnGetFilelistListener listener, String camData, String parentFolderName) {
		String filterurl = "http://192.168.42.1/100DCIM/";
		this.camData = camData;
		LoadHtmlTask task = new LoadHtmlTask(listener, camData, parentFolderName);
		// The task enters mTasks before it starts, so cancelAllTask can reach it at once. Each
		// call creates its own cached thread pool to run it.
		mTasks.add(task);
		task.executeOnExecutor(Executors.newCachedThreadPool(), filterurl);
	}

	/***
	 * 获得相机回传的列表
	 */
	public List<Map<String, Object>> getCamData(String camData, String parentFolderName) {
		List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(camData);
			JSONArray jsonArray = jsonObject.getJSONArray("listing");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each key of a listing object gets its own map.
				JSONObject object = (JSONObject) jsonArray.get(i);
				Iterator<String> iterator = object.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Map<String, Object> map = new HashMap<String, Object>();
					String headTag = key.substring(0, 4);
					String value = object.getString(key);
					// The value is read as "<size> <unit>|<time>": "2048 KB|..." gives size 2048,
					// and the unit is dropped. A value with no "|" or no space throws
					// StringIndexOutOfBoundsException, which is handled like a JSON error below.
					// So does a key shorter than four characters at headTag.
					String sizeSub = value.substring(0, value.indexOf("|"));
					String sizeResult = sizeSub.substring(0, sizeSub.indexOf(" "));
					Long size = Long.parseLong(sizeResult);
					String time = value.substring(value.indexOf("|") + 1, value.length());
					// A key with no "." makes nameSub throw, which also ends in null. With several
					// dots the type is everything after the first one, so "A.B.MP4" gives type
					// "B.MP4" and name "A".
					String typeSub = key.substring(key.indexOf(".") + 1, key.length());
					String nameSub = key.substring(0, key.indexOf("."));

					System.out.println("key: " + key + ",value:" + value + ",size:" + sizeSub + ",type:" + typeSub + ",date:" + time);
					map.put("files", key);
					map.put("size1", size);
					map.put("type", typeSub);
					map.put("date", time);
					map.put("filename", nameSub);
					map.put("folderName", parentFolderName);
					map.put("headTag", headTag);
					files.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			files = null;
		} catch (IndexOutOfBoundsException | NumberFormatException e) {
			e.printStackTrace();
			files = null;
		}
		return files;
	}

	/***
	 * 处理回传列表
	 */
	public List<HTMLFile> onReceiveData1(List<Map<String, Object>> files) {
		List<HTMLFile> fileListResult = null;

		if (files == null) {
			fileListResult = null;
		} else {
			fileListResult = new ArrayList<HTMLFile>();

			Map<String, HTMLFile> fileMap = new HashMap<String, HTMLFile>();
			List<HTMLFile> fileList = new ArrayList<HTMLFile>();
			List<HTMLFile> tempTimeLapsePhotoList = new ArrayList<HTMLFile>();
			List<HTMLFile> tempFileThmList = new ArrayList<HTMLFile>();

			String tempBusrtTimeLapsePhotoName = "";

			int m = 0;
			for (int i = 0; i < files.size(); i++) {
				Map<String, Object> map = files.get(i);
				String coverImageUrl = "http://" + PreferenceUtil.getString("camera_host", "192.168.42.1") + "/DCIM/";
				String bigImageUrl = "";
				String smallImageUrl = "";

				String key = (String) (map.get("files"));
				String names = (String) (map.get("filename"));
				String folderName = (String) (map.get("folderName"));

				Long size_result = (Long) map.get("size1");
				String extendName = (String) (map.get("type"));

				String fileName = key;
				String filenameResult = fileName;

				bigImageUrl = coverImageUrl + folderName + filenameResult;
				String fileDate = (String) (map.get("date"));
				// Null when the date does not parse, and that null then also becomes the sortId.
				Long TimeResult = getTime(fileDate);

				String smallNamens = names + "_thm" + "." + extendName;
				smallImageUrl = coverImageUrl + folderName + smallNamens;

				String headName = (String) (map.get("headTag"));
				// Only Timelapse and Burst files are put into fileMap. A repeated key is therefore
				// skipped only when its first copy was one of those; other duplicates are
				// processed again.
				HTMLFile flashAirFile = fileMap.get(key);
				if (flashAirFile == null) {
					List<HTMLFile> list = new ArrayList<HTMLFile>();// 突发和延时视频还有照片的数组
					HTMLFile mAirFile = new HTMLFile();
					mAirFile.setName(names);
					mAirFile.setBigFileUrl(bigImageUrl);
					mAirFile.setSize(size_result);
					mAirFile.setCreateTime(TimeResult);
					mAirFile.setExtendName(extendName);
					mAirFile.setList(list);
					mAirFile.setSortId(mAirFile.getCreateTime());// time sort
					mAirFile.setParentFolderName(folderName);

					// 1代表照片，0代表视频
					if (extendName.equals("MP4")) {
						mAirFile.setType(0);
					} else if (extendName.equals("JPG")) {
						mAirFile.setType(1);
					} else {
						mAirFile.setType(-1);
					}

					String yidianName = headName.substring(0, 1);
					Log.e(TAG, "kc test: file name is "+mAirFile.getName() + "headName is " + headName);
					// Files whose head starts with "." are dropped as well.
					if ((mAirFile.getType() == 0 || mAirFile.getType() == 1)
							&& !yidianName.equals(".")) {
						if ((headName.substring(0, 1).equals("T")
								|| headName.substring(0, 1).equals("B"))
								&& !headName.substring(0, 3).equals("TAG")) {
							// Timelapse/Timelapse视频或Burst，TAG文件按普通文件处理
							fileMap.put(key, mAirFile);
							if (headName.substring(0, 1).equals("T")) {
								mAirFile.setPhotoType("Timelapse");
							} else {
								mAirFile.setPhotoType("Burst");
							}
							Log.e(TAG, "kc test: m is "+m);
							// Adjacent Timelapse/Burst files with the same four-character head
							// form one group. The first file of the group, kept at
							// tempTimeLapsePhotoList.get(0), holds the whole run, itself included,
							// in its list, even if other files are added in between.
							if(m == 0){
								tempBusrtTimeLapsePhotoName = headName;
								fileList.add(mAirFile);
								tempTimeLapsePhotoList.add(mAirFile);
								// m is raised only once, so this branch runs for the first
								// Timelapse or Burst file of the whole listing; each later group
								// starts in the last branch.
								m++;
							}else if(tempBusrtTimeLapsePhotoName.equals(headName)){
								tempTimeLapsePhotoList.add(mAirFile);
								tempTimeLapsePhotoList.get(0).getList().clear();
								tempTimeLapsePhotoList.get(0).getList().addAll(tempTimeLapsePhotoList);
							}else{
								tempBusrtTimeLapsePhotoName = headName;
								tempTimeLapsePhotoList.clear();
								fileList.add(mAirFile);
								tempTimeLapsePhotoList.add(mAirFile);
							}
						} else if (headName.substring(0, 1).equals("P")) {
							// 普通照片或者视频
							mAirFile.setPhotoType("Photo");
							fileList.add(mAirFile);
						} else if (mAirFile.getName().contains("thm")) {
							// 小图
							tempFileThmList.add(mAirFile);
						} else {
							// 普通视频
							mAirFile.setVideoResolution(-1);
							fileList.add(mAirFile);
						}
					}
				}
			}
			
			// Both lists use the same order (newest sortId first, then name descending), so one
			// forward walk can pair each video with its "_thm" entry. "GOPR0001_thm" pairs with
			// "GOPR0001". A thumbnail that matches no later video is skipped.
			Collections.sort(tempFileThmList, compHTMLFile);
			Collections.sort(fileList, compHTMLFile);
			
			int i = 0;
			int j = 0;
			while (i < fileList.size() && j < tempFileThmList.size()) {
				HTMLFile flashairFileType = fileList.get(i);
				HTMLFile flashairFileName = tempFileThmList.get(j);
				// Photos never take a thumbnail and are stepped over without using one. The loop
				// stops when either list runs out, so videos after the last thumbnail keep no
				// small URL.
				if(flashairFileType.getType() == 1)i++;
				else{
					String bigFileName = flashairFileType.getName();
					String thmFileName = flashairFileName.getName().replace("_thm", "");
					Log.e(TAG, "kc test: merge begin, oriFileName is "+bigFileName + " thmFineName is " + thmFileName);
					if (bigFileName.equals(thmFileName)) {
						Log.e(TAG, "kc test: merge successfully, oriFileName is "+bigFileName + " " + i + " " + j);
						flashairFileType.setSamllFileUrl(flashairFileName
								.getBigFileUrl());
						i++;
						j++;
					} else if (!hasVideoNamed(fileList, i, thmFileName)) {
						j++;
					} else {
						i++;
					}
				}
				Log.e(TAG, "kc test: current state is "+i + " " + j);
			}
			tempFileThmList.clear();
			fileListResult.clear();
			fileListResult.addAll(fileList);
		}

		return fileListResult;
	}
	
	/**
	 * Scans from index from to the end for a non-photo entry with exactly that name; the merge
	 * loop uses the answer to choose between advancing the video index and dropping the thumbnail.
	 */
	private boolean hasVideoNamed(List<HTMLFile> list, int from, String name) {
		for (int n = from; n < list.size(); n++) {
			if (list.get(n).getType() != 1 && list.get(n).getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds. It returns
	 * null when parsing fails, for example when the time part is missing.
	 */
	public Long getTime(String user_time) {
		Long today = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(user_time);
			today = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return today;
	}

	/**
	 * Holds the listener, listing and folder name of one fetch, and runs the parsing off the main
	 * thread.
	 */
	private class LoadHtmlTask extends AsyncTask<String, Integer, List<HTMLFile>> {

		private List<String> mPaths;
		private String parentFolderName;
		private String camData;

		private OnGetFilelistListener mOnGetFilelistListener;

		public LoadHtmlTask(OnGetFilelistListener mListener, String camData, String parentFolderName) {
			mOnGetFilelistListener = mListener;
			this.camData = camData;
			this.parentFolderName = parentFolderName;
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Collects every match in order, case-insensitively, with duplicates kept: text holding
		 * "100GOPRO/" and then "101media/" yields both.
		 */
		public List<String> getChildPaths(String parentPath) {
			List<String> list = new ArrayList<String>();
			Pattern mpattern = Pattern.compile(PATH_PATTERN,
					Pattern.CASE_INSENSITIVE);
			Matcher mregexMatcher = mpattern.matcher(parentPath);// 实例化
			while (mregexMatcher.find()) {// 一直匹配，list中保存所有正确的子文件夹名
				String matchStr = mregexMatcher.group();
				list.add(matchStr);
			}
			return list;
		}
		
		/**
		 * 向WiFi地址发送请求，获取服务器回传的HTML文本
		 * 
		 */
		public String getResponseHtml(String url) throws IOException {
			String reponseStr = new String();
			URL requestUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
			// 自定义一个10000毫秒的超时时间
			connection.setConnectTimeout(10000);
			// 设置Accept-Encoding头域的值为空字符串，即不指定Gzip编码
			connection.addRequestProperty("Accept-Encoding", "");
			// 设置User-Agent头域的值为空字符串
			connection.addRequestProperty("User-Agent", "");
			// 将返回的HTML内容读取出来
			InputStream inputStream = connection.getInputStream();
			// Only a connect timeout is set. The whole body is read in 1024-byte chunks into
			// memory and decoded as UTF-8 once the stream ends.
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int ch = -1;
			while ((ch = inputStream.read(buf)) != -1) {
				response.write(buf, 0, ch);
			}
			response.flush();
			reponseStr += response.toString("utf-8");
			return reponseStr;
		}

		@Override
		protected List<HTMLFile> doInBackground(String... params) {
			List<String> responseStrs = new ArrayList<String>();
			// A malformed listing gives null here, and onPostExecute reports that.
			List<Map<String, Object>> listFile = getCamData(camData, this.parentFolderName);
			return onReceiveData1(listFile);
		}

		@Override
		protected void onPostExecute(List<HTMLFile> result) {
			super.onPostExecute(result);
			// Removing the finished task leaves only unfinished tasks in mTasks for cancelAllTask.
			mTasks.remove(this);
			// Runs on the main thread. A null result is reported to the no-response listener and
			// then replaced by an empty list, so the file-list listener never receives null.
			if (result == null) {
				result = new ArrayList<HTMLFile>();
				if (mOnNoResponseListener != null)
					mOnNoResponseListener.onNoResponse();
			}
			if (mOnGetFilelistListener != null) {

				mOnGetFilelistListener.onGetFilelist(result);
			}
		}
	}

}
