/*
 * Stand-in for the Glide image loader (stubs/): no served Glide has this static API. It really
 * downloads the image (java.net, so the JVM's proxy setting applies), decodes it, shows it and
 * starts the given animation.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Glide {
	private final String url;
	private boolean centerCrop;
	private int animId;

	private Glide(String url) {
		this.url = url;
	}

	public static Glide load(String url) {
		return new Glide(url);
	}

	public Glide centerCrop() {
		centerCrop = true;
		return this;
	}

	public Glide animate(int animId) {
		this.animId = animId;
		return this;
	}

	/**
	 * Fetches and decodes off the main thread, then shows the image on it.
	 */
	public void into(final ImageView view) {
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						mainThread.post(new Runnable() {
							@Override
							public void run() {
								show(view, bitmap);
							}
						});
					}
				} catch (IOException e) {
					Log.e("Glide", "Could not load " + url + ": " + e);
				}
			}
		}).start();
	}

	private void show(ImageView view, Bitmap bitmap) {
		if (centerCrop) {
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		view.setImageBitmap(bitmap);
		if (animId != 0) {
			view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animId));
		}
	}
}
