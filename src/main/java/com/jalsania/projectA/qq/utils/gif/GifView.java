/*
 * Plays an animated GIF from a Movie by redrawing every FRAME_DELAY ms at a time that loops over
 * the movie's duration. display takes the bytes from GifCacher or downloads them through
 * NetService, caching them and then showing them. The url field tracks the latest request, so a
 * late download for an older url is cached but not shown. The view measures to the movie's size,
 * shrunk to fit the available width, and scales each frame to its final size.
 */
package com.jalsania.projectA.qq.utils.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import co.valmetro.anynet.async.http.BinaryHttpResponseHandler;

import com.jalsania.projectA.qq.network.NetService;

/**
 * 循环播放 GIF 的 view；网络 GIF 经 GifCacher 缓存
 */
public class GifView extends View {

	private static final int FRAME_DELAY = 50;
	private static final int DEFAULT_DURATION = 1000;

	private Movie movie;
	private int displayWidth;
	private int displayHeight;
	/**
	 * 0 means the next draw restarts the loop clock.
	 */
	private long movieStart = 0;
	/**
	 * The url of the latest display call, compared when a download finishes.
	 */
	private String url;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie 不能画在硬件加速的画布上
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * 先查缓存，没有再下载；下载完成时若仍是这个 url 才显示
	 */
	public void display(final String url) {
		this.url = url;
		byte[] data = GifCacher.getInstance().get(url);
		if (data != null) {
			setMovie(data);
			return;
		}
		// The pattern list matches any content type, so the binary handler accepts whatever the
		// server sends.
		NetService.download(url, new BinaryHttpResponseHandler(new String[] { ".*" }) {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] binaryData) {
				// Empty results are neither cached nor shown, so a later display for this url
				// downloads it again.
				if (binaryData == null || binaryData.length == 0) {
					return;
				}
				GifCacher.getInstance().put(url, binaryData);
				if (url.equals(GifView.this.url)) {
					setMovie(binaryData);
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] binaryData, Throwable error) {
			}
		});
	}

	private void setMovie(byte[] data) {
		// Undecodable bytes give null and leave the current movie in place.
		Movie m = Movie.decodeByteArray(data, 0, data.length);
		if (m != null) {
			setMovie(m, m.width(), m.height());
		}
	}

	public void setMovie(Movie movie, int width, int height) {
		this.movie = movie;
		displayWidth = width;
		displayHeight = height;
		// Resetting the start makes the new movie begin at its first frame on the next draw.
		movieStart = 0;
		// requestLayout is needed because the size drives onMeasure, and invalidate starts the
		// drawing.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = displayWidth;
		int height = displayHeight;
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// 比可用宽度大时等比缩小
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > maxWidth && width > 0) {
			// A 400x300 GIF with 320 px of width available becomes 320x240.
			height = height * maxWidth / width;
			width = maxWidth;
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// When the movie reports no duration, a one-second loop keeps the modulo below from
		// dividing by zero.
		int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
		// At 2350 ms into a 1000 ms movie, the frame time is 350.
		movie.setTime((int) ((now - movieStart) % duration));
		canvas.save();
		// Stretches the movie's own size to the measured view size, which also covers the
		// scaled-down case from onMeasure.
		canvas.scale(getWidth() * 1f / movie.width(), getHeight() * 1f / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Keeps the next frame coming for as long as the view draws a movie.
		postInvalidateDelayed(FRAME_DELAY);
	}
}
