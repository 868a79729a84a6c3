/*
 * Picks an EGL framebuffer configuration for a GLSurfaceView from the settings held in GL2JNILib's
 * static fields. chooseConfig first calls GL2JNILib.initGL and getViewSettings. It then scans the
 * display's extension string for EGL_NV_coverage_sample to choose between two attribute lists. It
 * runs eglChooseConfig twice, once to count matches and once to fill an array, and hands that
 * array to chooseBest. chooseBest filters by exact color sizes and by minimum depth and stencil,
 * then ranks the survivors by coverage buffers times samples. The requested sizes are copied into
 * instance fields before chooseBest reads them, so that order of steps must hold.
 */
package com.solsatra.glf;

import android.opengl.GLSurfaceView;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The size and coverage fields are written by chooseConfig and read by chooseBest, so they keep
 * the values from the most recent call.
 */
class GL2JNIConfigChooser implements GLSurfaceView.EGLConfigChooser {

        GL2JNIConfigChooser() {
            // A one-element array that getAttrib reuses for every eglGetConfigAttrib query,
            // because that call writes its result into an array.
            this.valueBuffer = new int[1];
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // Fetch the requested view settings from GL2JNILib
            GL2JNILib.initGL();
            GL2JNILib.getViewSettings();

            // Get extensions, check for nv_coverage and allow it or not if
            // available
            boolean allowNVCoverage = false;
            String allExtensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
            // StringTokenizer splits on whitespace by default, which matches the space-separated
            // extension list. The equals test needs a whole-token match, so a longer name that
            // starts with the same text does not count.
            StringTokenizer st = new StringTokenizer(allExtensions);
            while (st.hasMoreTokens()) {
                String ext = st.nextToken();
                if (ext.equals("EGL_NV_coverage_sample")) {
                    allowNVCoverage = true;
                }
            }

            // Drains any error from the query so that later checks report only their own step.
            GL2JNIView.checkEglError("chooseConfig (init)", egl);

            // Determine requested frame buffer attributes.
            switch (GL2JNILib.colorBits) {
                // colorBits selects the channel sizes. 24 gives 8/8/8 with no alpha, 32 adds 8
                // alpha bits, and 16 or any other value gives 5/6/5.
                case 24:
                    redSize = 8;
                    greenSize = 8;
                    blueSize = 8;
                    alphaSize = 0;
                    break;
                case 32:
                    redSize = 8;
                    greenSize = 8;
                    blueSize = 8;
                    alphaSize = 8;
                    break;
                case 16:
                default:
                    redSize = 5;
                    greenSize = 6;
                    blueSize = 5;
                    alphaSize = 0;
                    break;
            }
            // In chooseBest, the wanted coverage is buffers times samples.
            minDepthSize = GL2JNILib.depthBits;
            minStencilSize = GL2JNILib.stencilBits;
            targetCoverage = GL2JNILib.coverage;

            int configCount[] = new int[1];
            if (allowNVCoverage) {
                // The first call passes a null array and size 0, so EGL only writes the number of
                // matches into configCount.
                egl.eglChooseConfig(display, configSpecCoverage, null, 0, configCount);
            } else {
                egl.eglChooseConfig(display, configSpecNoCoverage, null, 0, configCount);
            }

            GL2JNIView.checkEglError("chooseConfig (get)", egl);

            int matchedConfigs = configCount[0];

            // A zero count throws here, so chooseBest gets a non-empty array. It can still return
            // null if no config passes its filters, and that null is returned from chooseConfig as
            // is.
            if (matchedConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[matchedConfigs];
            if (allowNVCoverage) {
                // The second call fills an array sized to the counted matches, with the same
                // attribute list as the counting call.
                egl.eglChooseConfig(display, configSpecCoverage, configs, matchedConfigs, configCount);
            } else {
                egl.eglChooseConfig(display, configSpecNoCoverage, configs, matchedConfigs, configCount);
            }
            GL2JNIView.checkEglError("chooseConfig (list)", egl);

            // Must come after the size fields are set above, since chooseBest reads them.
            EGLConfig config = chooseBest(egl, display, configs, allowNVCoverage);
            GL2JNIView.checkEglError("chooseConfig (end)", egl);
            return config;
        }

        /**
         * Returns null when no config passes the filters. Otherwise it returns the first config
         * whose coverage product equals targetCoverage. Failing that, it takes the closest positive
         * product, and failing that, the first config that passed.
         */
        private EGLConfig chooseBest(EGL10 egl, EGLDisplay display, EGLConfig[] configs, boolean allowNVCoverage) {
            // j counts the configs that pass both filters and is also the next free slot in
            // subset, which is sized for the case where all of them pass.
            int j = 0;
            EGLConfig[] subset = new EGLConfig[configs.length];
            for (EGLConfig config : configs) {
                int depth = getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int stencil = getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

                // Depth and stencil are lower bounds: with minDepthSize 16, a config with 24-bit
                // depth still passes.
                if ((depth < minDepthSize) || (stencil < minStencilSize)) {
                    continue;
                }

                int r = getAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

                // Color sizes must equal the requested ones exactly, so with colorBits 24 an
                // 8/8/8/8 config is dropped because its alpha of 8 differs from 0.
                if ((r != redSize) || (g != greenSize) || (b != blueSize) || (a != alphaSize)) {
                    continue;
                }

                subset[j++] = config;
            }

            if (j != 0) {
                // bestDelta starts at Integer.MAX_VALUE, so the first positive product replaces
                // it. best defaults to subset[0] for the case where no product is positive.
                int bestDelta = Integer.MAX_VALUE;
                EGLConfig best = subset[0];
                int matched = j;
                EGLConfig match;
                // j is reused as the loop index, while matched keeps the filtered count.
                for (j = 0; j < matched; j++) {
                    match = subset[j];
                    int area = 0;
                    if (allowNVCoverage) {
                        int coverageBuffers = getAttrib(egl, display, match,
                                GL2JNIView.EGL_COVERAGE_BUFFERS_NV, 0);
                        int coverageSamples = getAttrib(egl, display, match,
                                GL2JNIView.EGL_COVERAGE_SAMPLES_NV, 0);

                        // For example, 1 coverage buffer with 5 samples gives an area of 5.
                        area = coverageBuffers * coverageSamples;
                    }

                    // Without coverage support, area stays 0, so a targetCoverage of 0 takes the first
                    // candidate.
                    if (targetCoverage == area) {
                        // The first exact match wins, even if a later config also matches.
                        return match;
                    }

                    // Products of 0 never enter the closest-match search, so a config without
                    // coverage wins only through an exact match or the subset[0] default.
                    if (area > 0) {
                        int delta = Math.abs(area - targetCoverage);
                        // The strict comparison keeps the earlier config on ties. For example,
                        // targetCoverage 4 with products 2, 8 and 5 gives deltas 2, 4 and 1, and picks
                        // 5.
                        if (delta < bestDelta) {
                            bestDelta = delta;
                            best = match;
                        }
                    }
                }
                return best;
            }

            return null;
        }

        /**
         * Queries every attribute in queriedAttribs for each config and discards the values. On a
         * failed query it loops on eglGetError until EGL_SUCCESS, so the failure does not show up
         * in later error checks.
         */
        private void logConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int[] value = new int[1];
                for (int i = 0; i < queriedAttribs.length; i++) {
                    if (!egl.eglGetConfigAttrib(display, config, queriedAttribs[i], value)) {
                        // Drain pending errors
                        while (egl.eglGetError() != EGL10.EGL_SUCCESS)
                            ;
                    }
                }
            }
        }

        /**
         * Does the same per-attribute query and error drain as logConfigs, for a single config.
         */
        private static void printConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
            int[] value = new int[1];
            for (int i = 0; i < queriedAttribs.length; i++) {
                if (!egl.eglGetConfigAttrib(display, config, queriedAttribs[i], value)) {
                    // Drain pending errors
                    while (egl.eglGetError() != EGL10.EGL_SUCCESS)
                        ;
                }
            }
        }

        private int[] valueBuffer;
        /**
         * The wanted product of coverage buffers and coverage samples, set from
         * GL2JNILib.coverage.
         */
        private int targetCoverage;

        private int redSize;
        private int greenSize;
        private int blueSize;
        private int alphaSize;
        private int minDepthSize;
        private int minStencilSize;

        /**
         * Attribute and value pairs ended by EGL_NONE: at least 4 bits per color channel, at least
         * 24 bits of depth and an ES 2 renderable type. Exact color sizes are enforced later in
         * chooseBest.
         */
        private static int[] configSpecNoCoverage = {
            EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_DEPTH_SIZE, 24,
            EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
        };

        /**
         * Same minimums as configSpecNoCoverage plus nonlinear depth encoding. Used only when
         * EGL_NV_coverage_sample is listed.
         */
        private static int[] configSpecCoverage = {
            EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_DEPTH_SIZE, 24,
            EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.EGL_OPENGL_ES2_BIT,
            GL2JNIView.EGL_DEPTH_ENCODING_NV, GL2JNIView.EGL_DEPTH_ENCODING_NONLINEAR_NV,
            EGL10.EGL_NONE
        };

        /**
         * The hex entries are attributes with no EGL10 constant, named in their trailing comments.
         */
        private static final int[] queriedAttribs = {
            EGL10.EGL_BUFFER_SIZE,
            EGL10.EGL_ALPHA_SIZE,
            EGL10.EGL_BLUE_SIZE,
            EGL10.EGL_GREEN_SIZE,
            EGL10.EGL_RED_SIZE,
            EGL10.EGL_DEPTH_SIZE,
            EGL10.EGL_STENCIL_SIZE,
            EGL10.EGL_CONFIG_CAVEAT,
            EGL10.EGL_CONFIG_ID,
            EGL10.EGL_LEVEL,
            EGL10.EGL_MAX_PBUFFER_HEIGHT,
            EGL10.EGL_MAX_PBUFFER_PIXELS,
            EGL10.EGL_MAX_PBUFFER_WIDTH,
            EGL10.EGL_NATIVE_RENDERABLE,
            EGL10.EGL_NATIVE_VISUAL_ID,
            EGL10.EGL_NATIVE_VISUAL_TYPE,
            0x3030, // EGL_PRESERVED_RESOURCES
            EGL10.EGL_SAMPLES,
            EGL10.EGL_SAMPLE_BUFFERS,
            EGL10.EGL_SURFACE_TYPE,
            EGL10.EGL_TRANSPARENT_TYPE,
            EGL10.EGL_TRANSPARENT_RED_VALUE,
            EGL10.EGL_TRANSPARENT_GREEN_VALUE,
            EGL10.EGL_TRANSPARENT_BLUE_VALUE,
            0x3039, // EGL_BIND_TO_TEXTURE_RGB
            0x303A, // EGL_BIND_TO_TEXTURE_RGBA
            0x303B, // EGL_MIN_SWAP_INTERVAL
            0x303C, // EGL_MAX_SWAP_INTERVAL
            EGL10.EGL_LUMINANCE_SIZE,
            EGL10.EGL_ALPHA_MASK_SIZE,
            EGL10.EGL_COLOR_BUFFER_TYPE,
            EGL10.EGL_RENDERABLE_TYPE,
            0x3042, // EGL_CONFORMANT
            GL2JNIView.EGL_COVERAGE_BUFFERS_NV,
            GL2JNIView.EGL_COVERAGE_SAMPLES_NV
        };

        /**
         * Kept in the same order as queriedAttribs, so index i names queriedAttribs[i].
         */
        private static final String[] attribNames = {
            "EGL_BUFFER_SIZE",
            "EGL_ALPHA_SIZE",
            "EGL_BLUE_SIZE",
            "EGL_GREEN_SIZE",
            "EGL_RED_SIZE",
            "EGL_DEPTH_SIZE",
            "EGL_STENCIL_SIZE",
            "EGL_CONFIG_CAVEAT",
            "EGL_CONFIG_ID",
            "EGL_LEVEL",
            "EGL_MAX_PBUFFER_HEIGHT",
            "EGL_MAX_PBUFFER_PIXELS",
            "EGL_MAX_PBUFFER_WIDTH",
            "EGL_NATIVE_RENDERABLE",
            "EGL_NATIVE_VISUAL_ID",
            "EGL_NATIVE_VISUAL_TYPE",
            "EGL_PRESERVED_RESOURCES",
            "EGL_SAMPLES",
            "EGL_SAMPLE_BUFFERS",
            "EGL_SURFACE_TYPE",
            "EGL_TRANSPARENT_TYPE",
            "EGL_TRANSPARENT_RED_VALUE",
            "EGL_TRANSPARENT_GREEN_VALUE",
            "EGL_TRANSPARENT_BLUE_VALUE",
            "EGL_BIND_TO_TEXTURE_RGB",
            "EGL_BIND_TO_TEXTURE_RGBA",
            "EGL_MIN_SWAP_INTERVAL",
            "EGL_MAX_SWAP_INTERVAL",
            "EGL_LUMINANCE_SIZE",
            "EGL_ALPHA_MASK_SIZE",
            "EGL_COLOR_BUFFER_TYPE",
            "EGL_RENDERABLE_TYPE",
            "EGL_CONFORMANT",
            "EGL_COVERAGE_BUFFERS_NV",
            "EGL_COVERAGE_SAMPLES_NV"
        };

        /**
         * Returns the value written to valueBuffer when the query succeeds and 0 when it fails.
         * Every caller in chooseBest passes 0 as defaultValue.
         */
        private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute,
                int defaultValue) {
            if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
                return valueBuffer[0];
            }
            return 0;
        }
    }
