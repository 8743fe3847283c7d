/*
 * Runs a hold-to-talk voice recorder panel for the input bar, one recording at a time, kept in a
 * single temp file in a cache directory. Pressing the record button starts a once-a-second counter
 * on the main thread and sets up a MediaRecorder in a background AsyncTask. Releasing, cancelling,
 * or reaching the time limit stops the recorder and switches the panel to playback mode, with
 * remove and play buttons and a red dot on the icon. Play runs a MediaPlayer on the same file with
 * a second counter, and remove returns to record mode. recordTime is the shared state: the
 * recorder, the display and saved instance state all read it. onCreatePanelView and onGetIconView
 * must run first, because every UI method uses the views they assign.
 */
package com.jalsania.projectA.qq.inputbar.imp.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmetro.anycache.utils.StorageUtils;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.inputbar.AbstractDisplayableContentProvider;
import com.jalsania.projectA.qq.inputbar.AbstractInputbarFragment;
import com.jalsania.projectA.qq.inputbar.Commiter;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

import java.io.File;
import java.io.IOException;

public class VoiceProvider extends AbstractDisplayableContentProvider implements View.OnTouchListener {
	private static final String TEMP_FILE_NAME = "tmp.data";
	private static final String RECORD_TIME = "RECORD_TIME";
	/**
	 * Limit in counter ticks, which are one second apart, so recording stops by itself once the
	 * count reaches 20.
	 */
	private static final int MAX_RECORD_TIME = 20;
	private ImageView removeButton;
	private ImageView recordButton;
	private ImageView playButton;
	private ImageView dot;
	private TextView recordPrompt;
	private TextView timeView;
	/**
	 * Seconds counted by updateRecordTimeRunnable. 0 means no kept recording, and it is the only
	 * value saved across instance state.
	 */
	private int recordTime = 0;
	private MediaRecorder mediaRecorder = null;
	/**
	 * Set on touch-down, before the background task has created mediaRecorder, so stopRecord still
	 * acts while mediaRecorder is null.
	 */
	private boolean recordStarted = false;
	/**
	 * The same path is reused for every recording; startRecord deletes and recreates it each time.
	 */
	private File tempAudioFile = null;
	/**
	 * Delay in milliseconds between ticks of both the record and play counters.
	 */
	private static final int UPDATE_RECORD_TIME = 1000;
	private MediaPlayer player = null;
	private int playTime = 0;
	private Runnable updatePlayTimeRunnable = null;
	private Runnable updateRecordTimeRunnable = null;

	public VoiceProvider(AbstractInputbarFragment fragment) {
		super(fragment);

		// Reposts itself every second on timeView. The first post runs at once and makes
		// recordTime 1, so the n-th run comes about n-1 seconds after touch-down. The 20th run, at
		// about 19 s, stops the recording instead of reposting.
		updateRecordTimeRunnable = new Runnable() {

			@Override
			public void run() {
				recordTime = (recordTime + 1);
				if (recordTime >= MAX_RECORD_TIME) {
					stopRecord();
					finishRecord();
				} else {
					updateRecordTimeView(recordTime);
					timeView.postDelayed(this, UPDATE_RECORD_TIME);
				}
			}
		};

		// Has no upper bound and keeps ticking until stopPlay removes it from timeView.
		updatePlayTimeRunnable = new Runnable() {

			@Override
			public void run() {
				playTime++;
				updatePlayTimeView(playTime);
				timeView.postDelayed(this, UPDATE_RECORD_TIME);
			}
		};

		// Reads the fragment's activity, so the fragment must be attached when the provider is
		// built.
		tempAudioFile = new File(StorageUtils.getIndividualCacheDirectory(getFragment().getActivity()), TEMP_FILE_NAME);
	}

