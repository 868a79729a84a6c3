/*
 * Hosts a native GL engine in a landscape Android activity and relays device input to it through
 * the static native methods of GL2JNILib. initialize() loads the library, creates the sensor
 * manager, listeners and low-battery receiver, and runs native init once per process, so it has to
 * run before the sensor setters are used. The static instance field lets GL2JNILib reach this
 * activity, and the view field stays null until GL2JNILib.createView runs, which keeps onPause and
 * onResume from acting before then. Touches are sent either as generic touchEvent calls or, for
 * touchpad-source events on platforms with getSource, as deltas for a left pad and a right stick.
 */
package com.solsatra.glf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import com.solsatra.android.GAND.GloftM3SS.GloftM3SS;

import java.lang.reflect.Field;

public class GL2JNIActivity extends Activity
{
  /**
   * Numbered 0 to 7, with STATE_NONE left at the default 0.
   */
  private static int STATE_NONE;
  private static int STATE_IDLE = 1;
  private static int STATE_ACTIVE = 2;
  private static int STATE_PAUSED = 3;
  private static int STATE_STOPPED = 4;
  private static int STATE_RESUMED = 5;
  private static int STATE_DESTROYED = 6;
  private static int STATE_UNKNOWN = 7;
  private static int MAX_TOUCH_POINTERS = 8;
  private static boolean keyboardEnabled = false;
  public static boolean gyroEnabled = false;
  private static boolean wasPaused = false;
  public static boolean touchPadEnabled = false;
  public static boolean dualScreenEnabled = false;
  private static boolean windowReady = false;
  static GL2JNIActivity instance = null;
  public static boolean libraryInitialized = false;
  /**
   * Two minutes, so 120000 ms; lastInputTime is refreshed in onCreate and on each touch event.
   */
  public static long inactivityTimeoutMillis = 2 * 60 * 1000;
  public static long lastInputTime = 0L;
  /**
   * Symmetric bounds per axis; resetGyroValues sets all six to 0.
   */
  static float gyroMinRoll = -0.018f;
  static float gyroMaxRoll = 0.018f;
  static float gyroMinPitch = -0.030f;
  static float gyroMaxPitch = 0.030f;
  static float gyroMinYaw = -0.030f;
  static float gyroMaxYaw = 0.030f;
  private OrientationEventListener orientationListener;
  private SensorEventListener sensorListener;
  private SensorEventListener gyroListener;
  private SensorManager sensorManager;
  private Sensor accelerometer;
  private Sensor gyroscope;
  long gyroLastTime;
  private LowBatteryReceiver lowBatteryReceiver;
  private boolean multiTouchSupported = false;

  private int displayHeight=0,displayWidth=0;

  /**
   * Touch area geometry in pixels: the left pad covers x and y in (0, 360), and the right stick
   * area starts at 966 - 360 = 606 and runs to 966.
   */
  private int  touchAreaWidth=966;
  private int  touchAreaHeight=360;
  private int leftPadWidth=360;
  private int leftPadHeight=360;


  private boolean[] keyStates = new boolean[9];

  /**
   * Returns true when a hard keyboard is shown, or on an Xperia Play when navigation is not
   * hidden; every other configuration, including undefined values, ends in false.
   */
  private static boolean IsKeyboardEnabled(Configuration cfg) {
    if ((GloftM3SS.isXperiaPlay() && cfg.navigationHidden == Configuration.NAVIGATIONHIDDEN_NO)
        || cfg.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
      return true;
    }
    
    if ((GloftM3SS.isXperiaPlay() && cfg.navigationHidden == Configuration.NAVIGATIONHIDDEN_YES)
        || cfg.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
      return false;
    }
    
    return false;
  }

  /**
   * Identity mapping for both axes; coordinates pass through unchanged.
   */
  private static int adjustPosX(int x) {
    return x;
  }

  private static int adjustPosY(int y) {
    return y;
  }

/**
 * Hands the decor view's parent to native processTouchpadAsPointer and sets pointerLocked, but
 * only once the library is initialized and that parent exists. Any exception is swallowed and
 * leaves pointerLocked false, so the next touch, user interaction or configuration change tries
 * again.
 */
private void enableTouchpadPointer(boolean enabled)
{
	try
	{
		View rootView = getWindow().getDecorView().getRootView();
		if ((rootView != null) && (libraryInitialized))
		{
			ViewParent parent = rootView.getParent();
			if (parent != null) {
				GL2JNILib.processTouchpadAsPointer(0, parent, true);
				pointerLocked = true;
			}
		}
	} catch (Exception e) {
	}
	
	return;
}  
  
/**
 * Always unregisters first, so repeated calls never stack registrations, and then re-registers at
 * game rate only when enabled.
 */
private void registerAccelerometer(boolean enabled) {
    sensorManager.unregisterListener(sensorListener);
    if(enabled)
      sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
  }

