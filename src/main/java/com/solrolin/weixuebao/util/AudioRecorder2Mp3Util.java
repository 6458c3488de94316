package com.solrolin.weixuebao.util;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * Records the microphone (AudioRecord: 16 kHz, mono, 16-bit PCM) to a raw file on a background
 * thread, then encodes the raw file to an MP3 (32 kbit/s CBR, mono) with jump3r's LAME port.
 * The raw file holds little-endian 16-bit samples. A path under /sdcard is taken on the external
 * storage directory.
 */
public class AudioRecorder2Mp3Util {
	public static final int SAMPLE_RATE = 16000;
	public static final int BITRATE = 32;

	private final Activity activity;
	private final String rawPath;
	private final String mp3Path;

	private AudioRecord recorder;
	private Thread thread;
	private volatile boolean isRecording;

	/**
	 * @param activity may be null; if given, a failure to record is shown to the user
	 * @param rawPath  the PCM file
	 * @param mp3Path  the MP3 file
	 */
	public AudioRecorder2Mp3Util(Activity activity, String rawPath, String mp3Path) {
		this.activity = activity;
		this.rawPath = onStorage(rawPath);
		this.mp3Path = onStorage(mp3Path);
	}

	private static String onStorage(String path) {
		if (path != null && path.startsWith("/sdcard/")) {
			return new File(Environment.getExternalStorageDirectory(), path.substring("/sdcard/".length()))
					.getAbsolutePath();
		}
		return path;
	}

	public String getRawFilePath() {
		return rawPath;
	}

	public String getMp3FilePath() {
		return mp3Path;
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Starts recording into the raw file, replacing what it held. False when already recording or
	 * the microphone can't be opened.
	 */
	public boolean startRecording() {
		if (isRecording) {
			return false;
		}
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2);
		try {
			if (recorder == null) {
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			}
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new IllegalStateException("AudioRecord not initialized");
			}
			new File(rawPath).getAbsoluteFile().getParentFile().mkdirs();
			final OutputStream out = new BufferedOutputStream(new FileOutputStream(rawPath));
			recorder.startRecording();
			isRecording = true;
			final AudioRecord record = recorder;
			final short[] buffer = new short[bufferSize / 2];
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					long begin = System.nanoTime();
					long samples = 0;
					try {
						while (isRecording) {
							int read = record.read(buffer, 0, buffer.length);
							if (read < 0) {
								Log.i("info", "AudioRecord read error " + read);
								break;
							}
							for (int i = 0; i < read; i++) {
								out.write(buffer[i] & 0xff);
								out.write((buffer[i] >> 8) & 0xff);
							}
							samples += read;
							// read blocks on a device; where it doesn't, keep the file in step with the clock
							long ahead = samples * 1000 / SAMPLE_RATE - (System.nanoTime() - begin) / 1000000;
							if (ahead > 0) {
								Thread.sleep(ahead);
							}
						}
					} catch (IOException e) {
						Log.i("info", "can't write " + rawPath, e);
					} catch (InterruptedException e) {
						// stopped
					} finally {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}, "AudioRecorder2Mp3Util");
			thread.start();
			Log.i("info", "recording to " + rawPath);
			return true;
		} catch (Exception e) {
			Log.i("info", "can't record", e);
			close();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "录音失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return false;
		}
	}

	/**
	 * Stops recording and waits until the raw file is complete. The microphone stays open for
	 * another startRecording until close.
	 */
	public boolean stop() {
		if (!isRecording) {
			return false;
		}
		isRecording = false;
		try {
			recorder.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
		return true;
	}

	/**
	 * Stops recording (if it runs) and encodes the raw file to the MP3 file. Returns whether the
	 * MP3 was written.
	 */
	public boolean stopRecordingAndConvertFile() {
		stop();
		try {
			convert(rawPath, mp3Path);
			Log.i("info", "mp3 written: " + mp3Path);
			return true;
		} catch (IOException e) {
			Log.i("info", "can't convert " + rawPath + " to " + mp3Path, e);
			return false;
		}
	}

	/**
	 * Deletes 1: the raw file, 2: the MP3 file, 3: both.
	 */
	public boolean cleanFile(int which) {
		boolean ok = true;
		if ((which & 1) != 0) {
			ok &= delete(rawPath);
		}
		if ((which & 2) != 0) {
			ok &= delete(mp3Path);
		}
		return ok;
	}

	private static boolean delete(String path) {
		File file = new File(path);
		return !file.exists() || file.delete();
	}

	/**
	 * Stops recording and releases the microphone.
	 */
	public void close() {
		stop();
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Encodes a raw file (16-bit little-endian mono PCM at SAMPLE_RATE) to an MP3 file.
	 */
	public static void convert(String rawPath, String mp3Path) throws IOException {
		Lame lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		LameGlobalFlags gfp = lame.lame_init();
		gfp.num_channels = 1;
		gfp.in_samplerate = SAMPLE_RATE;
		gfp.mode = MPEGMode.MONO;
		gfp.brate = BITRATE;
		gfp.quality = 5;
		gfp.write_id3tag_automatic = false;
		id3.id3tag_init(gfp);
		if (lame.lame_init_params(gfp) < 0) {
			throw new IOException("lame_init_params failed");
		}

		int frames = 4096;
		int[] pcm = new int[frames];
		byte[] mp3 = new byte[(int) (1.25 * frames) + 7200];
		DataInputStream in = null;
		OutputStream out = null;
		try {
			InputStream raw = new BufferedInputStream(new FileInputStream(rawPath));
			in = new DataInputStream(raw);
			new File(mp3Path).getAbsoluteFile().getParentFile().mkdirs();
			out = new BufferedOutputStream(new FileOutputStream(mp3Path));
			boolean end = false;
			while (!end) {
				int n = 0;
				try {
					for (; n < frames; n++) {
						int lo = in.readUnsignedByte();
						int hi = in.readByte();
						// 16-bit sample in the top half of a full-scale int, as LAME takes it
						pcm[n] = ((hi << 8) | lo) << 16;
					}
				} catch (EOFException e) {
					end = true;
				}
				if (n > 0) {
					int size = lame.lame_encode_buffer_int(gfp, pcm, pcm, n, mp3, 0, mp3.length);
					if (size < 0) {
						throw new IOException("lame_encode_buffer_int failed: " + size);
					}
					out.write(mp3, 0, size);
				}
			}
			int size = lame.lame_encode_flush(gfp, mp3, 0, mp3.length);
			if (size > 0) {
				out.write(mp3, 0, size);
			}
		} finally {
			lame.lame_close(gfp);
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}
}
