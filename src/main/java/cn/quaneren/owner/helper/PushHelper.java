/*
 * Registers the device with JPush and JAnalytics and keeps its push alias and tags in line with
 * what the server returns. initialize, which first runs analyticsInitialize, sets up the SDKs.
 * queryPushInfo then posts to the push endpoint and, on a good response, hands the aliases to
 * bindAlias and the labels to subscribe. Those two first queue a delete whenever a non-empty set
 * is stored under UNIQUE_ALIAS or UNIQUE_LABEL in shared preferences, then queue the new values.
 * Every JPush call runs later inside a TaskManager.QueueTask with a fresh UUID as its id and
 * DEFAULT_TIME as its time, and every failure is only logged.
 */
package cn.quaneren.owner.helper;

import android.content.Context;

import cn.quaneren.owner.IntrepidApplication;
import cn.quaneren.owner.api.RequestHelper;
import cn.quaneren.owner.api.ServerHelper;
import cn.quaneren.owner.api.bean.resp.PushInfoRespBean;
import cn.quaneren.owner.api.bean.wrapper.PushInfoDataBean;
import cn.quaneren.owner.callback.Callback;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.handler.TaskManager;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public final class PushHelper {

    public static final String UNIQUE_LABEL = "unique_label";
    public static final String UNIQUE_ALIAS = "unique_alias";

    /**
     * 3000, passed through DEFAULT_TIME to every TaskManager.QueueTask built here; what that time
     * means is decided inside TaskManager.
     */
    private static final int MIN_TIME = 3000;
    private static final int DEFAULT_TIME = MIN_TIME;

    private PushHelper() {
    }

    public static void queryPushInfo(int... args) {
        try {
            // With no connection nothing is sent and no alias or tag work is queued.
            if (NetworkHelper.hasConnected()) {
                // The top activity becomes the OkGo request tag, so the request can be cancelled
                // by that tag together with other work tagged the same way.
                final Context context = IntrepidApplication.getTopActivity();
                // Only the first vararg is used as the request type; a null or empty array sends
                // 0, so queryPushInfo() and queryPushInfo(0) post the same type.
                int type = (args != null && args.length > 0) ? args[0] : 0;
                RequestHelper.execute(OkGo.<PushInfoRespBean>post(ServerHelper.buildServer("/shop/account/push"))
                        .tag(context)
                        .params("type", type), new Callback<PushInfoRespBean, Throwable>() {
                    @Override
                    public void onFailure(Throwable e) {
                        Log.e(e.toString());
                    }

                    @Override
                    public void onSuccessful(PushInfoRespBean resp) {
                        try {
                            // When the status handler returns true the payload is ignored;
                            // otherwise a null data block also leaves alias and tags untouched.
                            if (!StatusHandler.statusCodeHideHandler(context, resp)) {
                                PushInfoDataBean data = resp.data;
                                if (data != null) {
                                    // Aliases are handled before labels, so their unbind and set
                                    // tasks are added to TaskManager first.
                                    PushHelper.bindAlias(data.aliases);
                                    PushHelper.subscribe(data.labels);
                                }
                            }
                        } catch (Throwable th) {
                            Log.e(th.toString());
                        }
                    }
                });
            }
        } catch (Throwable th) {
            Log.e(th.toString());
        }
    }

    public static void initialize(Context context) {
        try {
            // analyticsInitialize catches its own errors, so a failure there does not stop the
            // JPush setup below.
            analyticsInitialize(context);

            JPushInterface.setDebugMode(true);
            JPushInterface.init(context);

            // An empty registration id skips the tag query; nothing else here depends on the id.
            String id = JPushInterface.getRegistrationID(context);
            if (!StringHandler.isEmpty(id)) {
                TaskManager.addTask(new TaskManager.QueueTask(new TaskManager.Task() {
                    @Override
                    public void call(String msgId, long time) {
                        try {
                            // Sequence 0 is passed; the tags are not read here, only the call with
                            // its task id and time is logged.
                            JPushInterface.getAllTags(context, 0);
                            Log.e(StringHandler.format("AllTags -> %s -> %s", msgId, time));
                        } catch (Throwable th) {
                            Log.e(th.toString());
                        }
                    }
                }, UUID.randomUUID().toString(), DEFAULT_TIME));
            }
        } catch (Throwable th) {
            Log.e(th.toString());
        }
    }

    public static void analyticsInitialize(Context context) {
        try {
            JAnalyticsInterface.setDebugMode(true);
            JAnalyticsInterface.init(context);
            JAnalyticsInterface.initCrashHandler(context);

            // Channel and report period are read in separate try blocks, so a missing or mistyped
            // entry for one still lets the other be applied.
            try {
                String channel = AppHelper.getAppMetaData(context, "JPUSH_CHANNEL");
                if (channel != null)
                    JAnalyticsInterface.setChannel(context, channel);
            } catch (Throwable th) {
                Log.e(th.toString());
            }

            try {
                // getAppMetaData is generic, so Integer is chosen by this assignment; a meta-data
                // value of another type throws here and is only logged.
                Integer time = AppHelper.getAppMetaData(context, "JPUSH_TIME");
                if (time != null)
                    JAnalyticsInterface.setAnalyticsReportPeriod(context, time);
            } catch (Throwable th) {
                Log.e(th.toString());
            }
        } catch (Throwable th) {
            Log.e(th.toString());
        }
    }

    private static void bindAlias(List<String> aliases) {
        try {
            if (aliases != null && !aliases.isEmpty()) {
                // The stored alias set is read with an empty default, so with nothing stored no
                // unbind is queued; the stored values only decide whether the delete runs, since
                // deleteAlias is not given any alias.
                unbindAlias(SharedPrefsHelper.getValue(UNIQUE_ALIAS, Collections.<String>emptySet()));

                final Context context = AppHelper.getApplication();
                // One task per alias: a list of three aliases queues three setAlias calls, each
                // with sequence -1.
                for (final String alias : aliases) {
                    TaskManager.addTask(new TaskManager.QueueTask(new TaskManager.Task() {
                        @Override
                        public void call(String msgId, long time) {
                            try {
                                JPushInterface.setAlias(context, -1, alias);
                                Log.e(StringHandler.format("Alias -> %s -> %s", msgId, time));
                            } catch (Throwable th) {
                                Log.e(th.toString());
                            }
                        }
                    }, UUID.randomUUID().toString(), DEFAULT_TIME));
                }
            }
        } catch (Throwable th) {
            Log.e(th.toString());
        }
    }

    private static void unbindAlias(Collection<String> aliases) {
        try {
            if (aliases != null && !aliases.isEmpty()) {
                final Context context = AppHelper.getApplication();
                TaskManager.addTask(new TaskManager.QueueTask(new TaskManager.Task() {
                    @Override
                    public void call(String msgId, long time) {
                        try {
                            JPushInterface.deleteAlias(context, -1);
                            Log.e(StringHandler.format("UnbindAlias -> %s -> %s", msgId, time));
                        } catch (Throwable th) {
                            Log.e(th.toString());
                        }
                    }
                }, UUID.randomUUID().toString(), DEFAULT_TIME));
            }
        } catch (Throwable th) {
            Log.e(th.toString());
        }
    }

    private static void subscribe(List<String> labels) {
        try {
            if (labels != null && !labels.isEmpty()) {
                // As with aliases, stored labels are removed first; unlike aliases, the stored
                // values themselves are passed on to deleteTags.
                unsubscribe(SharedPrefsHelper.getValue(UNIQUE_LABEL, Collections.<String>emptySet()));

                final Context context = AppHelper.getApplication();
                // All labels go into one task rather than one task per label.
                TaskManager.addTask(new TaskManager.QueueTask(new TaskManager.Task() {
                    @Override
                    public void call(String msgId, long time) {
                        try {
                            // The set is built when the task runs, from the captured list, so
                            // duplicates collapse: ["a","b","a"] is sent as {"a","b"}.
                            JPushInterface.setTags(context, 0, new HashSet<>(labels));
                            Log.e(StringHandler.format("Subscribe -> %s -> %s", msgId, time));
                        } catch (Throwable th) {
                            Log.e(th.toString());
                        }
                    }
                }, UUID.randomUUID().toString(), DEFAULT_TIME));
            }
        } catch (Throwable th) {
            Log.e(th.toString());
        }
    }

    private static void unsubscribe(Collection<String> labels) {
        try {
            // A null or empty stored collection queues nothing.
            if (labels != null && !labels.isEmpty()) {
                final Context context = AppHelper.getApplication();
                TaskManager.addTask(new TaskManager.QueueTask(new TaskManager.Task() {
                    @Override
                    public void call(String msgId, long time) {
                        try {
                            JPushInterface.deleteTags(context, 0, new HashSet<>(labels));
                            Log.e(StringHandler.format("Unsubscribe -> %s -> %s", msgId, time));
                        } catch (Throwable th) {
                            Log.e(th.toString());
                        }
                    }
                }, UUID.randomUUID().toString(), DEFAULT_TIME));
            }
        } catch (Throwable th) {
            Log.e(th.toString());
        }
    }
}