  /**
   * On pause this turns the sensor off without touching accelerometerRequested, so on resume the
   * last requested state is restored.
   */
  private void updateAccelerometer(boolean enabled) {
    if(enabled)
      registerAccelerometer(accelerometerRequested);
    else
      registerAccelerometer(false);
  }

  /**
   * Last value passed to setAccelerometerEnabled; read by updateAccelerometer on resume.
   */
  private boolean accelerometerRequested;
  
  /**
   * Reads the public static boolean mGameStarted of the package's installer.GameInstaller class by
   * reflection, and gives false when that class or field is absent.
   */
  private boolean isGameStarted()
  {
    boolean gameStarted = false;
    try
    {
      Class gameInstallerClass = Class.forName(this.getPackageName() + ".installer.GameInstaller");   
      Field gameStartedField = gameInstallerClass.getField("mGameStarted");
      
      gameStarted =  gameStartedField.getBoolean(null);
    }
    catch(Exception e) {}
    catch(Throwable t) { t.printStackTrace(); }
    
    return gameStarted;
  }

  public static void resetGyroValues() {
    gyroMinRoll = 0.0f;
    gyroMaxRoll = 0.0f;
    gyroMinPitch = 0.0f;
    gyroMaxPitch = 0.0f;
    gyroMinYaw = 0.0f;
    gyroMaxYaw = 0.0f;
  }

  private static void setResourcePath(String path) {
    GL2JNILib.setResourcePath(path);
  }

   public void logDualScreenSetting() {
    System.out.println("===> IsDualScreenSettingEnabled(): from class GL2JNIActivity");
  }

    private String libraryName = "gl2jni";
   
   public final void setLibraryName(String libraryName){
	    this.libraryName = libraryName;
  }

  public final void setAccelerometerEnabled(boolean enabled) {
    registerAccelerometer(enabled);
    accelerometerRequested = enabled;
  }

  /**
   * A rate of 10 or more selects SENSOR_DELAY_GAME and a lower rate SENSOR_DELAY_NORMAL, so 30
   * gives game rate and 5 gives normal. Disabling also zeroes gyroLastTime.
   */
  public final void setGyroscopeEnabled(boolean enabled, float rate) {
    sensorManager.unregisterListener(gyroListener);
    if(enabled)
    {
      int delay;
      if(rate >= 10)
        delay = SensorManager.SENSOR_DELAY_GAME;
      else
        delay = SensorManager.SENSOR_DELAY_NORMAL;
      sensorManager.registerListener(gyroListener, gyroscope, delay);
    }
    else
      gyroLastTime = 0;
  }

  public boolean isDualScreenSettingEnabled() {
    System.out.println("===> IsDualScreenSettingEnabled(): from class GL2JNIActivity");
    return false;
  }

  /**
   * Sets up everything that the later sensor, pause and resume calls depend on. The static
   * libraryInitialized guard keeps native init to one call per process, even if this activity is
   * recreated.
   */
  protected void initialize()
  {
    GL2JNIActivity.instance = this;

    if(libraryName != "")
    {
    	System.loadLibrary(libraryName);
    	GloftM3SS.librariesLoaded = true;
    }

    // The check on API level 7 exists because Display.getRotation arrived in API 8; older
    // platforms only have getOrientation.
    if(Build.VERSION.SDK_INT == 7)
      ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
    else
      ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);      

