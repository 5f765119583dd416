/*
 * Opens a fragment addressed by a router url, first letting the shared game state veto game
 * fragments. openFragmentInContainer copies the url's query into a string Bundle and resolves the
 * target object through createPostcard(url).navigation(). A join-game fragment is then checked
 * against WBRouterGameStateManager and the join is recorded. Finally a platform or androidx
 * fragment is attached through the context's fragment manager, and any other resolved object is
 * dropped.
 */
package com.zalvotec.sdk.router;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.router.util.WBLoggerHelper;

import java.util.Map;

/*
	Opens the fragment addressed by a router url.

		the url looks like: -->> path?param=XXX&param=XXX.
	*/
public class FragmentRouterImpl extends AbstractRouter implements Router {

	private static FragmentRouterImpl instance;

	private FragmentRouterImpl() {

		// auto wire
		ARouter.getInstance().inject(this);
	}

	public static FragmentRouterImpl getInstance() {
		if (instance == null) {
			instance = new FragmentRouterImpl();
		}
		return instance;
	}

	@Override
	public void openFragment(Context context, String url, String tag) {

		// -1 is the no-container marker checked below, so the fragment is added without a view
		// container.
		this.openFragmentInContainer(context, url, tag, -1);
	}

	@Override
	public void openFragmentInContainer(Context context, String url, String tag, int container) {

		// Empty urls and the fixed nojump url return before any routing or game-state change.
		if (TextUtils.isEmpty(url) || TextUtils.equals(url, "wanba://nojump/nojump")) {
			return;
		}

		try {
			// scheme & host
			url = URIParserUtil.addDefaultHost(url);

			// uri
			Uri uri = Uri.parse(url);

			// bundle
			Bundle bundle = new Bundle();
			// Each query parameter becomes a String extra; without parameters the fragment still
			// gets an empty Bundle.
			Map<String, String> params = URIParserUtil.getQueryMapSimple(uri);

			if (params != null && params.size() > 0) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					bundle.putString(key, entry.getValue());
				}
			}

			// A null or non-fragment result matches neither instanceof check below, so nothing is
			// attached.
			Object fragment = this.createPostcard(url).navigation();

			// a game fragment is only opened when no other game blocks it
			if (WBRouterGameStateManager.getInstance().checkIsJoinGameFragment(fragment)) {
				boolean isGameStarted = WBRouterGameStateManager.getInstance().checkIsGameStarted(fragment);
				boolean isGameRunning = WBRouterGameStateManager.getInstance().checkIsGameRunning();
				boolean isEnableUnusualStrategy = WBRouterGameStateManager.getInstance().isEnableJoinGameUnusualStrategy();
				WBLoggerHelper.debugTagged("FragmentRouterImpl", "TEST---params:isGameStarted" + isGameStarted);
				WBLoggerHelper.debugTagged("FragmentRouterImpl", "TEST---params:isGameRunning" + isGameRunning);
				WBLoggerHelper.debugTagged("FragmentRouterImpl", "TEST---params:isEnableUnusualStrategy" + isEnableUnusualStrategy);
				// The join is refused when a game is running, or when one has started and the
				// unusual strategy is off; for example started=true, strategy=false, running=false
				// is refused unless the same-room rule below matches.
				if ((isGameStarted && !isEnableUnusualStrategy) || isGameRunning) {
					String currentGameRoom = WBRouterGameStateManager.getInstance().getCurrentGameRoom();

					String gameType = null;
					String gameRoomId = null;
					if (params != null && params.size() > 0) {
						gameType = params.get("gameType");
						gameRoomId = params.get("roomId");
					}

					// Only gameType "2000" with a roomId equal to the current room passes;
					// TextUtils.equals treats two nulls as equal.
					boolean sameRoom = TextUtils.equals(gameType, "2000") && TextUtils.equals(currentGameRoom, gameRoomId);
					if (!sameRoom) {
						WBLoggerHelper.debugTagged("FragmentRouterImpl", "TEST---params:000");
						if (isGameRunning) {
							Toast.makeText(context.getApplicationContext(), "您已经在游戏中了", Toast.LENGTH_LONG).show();
						}
						// A refused join clears the in-progress flag and returns before any
						// transaction, with the toast shown only when a game is running.
						WBRouterGameStateManager.getInstance().setStartJoinGameProcess(false);
						return;
					}
				}
				// Recorded before the transaction commits;
				// RouterActivityLifecycleCallback.removeGameInstance later removes the instance
				// and clears the flag.
				WBRouterGameStateManager.getInstance().addSingleGameInstance(fragment);
				WBRouterGameStateManager.getInstance().setLastJoinGameTime(System.currentTimeMillis());
				WBRouterGameStateManager.getInstance().setStartJoinGameProcess(true);
				WBLoggerHelper.debugTagged("FragmentRouterImpl", "TEST---params:111");
			}

			/* invoke the corresponding service get fragment. */
			if (fragment instanceof android.app.Fragment) {
				WBLoggerHelper.debugTagged("FragmentRouterImpl", "TEST---params:222");
				android.app.Fragment f = (android.app.Fragment) fragment;
				f.setArguments(bundle);
				FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
				if (container != -1) {
					transaction.add(container, f, tag);
				} else {
					transaction.add(f, tag);
				}
				// commitAllowingStateLoss still commits after the activity saved its state,
				// accepting that this change can be lost on restore.
				transaction.commitAllowingStateLoss();
			} else if (fragment instanceof androidx.fragment.app.Fragment) {
				WBLoggerHelper.debugTagged("FragmentRouterImpl", "TEST---params:333");
				androidx.fragment.app.Fragment f = (androidx.fragment.app.Fragment) fragment;
				f.setArguments(bundle);
				// Requires a FragmentActivity; with a container this path replaces fragments
				// already there, whereas the platform path above adds beside them.
				androidx.fragment.app.FragmentManager fragmentManager =((FragmentActivity) context).getSupportFragmentManager();
				androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
				if (container != -1) {
					transaction.replace(container, f, tag);
				} else {
					transaction.add(f, tag);
				}
				transaction.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			// Every failure, including a context of the wrong type, is only printed; the caller
			// gets no signal.
			WBLoggerHelper.debugTagged("FragmentRouterImpl", "TEST---params:Exception");
			e.printStackTrace();
		}
	}
}