	@Override
	protected View onCreatePanelView(Context applicationContext) {
		View rootView = LayoutInflater.from(applicationContext).inflate(R.layout.item_inputbar_voice_panel, null);
		removeButton = (ImageView) rootView.findViewById(R.id.remove_button);
		recordButton = (ImageView) rootView.findViewById(R.id.voice_record_button);
		playButton = (ImageView) rootView.findViewById(R.id.voice_play_button);
		recordPrompt = (TextView) rootView.findViewById(R.id.record_prompt);
		timeView = (TextView) rootView.findViewById(R.id.record_time);
		// The record button gets a touch listener rather than a click listener because recording
		// lasts exactly as long as the press.
		setListeners();
		return rootView;
	}

	private void setListeners() {
		removeButton.setOnClickListener(this);
		recordButton.setOnTouchListener(this);
		playButton.setOnClickListener(this);
	}

	@Override
	protected View onGetIconView(Context applicationContext) {
		LayoutInflater factory = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = factory.inflate(R.layout.item_inputbar_voice_icon, null);
		// dot is assigned only here, so reset and finishRecord need the icon view to exist
		// already.
		dot = (ImageView) rootView.findViewById(R.id.red_dot);
		return rootView;
	}

	@Override
	public String getName() {
		return "VOICE";
	}

	@Override
	public void commit(Commiter commiter) {
		commiter.notifySuccess();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == removeButton) {
			stopPlay();
			reset();
		} else if (v == playButton) {
			// The selected state mirrors playback, since play sets it and stopPlay clears it, so
			// the same tap toggles between the two.
			if (!playButton.isSelected()) {
				play();
			} else {
				stopPlay();
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		timeView.setVisibility(View.GONE);
		recordTime = 0;
		recordPrompt.setVisibility(View.VISIBLE);
		removeButton.setVisibility(View.GONE);
		recordButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);

		RotateAnimation animation = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(500);
		recordButton.startAnimation(animation);
		dot.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v == recordButton && v.isEnabled()) {
			// Masking drops the pointer-index bits so the switch sees the bare action code. Other
			// fingers' pointer events fall through and are still consumed below.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					startRecord();
					return true;

				case MotionEvent.ACTION_UP:
				// A cancelled gesture ends the recording exactly like a release, so the recorder
				// never stays running without a finger on the button.
				case MotionEvent.ACTION_CANCEL:
					v.setPressed(false);
					stopRecord();
					finishRecord();
					return true;

			}

