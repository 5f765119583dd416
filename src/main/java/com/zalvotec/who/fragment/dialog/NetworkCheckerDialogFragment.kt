/*
 * Runs a fixed sequence of network checks inside a dialog and shows each one as a list row: pings
 * to a fixed host, to the HTTP domain and to the MQTT "chat" host, and then up to five timed GET
 * requests to an API path. A task queue drives the sequence. runNextTask, on the main thread,
 * takes one id from the queue, marks its row as running and sends the id as a message to a handler
 * on a background HandlerThread. That handler runs the ping or API work, and every result is
 * posted back to the main thread, which updates the row and calls runNextTask again, so only one
 * task runs at a time. The close icon appears when the queue is empty or after a 10-second message
 * fires, and the API and ping results are sent as an analytics event.
 */
package com.zalvotec.who.fragment.dialog

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvotec.common.util.PingUtil
import com.zalvotec.sdk.core.base.WBGson
import com.zalvotec.sdk.core.base.mvvm.BaseMVVMDialogFragment
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.core.protocol.config.Config
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager
import com.zalvotec.sdk.http.manager.DIHttpModule
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.who.R
import com.zalvotec.who.adapter.rvitem.NetworkCheckerItem
import com.zalvotec.who.databinding.LayoutNetworkCheckerDialogBinding
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.math.roundToLong

/**
 * runNextTask needs handler, mainHandler and adapter. onCreate sets the handlers and setupBinding
 * sets the adapter before it starts the first task.
 */
class NetworkCheckerDialogFragment : BaseMVVMDialogFragment<LayoutNetworkCheckerDialogBinding>() {
    /**
     * task id，想加新項目可以直接在這邊新增
     */
    enum class CheckTask(val taskId: Int, val taskName: String) {
        /**
         * Each taskId is sent as Message.what and matched against rows, so the ids must stay
         * distinct from each other and from MSG_LOOP_TIMEOUT and MSG_SHOW_RESULTS.
         */
        GOOGLE(TASK_GOOGLE, "小總管的客廳"),
        HTTP(TASK_HTTP, "小秘書的化妝室"),
        MQTT(TASK_MQTT, "資料哥的更衣間"),
        API(TASK_API, "網路一")
    }

    @Keep
    data class CheckItem(
        val task: CheckTask,
        var status: Int = STATUS_WAITING, // 用於網路使用的狀態，如使用其他程式可參考此欄位決定其狀態
        var result: String = "等待中...", // 結果文字
        var resultStatus: Int = -1 // 用於結果呈現的狀態，如使用其他程式可參考此欄位決定其配色
        // 設一個預設值-1，避免未跑到updateResultStatus時，顯示結果時會有異常
    ) {
        /**
         * Equality and hash use only the task id, so two items for the same task are equal
         * whatever their status or result text.
         */
        override fun equals(other: Any?): Boolean {
            return other is CheckItem && other.task.taskId == task.taskId
        }

        override fun hashCode(): Int {
            return task.taskId
        }

        /**
         * Strips the last two characters whenever "ms" appears anywhere in the text. For example,
         * "42ms" parses to 42 and gives 0, "250ms" gives 1 and "800ms" gives 2. Text that contains
         * "ms" but does not parse gives 2, the default "等待中..." gives -1, and any other text, such
         * as the failure string, gives 2.
         */
        fun updateResultStatus() {
            resultStatus = if (result.contains("ms")) {
                // 取出文字中的數字
                result.substring(0, result.length - 2).toFloatOrNull()?.let { it ->
                    when {
                        // A parsed time of zero or less counts as the waiting state, not as a
                        // result.
                        it <= 0 -> -1
                        it < 100 -> 0 // 小於 100 為好
                        it < 500 -> 1 // 小於 500 為普通
                        else -> 2 // 大於 500 為差
                    }
                } ?: 2
            } else if (result.contains("...")) {
                -1 // 等待中的判定
            } else {
                2 // 其他文字
            }
        }
    }