    // getDefaultSensor returns null on a device without that sensor.
    sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    orientationListener = new OrientationHandler(this, this);
    orientationListener.enable();
    sensorListener = new SensorEventHandler(this);
    gyroListener = new SensorEventHandler(this);
    lowBatteryReceiver = new LowBatteryReceiver(this);
    // onDestroy unregisters this receiver.
    this.registerReceiver(lowBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_LOW));  
    if(!libraryInitialized)
    {
      GL2JNILib.init();
      libraryInitialized = true;
    }
  }

  /**
   * Starts the installer activity with request code 100 unless its public static sbStarted field
   * reads true. Returns true only when the activity was started, and false when the class is
   * missing or the start fails.
   */
  protected final boolean launchInstaller()
  {
    boolean installerLaunched = false;
    try
    {
      String installerClassName = this.getPackageName() + ".installer.GameInstaller";
      Class installerClass = Class.forName(installerClassName);

      boolean sbStarted = false;
      try
      {
        Field sbStartedField = installerClass.getField("sbStarted");
        sbStarted =  sbStartedField.getBoolean(null);
      }catch(Exception e) {}

      if(!sbStarted)
      {
        Intent intent = new Intent();
        intent.setClassName(this.getPackageName(), installerClassName);
        // Copies the extras of the intent that launched this activity, so the installer sees the
        // same launch data.
        intent.putExtras(getIntent());
        // Together these flags bring an existing installer instance to the front instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 100);
        installerLaunched = true;
      }
    }
    catch(ClassNotFoundException e) { }
    catch(Throwable t) { t.printStackTrace(); }

    return installerLaunched;
  }