			// all other touch events on the record button are consumed as well
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The display and counter start on the main thread at once, while the recorder is prepared off
	 * it, so the counter can tick before audio capture has begun.
	 */
	private void startRecord() {
		recordPrompt.setVisibility(View.GONE);
		timeView.setVisibility(View.VISIBLE);
		recordTime = 0;
		timeView.post(updateRecordTimeRunnable);
		recordStarted = true;

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// Removes the previous recording so each take starts from an empty file.
				if (tempAudioFile.exists()) {
					tempAudioFile.delete();
				}
				initMediaRecorder();
				try {
					tempAudioFile.createNewFile();
					mediaRecorder.prepare();
					mediaRecorder.start();
				} catch (IOException e) {
					e.printStackTrace();
					mediaRecorder.release();
					mediaRecorder = null;
					timeView.post(new Runnable() {

						@Override
						public void run() {
							timeView.removeCallbacks(updateRecordTimeRunnable);
							reset();
						}
					});
				}

				return null;
			}

		}.execute();

	}

	private void updateRecordTimeView(int recordTime) {
		timeView.setText(getFragment().getResources().getString(R.string.inputbar_voice_recording_time, getFomatTimeString(getTimeMin(recordTime), getTimeSec(recordTime))));
	}

	private void updatePlayTimeView(int playTime) {
		timeView.setText(getFragment().getResources().getString(R.string.inputbar_voice_playing_time, getFomatTimeString(getTimeMin(playTime), getTimeSec(playTime))));
	}

	/**
	 * Zero-pads both parts; for example min 0 and sec 7 give "00:07", and min 12 and sec 30 give
	 * "12:30".
	 */
	private String getFomatTimeString(int min, int sec) {
		String minStr = min > 9 ? String.valueOf(min) : "0" + min;
		String secStr = sec > 9 ? String.valueOf(sec) : "0" + sec;
		return new StringBuilder(minStr).append(":").append(secStr).toString();
	}

	/**
	 * Always stops the record counter first. recordTime below 2 means the press ended before the
	 * second tick, about one second in. For example, a 0.5 s press leaves recordTime at 1, resets
	 * the panel and shows the too-short dialog.
	 */
	private void finishRecord() {
		timeView.removeCallbacks(updateRecordTimeRunnable);
		if (recordTime < 2) {
			reset();
			UniversalDialog.showDefailtDialog(getFragment().getActivity(), getFragment().getResources().getString(R.string.inputbar_voice_too_short));
		} else {
			recordPrompt.setVisibility(View.GONE);
			timeView.setVisibility(View.VISIBLE);
			// Shows the bare length, without the recording or playing label used while counting.
			timeView.setText(getFomatTimeString(getTimeMin(recordTime), getTimeSec(recordTime)));
			removeButton.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);

			RotateAnimation animation = new RotateAnimation(-90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setDuration(500);
			playButton.startAnimation(animation);

			// The red dot on the input bar icon marks that a recording is waiting.
			dot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the count is saved; the audio itself stays in tempAudioFile on disk.
		outState.putInt(RECORD_TIME, recordTime);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A nonzero count calls getPanel and then finishRecord to show the playback state. A
		// restored count of 1 would instead reset the panel and show the too-short dialog.
		recordTime = savedInstanceState.getInt(RECORD_TIME, 0);
		if (recordTime != 0) {
			getPanel(getFragment().getActivity());
			finishRecord();
		}
	}

	/**
	 * Clears recordStarted at once on the calling thread; stopping and releasing the recorder
	 * happen in a background task.
	 */
	protected void stopRecord() {
		if (mediaRecorder != null || recordStarted) {
			recordStarted = false;
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					if (mediaRecorder != null) {
						try {
							// MediaRecorder.stop throws a RuntimeException when no valid audio was
							// captured, as with a very short take. It is caught so that release
							// and nulling still run.
							mediaRecorder.stop();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						mediaRecorder.release();
						mediaRecorder = null;
					}

					return null;
				}
			}.execute();
		}
	}

	protected void play() {
		// A new player is built for each play, and only when the file exists and nothing is
		// already playing.
		if (tempAudioFile.exists() && (player == null || !player.isPlaying())) {
			playButton.setSelected(true);
			initMediaPlayer();
			playTime = 0;
			timeView.post(updatePlayTimeRunnable);

			try {
				player.prepare();
				player.setLooping(false);
				// On completion, stopPlay releases the player and puts the recorded length back in
				// the time view.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						stopPlay();
					}
				});
				player.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Leaving the fragment ends any capture or playback.
		stopRecord();
		stopPlay();
	}

	protected void stopPlay() {
		if (player != null) {
			playButton.setSelected(false);
			timeView.removeCallbacks(updatePlayTimeRunnable);
			// Replaces the play counter text with the total recorded length.
			timeView.setText(getFomatTimeString(getTimeMin(recordTime), getTimeSec(recordTime)));
			player.stop();
			player.release();
			player = null;
		}
	}

	private void initMediaPlayer() {
		player = new MediaPlayer();
		try {
			// Failures are only logged, so play goes on to prepare, where an IllegalStateException
			// or IOException is caught in turn.
			player.setDataSource(tempAudioFile.getAbsolutePath());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initMediaRecorder() {
		// Reuses an existing recorder. MediaRecorder needs the source set before the format, and
		// the format before the encoder and output file, which is the order below.
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
		}

		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		mediaRecorder.setOutputFile(tempAudioFile.getAbsolutePath());
	}

	/**
	 * For example, 75 gives 1 here and 15 from getTimeSec. The %60 wraps after an hour, which the
	 * 20-second limit never reaches.
	 */
	public int getTimeMin(int time) {
		return (int) (time / 60 % 60);
	}

	public int getTimeSec(int time) {
		return (int) (time % 60);
	}

}