    companion object {
        const val TAG = "PingServerDialog"

        const val STATUS_WAITING = 0     // 等待中
        const val STATUS_RUNNING = 1     // 執行中
        const val STATUS_DONE = 2        // 已完成

        // 用於標記不同的工作事件
        private const val TASK_HTTP = 1     // ping http server
        private const val TASK_MQTT = 2     // ping mqtt server
        private const val TASK_GOOGLE = 3   // ping google server
        private const val TASK_API = 4      // ping centralapi server

        /**
         * These start at 1000 so they cannot collide with task ids 1 to 4, which share the same
         * handler.
         */
        private const val MSG_LOOP_TIMEOUT = 1000   // 用於 http loop 時的 timeout 事件
        private const val MSG_SHOW_RESULTS = 1001   // 用於未完成 API 工作時，10 秒內未完成，顯示檢測結果的事件

        /**
         * Sets both the number of API requests and the size of pingTimes. A request numbered
         * currCount writes to index currCount - 1.
         */
        private const val MAX_LOOP_COUNT = 5    // api 工作重複次數上限
        private const val API_PATH = "/v3/home/testApi"     // centralapi path
        private const val GOOGLE_HOST = "google.com"        // ping google web

        fun newInstance(): NetworkCheckerDialogFragment {
            return NetworkCheckerDialogFragment()
        }
    }

    private val apiUrl = "https://${Config.getHttpDomain()}$API_PATH" // centralapi url

    private lateinit var mainHandler: Handler                      // 處理畫面相關的效果
    private lateinit var handler: NetworkCheckerHandler            // 處理背景執行的工作
    private lateinit var handlerThread: HandlerThread              // handler 工作的 thread

    /**
     * Holds only the latest request. Each retry replaces it, so cancelCall cancels whichever
     * request is in flight.
     */
    private var call: Call? = null                                 // centralapi 工作的 call
    private val httpClient: OkHttpClient = DIHttpModule.getApiClient()  // 用於重新發 Request 的用
    private lateinit var adapter: MVVMAdapter<CheckItem>           // list 的顯示
    /**
     * It is written from the main thread (onDestroy) and the background thread (the timeout
     * message), and read on OkHttp callback threads.
     */
    @Volatile private var cancelled = false                // 判定是否為手動取消的 call
    /**
     * -1 marks a failed or unrun request. Only positive entries count toward the average.
     */
    private val pingTimes = Array(MAX_LOOP_COUNT) { -1L }  // api loop 的每次結果

    private val reportsByUrl = mutableMapOf<String, String>()   // url 與結果
    private val pingResults = mutableMapOf<String, String>()    // 用於記錄 ping 的結果
    private val apiReportData = mutableMapOf<String, String>()  // 用於記錄 紀錄 centralapi 的 log 內容
    /**
     * Ends up like "120ms,135ms,<exception>", with a comma added only when another request
     * follows.
     */
    private val apiLoopData = StringBuilder()                   // 用於紀錄 centralapi 每次的結果並用 , 分開
    private val taskQueue = ArrayDeque<Int>()
    private val checkItems = listOf(
        CheckItem(CheckTask.GOOGLE),
        CheckItem(CheckTask.HTTP),
        CheckItem(CheckTask.MQTT),
        CheckItem(CheckTask.API)
    )

    /**
     * The order of insertion is the order of the runs. taskQueue is touched only here and in
     * runNextTask, which always runs on the main thread.
     */
    init {
        // 用於設定各工作順序
        taskQueue.addLast(TASK_GOOGLE)
        taskQueue.addLast(TASK_HTTP)
        taskQueue.addLast(TASK_MQTT)
        taskQueue.addLast(TASK_API)
    }

    /**
     * Does nothing if no API request has been made. The flag is set before cancel so that the
     * onFailure that follows does not retry.
     */
    private fun cancelCall() {
        call?.let {
            cancelled = true // 設定為手動結束
            it.cancel()
        }
    }

