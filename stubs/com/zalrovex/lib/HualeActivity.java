package com.zalrovex.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.hlsdk.HualeFacade;
import com.zalrovex.lib.scene.Screen;
import com.zalrovex.lib.util.ResourceLoader;
import com.zalrovex.lib.util.Storage;
import com.zalrovex.lib.view.FormHandler;
import com.zalrovex.lib.view.ViewManager;

/**
 * Engine stand-in: the game's host activity. initGame reads the game's config class (layout size,
 * store file, loading form), makes the form handler, shows the loading form, then on the next
 * frame runs the load listener and tells the handler that loading is over. A frame loop on the
 * main looper updates the tweens and draws the screen (nothing is painted); touches are routed to
 * the topmost popup or the screen. Billing results arrive from HualeFacade.
 */
public abstract class HualeActivity extends Activity implements HualeFacade.Listener {
	public static HualeActivity instance;
	public static FormHandler handler;
	private static final long FRAME_MS = 16L;
	private final Handler frames = new Handler(Looper.getMainLooper());
	/** There is no GL context here, so there is no batch and nothing is painted. */
	private final SpriteBatch batch = null;
	private LoadListener loadListener;
	private boolean running;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			Globals.delta = FRAME_MS / 1000.0F;
			Globals.tweenManager.update(Globals.delta);
			ViewManager.draw(batch);
			frames.postDelayed(this, FRAME_MS);
		}
	};

	public final void initGame(Class<?> config, Class<?> formHandler, LoadListener loader, AndroidApplicationConfiguration gdxConfig) {
		super.onCreate(null);
		instance = this;
		loadListener = loader;
		try {
			int width = config.getField("CONF_SCREEN_WIDTH").getInt(null);
			int height = config.getField("CONF_SCREEN_HEIGHT").getInt(null);
			Globals.scaleX = (float) width / getResources().getDisplayMetrics().widthPixels;
			Globals.scaleY = (float) height / getResources().getDisplayMetrics().heightPixels;
			Storage.init(this, (String) config.getField("CONF_DATA_FILE").get(null));
			ResourceLoader.init(getAssets());
			handler = (FormHandler) formHandler.getConstructor().newInstance();
			HualeFacade.Instance().setListener(this);
			ViewManager.show("loading", (String) config.getField("CONF_LOADING_FORM").get(null));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("bad game config", e);
		}
		setContentView(new View(this));
		frames.post(new Runnable() {
			@Override
			public void run() {
				loadListener.onLoad();
				handler.onLoaded();
			}
		});
		running = true;
		frames.post(frame);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Screen target = ViewManager.getTouchTarget();
		if (target == null) {
			return false;
		}
		int index = event.getActionIndex();
		int pointer = event.getPointerId(index);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			target.touchDown(event.getX(index), event.getY(index), pointer, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++) {
				target.touchDragged((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			target.touchUp((int) event.getX(index), (int) event.getY(index), pointer, 0);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadListener != null) {
			loadListener.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (loadListener != null) {
			loadListener.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		running = false;
		frames.removeCallbacksAndMessages(null);
		if (loadListener != null) {
			loadListener.onDispose();
		}
		super.onDestroy();
	}

	public void exitGame() {
		finish();
	}

	public static void hideNavigationBar() {
		if (instance != null) {
			instance.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	public static void setFullScreen() {
		if (instance != null) {
			instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onSuccess(int iRequestId, Object... aobObj) {}

	@Override
	public void onCancel(int iRequestId, Object... aobObj) {}

	@Override
	public void onFailure(int iRequestId, Object... aobObj) {}

	@Override
	public void onResult(int iRequestId) {}

	@Override
	public void onTimesOut(int iRequestId, Object... aobObj) {}
}
