/*
 * Keeps a pool of web view entries keyed by page key. acquireIfNeeded and prewarmPageEntry bind an
 * entry to a page: first an entry already bound to that key, then an idle entry whose pending URL
 * is about:blank, and only then a new entry. setActiveKey and retainOnly recycle bound entries
 * whose key is not active, not preserved and not leased. recycle resets an entry to about:blank
 * and parks it in an idle queue that recycle keeps at two. When a render process is lost, the bad
 * entry is unbound and destroyed, a recovery snapshot is kept for a still-leased page, and a
 * Compose int state is bumped for callers of getGeneration.
 */
package fenbelix

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import app.fenbelix.FenbeLixBridgeContext
import app.fenbelix.debugId
import app.fenbelix.normalizeWebViewUrl
import app.fenbelix.disableFenbeLixAutoStart
import app.fenbelix.FenbeLixWebViewStore as FenbeLixWebViewEntry
import lacp.AppLogger
import app.tracking.AcquireMode
import app.tracking.FenbeLixWebViewRecovery
import app.tracking.TraceEventType
import app.tracking.WebErrorReason
import java.util.UUID

class FenbeLixWebViewStore(
    private val context: Context
) {
    /**
     * Hex identity hash of this store, used only to tag log lines.
     */
    private val storeId = System.identityHashCode(this).toString(16)
    /**
     * Compose state, so composition that reads it through getGeneration re-runs when it changes;
     * only handleRenderProcessGone increments it.
     */
    private val renderGeneration = mutableIntStateOf(0)
    /**
     * Page key to bound entry; the crash handler unbinds by identity, so it drops every key that
     * points at the lost entry.
     */
    private val entries = LinkedHashMap<String, FenbeLixWebViewEntry>()
    /**
     * FIFO of unbound entries: recycle appends at the back and takeReusable takes from the front.
     */
    private val idleEntries = ArrayDeque<FenbeLixWebViewEntry>()
    /**
     * Per-key lease count; a positive count keeps a key from being recycled and marks its page as
     * mounted when a render process is lost.
     */
    private val pageLeases = mutableMapOf<String, Int>()
    private var activeKey: String? = null
    /**
     * Set by retainOnly; prewarming is ignored for keys outside it, and updateUrl records pending
     * URLs only for keys inside it.
     */
    private var preservedKeys: Set<String> = emptySet()
    private val pendingUrls = mutableMapOf<String, String>()
    private val pendingBridgeContexts = mutableMapOf<String, FenbeLixBridgeContext>()
    /**
     * Recovery snapshot per page key, removed and attached to the entry the next time that key is
     * bound.
     */
    private val recoveries = mutableMapOf<String, FenbeLixWebViewRecovery>()

    // RenderProcessGone 兜底重建：
    // 1) 销毁坏实例并递增 generation；
    // 2) 清理 pageKey 映射和 idle 池中的坏实例，避免后续复用同一个坏 WebView；
    // 3) 页面仍被持有时记录恢复快照，供重建后的页面使用。
    private fun handleRenderProcessGone(store: FenbeLixWebViewEntry, didCrash: Boolean) {
        AppLogger.logE(
            "Interactive story WebView render process gone: didCrash=$didCrash, store=$storeId, pageKey=${store.fallbackPageId}, requestedUrl=${store.currentUrl}, loadedUrl=${store.pendingUrl}, webView=${debugId(store.webView)}, bound=${entries.size}, idle=${idleEntries.size}",
            "FenbeLixWebViewStore"
        )
        val pageKey = store.fallbackPageId
        val lastPageId = store.pageState.lastPageId
        // A missing key counts as zero leases, so hasMount is true only when the page is leased at
        // least once.
        val hasMount = (pageLeases[pageKey] ?: 0) > 0
        // A snapshot is built only when the entry has a last page id; the fault event is recorded
        // whenever there is one, but it gets a recovery id and the "recreate" operation only for a
        // mounted page.
        val recovery = lastPageId?.let { pageId ->
            val recoveryId = UUID.randomUUID().toString().takeIf { hasMount }
            store.diagnostics.record(
                eventName = "runtime.webview_fault",
                phase = TraceEventType.FAULT,
                operation = if (hasMount) "recreate" else null,
                recoveryId = recoveryId,
                reasonCode = if (didCrash) WebErrorReason.RENDER_PROCESS_CRASH else WebErrorReason.RENDER_PROCESS_GONE
            )
            if (hasMount) {
                val stablePlayId = store.pageState.lastPlayId
                // checkNotNull cannot throw here, because recoveryId is non-null whenever hasMount
                // is true.
                FenbeLixWebViewRecovery(recoveryId = checkNotNull(recoveryId), stablePlayId = stablePlayId).also {
                    store.diagnostics.record(
                        eventName = "recovery.webview",
                        phase = TraceEventType.ACTION,
                        operation = "recreate",
                        recoveryId = it.recoveryId,
                        attributes = mapOf(
                            "origin_page_id" to pageId,
                            "origin_webview_id" to store.pageState.webViewId
                        )
                    )
                }
            } else {
                null
            }
        }
        if (recovery != null) {
            // A blank key stores nothing, so an idle entry whose fallbackPageId was reset to "" by
            // recycle leaves no snapshot.
            val targetKey = pageKey.takeIf { it.isNotBlank() }
            if (targetKey != null) {
                recoveries[targetKey] = recovery
            }
        }
        // 断开所有 pageKey 映射
        entries.entries.removeAll { it.value === store }
        // The entry leaves the idle pool before destroy, so takeReusable cannot hand it out again;
        // the generation bump follows the cleanup.
        idleEntries.remove(store)
        store.destroy()
        renderGeneration.intValue += 1
    }

    /**
     * Returns null only when the key is unbound and allowLoad is false; otherwise it returns the
     * existing binding, a reused idle entry or a new one, in that order.
     */
    internal fun acquireIfNeeded(
        pageKey: String,
        url: String,
        allowLoad: Boolean = true,
        forceReload: Boolean = false,
        enableTouches: Boolean = true,
        bridgeContext: FenbeLixBridgeContext = FenbeLixBridgeContext.EMPTY
    ): FenbeLixWebViewEntry? {
        val existing = entries[pageKey]
        if (existing != null) {
            existing.updateNavigationContext(bridgeContext)
            existing.setGesturePriority(enableTouches)
            // For an existing binding only the context, the touch setting and the URL are
            // refreshed; forceReload is passed on as reuse.
            existing.ensureUrl(url, allowLoad, reuse = forceReload)
            return existing
        }

        if (!allowLoad) {
            return null
        }

        val reused = takeReusable()
        if (reused != null) {
            reused.acquireMode = AcquireMode.REUSED
            reused.navigateToPage(pageKey)
            reused.updateNavigationContext(bridgeContext)
            // Removing the snapshot applies it to a single bind. A non-null stablePlayId replaces
            // lastPlayId, and a blank one such as "" clears it to null; a null stablePlayId leaves
            // lastPlayId unchanged.
            val info = recoveries.remove(pageKey)
            reused.recoveryInfo = info
            info?.stablePlayId?.let { reused.pageState.lastPlayId = it.takeIf { value -> value.isNotBlank() } }
            reused.setGesturePriority(enableTouches)
            entries[pageKey] = reused
            reused.ensureUrl(url, allowLoad, reuse = forceReload)
            return reused
        }

        // The entry reports render-process loss back through handleRenderProcessGone.
        val store = FenbeLixWebViewEntry(context, ::handleRenderProcessGone)
        store.acquireMode = AcquireMode.CREATED
        store.navigateToPage(pageKey)
        store.updateNavigationContext(bridgeContext)
        val info = recoveries.remove(pageKey)
        store.recoveryInfo = info
        info?.stablePlayId?.let { store.pageState.lastPlayId = it.takeIf { value -> value.isNotBlank() } }
        store.setGesturePriority(enableTouches)
        entries[pageKey] = store
        store.ensureUrl(url, allowLoad, reuse = forceReload)
        return store
    }

    /**
     * Destroys bound and idle entries and empties every map, so the store can start again from
     * scratch.
     */
    fun releaseAll() {
        entries.values.forEach { it.destroy() }
        idleEntries.forEach { it.destroy() }
        entries.clear()
        idleEntries.clear()
        pageLeases.clear()
        activeKey = null
        preservedKeys = emptySet()
        pendingUrls.clear()
        pendingBridgeContexts.clear()
        recoveries.clear()
    }

    /**
     * Keeps the binding and only deactivates the entry; unbound keys and destroyed entries are
     * ignored.
     */
    fun suspendPage(pageKey: String) {
        val store = entries[pageKey] ?: return
        if (!store.destroyed) {
            store.setActive(false)
        }
    }

    /** 当前 generation，WebView 渲染进程异常后递增 */
    fun getGeneration(): Int = renderGeneration.intValue

    /**
     * Works like acquireIfNeeded, but only for non-blank preserved keys, always loads at once and
     * does not change the touch setting.
     */
    internal fun prewarmPageEntry(
        pageKey: String,
        url: String,
        reason: String
    , bridgeContext: FenbeLixBridgeContext = FenbeLixBridgeContext.EMPTY) {
        val targetPageKey = pageKey.takeIf { it.isNotBlank() } ?: return
        // A blank URL becomes about:blank.
        val targetUrl = url.takeIf { it.isNotBlank() } ?: "about:blank"
        if (!preservedKeys.contains(targetPageKey)) {
            return
        }
        pendingUrls[targetPageKey] = targetUrl
        pendingBridgeContexts[targetPageKey] = bridgeContext

        val existing = entries[targetPageKey]
        if (existing != null) {
            existing.updateNavigationContext(bridgeContext)
            existing.ensureUrl(targetUrl, loadNow = true)
            return
        }

        val reused = takeReusable()
        // Falls back to a new entry when no idle entry is ready.
        val store = reused ?: FenbeLixWebViewEntry(context, ::handleRenderProcessGone)
        store.acquireMode = if (reused != null) AcquireMode.REUSED else AcquireMode.CREATED
        store.navigateToPage(targetPageKey)
        store.updateNavigationContext(bridgeContext)
        val info = recoveries.remove(targetPageKey)
        store.recoveryInfo = info
        info?.stablePlayId?.let { store.pageState.lastPlayId = it.takeIf { value -> value.isNotBlank() } }
        entries[targetPageKey] = store
        store.ensureUrl(targetUrl, loadNow = true)
    }

    /**
     * 回收 pageKey 对应的 WebView。
     *
     * 回收路径:
     * 1. 从 pageKey 映射中移除
     * 2. 未销毁的实例重置状态，进 idle 池供其他页面复用
     * 3. idle 池满时直接销毁该实例，释放内存
     */
    private fun recycle(pageKey: String) {
        // Unbound keys are a no-op.
        val store = entries.remove(pageKey) ?: return
        val webView = store.webView
        // Only live entries are reset; a destroyed entry skips the reset but still reaches the
        // pool-size check below.
        if (!store.destroyed) {
            store.detachFromCompose()
            store.webViewRecorder.reset()
            store.recoveryInfo = null
            store.jsBridge.cancelPending()
            store.interactionRegionController.started = false
            store.interactionRegionController.dirty = true
            store.interactionRegionController.regions = emptyList()
            store.resetWebViewIdentity()
            store.setTouchPassThroughRegions(emptyList())
            webView.stopLoading()
            store.autoStartDisabled = false
            // Points the entry at about:blank, the URL that takeReusable compares the pending URL
            // against.
            store.ensureUrl("about:blank")
            store.navigationKey = null
            store.navigationCommitted = false
            webView.clearHistory()
            store.clearPageContext()
            store.pageState.lastPageId = null
            store.pageState.lastPlayId = null
            // With the page ids cleared, a later render-process loss on this idle entry stores no
            // recovery snapshot.
            store.fallbackPageId = ""
        }

        // idle 池已满 → 直接销毁，不进池
        if (idleEntries.size >= 2) {
            // With 0 or 1 idle entries the recycled one is appended; at 2 it is destroyed instead,
            // so recycle never grows the pool past two.
            AppLogger.logD(
                "Interactive story WebView pool full, destroy recycled: store=$storeId, pageKey=$pageKey, webView=${debugId(webView)}, idle=${idleEntries.size}",
                "FenbeLixWebViewStore"
            )
            store.destroy()
        } else {
            idleEntries.addLast(store)
        }
    }

    /**
     * Unbound keys are ignored; a bound entry is always told to load now, while the pending URL is
     * recorded only for preserved keys.
     */
    fun updateUrl(pageKey: String, url: String) {
        val store = entries[pageKey] ?: return
        val targetUrl = url.takeIf { it.isNotBlank() } ?: "about:blank"
        if (preservedKeys.contains(pageKey)) {
            pendingUrls[pageKey] = targetUrl
        }
        store.ensureUrl(targetUrl, true)
    }

    /**
     * Keeps only [pageKeys] as preserved pages. Entries of other pages that are neither active nor
     * leased are recycled, and their pending data is dropped.
     */
    fun retainOnly(pageKeys: Collection<String>) {
        // Blank keys are dropped before the set replaces the old one.
        preservedKeys = pageKeys.filter { it.isNotBlank() }.toSet()
        pendingUrls.keys.retainAll(preservedKeys)
        pendingBridgeContexts.keys.retainAll(preservedKeys)
        // filter copies the keys into a list first, so recycle can remove from entries while the
        // list is walked.
        entries.keys
            .filter { it !in preservedKeys && it != activeKey && (pageLeases[it] ?: 0) == 0 }
            .forEach { recycle(it) }
    }

    fun setActiveKey(key: String?) {
        // A blank key counts as no active key.
        val newKey = key?.takeIf { it.isNotBlank() }
        if (activeKey == newKey) {
            return
        }
        // 记录上一个 active key，用于释放时判断是否处理
        val prevKey = activeKey
        activeKey = newKey
        // 上一个 key 对应的 WebView 不再需要，如果无 lease 则回收
        if (prevKey != null && (pageLeases[prevKey] ?: 0) <= 0) {
            if (prevKey != activeKey && !preservedKeys.contains(prevKey)) {
                recycle(prevKey)
            }
        }
    }

    /** 从 idle 池中取一个就绪的实例来复用 */
    private fun takeReusable(): FenbeLixWebViewEntry? {
        // Drains the pool from the front and destroys each entry that is not ready, until one
        // matches or the pool is empty.
        while (idleEntries.isNotEmpty()) {
            val store = idleEntries.removeFirst()
            val targetUrl = "about:blank".takeIf { it.isNotBlank() } ?: "about:blank"
            val finalUrl = if (store.autoStartDisabled && targetUrl != "about:blank") {
                targetUrl.disableFenbeLixAutoStart()
            } else {
                targetUrl
            }
            // about:blank 实例可直接复用；其它实例直接销毁。
            val pendingUrl = store.pendingUrl
            val currentUrlNormalized = pendingUrl?.let { normalizeWebViewUrl(it) }
            val targetUrlNormalized = normalizeWebViewUrl(finalUrl)
            // Matching uses normalized URLs, so an entry is ready only when its pending URL
            // normalizes to the same value as about:blank.
            if (currentUrlNormalized == targetUrlNormalized) {
                return store
            }
            AppLogger.logD(
                "Interactive story WebView idle not ready, destroy before reuse: store=$storeId, webView=${debugId(store.webView)}, requested=${store.currentUrl}, loaded=${store.pendingUrl}, idle=${idleEntries.size}",
                "FenbeLixWebViewStore"
            )
            store.destroy()
        }
        // Null tells both callers to create a fresh entry.
        return null
    }
    
}