    /**
     * Ping task 的方法，負責執行 Task Queue 內的 ping 工作
     *
     * @param taskId ping任務的 taskId，會依此決定ping的目標
     *
     */
    private fun pingTask(taskId: Int) {
        // Any other id gives an empty address, and the MQTT lookup may give null. Both lead to the
        // failure branch below.
        val address = when (taskId) {
            TASK_HTTP -> Config.getHttpDomain()
            TASK_MQTT -> MqttManager.getIPConfig("chat")?.host
            TASK_GOOGLE -> GOOGLE_HOST
            else -> ""
        }
        // With a null or empty address no ping runs; the item is marked done as failed and the
        // next task starts from the main thread.
        address?.takeIf { // 避免為 null 的情況
            it.isNotEmpty()
        }?.run {
            val result = PingUtil.ping(this).let { pingTime ->
                if (pingTime > 0) {
                    "${pingTime}ms"
                } else {
                    // If the fragment has no context, this returns without posting anything, so
                    // the row stays running and no further task starts.
                    context?.getString(R.string.str_battle_invite_failure) ?: return
                }
            }
            // Keyed by address and later sent, as JSON, in the analytics event.
            pingResults[this] = result
            // PingUtil.ping runs on the background thread, but rows and the queue are changed only
            // on the main thread.
            mainHandler.post {
                checkItems.forEachIndexed { index, checkItem ->
                    if (taskId == checkItem.task.taskId) {
                        // 顯示完成
                        checkItem.apply {
                            status = STATUS_DONE
                            this.result = result
                            updateResultStatus()
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
                runNextTask()
            }
        } ?: mainHandler.post {
            checkItems.forEachIndexed { index, checkItem ->
                if (taskId == checkItem.task.taskId) {
                    checkItem.status = STATUS_DONE
                    // Keeps the old result text when there is no context.
                    checkItem.result = context?.getString(R.string.str_battle_invite_failure) ?: checkItem.result
                    checkItem.updateResultStatus()
                    adapter.notifyItemChanged(index)
                }
            }
            runNextTask()
        }
    }

    /**
     * 從 taskQueue 依序拿出任務執行
     */
    private fun runNextTask() {
        // After the API task reports, the queue is empty, so this branch ends the sequence.
        if (taskQueue.isEmpty()) {
            showResultsView()
            return
        }
        val taskId = taskQueue.removeFirst()
        // 顯示執行中
        checkItems.forEachIndexed { index, checkItem ->
            if (taskId == checkItem.task.taskId) {
                checkItem.status = STATUS_RUNNING
                adapter.notifyItemChanged(index)
            }
        }
        // The message's what is the task id, which NetworkCheckerHandler dispatches on its
        // background looper.
        handler.sendMessage(Message.obtain(handler, taskId))
    }

    /**
     * This can be called from the background handler (MSG_SHOW_RESULTS), so the change to the view
     * is posted to the main thread.
     */
    private fun showResultsView() {
        mainHandler.post {
            binding.closeIv.visibility = View.VISIBLE
        }
    }

    /**
     * Repeats itself through the OkHttp callbacks with currCount going from 1 to MAX_LOOP_COUNT.
     * The first call runs on the handler thread and later calls run on callback threads. Only the
     * first request schedules the 20-second timeout, which cancels the current call.
     */
    private fun sendApiRequest(currCount: Int) {
        if (currCount == 1) {
            handler.sendEmptyMessageDelayed(MSG_LOOP_TIMEOUT, 20 * 1000)
        }
        // If the call was cancelled before a request was built, whatever was gathered so far is
        // reported.
        if (cancelled) {
            reportApiResult()
            return
        }

        val request = Request.Builder().url(apiUrl).build()
        call = httpClient.newCall(request)
        // The time covers enqueue until the response headers arrive. For example, a start at 1000
        // and onResponse at 1180 is recorded as 180ms.
        val startTime = System.currentTimeMillis()
        call?.let {
            it.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    pingTimes[currCount - 1] = -1
                    apiLoopData.append("$e")
                    // Retries after a failure unless this was the last request or the call was
                    // cancelled.
                    if (currCount < MAX_LOOP_COUNT && !cancelled) {
                        apiLoopData.append(",")
                        sendApiRequest(currCount + 1)
                        return
                    }
                    reportApiResult()
                }

                override fun onResponse(call: Call, response: Response) {
                    val currTime = System.currentTimeMillis()
                    val apiPingTime = currTime - startTime
                    // Releases the connection, since the body is never read.
                    response.close()
                    pingTimes[currCount - 1] = apiPingTime
                    apiLoopData.append("${apiPingTime}ms")
                    if (currCount < MAX_LOOP_COUNT) {
                        apiLoopData.append(",")
                        sendApiRequest(currCount + 1)
                        return
                    }
                    reportApiResult()
                }
            })
        }
    }

