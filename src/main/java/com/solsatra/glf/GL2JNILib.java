/*
 * Bridges the Java side and the native engine: it declares the native entry points and provides
 * static helpers for view creation, frame buffer settings, sensors, storage paths, resource
 * loading and launching other activities. Most of these helpers go through
 * GL2JNIActivity.instance, so that activity must have set it before they run. setCurrentContext
 * also needs createView to have run first. The frame buffer values set by setViewSettings are held
 * in public static fields that the config chooser reads.
 */
package com.solsatra.glf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewParent;

import com.solsatra.android.GAND.GloftM3SS.GloftM3SS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;

public class GL2JNILib
{
  private static String resourcePath;
  private static final int port = 7000;
  public static int colorBits = 16;
  public static int depthBits = 16;
  public static int stencilBits = 0;
  public static int coverage = 0;

  /**
   * Holds the gameFlags passed to setViewSettings.
   */
  private static int viewFlags = 0;
  /**
   * setCalibratingGyro sets this flag and the start time together.
   */
  private static boolean calibratingGyro = false;
  private static long calibrationStartTime = 0;

  public static native void init();
  
  public static native void nativeKeyboardEnabled(boolean kbEnabled,boolean xmlValue);
  
  public static native void initGL();

  public static native void resize(int width, int height);

  public static native void step(int internalFrames);
  
  public static native void keyboardEvent(int key, boolean isPress);

  public static native void touchEvent(int action, int x, int y, int id);

  public static native void accelerometerEvent(float x, float y, float z);

  public static native void gyroscopeEvent(float roll, float pitch, float yaw);

  public static native void orientationChanged(int nativeOrientation);

  public static native void stateChanged(boolean created);

  public static native void destroy();

  public static native void lowBattery();

  public static native int getDualModeSetting();
  
  public static native void getViewSettings();

  public static native int getNumExtraContext();

  public static native void setNumExtraContext(int i);
  
  /**
   * Builds the GL view and makes it the activity's content; from then on onPause and onResume act
   * on it.
   */
  public static void createView()
  {
    GL2JNIActivity.instance.view = new GL2JNIView(GL2JNIActivity.instance.getApplication(), false);
    GL2JNIActivity.instance.setContentView(GL2JNIActivity.instance.view);
  }

  /**
   * The frame buffer that the engine asks for, which GL2JNIConfigChooser picks: colour bits (16, 24
   * or 32), at least depthBits and stencilBits, and the NV coverage (buffers times samples) nearest
   * coverage.
   */
  public static void setViewSettings(int colorBits, int depthBits, int stencilBits, int coverage, int gameFlags)
  {
    GL2JNILib.colorBits = colorBits;
    GL2JNILib.depthBits = depthBits;
    GL2JNILib.stencilBits = stencilBits;
    GL2JNILib.coverage = coverage;
    viewFlags = gameFlags;
  }

  /**
   * Forwards only the flag; the rate affects only the gyroscope, where 10 or more selects
   * game-rate delivery.
   */
  public static void enableAccelerometer(boolean enable, float rate)
  {
	  GL2JNIActivity.instance.setAccelerometerEnabled(enable);
  }

  public static void enableGyroscope(boolean enable, float rate)
  {
	  GL2JNIActivity.instance.setGyroscopeEnabled(enable, rate);
 }

  
  public static native void setPaths(String primary, String filesPath, String cachePath);
  public static native boolean processTouchpadAsPointer( int id, ViewParent p, boolean pointerLocked);
  
  public static native void nativeSetTouchPadDT(float xTouchPadDelta, float yTouchPadDelta, int id);
  public static native void nativeSetTouchPadDTLeft(float xTouchPadDelta, float yTouchPadDelta, int id);
  public static native void nativeSetTouchPadDirections(boolean TapUp, boolean TapDown, boolean TapLeft, boolean TapRight, boolean TapUpLeft, boolean TapUpRight, boolean TapDownLeft, boolean TapDownRight, boolean TapUpCenter);
  public static native void nativeSetTouchPadSprint(float xTapPointerDelta, float yTapPointerDelta, int id);    
  public static native void nativeTouchPadPressed(int id,int x,int y);
  public static native void nativeTouchPadMoved(int id, int x, int y);
  public static native void nativeTouchPadReleased(int id, int x, int y);
  
  /**
   * Zeroes all six gyro bounds held by the activity.
   */
  public static void resetGyroCalibration()
  {
    GL2JNIActivity.resetGyroValues();
  }

  /**
   * Each call restarts the calibration clock, whether calibration is being turned on or off.
   */
  public static void setCalibratingGyro(boolean calibrating)
  {
    calibratingGyro = calibrating;
    calibrationStartTime = System.currentTimeMillis();
  }

  public static boolean isCalibratingGyro()
  {
    return calibratingGyro;
  }

  /**
   * Delegates to the view, so this can only be used after createView.
   */
  public static boolean setCurrentContext(int type)
  {
    return GL2JNIActivity.instance.view.setCurrentContext(type);
  }

  /**
   * Portuguese in Brazil gives "br" and Chinese in China gives "zh". Portuguese or Chinese for any
   * other country falls back to "en", so zh with TWN returns "en". Any other language is returned
   * as its code, such as "fr".
   */
  public static String getDeviceLanguage()
  {
    Locale curLocale = Locale.getDefault();
    String iso3Language = curLocale.getISO3Language();
    String iso3Country = curLocale.getISO3Country();
    String language = curLocale.getLanguage();
    if (language.equals("pt"))
    {
      if (iso3Country.equals("BRA") || iso3Country.equals("BR"))
        return "br";
    }
    else if(language.equals("zh"))
    {
      if(iso3Country.equals("CN") || iso3Country.equals("CHN"))
        return "zh";
    }
    else return(Locale.getDefault().getLanguage());
    return "en";
  }

