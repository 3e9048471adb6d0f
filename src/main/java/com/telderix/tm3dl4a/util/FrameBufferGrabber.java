package com.telderix.tm3dl4a.util;

import android.graphics.Bitmap;
import android.os.Environment;

import android.opengl.GLES20;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * Save a framebuffer (i.e. OpenGL surface) into an image file on the device.
 * 
 * 
 */
public class FrameBufferGrabber {

	private final static String TAG = FrameBufferGrabber.class
			.getSimpleName();

	private Bitmap mutable;

	private int width, height;

	private ByteBuffer pixelBuffer;

	/**
	 * Creates an instance of this class.
	 * 
	 * @param width
	 *            Width of the framebuffer
	 * @param height
	 *            Height of the framebuffer
	 */
	public FrameBufferGrabber(int width, int height) {
		this.width = width;
		this.height = height;

		// Four bytes per pixel for RGBA, so 640x480 needs 1,228,800 bytes. The size must match the
		// bitmap below, and the product overflows int for very large sizes.
		pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
		pixelBuffer.order(ByteOrder.nativeOrder());
		// ARGB_8888 also stores four bytes per pixel, so the buffer can fill the bitmap exactly.
		mutable = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public void recycle() {
		pixelBuffer = null;

		// After this, every grab or save call fails with a NullPointerException. Check
		// hasRecycled() first.
		mutable.recycle();
		mutable = null;
	}

	/**
	 * Save the framebuffer content to a file in the root directory of the
	 * externalStorageDirectory.
	 * 
	 * The image quality of the saved file will be 100 (lossless) and the format
	 * of the saved image will be {@literal Bitmap.CompressFormat.PNG}
	 * 
	 * @param name
	 *            Name of the file to which the image should be saved in the
	 *            external storage
	 * @throws FileNotFoundException
	 *             if file can't be opened because of an invalid file
	 */
	public void saveAsImage(String name) throws FileNotFoundException {
		saveAsImage(name, Bitmap.CompressFormat.PNG, 100);
	}

	/**
	 * Save the framebuffer content to a file in the root directory of the
	 * externalStorageDirectory.
	 * 
	 * 
	 * @param name
	 *            Name of the file to which the image should be saved in the
	 *            external storage
	 * @param compressFormat
	 *            The format of the compressed image
	 * @param quality
	 *            Hint to the compressor, 0-100. 0 meaning compress for small
	 *            size, 100 meaning compress for max quality. Some formats, like
	 *            PNG which is lossless, will ignore the quality setting
	 * @throws FileNotFoundException
	 *             if file can't be opened because of an invalid file
	 */
	public void saveAsImage(String name, Bitmap.CompressFormat compressFormat,
			int quality) throws FileNotFoundException {
		Bitmap bmp = getPixelsFromBuffer();
		saveBitmap(bmp, name, compressFormat, quality);
	}

	public void saveBitmap(Bitmap bmp, String name,
			Bitmap.CompressFormat compressFormat, int quality)
			throws FileNotFoundException {
		FileOutputStream fos;
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/", name);
			try {
				// A failure here is only logged. The stream below then throws
				// FileNotFoundException if the file cannot be opened.
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			fos = new FileOutputStream(file);
			boolean compressed = bmp.compress(compressFormat, quality, fos);
			IOException failure = null;
			try {
				// Flush and close errors are logged and then reported to the caller as a
				// FileNotFoundException, the only checked exception this method declares.
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				failure = e;
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (failure == null) {
					failure = e;
				}
			}
			if (!compressed || failure != null) {
				FileNotFoundException ex = new FileNotFoundException(
						"Could not write image to " + file);
				ex.initCause(failure);
				throw ex;
			}
		} catch (FileNotFoundException e) {
			throw e;
		}
	}

	public Bitmap getPixelsFromBuffer() {
		loadPixelsToBuffer();
		return encodePixelsFromBufferToBitmap();
	}

	public Bitmap encodePixelsFromBufferToBitmap() {
		mutable.copyPixelsFromBuffer(pixelBuffer);

		// OpenGL's Y axis is flipped compared to Android's Y axis,
		// which is why we need to flip the image.
		android.graphics.Matrix m = new android.graphics.Matrix();
		// A scale of -1 on Y turns the rows upside down. createBitmap shifts the result back into
		// positive bounds.
		m.setScale(1, -1);

		Bitmap mutable2 = Bitmap.createBitmap(mutable, 0, 0, width, height, m,
				true);
		// The bitmap returned by the previous call is recycled here, so callers must not keep it
		// after the next grab or after recycle().
		mutable.recycle();
		// From now on the flipped bitmap is the one held by this instance.
		mutable = mutable2;
		return mutable;
	}

	/** Loads the content of the frame buffer to a ByteBuffer. */
	public void loadPixelsToBuffer() {
		// glReadPixels fills the buffer from its current position, so start at zero on every grab.
		// It needs a current GL context on the calling thread.
		pixelBuffer.rewind();
		GLES20.glReadPixels(0, 0, width, height, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, pixelBuffer);
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public boolean hasRecycled() {
		return mutable == null;
	}
}