@Override
public void onConfigurationChanged(Configuration cfg) {
	super.onConfigurationChanged(cfg);
	
	// Covers a configuration change that arrives after the library loaded but before native init
	// ran.
	if ((!libraryInitialized) && (GloftM3SS.librariesLoaded)) {
		GL2JNILib.init();
		libraryInitialized = true;
	}
	
	super.onConfigurationChanged(cfg);
	// Recomputes the keyboard state on each change and passes it to the engine, but only once the
	// native library is loaded.
	GL2JNIActivity.keyboardEnabled = GL2JNIActivity.IsKeyboardEnabled(cfg);
	if (GloftM3SS.librariesLoaded) {
		GL2JNILib.nativeKeyboardEnabled(GL2JNIActivity.keyboardEnabled,true);
	}
	if (!pointerLocked) {
		this.enableTouchpadPointer(true);
	}
	return;
}

  /**
   * Records the display size and keyboard state, and sets the start of the inactivity clock.
   */
  @Override protected void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);

    GL2JNIActivity.instance = this;
    
    Display display = getWindowManager().getDefaultDisplay();
    displayWidth = display.getWidth();
    displayHeight = display.getHeight();
    keyboardEnabled = GL2JNIActivity.IsKeyboardEnabled(getResources().getConfiguration());
    
    // getSource() only exists on newer platforms
    try
    {
        // On platforms without getSource this call throws a LinkageError, and multiTouchSupported
        // then stays false, so every event goes through the generic touchEvent path below.
        MotionEvent.obtain(1L, 1L, 0, 0.0F, 0.0F, 0).getSource();
        multiTouchSupported = true;
    }
    catch (LinkageError e)
    {
        multiTouchSupported = false;
    }
    lastInputTime = System.currentTimeMillis();
    return;
  }

  /**
   * After releasing the receiver and sensor listeners, this ends the whole process, so static
   * flags such as libraryInitialized and instance start fresh on the next launch.
   */
  @Override protected void onDestroy()
  {
    super.onDestroy();
    // These null checks cover an activity destroyed before initialize created the receiver and
    // listeners.
    if(lowBatteryReceiver != null)
      unregisterReceiver(lowBatteryReceiver);
    if(sensorListener != null)
      sensorManager.unregisterListener(sensorListener);
    if(gyroListener != null)
      sensorManager.unregisterListener(gyroListener);
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }

  /**
   * Does nothing until createView has set the view; the orientation listener is disabled while
   * paused.
   */
  @Override protected void onPause()
  {
    super.onPause();
    if(view != null)
    {
      view.onPause();
      updateAccelerometer(false);
      orientationListener.disable();
    }
  }

  /**
   * Sensors and orientation tracking come back before the view resumes rendering.
   */
  @Override protected void onResume()
  {
    super.onResume();  	 

    if(view != null)
    {
      updateAccelerometer(true);
      orientationListener.enable();
      view.onResume();
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
	  lastInputTime = System.currentTimeMillis();
      int action = event.getAction();
	  // The pointer index comes from the action's index bits; a second finger going down gives
	  // ACTION_POINTER_DOWN with index 1. pointerId, x and y refer to that pointer and are used
	  // for down and up events.
	  int pointerIdx = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	  int pointerId = event.getPointerId(pointerIdx);
	  int x = (int)event.getX(pointerIdx);
	  int y = (int)event.getY(pointerIdx);	
	  
      int pointerCount = event.getPointerCount();
      int action_code = action & MotionEvent.ACTION_MASK;
	  // Each touchpad-source event returns true inside this block, so none reaches the generic
	  // code below; other sources fall through.
	  if(multiTouchSupported){
          
          if (!pointerLocked) {
              enableTouchpadPointer(true);
          }        
          
	      // events coming from the touchpad source
	      if ((InputDevice.SOURCE_TOUCHPAD == event.getSource())){
	      	
	      	// Down events are consumed without any native call; the pads react only to moves and
	      	// releases.
	      	switch(action_code) {
		      	case MotionEvent.ACTION_DOWN:
		      	case MotionEvent.ACTION_POINTER_DOWN: {
		      		
		      	    try {
		      			pointerId = event.getPointerId(pointerIdx);
		      			
		      	      x = (int)event.getX(pointerIdx);
		      	      y = (int)event.getY(pointerIdx);
		      		} 	catch (Exception e) {
		      		}        		                              
		      		return true;        	
		      	} // case MotionEvent.ACTION_DOWN
		      	case MotionEvent.ACTION_UP:
		      	case MotionEvent.ACTION_POINTER_UP: {

		      		try {
		      			 pointerId = event.getPointerId(pointerIdx);
		      			 
		      			  x = (int)event.getX(pointerIdx);
		      			  y = (int)event.getY(pointerIdx);        			      			 
		  					
		  					// released on the left pad
		  					if(x>0 && x<leftPadWidth && y>0 && y<leftPadHeight)
		  					{
		  						GL2JNILib.nativeSetTouchPadDTLeft(0.0f, 0.0f, pointerIdx);
		  					}
		  					
		  					// released on the right stick area
		  					if(x>touchAreaWidth-leftPadWidth && x<=touchAreaWidth && y>=0 &&y<leftPadHeight)
		  					{
		  						// Resetting lastStickTime to 0 makes the next move in the stick
		  						// area set the origin again, and the -1 values mark the stick as
		  						// released.
		  						lastStickTime = 0; xPointerOriginStick = -1; yPointerOriginStick = -1; xPointerCurrentStick = -1; yPointerCurrentStick = -1; xPointerDeltaStick = 0; yPointerDeltaStick= 0;
		  						GL2JNILib.nativeSetTouchPadDT(0.0f, 0.0f, pointerIdx);
		  					}
		      				  

		      		} catch (Exception e) {
		      		}        		                        
		      		return true;
		      	} // case MotionEvent.ACTION_UP
	      		// Each pointer is checked against both pads, and its values are sent with id -1
	      		// rather than a pointer index.
	      		case MotionEvent.ACTION_MOVE: {
	      		  			      	
	      			for (int index = 0; index < pointerCount; index++) {			      				        				      			
	      				try {
	      					pointerId = event.getPointerId (index);		
				      		
				      		x =	(int)event.getX (index);
				      		y =	(int)event.getY(index);
				      				      			
				      			// The left pad origin is fixed at its centre, 180,180. The offset
				      			// per axis is capped at 100 and scaled to at most ±1.15. For
				      			// example, x = 250 gives |180 - 250| = 70, origin minus current is
				      			// negative, so 0.7 × 1.15 = 0.805. Then y = 100 gives 80,
				      			// positive, so 0.92, which is sent negated as -0.92.
				      			if(x>0 && x<leftPadWidth && y>0 && y<leftPadHeight)
				      			{
	      			            	// A zero is sent before the computed value on each move.
	      			            	GL2JNILib.nativeSetTouchPadDTLeft(0.0f, 0.0f, -1);
	      							 xPointerOrigin = 180; yPointerOrigin = 180; 
	      							xPointerCurrent = x;
	      							yPointerCurrent = y;
	      							
	      							// offset from the pad center, capped at 100
	      							xPointerDelta = Math.abs (xPointerOrigin - xPointerCurrent);
	      							
	      							if (xPointerDelta > 100)
	      								xPointerDelta = 100;
	      			            			      			            
	      			            	if(xPointerOrigin - xPointerCurrent < 0 )
	      			            	{
	      			            		xPointerDelta = (xPointerDelta*1.0f/100.0f)*1.15f;
	      			            	}
	      			            	else
	      			            	{
	      			            		xPointerDelta = (xPointerDelta*-1.0f/100.0f)*1.15f;
	      			            	}
	      			            	      			            	      
	      							
	      							yPointerDelta = Math.abs (yPointerOrigin - yPointerCurrent);		
	      							if (yPointerDelta > 100)
	      								yPointerDelta = 100;
	      			            	
	      			            	if(yPointerOrigin - yPointerCurrent > 0 )
	      			            	{
	      			            		yPointerDelta = (yPointerDelta*1.0f/100.0f)*1.15f;
	      			            	}
	      			            	else
	      			            	{
	      			            		yPointerDelta = (yPointerDelta*-1.0f/100.0f)*1.15f;
	      			            	}
	      			            	
	      			            	GL2JNILib.nativeSetTouchPadDTLeft(xPointerDelta, yPointerDelta*-1.0f, -1);	
	      			            	
				      			}
				      			else if(x>touchAreaWidth-leftPadWidth && x<touchAreaWidth && y>0 &&y<leftPadHeight)
				      			{
	      			            	GL2JNILib.nativeSetTouchPadDT(0.0f, 0.0f, -1);				      				
	      			            	xPointerDeltaStick = 0; yPointerDeltaStick = 0;

			            	        // re-center the stick after a pause of more than 500 ms
			            	        if(System.currentTimeMillis() - lastStickTime > 500){	
			            	        	lastStickTime = System.currentTimeMillis();
				            	        xPointerOriginStick = 786;
				            	        yPointerOriginStick = 180;
			            	        }						      			            
	      								
			            	        xPointerCurrentStick = x;
			            	        yPointerCurrentStick = y;
			            		               		                		                		                
	      							// The x offset is capped at 100, and at most 10 is a dead
	      							// zone. Beyond that it is scaled by 0.75 up to 55 and by 1.25
	      							// above 55. For example, x = 826 gives 40, so (40 - 10) × 0.75
	      							// / 100 = 0.225; x = 856 gives 70, so (70 - 10) × 1.25 / 100 =
	      							// 0.75, positive because the finger is right of the origin.
	      							int xDeltaStick = Math.abs (xPointerOriginStick - xPointerCurrentStick);		
	      							
	      							if (xDeltaStick > 100)
	      								xDeltaStick = 100;
	      							
			            	        // dead zone of 10, faster response beyond 55
			            	        if(xDeltaStick > 10){
	      			            	
			            	        	if(xPointerOriginStick - xPointerCurrentStick < 0 )
			            	        	{
			            	        		if (xDeltaStick > 55){
			            	        			xPointerDeltaStick = ((xDeltaStick  - 10 )*1.25f*1.0f)/100.0f;
			            	        		}
			            	        		else{
			            	        			xPointerDeltaStick = ((xDeltaStick  - 10 )*0.75f*1.0f)/100.0f;
			            	        		}
			            		               		                		                		                
			            	        	}
			            	        	else
			            	        	{
			            	        		if (xDeltaStick > 55){
			            	        			xPointerDeltaStick = ((xDeltaStick - 10)*1.25f*-1.0f)/100.0f;
			            	        		}
			            	        		else{
			            	        			xPointerDeltaStick = ((xDeltaStick - 10)*0.75f*-1.0f)/100.0f;
			            	        		}
			            		               		                		                		                		                		                
			            	        	}
		      				      	 		                                      			            	
		      			            	// Each axis is sent on its own. Both start each move at 0,
		      			            	// so an axis within the dead zone of 10 goes out as 0, and
		      			            	// the y send below carries both.
		      			            	GL2JNILib.nativeSetTouchPadDT(xPointerDeltaStick, yPointerDeltaStick, -1);
			            	        }
	      							
	      							// The y offset uses the same steps, but it is positive when
	      							// the finger is above the origin. For example, y = 100 gives
	      							// 80, so (80 - 10) × 1.25 / 100 = 0.875.
	      							int yDeltaStick = Math.abs (yPointerOriginStick - yPointerCurrentStick);
	      							
	      							if (yDeltaStick > 100)
	      								yDeltaStick = 100;
			                        	            	        
			            	        if(yDeltaStick > 10){
			            	        	
			            	        	if(yPointerOriginStick - yPointerCurrentStick > 0 )
			            	        	{
			            	        		if (yDeltaStick > 55){
			            	        			yPointerDeltaStick = ((yDeltaStick - 10)*1.25f*1.0f)/100.0f;
			            	        		}
			            	        		else{
			            	        			yPointerDeltaStick = ((yDeltaStick - 10)*0.75f*1.0f)/100.0f;
			            	        		}
			            		               		                		                		                
			            	        	}
			            	        	else
			            	        	{
			            	        		if (yDeltaStick > 55){
			            	        			yPointerDeltaStick = ((yDeltaStick - 10)*1.25f*-1.0f)/100.0f;
			            	        		}
			            	        		else{
			            	        			yPointerDeltaStick = ((yDeltaStick - 10)*0.75f*-1.0f)/100.0f;					            	        			
			            	        		}
			            		               		                		                		                		                		                
			            	        	}
		  		                    	  		                    	
		      				      	  	GL2JNILib.nativeSetTouchPadDT(xPointerDeltaStick, yPointerDeltaStick, -1);		
			            	        }
				      			}else{
				      				// A finger outside both pads clears all nine direction flags
				      				// and both pad deltas.
				      				GL2JNILib.nativeSetTouchPadDirections(false, false, false, false, false, false, false, false, false);
					            	GL2JNILib.nativeSetTouchPadDT(0.0f, 0.0f, -1);
					            	GL2JNILib.nativeSetTouchPadDTLeft(0.0f, 0.0f, -1);
				      			}	                                
	      				} catch (Exception e) {
	      				}                  	
	      			} // for (int index = 0; index < pointerCount; index++)    	
	      			return true;	            			 
	            }// case MotionEvent.ACTION_MOVE:				      	
		      	default:
		      	{            		                        
		      		return true;
		      	}            
	      	} // switch(action_code)
	      
	      } // if ((InputDevice.SOURCE_TOUCHPAD == event.getSource())) {   
	      
	  }// if(multiTouchSupported)	
      // The exact action value selects moves; all current pointers are then reported with action
      // code 2 and their own ids.
      if (action == MotionEvent.ACTION_MOVE)
		{
		  		for (int index = 0; index < pointerCount; index++) {
		  			int movePointerId = event.getPointerId (index);		
					try
		      	  {	
		  				x =	(int)event.getX (index);
		  				y =	(int)event.getY(index);				      				      	  		
		  				if(GloftM3SS.librariesLoaded)
                          GL2JNILib.touchEvent(2, x, y, movePointerId);
		      	  }catch(Exception e) {		    	
		      	  }					            			   								   
			    }
		}
    else
      {
        // Down and pointer-down map to 1 and up and pointer-up map to 0, using the action pointer
        // found above. Any other action, such as cancel, is consumed without a native call.
        int touchAction=-1;
        
      if ((action == MotionEvent.ACTION_DOWN)){
    	  touchAction = 1;
      }else{
    	  if (action_code == MotionEvent.ACTION_POINTER_DOWN){
        	  touchAction = 1;
    	  }else{
    		  if (action_code == MotionEvent.ACTION_POINTER_UP){
            	  touchAction = 0;
        	  }else{
        		  if (action_code==MotionEvent.ACTION_UP){
        			  touchAction = 0;
        		  }else{
        			  return true;
        		  }
        	  }
    	  }
      }  		  
      	  if(GloftM3SS.librariesLoaded)
      		  GL2JNILib.touchEvent(touchAction, x, y, pointerId);
      }
    
     return true;
  }
  private int dpadCenterX = 120;
  private int dpadCenterY = 120;
  private int dpadRadiusX = 120;
  private int dpadRadiusY = 120;
  /**
   * Right stick state shared by the move and release handlers; -1 marks no origin or position.
   */
  private long lastStickTime = 0;
  private int xPointerOriginStick = -1;
  private int yPointerOriginStick = -1;
  private int xPointerCurrentStick = -1;
  private int yPointerCurrentStick = -1;
  private float xPointerDeltaStick = 0;
  private float yPointerDeltaStick = 0;
  private long lastUpdateTime = 0;
  
  /**
   * Left pad state; the move handler sets the origin to 180,180.
   */
  private int xPointerOrigin = -1;
  private int yPointerOrigin = -1;
  private int xPointerCurrent = -1;
  private int yPointerCurrent = -1;
  private float xPointerDelta = 0;
  private float yPointerDelta = 0;

  public boolean stateFlag = false;
  public boolean pendingReset = false;
  private boolean internalFlag = false;
  /**
   * Assigned by GL2JNILib.createView; onPause, onResume and GL2JNILib.setCurrentContext rely on
   * it.
   */
  GL2JNIView view = null;
  /**
   * Becomes true once enableTouchpadPointer gets through; touch events, configuration changes and
   * user interaction keep retrying until then.
   */
  public boolean pointerLocked = false;
    
  /**
   * Any key, touch or trackball interaction retries the touchpad pointer setup until it has
   * succeeded once.
   */
  @Override
  public void onUserInteraction() {
    if(!pointerLocked) {
      enableTouchpadPointer(true);
    }
  }
  
}
