/*
 * Forwards GLSurfaceView renderer callbacks to native code through GL2JNILib. Surface creation
 * calls stateChanged(true), size changes go to resize, and each frame calls step(3).
 */
package com.solsatra.glf;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class GL2JNIRenderer implements GLSurfaceView.Renderer {
        GL2JNIRenderer() {
        }

        // Drives the game loop by calling the native step every frame.
        @Override
        public final void onDrawFrame(final GL10 gl) {
            GL2JNILib.step(3);
        }

        @Override
        public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
            // Width and height are passed on unchanged, just as GLSurfaceView reports them.
            GL2JNILib.resize(width, height);
        }

        @Override
        public final void onSurfaceCreated(final GL10 gl, final EGLConfig eglConfig) {
            GL2JNILib.stateChanged(true);
        }

        private static void onSurfaceLost() {
        }
    }