    /**
     * 從 pingTimes 計算出平均 ping 值，並匯總到 log 內容裡
     */
    private fun reportApiResult() {
        if (!isAdded) return    // 沒加到 activity 就不執行
        // Removes the pending 20-second timeout so it cannot fire after the API task has finished.
        handler.removeMessages(MSG_LOOP_TIMEOUT)
        // For example, pingTimes [120, -1, 130, 140, -1] keeps 120, 130 and 140 and gives "130ms".
        // All -1 gives the failure string.
        val averagePingTime = pingTimes.filter {
            // 只抓 success 的時間， -1 為失敗
            it > 0
        }.let { list ->
            if (list.isEmpty()) {
                context!!.getString(R.string.str_battle_invite_failure)
            } else {
                list.average().roundToLong()
                    .toString() + "ms"
            }
        }

        val log = apiLoopData.toString()
        apiReportData["loop"] = log
        apiReportData["average"] = averagePingTime
        // Produces a JSON object with the keys "loop" and "average".
        val report = WBGson.getInstance().toJson(apiReportData)

        reportsByUrl[apiUrl] = report

        mainHandler.post {
            checkItems.forEachIndexed { index, checkItem ->
                if (CheckTask.API.taskId == checkItem.task.taskId) {
                    // 顯示完成
                    checkItem.apply {
                        status = STATUS_DONE
                        result = averagePingTime
                        updateResultStatus()
                        adapter.notifyItemChanged(index)
                    }
                }
            }

            // 輸出紀錄
            SensorsAnalyticsUitl.Helper()
                .setEventName("NetworkProbe")
                .put("ping", WBGson.getInstance().toJson(pingResults))
                .put("http", WBGson.getInstance().toJson(apiReportData))
                .track(context)
            // The queue is empty by now, so this shows the close icon.
            runNextTask()
        }
    }

    override fun getLayoutResId() = R.layout.layout_network_checker_dialog

    override fun initViews() {

    }

    /**
     * Together with isCancelable = false, the only way out is the close icon, which appears after
     * the sequence ends or after 10 seconds.
     */
    override fun isCanceledOnTouchOutside() = false

    override fun setupBinding() {
        isCancelable = false
        // Every row uses NetworkCheckerItem, whatever the view type.
        adapter = MVVMAdapter<CheckItem>(context).apply {
            setItemFactory(object : ItemFactory<CheckItem>(){
                override fun createItem(
                    viewGroup: ViewGroup?,
                    viewType: Int
                ): BaseRvItem<CheckItem> {
                    return NetworkCheckerItem(this@NetworkCheckerDialogFragment.context!!)
                }
            })
        }
        binding.recyclerView.apply {
            adapter = this@NetworkCheckerDialogFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }
        // The adapter gets the same CheckItem objects, so changing them and calling
        // notifyItemChanged(index) redraws the row at that list position.
        adapter.replaceItems(checkItems)
        RxUtil.throttleClicksDefault(binding.closeIv) {
            dismissAllowingStateLoss()
        }
        runNextTask()
    }

    /**
     * The handler thread has to exist before setupBinding calls runNextTask, which sends messages
     * to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handlerThread = HandlerThread(TAG).apply {
            start()
        }
        handler = NetworkCheckerHandler(this, handlerThread.looper)
        mainHandler = Handler(Looper.getMainLooper())

        // 當10 秒內未完成 API 工作，也要顯示結果的內容
        handler.sendEmptyMessageDelayed(MSG_SHOW_RESULTS, 10 * 1000)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Quitting the looper drops pending messages, including the timeout. cancelCall then stops
        // any API request still in flight and its retries.
        handlerThread.quit()
        // 如果未完成的 api 工作要取消
        cancelCall()
    }

    /**
     * Holds the fragment through a WeakReference so delayed messages do not keep it alive.
     * Messages that arrive after it is collected are ignored.
     */
    class NetworkCheckerHandler(fragment: NetworkCheckerDialogFragment, looper: Looper) :
        Handler(looper) {
        private val fragmentRef: WeakReference<NetworkCheckerDialogFragment> =
            WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                TASK_GOOGLE, TASK_HTTP, TASK_MQTT -> {
                    fragmentRef.get()?.pingTask(msg.what)
                }
                TASK_API -> {
                    fragmentRef.get()?.sendApiRequest(1)
                }
                MSG_LOOP_TIMEOUT -> {
                    // 當 centralapi 工作已超過 20 秒，進行 call 的取消操作
                    fragmentRef.get()?.cancelCall()
                }
                MSG_SHOW_RESULTS -> {
                    // 當 centralapi 在 10 秒內沒完成，顯示結果的內容
                    fragmentRef.get()?.showResultsView()
                }
            }
        }
    }
}
