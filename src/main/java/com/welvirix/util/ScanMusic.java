/*
 * Builds MusicItem lists from two sources: device audio indexed by MediaStore, marked MUSIC_LOCAL,
 * and files in FileUtil's music folder, marked MUSIC_RECONMAND. Each call returns a new list,
 * empty when nothing can be read.
 */
package com.welvirix.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welvirix.model.MusicItem;

import java.io.File;
import java.util.ArrayList;

public class ScanMusic {
	
	
	/**
	 * Lists device audio from MediaStore, leaving out any file whose path contains "welvirix". The
	 * list is empty if the query returns null.
	 */
	public ArrayList<MusicItem> getLocalMusic(Context mContext){
		ArrayList<MusicItem> arrayList = new ArrayList<MusicItem>();
       Cursor c = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null, null, null, null);  
            if (c != null) {
                while(c.moveToNext()) {
                	MusicItem model = new MusicItem();
                    String music_name = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // The match is case-sensitive, so a path with "Welvirix" is kept.
                    if(!path.contains("welvirix")){
                    	model.setMusicName(music_name);
                    	model .setMusicPath(path);
                    	model.setType(MusicItem.MUSIC_LOCAL);
						arrayList.add(model);
                    }
                }  
                System.out.println(arrayList.size());
                c.close();
            }
		        
		return arrayList;
	}
	
	public ArrayList<MusicItem> getRecommandMusic(){
		ArrayList<MusicItem> arrayList = new ArrayList<MusicItem>();
		File parentFile = new File(FileUtil.getMusicPath());
		// File.list returns null when the folder is missing or unreadable, which leaves the list
		// empty. Subfolders are not searched.
		String[] files = parentFile.list();
		if(files != null){
			for (int i = 0; i < files.length; i++) {
				// This is a substring test, so both "a.mp3" and "mp3notes.txt" pass. The display
				// name only has ".mp3" removed, so "a.mp3" becomes "a".
				if(files[i].contains("mp3")){
					MusicItem info = new MusicItem();
					info.setMusicName(files[i].replace(".mp3", ""));
					info.setMusicPath(FileUtil.getMusicPath()+"/"+files[i]);
					info.setType(MusicItem.MUSIC_RECONMAND);
					arrayList.add(info);
				}
				
			} 
		}
		return arrayList;
	}
	
}
