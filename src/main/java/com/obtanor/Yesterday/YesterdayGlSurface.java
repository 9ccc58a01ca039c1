/*
 * Pairs the GL view with its own renderer and hands advert bitmaps from any thread to the GL
 * thread through one volatile static slot. updateAdvertTexture fills the slot; each frame takes
 * whatever is there, clears it and uploads it into the texture made when the surface was created.
 */
package com.obtanor.Yesterday;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL surface and its renderer. The native engine draws the game; the renderer uploads
 * the newest advert banner into its advert texture.
 */
public class YesterdayGlSurface extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * newest banner bitmap, not uploaded yet
	 */
	static volatile Bitmap advertBitmap = null;
	/**
	 * One texture name, filled by glGenTextures in onSurfaceCreated and bound again for every
	 * upload.
	 */
	private int[] advertTexture = new int[1];

	public YesterdayGlSurface(Context context) {
		super(context);
		setRenderer(this);
	}
	/**
	 * keep the banner bitmap for the renderer's next frame
	 * @param bitmap
	 */
	public static void updateAdvertTexture(Bitmap bitmap) {
		advertBitmap = bitmap;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glGenTextures(1, advertTexture, 0);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	public void onDrawFrame(GL10 gl) {
		Bitmap bitmap = advertBitmap;
		if (bitmap == null) return;
		// Clearing the slot means each bitmap is uploaded once, and frames with no new bitmap do
		// no GL work.
		advertBitmap = null;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, advertTexture[0]);
		// With no mipmaps uploaded, the default minifying filter would leave the texture
		// incomplete, so linear is set.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}
}