  /**
   * mkdirs also creates missing parents and does nothing when the directory already exists;
   * exceptions are only printed.
   */
  private static void ensurePathExists(String path)
  {
    try
    {
      new File(path).mkdirs();
    }
    catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * The game folder is resourcePath when it has been set; otherwise it is an external-storage
   * folder, under external_sd when GloftM3SS.isActive. The files and cache folders come from the
   * activity, with fixed /data/data paths used when it returns null. All three folders are created
   * first.
   */
  public static void setupPaths()
  {    
    File extFiles = Environment.getExternalStorageDirectory();
    String extPath;
    String gamePath = "";
    if(resourcePath == null)
      gamePath = GloftM3SS.isActive ? extFiles.getAbsolutePath() + "/external_sd/Android/data/com.solsatra.android.GAND.GloftM3SS/files/" : extFiles.getAbsolutePath() + "/Android/data/com.solsatra.android.GAND.GloftM3SS/files/";
    else
      gamePath = resourcePath;
    extPath = gamePath;

    String privatePath = "/data/data/com.solsatra.android.GAND.GloftM3SS/files";
    if(GL2JNIActivity.instance.getFilesDir() == null)
      privatePath = "/data/data/com.solsatra.android.GAND.GloftM3SS/files";
    else
      privatePath = GL2JNIActivity.instance.getFilesDir().getAbsolutePath(); 

    String cachePath = "/data/data/com.solsatra.android.GAND.GloftM3SS/cache";
    if(GL2JNIActivity.instance.getCacheDir() == null)
      cachePath = "/data/data/com.solsatra.android.GAND.GloftM3SS/cache";
    else
      cachePath = GL2JNIActivity.instance.getCacheDir().getAbsolutePath();

    ensurePathExists(extPath);
    ensurePathExists(privatePath);
    ensurePathExists(cachePath);
    
    // The primary path given to the engine is a fixed /sdcard path chosen by the same isActive
    // flag, not the folder computed above.
    if(GloftM3SS.isActive)
    	extPath = "/sdcard/external_sd/Android/data/com.solsatra.android.GAND.GloftM3SS/files/";
    else
    	extPath = "/sdcard/Android/data/com.solsatra.android.GAND.GloftM3SS/files/";
    
    setPaths(extPath, privatePath, cachePath);
  }

  /**
   * This only takes effect when it is called before setupPaths.
   */
  public static void setResourcePath(String folderName)
  {
    resourcePath = folderName;
  }

  /**
   * A leading dot is stripped before the lookup. The stream is read to its end, and the method
   * returns null for a missing resource or after an IOException.
   */
  public static byte[] getResource(String name)
  {
    byte[] buf = null;
    try
    {
      if(name.startsWith("."))
      {
        name = name.substring(1);
      }

      // A name without a leading slash resolves relative to this class's package. So ".x" becomes
      // "x" and is looked up there, while "./data/a.bin" becomes "/data/a.bin" and resolves from
      // the classpath root.
      InputStream resource = GL2JNILib.class.getResourceAsStream(name);
      if(resource == null)
        return null;
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      // The stream is copied in 8 KB chunks until read returns -1.
      byte[] chunk = new byte[8192];
      for(int n; (n = resource.read(chunk)) != -1;)
        content.write(chunk, 0, n);
      buf = content.toByteArray();
      resource.close();
    }
    catch(IOException e) { e.printStackTrace(); buf = null; }

    return buf;
  }

  /**
   * Calls the static updateTrophyFile(int) of the package's GLiveMain class by reflection, which
   * is why invoke gets a null receiver; any failure is only printed.
   */
  public static void notifyTrophy(int trophyId)
  {   
    final String cls;
    cls = GL2JNIActivity.instance.getPackageName() + ".GLiveMain";
    
    try {
      Class glClass = Class.forName(cls);
      Method method = glClass.getDeclaredMethod("updateTrophyFile", new Class[] {int.class});
      method.invoke(null, new Integer(trophyId));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void openGLLive(int lang) {
    final String cls;
    // A negative language index is clamped to 0; the activity starts with request code 300.
    int language = lang < 0 ? 0 : lang; 
    cls = GL2JNIActivity.instance.getPackageName() + ".GLiveMain";
    try
    {
      Class glClass = Class.forName(cls);
      Intent intent = new Intent(GL2JNIActivity.instance, glClass);
      intent.putExtra("language", language); 
      intent.putExtra("gginame", "51311");    
      GL2JNIActivity.instance.startActivityForResult(intent, 300);
    }
    catch (Exception e)
    {
       e.printStackTrace();
    } 
  }

  public static void openIGP(int lang) {
    final String cls;
    // Same clamp as openGLLive, but this activity is started without waiting for a result.
    int language = lang < 0 ? 0 : lang; 
    cls = GL2JNIActivity.instance.getPackageName() + ".IGPFreemiumActivity";
    try
    {
      Class glClass = Class.forName(cls);
      Intent intent = new Intent(GL2JNIActivity.instance, glClass);
      intent.putExtra("language", language);      
      GL2JNIActivity.instance.startActivity(intent);
    }
    catch (Exception e)
    {
       e.printStackTrace();
    }
   }
  
  /**
   * A null or empty URL is ignored. Failures such as having no activity that handles the URI are
   * only printed.
   */
  public static void openBrowser(String url) {
	    Intent intent;
	    if (url != null && url.length() > 0) {
		    try {		    		    
		    	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    	GL2JNIActivity.instance.startActivity(intent);
		    }catch(Exception e) {
		    	e.printStackTrace();
		    }
	    }
		
	}
  
}
