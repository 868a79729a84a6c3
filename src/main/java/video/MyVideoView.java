package video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.solsatra.android.GAND.GloftM3SS.GloftM3SS;
import com.solsatra.android.GAND.GloftM3SS.PushNotification.C2DMAndroidUtils;

import java.io.File;

/**
 * The intro movie, played once over the game from the data folder (GloftM3SS.getSDFolder()):
 * intro.mp4, or intro_low.mp4 on devices that GloftM3SS.playLowDefVideo() names. The view takes
 * itself away when the movie ends or fails; without the file the game goes on without it.
 */
public final class MyVideoView extends VideoView
{
	private static final String MOVIE = "intro.mp4";
	private static final String MOVIE_LOW_DEF = "intro_low.mp4";
	
	private static MyVideoView instance;
	
	private MyVideoView(Context context)
	{
		super(context);
		setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				leave();
			}
		});
		setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				Log.w("MyVideoView", "intro movie failed: " + what + "/" + extra);
				leave();
				return true;
			}
		});
	}
	
	/**
	 * Makes the movie's view for the game activity; call on the UI thread after onCreate.
	 */
	public static void Init()
	{
		instance = new MyVideoView(GloftM3SS.getActivityContext());
		C2DMAndroidUtils.VideoOnCreate();
	}
	
	/**
	 * Puts the view over the game and starts the movie, if its file is there. Needs Init first.
	 */
	public static void playMovie()
	{
		File movie = new File(GloftM3SS.getSDFolder(), GloftM3SS.playLowDefVideo() ? MOVIE_LOW_DEF : MOVIE);
		if (!movie.isFile())
		{
			Log.i("MyVideoView", "no intro movie at " + movie + ": going on without it");
			return;
		}
		
		GloftM3SS.getActivityContext().addContentView(instance, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		instance.setVideoPath(movie.getAbsolutePath());
		instance.start();
	}
	
	private void leave()
	{
		((ViewGroup)getParent()).removeView(this);
	}
}
