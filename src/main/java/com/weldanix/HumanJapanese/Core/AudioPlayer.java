package com.weldanix.HumanJapanese.Core;

import android.media.MediaPlayer;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Class used to encapsulate the playing of the audio snippets associated with the dictionary and with each page of the book.
 *
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {
	
	/** The media player. */
	private MediaPlayer mediaPlayer;
	
	/** The files to play queue. */
	private Queue<String> filesToPlay;
	
	/** The sounds subdirectory. */
	private String soundsDirectory;
	
	/**
	 * Instantiates a new audio player.
	 *
	 * @param externalStorageDirectoryRoot the external storage directory root
	 */
	public AudioPlayer(String externalStorageDirectoryRoot) {		
		// One player is reused for every file, and playNext resets it before each new source is
		// set.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		filesToPlay = new LinkedBlockingQueue<String>();
		
		// The root must end with a path separator, because "sounds/" is appended directly to it.
		soundsDirectory = externalStorageDirectoryRoot + "sounds/";
	}
	
	/**
	 * Returns indication of whether file for specified sound exists.
	 *
	 * @param filename the filename
	 * @return true, if file exists
	 */
	public boolean soundFileExists(String filename) {
		String fullName = soundsDirectory + filename;
		File f = new File(fullName);
		return f.exists();
	}
	
	/**
	 * Plays the specified sound file.
	 *
	 * @param filename the filename
	 */
	public void playSound(String filename) {
		// Clearing first means a new request replaces anything still queued instead of adding to
		// it.
		filesToPlay.clear();
		filesToPlay.offer(filename);
		playNext();
	}
	
	/**
	 * Plays a sequence of files.
	 *
	 * @param files the list of files to play in order
	 */
	public void playSounds(String[] files) {
		// A null array is ignored and leaves the current queue and playback untouched.
		if (files == null) return;
		
		filesToPlay.clear();
		
		for (int i = 0; i < files.length; i++)
			filesToPlay.offer(files[i]);
		
		playNext();
	}
	
	/**
	 * Stops the audio player.
	 */
	public void stop() {
		mediaPlayer.stop();
		filesToPlay.clear();		
	}
	
	/**
	 * Plays the next sound specified in the queue.
	 */
	private void playNext() {		
		// A file that fails to load or start is skipped, and the rest of the queue plays.
		try {
			// poll returns null on an empty queue, which ends the chain of completion callbacks.
			String file = filesToPlay.poll();
	    	if (file == null) return;
			
	    	String fullName = soundsDirectory + file;
	    	// reset returns the player to its idle state, which setDataSource requires when the
	    	// player was used before.
	    	mediaPlayer.reset();	    	
	    	mediaPlayer.setDataSource(fullName);
			mediaPlayer.setLooping(false);
	    	mediaPlayer.prepare();
	        mediaPlayer.start();
		}
		catch (Exception ex) {
			playNext();
		}
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Each finished file starts the next one, so a queued sequence plays back to back.
		playNext();		
	}
	
}
