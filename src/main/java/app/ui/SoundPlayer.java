/*
 * Plays short sound clips named by key, one at a time, on a single MediaPlayer. loadIndex maps
 * each key to an mp3 file name and a header slot; playNext takes the next key from queue, reads
 * the clip's offset and length from that slot at the start of the file, and plays that byte range.
 * onCompletion calls playNext again, so queued keys play back to back.
 */
package app.ui;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

public final class SoundPlayer implements MediaPlayer.OnCompletionListener {
    private Context context;
    MediaPlayer player;
    LinkedBlockingQueue queue;
    private Hashtable<String, String> soundFiles;
    private Hashtable<String, Integer> soundOffsets;
    private String soundsDir;

    public SoundPlayer(Context context, String baseDirectory) throws Throwable {
        this.context = context;
        this.player = new MediaPlayer();
        this.player.setOnCompletionListener(this);
        this.queue = new LinkedBlockingQueue();
        // baseDirectory is prefixed as is, so it must end with a path separator.
        this.soundsDir = baseDirectory + "sounds/";
        loadIndex();
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        playNext();
    }

    final void playNext() {
        BufferedInputStream bufferedInputStream = null;
        try {
            String soundKey = (String) this.queue.poll();
            if (soundKey == null) {
                return;
            }
            String fileName = this.soundFiles.get(soundKey);
            // A key missing from the index throws here and lands in the catch below.
            int slot = this.soundOffsets.get(soundKey).intValue();
            if (fileName == null) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.soundsDir);
            stringBuilder.append(fileName);
            stringBuilder.append(".mp3");
            File file = new File(stringBuilder.toString());
            FileInputStream fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            // Each header slot is 16 bytes: an 8-byte offset followed by an 8-byte length.
            bufferedInputStream.skip(slot << 4);
            byte[] header = new byte[8];
            bufferedInputStream.read(header, 0, 8);
            // trim strips surrounding whitespace so the 8-byte field parses as a plain decimal
            // integer.
            int offset = Integer.parseInt(new String(header, "UTF-8").trim());
            bufferedInputStream.read(header, 0, 8);
            int length = Integer.parseInt(new String(header, "UTF-8").trim());
            // reset returns the player to idle so a new data source can be set after a previous
            // clip.
            this.player.reset();
            // Offset and length are measured from the start of the file descriptor, not from the
            // buffered stream's current position.
            this.player.setDataSource(fileInputStream.getFD(), offset, length);
            this.player.prepare();
            this.player.start();
        } catch (Exception e) {
            // A sound that cannot be played is skipped.
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    private void loadIndex() throws Throwable {
        // Index lines come in groups of three: key, file name, slot number. A trailing incomplete
        // group is ignored, a repeated key overwrites the earlier entry, and a slot line that is
        // not an integer throws out of the constructor.
        this.soundFiles = new Hashtable(3900);
        this.soundOffsets = new Hashtable(3900);
        String[] lines = FileUtils.readAsset("sounds/sounds_index.txt", this.context).split("\\r?\\n");
        for (int i = 0; i + 2 < lines.length; i += 3) {
            String key = lines[i];
            String fileName = lines[i + 1];
            String offsetText = lines[i + 2];
            Integer integer = new Integer(offsetText);
            this.soundFiles.put(key, fileName);
            this.soundOffsets.put(key, integer);
        }
    }
}
