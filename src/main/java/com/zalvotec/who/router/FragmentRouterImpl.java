/*
 * Resolves a URI through ARouter to a fragment object and adds it to the activity behind the given
 * context, with the URI's query parameters copied into the fragment's arguments as strings.
 * Platform fragments go through the activity's fragment manager and androidx fragments through its
 * support fragment manager. Before adding, any object that SingleGameInstanceManager recognises as
 * a join-game fragment is checked against the manager's started and running state, and the request
 * is dropped if it does not pass. After adding, the manager records the instance. One lazily
 * created instance is shared through getInstance.
 */
package com.zalvotec.who.router;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.who.router.util.URIParserUtil;

import java.util.Map;

/**
 * Fragment形式的路由
 */
class FragmentRouterImpl extends AbstractRouter implements Router {

    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    private static FragmentRouterImpl router;

    private FragmentRouterImpl() {
        // Lets ARouter fill any @Autowired fields; the private constructor means only getInstance
        // creates instances.
        ARouter.getInstance().inject(this);
    }

    public static FragmentRouterImpl getInstance() {
        if (router == null) {
            router = new FragmentRouterImpl();
        }
        return router;
    }

    @Override
    public void routerFragment(Context context, String uri, String tag) {
        // -1 is the sentinel for "no container", so the fragment is added by tag alone, without a
        // parent view.
        routerFragment(context, uri, tag, -1);
    }

    /**
     * 根据uri取得Fragment,并把uri参数作为arguments添加到context对应的Activity中。
     * 支持两种Fragment：android.app.Fragment 和 androidx.fragment.app.Fragment,
     * 分别使用fragmentManager/supportFragmentManager;contanierId为-1时不指定容器。
     */
    @Override
    public void routerFragment(Context context, String uri, String tag, int contanierId) {
        // A null or empty URI is ignored without any feedback.
        if (TextUtils.isEmpty(uri))
            return;
        try {
            // The same parsed Uri feeds both the argument map and the ARouter lookup, so the
            // fragment's arguments match the route it was resolved from.
            Uri u = Uri.parse(URIParserUtil.assemblyUriWithHost(uri));
            Bundle args = new Bundle();
            Map<String, String> params = URIParserUtil.parseUriParams2Map(u);
            // Each map entry becomes a String argument, so a value such as roomId→"12" must be
            // read back with getString, not getInt.
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    args.putString(entry.getKey(), entry.getValue());
                }
            }
            // For a fragment route this yields the fragment object; if it is neither fragment
            // type, neither branch below adds anything.
            Object object = ARouter.getInstance().build(u).navigation();

            //判断是否是同一个单例的游戏
            boolean isJoinGame = SingleGameInstanceManager.getInstance().checkIsJoinGameFragment(object);
            if (isJoinGame) {
                boolean isStarted = SingleGameInstanceManager.getInstance().checkIsGameStarted(object);
                boolean isContainGame = SingleGameInstanceManager.getInstance().checkIsGameRunning();
                boolean isEnableJoinGameUnuseStrategy = SingleGameInstanceManager.getInstance().isEnableJoinGameUnusualStrategy();
                // Rejected when a game is already running, or when this game has started and the
                // unusual strategy is off. Example: started=true, strategy=true, running=false
                // passes; running=true is always rejected and also shows a toast.
                if ((isStarted && !isEnableJoinGameUnuseStrategy) || isContainGame) {
                    if (isContainGame) {
                        Toast.makeText(context, R.string.basic_base_game_in_playing, Toast.LENGTH_LONG).show();
                    }
                    // On rejection the join-in-progress flag is cleared before returning, and
                    // nothing is added or recorded.
                    SingleGameInstanceManager.getInstance().setStartJoinGameProcess(false);

                    return;
                }
            }

            if (object instanceof Fragment) {
                Fragment f = (Fragment) object;
                f.setArguments(args);
                // The context must be an Activity; otherwise the cast throws and the catch below
                // swallows it.
                FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
                // With an id, the fragment is placed in that view container; otherwise it is
                // attached with only its tag.
                if (contanierId != -1)
                    ft.add(contanierId, f, tag);
                else
                    ft.add(f, tag);
                // Unlike commit(), this does not throw after the activity's state is saved, but
                // the change can be lost if the activity is later restored.
                ft.commitAllowingStateLoss();
            } else if (object instanceof androidx.fragment.app.Fragment) {
                androidx.fragment.app.Fragment f = (androidx.fragment.app.Fragment) object;
                f.setArguments(args);
                // androidx fragments need a FragmentActivity context for the support fragment
                // manager.
                androidx.fragment.app.FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                if (contanierId != -1)
                    ft.add(contanierId, f, tag);
                else
                    ft.add(f, tag);
                ft.commitAllowingStateLoss();
            }

            // On acceptance, the instance, its join time and the join flag are all recorded
            // once the fragment has been added.
            if (isJoinGame) {
                SingleGameInstanceManager.getInstance().addSingleGameInstance(object);
                SingleGameInstanceManager.getInstance().setLastJoinGameTime(System.currentTimeMillis());

                SingleGameInstanceManager.getInstance().setStartJoinGameProcess(true);
            }
        } catch (Exception e) {
            // Every failure, including bad casts and routing errors, is only printed, and the
            // caller gets no signal.
            e.printStackTrace();
        }
    }
}
