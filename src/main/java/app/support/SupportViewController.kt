/*
 * Builds a draggable floating button and an FAQ panel inside the host Activity's content root. It
 * loads FAQ JSON from a cached object, a URL or a bundled raw resource, and shows a chosen entry
 * as a highlighted title over either a WebView or scrolling text. The constructor finds the root,
 * creates the button, inflates the panel and wires click, touch, refresh, text and scroll
 * listeners, each given this controller and a numeric code. Download and parse results arrive
 * through the listener interfaces and are posted to a handler on the main looper, so view changes
 * happen on the UI thread. Header and list sizing state (headerHeight, headerHalfHeight, calcY,
 * recyclerHeight, recyclerItemSize) is shared by scroll handling, mode switches and resize passes,
 * and most resize work is deferred until a layout pass completes through waitForLayout.
 */
package app.support

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lansabex.emm.client.lite.R
import com.lansabex.emm.el.support.custom.MyLinearLayoutManager

import java.util.Locale

import kotlin.math.abs

import app.support.ClickActionListener as ErrorRetryClickListener
import app.support.FaqLoadTask as SupportDataTask
import app.support.LayoutSizeSyncTask as ContentLayoutTask
import app.support.LayoutTransitionTask as ContentViewRunnable
import app.support.RunOnLayoutListener as GlobalLayoutWaiter
import app.support.SupportTransitionListener as CloseTransitionListener
import app.support.SupportViewAddTask as RecyclerLayoutTask
import app.support.SupportButtonResizer as ResizeButtonTask

import org.json.JSONObject

import app.support3.SupportListAdapter
import app.callback.ViewCallback
import app.callbacks.InputWatcher as SearchTextWatcher
import app.consent.ConsentScrollTouchListener
import app.gesture.TouchPoint
import app.json.JsonDownloadHelper
import app.json.JsonDownloadListener
import app.json.JsonDownloadTask
import app.login.BackgroundTask
import app.auth.ActionRunnable
import app.support.model.ButtonState
import app.model.DisplayInfo
import faq.FaqItem
import app.support.model.FaqRoot
import app.support.model.ItemSize
import app.support.model.ResizeInfo
import app.otc.AuditLogListener
import app.ui.ServiceCallback
import sort.sentinel.FaqCallback
import sort.sentinel.ProtocolCodes as FaqParser
import sort.sentinel.KeyboardUtil

/**
 * FAQ View
 */
class SupportViewController(@JvmField val activity: Activity, @JvmField val url: String, @JvmField val params: String?)
    : ViewCallback, FaqCallback, JsonDownloadListener {
    /** 상담 버튼 콜백 */
    @JvmField
    var calcRecyclerY: ServiceCallback? = null
    /** Recycler 높이 계산값 */
    @JvmField
    var calcY = 0
    /**
     * Kept as a field, but changeHeader declares a local val with the same name, so the header
     * math there never reads or writes this field.
     */
    @JvmField
    var scrollOffset = 0
    /** 검색 모드 전환 전 위치값 */
    @JvmField
    var lastRecyclerOffset = 0
    /** 검색 모드 중 현재 위치값 */
    @JvmField
    var searchRecyclerOffset = 0
    /** Recycler item count */
    @JvmField
    var itemCount: Int? = null
    /** Recycler header 현재 크기(퍼센트) */
    @JvmField
    var headerScrollPercent: Int = 0
    /** Recycler header 현재 크기(소수점) */
    @JvmField
    var headerScrollFraction: Float = 0f
    /** 검색 모드 활성 상태여부 */
    @JvmField
    var isSearchMode: Boolean = false
    /** 오버레이 레이아웃 */
    @JvmField
    var overlayLayout: ConstraintLayout? = null
    @JvmField
    var pre_changeHeader_checkHeight = 0
    @JvmField
    var pre_changeHeader_checkHeightHalf = 0
    /** FAQ 검색 모드 저장 용도 */
    @JvmField
    var savedSearchText: String? = null
    /** 디바이스 기기 언어 */
    @JvmField
    var deviceLanguage: String? = null
    /** FAQ 필터링 대상 언어 */
    @JvmField
    var filterLanguage: String? = null
    /** 로컬 JSON Object */
    @JvmField
    var cachedJson: JSONObject? = null
    /**
     * While true, hideSupportView does not hide anything; it posts a SupportViewRunnable 50 ms
     * later and returns.
     */
    @JvmField
    var isLoading: Boolean = false
    /** 로컬 데이터 사용 상태 */
    @JvmField
    var isOffline: Boolean = false
    /** FAQ 상담 버튼 드래그 가능 상태여부 */
    @JvmField
    var isDragable: Boolean = false
    /** FAQ 상담 버튼 드래그 활성 상태여부 */
    @JvmField
    var hasDragged: Boolean = false
    /** FAQ 상담 버튼 확대(애니메이션) 적용 상태여부 */
    @JvmField
    var isScaled: Boolean = false
    /** FAQ 상담 버튼 설정 상태값 */
    @JvmField
    var supportButtonParams: ButtonState? = null
    /** FAQ view 설정 상태값 */
    @JvmField
    var supportViewParams: ResizeInfo? = null
    /** FAQ 상담 버튼 터치 상태값 */
    @JvmField
    var touchOffset: TouchPoint? = null
    /** Recycler header / item 높이 계산 용도 */
    @JvmField
    var recyclerItemSize: ItemSize? = null
    /** Recycler 높이 계산값(임시) */
    @JvmField
    var preHeaderHeight = 0
    /** Recycler header 높이 계산값(임시) */
    @JvmField
    var preHeaderHalfHeight = 0
    @JvmField
    var isRetrying = false
    /** JsonUrl load Boolean */
    @JvmField
    var useCache = false
    /** FAQ Recycler Adapter */
    @JvmField
    var adapter: SupportListAdapter? = null
    /** JSON 파서 */
    @JvmField
    val faqParser = FaqParser()
    /** 네트워크 JsonDownloadHelper 오브젝트 */
    @JvmField
    val jsonDownloader = JsonDownloadHelper(this)
    /** 뷰 상호작용 최소 범위값 */
    @JvmField
    val touchSlop = activity.resources.getDimensionPixelOffset(R.dimen.support_view_move)
    /** FAQ 상담 버튼 마지막 클릭 좌표(X) */
    @JvmField
    var currentX = -1F
    /** FAQ 상담 버튼 마지막 클릭 좌표(Y) */
    @JvmField
    var currentY = -1F
    /** 메인 hander */
    @JvmField
    val handler = Handler(activity.mainLooper)
    /**
     * Full header height in pixels; -1 means not yet measured, in which case measureHeaderHeight
     * takes it from headerContainer's current height. resizeRecyclerView overwrites it from the
     * dimension resource.
     */
    @JvmField
    var headerHeight = -1
    /**
     * Half of headerHeight. It is the smallest height changeHeader lets the header shrink to and
     * the base of the title fade fraction; -1 until measured. setupRecyclerAdapter copies it into
     * every new adapter, so an adapter built before measurement receives -1.
     */
    @JvmField
    var headerHalfHeight = -1
    /**
     * Last known header height used for list sizing. At -1, calculateRecyclerSizes skips its
     * rescale; outside search mode that method refreshes it from headerContainer.height.
     */
    @JvmField
    var recyclerHeaderHeight = -1
    /** Recycler 높이 계산값(임시) */
    @JvmField
    var recyclerHeight = -1
    /** The root view's size, read when the button and the view are placed. */
    @JvmField
    var rootWidth = 0
    @JvmField
    var rootHeight = 0
    /** Recycler 높이 계산값(검색 모드) */
    @JvmField
    var searchCalcY = -1
    @JvmField
    val updateRunnable = SupportViewRunnable(this, 3)
    /** FAQ 지원팀 연락처 */
    @JvmField
    var supportPhone = "0000-0000"
    /** FAQ 지원팀 안내 사항 */
    @JvmField
    var supportNotice = ""
    /** webview ssl requests */
    @JvmField
    val sslRequests = ArrayList<SslErrorHandler>()

    /**
     * Divisor for the root width in resizeSupportView: a 1100 px wide root gives a 1000 px wide
     * panel.
     */
    @JvmField
    val widthRatio = 1.1f
    /**
     * Divisor for the root height in resizeSupportView: a 2000 px tall root gives a 1600 px tall
     * panel.
     */
    @JvmField
    val heightRatio = 1.25f

    /** FAQ view 루트 뷰 */
    @JvmField
    var rootViewGroup: ViewGroup? = null
    /** FAQ 상담 버튼 */
    lateinit var buttonSupportView: Button
    /** 재시도 횟수 */
    @JvmField
    var retryCount = 0
    /** FAQ view */
    @JvmField
    var supportView: ConstraintLayout? = null
    /** FAQ 내역 Footer */
    @JvmField
    var footerLayout: ConstraintLayout? = null
    /** FAQ 리스트 당겨서 새로고침 */
    @JvmField
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Tracks whether pull-to-refresh is enabled. It is set true at construction and in
     * closeContentView outside search mode, and false by showErrorView together with
     * swipeRefreshLayout.isEnabled.
     */
    @JvmField
    var refreshEnabled: Boolean? = null
    /**
     * Layout inside the swipe refresh view that holds the header, the list and the no-data view.
     * changeHeader clones its constraints and reapplies them to change the header height.
     */
    @JvmField
    var headerLayout: ConstraintLayout? = null
    /** FAQ loading 뷰 */
    @JvmField
    var loadingLayout: ConstraintLayout? = null
    /** FAQ Recycler */
    @JvmField
    var recyclerView: RecyclerView? = null
    /** FAQ content 레이아웃 (recycler view content) */
    @JvmField
    var contentLayout: ConstraintLayout? = null
    /** FAQ content 레이아웃 (recycler view content) */
    @JvmField
    var contentInRootLayout: ConstraintLayout? = null
    /** FAQ content 닫기 */
    @JvmField
    var closeContentText: TextView? = null
    /** FAQ 내역 없는 경우 */
    @JvmField
    var noDataLayout: ConstraintLayout? = null
    /**
     * Header above the list. changeHeader sets its height through the id recyclerView_header, and
     * its laid-out height seeds headerHeight and headerHalfHeight.
     */
    @JvmField
    var headerContainer: ConstraintLayout? = null
    /** 헤더 Title */
    @JvmField
    var headerTitleView: TextView? = null
    /** 헤더 UnderTitle */
    @JvmField
    var headerUnderTitleView: TextView? = null
    /** 헤더 SubTitle */
    @JvmField
    var headerSubTitleView: TextView? = null
    /** 헤더 Search Button */
    @JvmField
    var headerSearchButton: Button? = null
    /** 헤더 Search Close Button */
    @JvmField
    var headerSearchCloseButton: Button? = null
    /** 헤더 Edit Text */
    @JvmField
    var headerSearchEdit: EditText? = null

    /**
     * 지원팀 상담 FAQ 버튼 생성 & 이벤트 설정
     */
    init {
        rootViewGroup?.let {
            removeButton(it, false, null)
            toggleSupportView(it, false, null)
            removeSupportView()
        }

        Log.d("SupportView", "SupportView init")

        // Screen size and density are read from the default display when the controller is built.
        val wm = activity.windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width: Int = size.x
        val height: Int = size.y
        val density: Float = activity.application.resources.displayMetrics.density
        val densityDpi: Int = activity.application.resources.displayMetrics.densityDpi

        DisplayInfo(width, height, density, densityDpi)
        Log.d("SupportView", "initRootView is called")
        // The content root is the first child of the android.R.id.content frame, which is the
        // layout the Activity set. The panel is inflated against it, and its children are checked
        // for the button and the panel.
        if (rootViewGroup == null) {
            try {
                Log.d("SupportView", "android.R.id.content is called")
                val adv = activity.window.decorView.rootView.findViewById<View>(android.R.id.content)
                val group = (adv as ViewGroup).getChildAt(0) as ViewGroup
                rootViewGroup = group
            } catch (e: Exception) {
                e.stackTrace
                rootViewGroup = null
                Log.d("SupportView", "Failed get content")
            }

            try {
                Log.d("SupportView", "window.decorView.rootView is called")
                // This second lookup starts from decorView directly. Its result, or null if it
                // throws, replaces whatever the first lookup stored.
                val adv = activity.window.decorView.findViewById<View>(android.R.id.content)
                val group = (adv as ViewGroup).getChildAt(0) as ViewGroup
                rootViewGroup = group
            } catch (e: Exception) {
                e.stackTrace
                rootViewGroup = null
                Log.d("SupportView", "Failed get rootView")
            }
        }
        /** init resources */
        Log.d("SupportView", "initResource is Called")
        // Zeroed padding and minimum sizes stop the Button from growing beyond the width and
        // height that resizeSupportButton later sets from dimension resources.
        val btn = Button(activity)
        btn.setPadding(0, 0, 0, 0)
        btn.minWidth = 0
        btn.minHeight = 0
        btn.setBackgroundResource(R.drawable.ico_client_tooltip)
        buttonSupportView = btn
        try {
            buttonSupportView.paint.isAntiAlias = true
        } catch (e: Exception) {
            e.stackTrace
        }

        /** supportView */
        Log.d("SupportView", "initSupportViewResource is called")

        // All panel setup needs a root to inflate against. With no root, only the button exists
        // and every panel field stays null; the ?. calls elsewhere in the class tolerate that.
        if (this.rootViewGroup != null) {
            // FAQ View
            supportView = activity.layoutInflater.inflate(R.layout.view_support, rootViewGroup, false) as ConstraintLayout
            // Each ConsentScrollTouchListener gets its own code: 1 for the panel, 2 for the
            // content pane, 3 for the header and 7 for the error layout. What each code does is
            // defined in that class.
            supportView?.setOnTouchListener(ConsentScrollTouchListener(1))
            // FAQ Footer
            footerLayout = supportView?.findViewById(R.id.footer)

            // SupportClickListener receives this controller and a code per control: 0 for the call
            // button, 1 for close, 2 for the content close text, 3 for search and 4 for search
            // close.
            supportView?.findViewById<Button>(R.id.button_call)?.setOnClickListener(SupportClickListener(this, 0))

            // Pull-to-refresh starts enabled; AuditLogListener gets this controller as its refresh
            // handler.
            swipeRefreshLayout = supportView?.findViewById(R.id.swipeRefreshLayout)
            refreshEnabled = true
            swipeRefreshLayout?.setOnRefreshListener(AuditLogListener(this))
            // Most header views below are looked up inside headerLayout rather than the panel
            // root.
            headerLayout = swipeRefreshLayout?.findViewById(R.id.swipeRefreshLayoutInRoot)

            supportView?.findViewById<Button>(R.id.closeButton)?.setOnClickListener(SupportClickListener(this, 1))

            loadingLayout = supportView?.findViewById(R.id.loadingLayout)
            // search item view
            recyclerView = headerLayout?.findViewById(R.id.recyclerView)
            recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
            val layoutManager = MyLinearLayoutManager(activity)
            // calculateRecyclerSizes casts this manager to LinearLayoutManager to read the first
            // visible position, so MyLinearLayoutManager has to stay a LinearLayoutManager
            // subclass.
            recyclerView?.layoutManager = layoutManager

            // isSearchMode is still false here, so the list starts with a main-mode adapter.
            setupRecyclerAdapter(isSearchMode)
            //<-- 내역 선택 창
            contentLayout = supportView?.findViewById(R.id.contentView)
            // The content pane gets touch code 2; contentInRootLayout inside it is what
            // setDataInContentView fills and what resizeSupportView waits on.
            contentLayout?.setOnTouchListener(ConsentScrollTouchListener(2))

            contentInRootLayout = contentLayout?.findViewById(R.id.contentViewInRoot)

            // 닫기 버튼
            closeContentText = supportView?.findViewById(R.id.closeContentTextView)
            closeContentText?.setOnClickListener(
                SupportClickListener(this, 2)
            )

            //-->
            noDataLayout = headerLayout?.findViewById(R.id.cons_nodata)

            //<-- button_headerSearch
            headerContainer = headerLayout?.findViewById(R.id.recyclerView_header)
            headerContainer?.setOnTouchListener(ConsentScrollTouchListener(3))

            // header
            headerTitleView = headerLayout?.findViewById(R.id.headerTitle)

            headerUnderTitleView = swipeRefreshLayout?.findViewById(R.id.headerUnderTitle)
            headerUnderTitleView?.setText(" ")

            headerSubTitleView = headerLayout?.findViewById(R.id.headerSubTitle)

            headerSearchButton = headerLayout?.findViewById(R.id.button_headerSearch)
            headerSearchButton?.setOnClickListener(
                SupportClickListener(this, 3)
            )
            // The search button starts disabled and unclickable. showErrorView disables it again,
            // and no method in this class re-enables it.
            headerSearchButton?.isClickable = false
            headerSearchButton?.isEnabled = false

            headerSearchCloseButton = headerLayout?.findViewById(R.id.button_headerSearchClose)
            headerSearchCloseButton?.setOnClickListener(
                SupportClickListener(this, 4)
            )
            headerSearchEdit = headerLayout?.findViewById(R.id.editText_headerSearch)
            // Text changes in the search field go to SearchTextWatcher with code 5 and this
            // controller.
            headerSearchEdit?.addTextChangedListener(
                SearchTextWatcher(5, this)
            )
            //-->
            recyclerView?.let {
                // After the list completes a layout pass, SupportViewRunnable code 4 runs.
                // ScrollTracker is handed the list and this controller for scroll events.
                waitForLayout(it, SupportViewRunnable(this, 4))
                it.addOnScrollListener(ScrollTracker(
                        it,
                        this))
            }
        }

        // Download retries start from zero; onDownloadError counts against this value.
        retryCount = 0
    }

    /**
     * view 모드 전환 (search <-> main)
     * @param sBoolean 모드 상태값
     */
    override fun onSearchModeDone(sBoolean: Boolean) {
        Log.d("SupportView", "searchModeDone isSearchMode:$sBoolean")
        // A new adapter is built for the target mode, so items shown by the previous adapter are
        // dropped.
        setupRecyclerAdapter(sBoolean)
        if (sBoolean) {
            // In search mode the list is given exactly one FaqItem with null fields and 0, so it
            // holds a single entry until results replace it.
            adapter?.let {
                val newData = ArrayList<FaqItem>()
                newData.add(FaqItem(null, null, null, null, null, null, null, 0, null, null))
                it.setItems(newData)
            }
        } else {
            // Leaving search mode hides the keyboard and reloads through getData, which uses
            // cachedJson when present and downloads otherwise.
            headerSearchEdit?.let { KeyboardUtil.hideKeyboard(activity, it) }
            getData()
        }
    }

    /**
     * 리스트 아답터 설정
     * @param sBoolean 모드 상태값
     */
    fun setupRecyclerAdapter(sBoolean: Boolean) {
        // Creates a fresh adapter on every call; callers refill it afterwards through setItems or
        // getData.
        adapter = SupportListAdapter()
        // Custom item height is enabled only when the adapter is built for search mode.
        adapter?.useCustomHeight = sBoolean
        // headerHalfHeight is an Int copied at this moment, so later changes to the field reach
        // the list only after another call here.
        adapter?.headerHeight = headerHalfHeight
        recyclerView?.adapter = adapter

        // A new SupportHolder bound to this controller becomes the adapter's listener.
        val listener = SupportHolder(this)
        adapter?.listener = listener
    }

    /**
     * Recycler view 위치값 계산
     */
    fun calculateRecyclerSizes() {
        // Rescales stored list heights after the header and item dimension resources change. The
        // sizes in recyclerItemSize are taken as old values and the current resources as new ones,
        // and the result is stored per mode. RecyclerLayoutTask then runs after the root's next
        // layout.
        Log.d("SupportView", "resizeView is called")

        // Header sizes are saved before resizeRecyclerView overwrites them; that method logs these
        // saved values.
        preHeaderHeight = headerHeight
        preHeaderHalfHeight = headerHalfHeight
        var calculatedRecyclerHeight: Int = calcY

        Log.d("SupportView", "calc_recycler_variable_seen_user 계산 전 isSearchMode:" + isSearchMode + " calc_y:" + calculatedRecyclerHeight + " 확인19")
        // New header and item sizes in pixels, read from the current resources, which may differ
        // after a configuration change.
        val headerHeight = activity.resources.getDimensionPixelOffset(R.dimen.support_view_recycler_header_height)
        val itemHeight = activity.resources.getDimensionPixelOffset(R.dimen.support_view_recycler_item_height)
        var itemOffset = 0 // 이전 헤더 높이
        var visibleRootItemCount = 0 // 이전 아이템 높이
        // Rescaling happens only when both the adapter and recyclerItemSize exist; otherwise
        // calculatedRecyclerHeight stays equal to calcY.
        recyclerView?.adapter?.let { recyclerAdapter ->
            var totalItemCount = recyclerAdapter.itemCount

            recyclerItemSize?.let { msc ->
                itemOffset = msc.headerHeight
                visibleRootItemCount = msc.itemHeight

                if (totalItemCount > 0) {
                    // The first adapter position is treated as the header, so the item count is
                    // one less. The total height is then header plus items times item height,
                    // under both the old and the new sizes.
                    totalItemCount--
                    val denominator = (visibleRootItemCount * totalItemCount + itemOffset).toFloat()
                    val numerator = (totalItemCount * itemHeight + headerHeight).toFloat()
                    // Example: 5 positions means 4 items. Old 300 px header with 100 px items
                    // gives 700; new 400 px header with 150 px items gives 1000. A calcY of 350
                    // becomes 350 / 700 * 1000 = 500, truncated to Int.
                    calculatedRecyclerHeight = (calculatedRecyclerHeight / denominator * numerator).toInt()
                    val diffValue = denominator / numerator

                    Log.d("SupportView", "확인할 갭 계산 전 recyclerView_header_height:$recyclerHeaderHeight")
                    // Here diffValue is 700 / 1000 = 0.7, so a header height of 210 becomes 300.
                    // The step is skipped when the height is still -1 or the ratio is not
                    // positive.
                    if (recyclerHeaderHeight != -1 && 0f < diffValue) {
                        recyclerHeaderHeight = (recyclerHeaderHeight / diffValue).toInt()
                        Log.d("SupportView", "확인할 갭 계산 후 diff_height_p:$diffValue recyclerView_header_height:$recyclerHeaderHeight")
                    }

                    // The new sizes become the baseline, so the next call scales from these values
                    // rather than the original ones.
                    msc.headerHeight = headerHeight
                    msc.itemHeight = itemHeight
                }
            }
        }

        // In search mode the first visible position goes to searchRecyclerOffset and the result
        // goes to both searchCalcY and calcY. recyclerHeight, the main-mode value, is rescaled
        // separately using itemCount rather than the adapter's count.
        if (isSearchMode) {
            recyclerView?.let {
                searchRecyclerOffset = (it.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            }
            searchCalcY = calculatedRecyclerHeight
            calcY = calculatedRecyclerHeight
            val previousHeight = recyclerHeight

            // Needs a positive previous height, a known old header size and an itemCount above 0;
            // otherwise recyclerHeight is unchanged. Example: itemCount 5, old sizes 300/100, new
            // 400/150 and previous 350 give 350 / 700 * 1000 = 500.
            if (previousHeight > 0 && itemOffset > 0) {
                itemCount?.let {
                    if (it > 0) {
                        val denominator = (it - 1) * visibleRootItemCount + itemOffset
                        recyclerHeight = (previousHeight.toFloat()
                                / denominator * ((it - 1) * itemHeight + headerHeight)).toInt()
                    }
                }
            }
        } else {
            // In main mode the first visible position goes to lastRecyclerOffset, the result to
            // recyclerHeight and calcY, and the header height is re-read from the view.
            recyclerView?.let {
                lastRecyclerOffset = (it.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            }
            recyclerHeight = calculatedRecyclerHeight
            calcY = calculatedRecyclerHeight

            headerContainer?.let {
                recyclerHeaderHeight = it.height
            }
        }

        rootViewGroup?.let {
            // RecyclerLayoutTask, given the root and this controller, runs after the root's next
            // layout so it sees the new sizes.
            waitForLayout(it, RecyclerLayoutTask(it, this))
        }
    }

    /**
     * 대기 중인 SSL 요청 취소 및 삭제
     */
    fun clearSslRequests() {
        // Cancels every SslErrorHandler held in sslRequests and then empties the list. Each cancel
        // has its own try, so one failing handler does not stop the rest. It is called before new
        // content is shown and when content is cleared.
        Log.d("SupportView", "clearSSLRequestArray")
        try {
            for (handler in sslRequests) {
                try {
                    handler.cancel()
                    Log.d("SupportView", "clearSSLRequestArray cancel")
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
        } catch (e: Exception) {
            e.stackTrace
        }
        try {
            sslRequests.clear()
            Log.d("SupportView", "clearSSLRequestArray clear complete")
        } catch (e: Exception) {
            e.stackTrace }
    }

    /**
     * 스크롤에 따른 헤더 높이 및 투명도 설정
     * @param direction 스크롤 방향
     * @param offset 스크롤 위치
     */
    fun changeHeader(direction: Int, offset: Int) {
        // Resizes and fades the header from the list's scroll offset, outside search mode only.
        // With a negative direction the header follows the offset back toward full height while
        // the offset is within half the header. Otherwise it shrinks, clamped at half height. The
        // title alpha, under-title alpha and sub-title alpha follow the resulting fraction.
        Log.d("SupportView", "changeHeader is called 확인18")

        if (!isSearchMode) {
            Log.d("SupportView", "changeHeader is start")
            headerContainer?.let {
                // Header sizes are measured first so the math below works from the first laid-out
                // height rather than -1.
                measureHeaderHeight()

                val newSize = abs(offset)
                // newSize is the distance scrolled in pixels and this local is the header height
                // remaining after it.
                val scrollOffset = headerHeight - newSize
                val checkHeight = it.height

                val set = ConstraintSet()
                set.clone(headerLayout)
                if (direction < 0) {
                    // Example with a 400 px header and half 200: offset -150 gives height 250, and
                    // offset 0 gives the full 400. Past 200 px no height is applied in this
                    // direction.
                    if (newSize <= headerHalfHeight) {
                        val margin: Int = when {
                            newSize <= 0 -> headerHeight
                            else -> scrollOffset
                        }
                        set.constrainHeight(R.id.recyclerView_header, margin)
                        set.applyTo(headerLayout)
                    }
                } else {
                    Log.d("SupportView", "changeHeader checkHeight:$checkHeight header_height_half:$headerHalfHeight 확인18")
                    // Shrinking applies only while the header is at least half height, and the new
                    // height never goes below half. With a 400 px header, offset 120 gives 280;
                    // offset 300 leaves 100, which is clamped to 200.
                    if (checkHeight >= headerHalfHeight) {
                        Log.d("SupportView", "changeHeader if (checkHeight >= header_height_half) 확인18")
                        val margin: Int = when {
                            scrollOffset < headerHalfHeight -> headerHalfHeight
                            else -> scrollOffset
                        }

                        set.constrainHeight(R.id.recyclerView_header, margin)
                        set.applyTo(headerLayout)
                    }
                }

                var percent = 0
                // The fraction is the scrolled distance capped at half height: offset 150 with
                // half 200 gives 0.75 and percent 75, and offset 500 gives 1.0 and percent 100. A
                // zero offset resets both to 0.
                if (offset != 0) {
                    headerScrollFraction = Math.min(newSize, headerHalfHeight).toFloat() / headerHalfHeight
                    percent = (headerScrollFraction * 100f).toInt()
                } else {
                    headerScrollFraction = 0f
                }
                headerScrollPercent = percent

                headerTitleView?.let { ht ->
                    ht.alpha = 1f - headerScrollFraction
                    Log.d("SupportView", "headerTitle alpha=" + ht.alpha)

                    calcRecyclerY?.let {
                        headerUnderTitleView?.alpha = 1f - headerScrollFraction
                        Log.d("SupportView", "headerUnderTitle alpha=" + headerUnderTitleView?.alpha)
                    }
                }

                headerSubTitleView?.let { hs ->
                    hs.alpha = if (headerScrollFraction >= 0.5f) headerScrollFraction else 0.0f
                    Log.d("SupportView", "headerSubTitle alpha=" + hs.alpha)
                }

                Log.d("SupportView", "ScrollView header_f:$headerScrollFraction, header_p:$headerScrollPercent")
            }
        } else {
            Log.d("SupportView", "isSearchMode returned")
        }
    }

    /**
     * 버튼 드래그에 따른 애니메이션 설정
     * @param motionEvent 모션 이벤트 값
     * @param button 버튼 뷰
     */
    fun animateButtonScale(motionEvent: MotionEvent?, button: Button) {
        // Grows the button to 1.2x on the first move after a drag starts, and shrinks it back to
        // 1x on up or cancel. isScaled keeps each animation from starting twice in a row; if up
        // arrives while not scaled, only the flag is cleared.
        motionEvent?.let {
            when (it.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (hasDragged && !isScaled) {
                        isScaled = true
                        val scaleX = ObjectAnimator.ofFloat(button, "scaleX", 1f, 1.2f)
                        val scaleY = ObjectAnimator.ofFloat(button, "scaleY", 1f, 1.2f)
                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(scaleX, scaleY)
                        animatorSet.start()
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (isScaled) {
                    val scaleX = ObjectAnimator.ofFloat(button, "scaleX", 1.2f, 1f)
                    val scaleY = ObjectAnimator.ofFloat(button, "scaleY", 1.2f, 1f)
                    val animatorSet = AnimatorSet()
                    animatorSet.playTogether(scaleX, scaleY)
                    animatorSet.start()
                    isScaled = false
                } else {
                    isScaled = false
                }
            }
        }
    }

    /**
     * fetch한 json데이터 컨텐츠 설정
     * @param textInput 검색 텍스트
     * @param json fetch한 json
     */
    override fun setAdapterData(textInput: String?, json: JSONObject?) {
        // Defaults the device language to the current locale and the filter language to "all",
        // each only when still null. It then filters and converts the JSON on a new thread through
        // SupportDataTask with code 2, passing the search text and both languages.
        Log.d("SupportView", "setAdapterData is Called / filterString$textInput")

        if (deviceLanguage == null) deviceLanguage = Locale.getDefault().language
        if (filterLanguage == null) filterLanguage = "all"

        Log.d("SupportView", "setAdapterData Device lang:$deviceLanguage")

        /** jsonData to Dals */
        val filterString = filterLanguage
        // The languages are copied into locals so the thread works with the values current at this
        // call.
        val deviceString = deviceLanguage
        val thread = Thread(
            SupportDataTask(
                json,
                this,
                textInput,
                deviceString,
                filterString,
                2))
        thread.start()
    }

    /**
     * view 모드 설정
     * @param sBoolean 모드 상태값
     * @param onSearchModeListener 모드 callback
     */
    fun setSearchMode(sBoolean: Boolean, onSearchModeListener: SupportViewController?) {
        // While a pull-to-refresh is running, the mode change is dropped: SupportViewRunnable code
        // 7 is posted instead and isSearchMode keeps its old value.
        if (swipeRefreshLayout?.isRefreshing == true) {
            handler.post(SupportViewRunnable(this, 7))
            return
        }

        // The flag changes immediately, but the view work runs later on the main looper in
        // SearchModeRunnable, which receives the listener and the new mode.
        isSearchMode = sBoolean
        Log.d("SupportView", "setSearchMode is called isSearchMode:$sBoolean listener:$onSearchModeListener")
        handler.post(SearchModeRunnable(this, onSearchModeListener, sBoolean))
    }

    /**
     * 웹뷰 설정
     * @param myWebview 웹뷰
     */
    fun setWebViewSettings(myWebview: WebView) {
        // Configures a WebView for FAQ HTML. JavaScript and DOM storage are enabled, zoom and
        // extra windows are disabled, and the wide viewport is used with overview mode. It then
        // installs this class's client objects and resets the panel's error view.
        Log.d("SupportView", "setWebViewSettings is called")
        myWebview.overScrollMode = View.OVER_SCROLL_NEVER
        myWebview.settings.javaScriptEnabled = true
        myWebview.settings.domStorageEnabled = true
        myWebview.settings.setSupportZoom(false)
        myWebview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        myWebview.settings.loadWithOverviewMode = true
        myWebview.settings.useWideViewPort = true
        myWebview.settings.allowContentAccess = true
        myWebview.settings.loadsImagesAutomatically = true
        myWebview.settings.setSupportMultipleWindows(false)
        myWebview.settings.javaScriptCanOpenWindowsAutomatically = true
        // Pages loaded from file URLs get no cross-origin or file access, while content access and
        // JavaScript stay on.
        myWebview.settings.allowUniversalAccessFromFileURLs = false
        myWebview.settings.allowFileAccessFromFileURLs = false
        myWebview.isScrollContainer = true
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all mixed content.
        myWebview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        val cookieManager = CookieManager.getInstance()
        // Cookies, including third-party cookies for this WebView, are accepted; clearContentView
        // later removes all cookies from the shared CookieManager.
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(myWebview, true)
        supportView?.let {
            val content_view = it.findViewById<ConstraintLayout>(R.id.contentViewInView)
            val layout_error = it.findViewById<ConstraintLayout>(R.id.contentViewInView_errorView)
            // The error layout is hidden and its text and button cleared, so each new page starts
            // without a stale error or retry handler.
            layout_error.visibility = View.GONE

            val textView_error = it.findViewById<TextView>(R.id.contentViewInView_errorTextView)
            textView_error.text = ""

            val reConnect_button = it.findViewById<Button>(R.id.contentViewInView_errorButton)
            reConnect_button.text = ""
            reConnect_button.setOnClickListener(null)

            // A mutable BooleanRef is shared with SupportWebViewClient so the client can keep SSL
            // state across callbacks for this page.
            val sslIsOk = kotlin.jvm.internal.Ref.BooleanRef()
            Log.d("SupportView", "setWebViewSettings layout_supportView sslIsOk:$sslIsOk")
            myWebview.webViewClient = SupportWebViewClient(
                sslIsOk,
                this,
                reConnect_button,
                textView_error,
                layout_error)

            Log.d("SupportView", "setWebViewSettings set webView.webViewClient ")

            // ProgressChromeClient receives this controller, the panel and the content container.
            myWebview.webChromeClient = ProgressChromeClient(this, it, content_view)

            Log.d("SupportView", "setWebViewSettings set webView.webChromeClient")
        }
    }

    /**
     * 목록 에러 화면 표시
     * @param message 에러 문구
     * @param buttonText 버튼 문구
     * @param runnable 버튼 클릭 callback
     */
    fun showErrorView(message: String?, buttonText: String?, runnable: Runnable?) {
        // Shows the list error layout with the given message and button text, and disables
        // pull-to-refresh and search while it is visible. ErrorRetryClickListener gets the
        // runnable, the button and the layout. Nothing happens when swipeRefreshLayout is null.
        swipeRefreshLayout?.let {
            val layout = it.findViewById<ConstraintLayout>(R.id.cons_error)
            layout.setOnTouchListener(ConsentScrollTouchListener(7))
            val textView = it.findViewById<TextView>(R.id.textView_error)
            val button = it.findViewById<Button>(R.id.button_error)
            textView.text = message
            button.text = buttonText
            button.setOnClickListener(ErrorRetryClickListener(this, runnable, button, layout))
            swipeRefreshLayout?.isEnabled = false
            refreshEnabled = false
            headerSearchButton?.isClickable = false
            headerSearchButton?.isEnabled = false
            button.visibility = View.VISIBLE
            layout.visibility = View.VISIBLE
        }
    }

    /**
     * 레이아웃 완료 후 callback 실행
     * @param view 대상 뷰
     * @param runnable callback
     */
    fun waitForLayout(view: View?, runnable: Runnable?) {
        // Registers a GlobalLayoutWaiter on the view's tree observer, so the runnable runs from
        // that listener after a layout pass. A null view means the runnable never runs.
        if (view != null) {
            view.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutWaiter(view, this, runnable))
        }
    }

    /**
     * 뒤로가기 처리 핸들러
     */
    fun handleBackPressed(): Boolean {
        // Returns true when back was consumed. An attached overlay is removed first; otherwise a
        // showing panel is hidden with hideSupportView(false). Any exception returns false so
        // normal back handling continues.
        return try {
            // indexOfChild returns -1 for a view that is not a direct child, including when
            // overlayLayout is null.
            val overlayVisible = rootViewGroup?.indexOfChild(overlayLayout)?.let { it >= 0 } == true
            val supportViewVisible = isShowingSupportView()

            if (overlayVisible) {
                removeSupportView()
                true
            } else if (supportViewVisible) {
                hideSupportView(false)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * FAQ view 닫기
     * @param sBoolean 닫기 후 처리 구분값
     */
    fun hideSupportView(sBoolean: Boolean) {
        // While loading is in progress the hide is postponed: SupportViewRunnable code 1 (argument
        // true) or code 2 (false) is posted after 50 ms, and nothing else happens.
        if (isLoading) {
            handler.postDelayed(if (sBoolean) SupportViewRunnable(this, 1) else SupportViewRunnable(this, 2), 50)
            return
        }
        headerSearchEdit?.let { KeyboardUtil.hideKeyboard(activity, it) }
        rootViewGroup?.let {
            // The keyboard is hidden first. The remaining work is a RecyclerLayoutTask given this
            // controller, the root and 0, posted after 50 ms; without a root only the keyboard is
            // hidden.
            handler.postDelayed(RecyclerLayoutTask(this, it, 0), 50)
        }
    }

    /**
     * 내역 창 닫기 애니메이션
     * @param runnable 완료 callback
     */
    fun closeContentView(runnable: SupportViewRunnable?) {
        // Pull-to-refresh is re-enabled when the content pane closes, except in search mode.
        if (!isSearchMode) {
            swipeRefreshLayout?.isEnabled = true
            refreshEnabled = true
        }
        val layout = supportView?.findViewById<ConstraintLayout>(R.id.rootBackground)
        if (layout != null) {
            // Both horizontal constraints of the content pane are cleared and its left edge is
            // tied to the parent's right edge, so it ends fully outside the panel. ChangeBounds
            // animates the move.
            val set = ConstraintSet()
            set.clone(layout)
            set.clear(R.id.contentView, ConstraintSet.RIGHT)
            set.clear(R.id.contentView, ConstraintSet.LEFT)
            set.connect(R.id.contentView, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            val transition: Transition = ChangeBounds()
            // CloseTransitionListener is handed the runnable, which may be null, along with this
            // controller.
            transition.addListener(CloseTransitionListener(this, runnable))
            TransitionManager.beginDelayedTransition(layout, transition)
            set.applyTo(layout)
        }
    }

    /**
     * 상담 버튼 드래그 이동 처리 핸들러
     * @param ev 모션
     */
    fun handleTouchEvent(ev: MotionEvent?) {
        // Moves the floating button with the finger once a move passes touchSlop on either axis,
        // keeping it inside the root. Touch coordinates come from the event, while the button's
        // position comes from its window location on down and from its x/y on move. The new
        // position is mirrored into currentX/currentY and supportButtonParams.
        Log.d("SupportView", "dispatchTouchEvent")

        ev?.let {
            when (it.action) {
                // On down, the touch must fall inside the button's window bounds for a drag to be
                // allowed. Example: a button at (100, 200) sized 80x80 touched at (150, 230) is
                // inside, and the TouchPoint gets offsets 50 and 30.
                MotionEvent.ACTION_DOWN -> {
                    Log.d("SupportView", "dispatchTouchEvent ACTION_DOWN")
                    it.action

                    // Get the touch coordinates
                    val touchX = it.x
                    val touchY = it.y
                    val myButton = buttonSupportView

                    // Create a Rect instance to store the bounds of the button
                    val buttonBounds = Rect()

                    // Get the button's coordinates relative to the window
                    val buttonLocation = IntArray(2)
                    myButton.getLocationInWindow(buttonLocation)

                    // Calculate the button bounds
                    val buttonLeft = buttonLocation[0]
                    val buttonTop = buttonLocation[1]
                    val buttonRight = buttonLeft + myButton.width
                    val buttonBottom = buttonTop + myButton.height
                    buttonBounds.set(buttonLeft, buttonTop, buttonRight, buttonBottom)

                    // Check if the touch coordinates are within the button bounds
                    val buttonRect = buttonBounds.contains(touchX.toInt(), touchY.toInt())
                    val touchPoint = TouchPoint(
                        buttonRect,
                        touchX,
                        touchY,
                        touchX - buttonLeft,
                        touchY - buttonTop)

                    touchOffset = touchPoint
                    isDragable = touchPoint.isInside
                }
                MotionEvent.ACTION_MOVE -> {
                    Log.d("SupportView", "dispatchTouchEvent ACTION_MOVE isDragable=$isDragable")
                    // Moves are ignored unless the gesture started on the button.
                    if (isDragable) {
                        val touchX = it.x
                        val touchY = it.y
                        val myButton = buttonSupportView

                        var moveX = 0f
                        var moveY = 0f

                        // The delta is measured from the last point stored in touchOffset; without
                        // a touchOffset it stays zero and nothing moves.
                        touchOffset?.let { touch ->
                            moveX = touchX - touch.lastX
                            moveY = touchY - touch.lastY
                        }

                        // Candidate edges after the move. Each axis is applied only when the
                        // button would stay fully inside rootViewGroup, which must be non-null
                        // here.
                        val newLeft = myButton.x + moveX
                        val newRight = newLeft + myButton.width
                        val newTop = myButton.y + moveY
                        val newBottom = newTop + myButton.height

                        // Touch_slop 범위 체크
                        val check_touch_slop = touchSlop

                        if (newLeft >= 0 && newRight <= rootViewGroup!!.width) {
                            // Before a drag starts, an axis moves only when its delta exceeds the
                            // slop; once hasDragged is set, every in-bounds delta applies. With a
                            // slop of 10, a 6 px move does nothing and a 12 px move starts the
                            // drag and shifts the button 12 px.
                            if (!hasDragged) {
                                if (abs(moveX) > check_touch_slop) {
                                    hasDragged = true
                                    myButton.x = myButton.x + moveX
                                    currentX = myButton.x
                                }
                            } else {
                                myButton.x = myButton.x + moveX
                                currentX = myButton.x
                            }
                        }

                        if (newTop >= 0 && newBottom <= rootViewGroup!!.height) {
                            if (!hasDragged) {
                                if (abs(moveY) > check_touch_slop) {
                                    hasDragged = true
                                    myButton.y = myButton.y + moveY
                                    currentY = myButton.y
                                }
                            } else {
                                myButton.y = myButton.y + moveY
                                currentY = myButton.y
                            }
                        }

                        // The latest position is copied into supportButtonParams, where
                        // resizeSupportButton reads it. currentX and currentY stay -1 until the
                        // button first moves on that axis.
                        supportButtonParams?.locationX = currentX
                        supportButtonParams?.locationY = currentY

                        // The last point advances only after the drag has started. Before that,
                        // deltas are measured from the stored point, so small moves add up until
                        // they pass the slop.
                        if (hasDragged) {
                            touchOffset?.lastX = touchX
                            touchOffset?.lastY = touchY
                        }

                        if (hasDragged) animateButtonScale(it, buttonSupportView)
                    }
                }
                // Up or cancel shrinks a scaled button and ends dragging. After a real drag,
                // SupportViewRunnable code 0 is posted 20 ms later; hasDragged itself is not
                // cleared in this method.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isDragable) animateButtonScale(it, buttonSupportView)
                    isDragable = false
                    if (hasDragged) {
                        handler.postDelayed(SupportViewRunnable(this, 0), 20)
                    }
                }
            }
        }
    }

    /**
     * FAQ 데이터 로드 (로컬 JSON 또는 URL)
     */
    fun getData() {
        // Each load starts online so onDownloadError can fall back to the bundled data again.
        isOffline = false
        Log.d("SupportView", "getData is called")
        // A cached JSON object is used directly without any network request.
        if (cachedJson != null) {
            Log.d("SupportView", "getData jSONObject is not null")
            setAdapterData(null, cachedJson)
            Log.d("SupportView", "setAdapterData is called")
        } else {
            // JsonDownloadTask runs on a new thread with the url, useCache and params.
            // jsonDownloader was built with this controller as its listener, so outcomes come back
            // through this class's callbacks.
            Thread(JsonDownloadTask(jsonDownloader, url, useCache, params)).start()
            Log.d("SupportView", "downloadByUrl is called url:[$url], params:[$params]")
        }
    }

    /**
     * FAQ view 표시 여부
     */
    fun isShowingSupportView(): Boolean {
        // The panel counts as showing only while it is a direct child of the root; with no root
        // the answer is false.
        var isShowing = false
        rootViewGroup?.let {
            try {
                if (it.indexOfChild(supportView) > -1) {
                    isShowing = true
                }
            } catch (e: Exception) {
                e.stackTrace
            }
            Log.d("SupportView", "isShowingSupportView boo:$isShowing")
        }
        return isShowing
    }

    /**
     * 다운로드 에러 처리 (재시도 후 로컬 데이터 사용)
     * @param msg 에러 메시지
     * @param errorCode network errorCode
     */
    override fun onDownloadError(msg: String?, errorCode: Int?) {
        // Handles a failed download. The two base codes post their own error runnables at once.
        // Any other error retries after 700 ms up to twice, then loads the bundled FAQ resource
        // once, and after that posts a final error runnable.
        Log.d("SupportView", "JsonDownloader error msg:$msg code:$errorCode")
        val errorRunnable: SupportViewRunnable
        if (errorCode == JsonDownloadHelper.DOWNLOAD_ERROR_BASE) {
            errorRunnable = SupportViewRunnable(this, 15)
        } else if (errorCode == JsonDownloadHelper.DOWNLOAD_ERROR_NEXT) {
            errorRunnable = SupportViewRunnable(this, 16)
        } else {
            // The post-increment compares the old value: counts 0 and 1 retry, and on the third
            // failure the count is 2, so the retries stop and the count is reset.
            if (retryCount++ <= 1) {
                handler.postDelayed(SupportViewRunnable(this, 18), 700)
                return
            }
            retryCount = 0
            // The first time retries run out, isOffline is set and the raw faq resource is read by
            // BackgroundTask code 11 on a new thread through the same helper. A later failure
            // while offline posts code 17.
            if (!isOffline) {
                isOffline = true
                Log.d("SupportView", "getLocalData is called")
                val stream = activity.resources.openRawResource(R.raw.faq)
                Thread(BackgroundTask(11, jsonDownloader, stream)).start()
                return
            }
            errorRunnable = SupportViewRunnable(this, 17)
        }
        handler.post(errorRunnable)
    }

    /**
     * Fetch url(json) 상태 확인후 json값 parcing
     * @param result 파싱 결과
     * @param message 검색 텍스트
     */
    override fun onJsonParsed(result: FaqRoot, message: String?) {
        // Runs when parsing succeeds. It posts the version label, the items and a final
        // SupportViewRunnable code 14 to the main-looper handler in that order, and updates phone
        // and notice directly.
        Log.d("SupportView", "jsonParser complete")
        var version = result.version
        if (version != null) {
            try {
                if (version.length > 0) {
                    // A non-empty version such as 2.1 becomes "(v2.1)"; data from the bundled
                    // resource is labelled "(OFFLINE)" instead. BackgroundTask code 7 applies the
                    // label.
                    version = if (isOffline)
                        "(OFFLINE)" else "(v$version)"

                    handler.post(BackgroundTask(
                        7,
                        this,
                        version))
                }
            } catch (e: Exception) {
                e.stackTrace
            }
        }

        // Blank phone or notice values keep the previous text.
        result.phone?.let { if (!it.isBlank()) supportPhone = it }
        // Literal backslash-n and backslash-r sequences in the notice become real line breaks.
        result.notice?.let { if (!it.isBlank()) supportNotice = it.replace("\\n", "\n").replace("\\r", "\r") }
        result.items?.let {
            // Items go to ActionRunnable code 2 together with the search text; when items is null
            // nothing is posted here, but code 14 below still runs.
            handler.post(ActionRunnable(
                it,
                this,
                message,
                2))
        }

        // Posted last, so on the same looper it runs after the label and item runnables above.
        handler.post(SupportViewRunnable(this, 14))
    }

    /**
     * Fetch url(json) 상태 확인후 에러값 설정
     * @param msg 에러 메시지
     * @param errorCode 파싱 errorCode
     */
    override fun onParseError(msg: String?, errorCode: Int?)
    {
        // Only the two known parser codes post an error runnable; any other code is logged and
        // ignored.
        Log.d("SupportView", "parseError msg:$msg code:$errorCode")
        val errorRunnable: SupportViewRunnable
        if (errorCode == FaqParser.CODE_BASE) {
            errorRunnable = SupportViewRunnable(this, 12)
        }
        else if (errorCode == FaqParser.CODE_NEXT) {
            errorRunnable = SupportViewRunnable(this, 13)
        }
        else {
            return
        }
        handler.post(errorRunnable)
    }

    /**
     * 상담 버튼 분리
     * @param parent 분리하려는 View의 부모
     * @param keepLayout 애니메이션 적용 여부
     * @param fadeAnimation callback
     */
    fun removeButton(parent: ViewGroup, keepLayout: Boolean, fadeAnimation: Runnable?) {
        // Without keepLayout the button is removed at once and the callback is posted on the
        // parent's handler. With keepLayout it fades out over 300 ms and the callback is handed to
        // SupportAnimatorListener with code 1; the button is not removed in this method.
        if (!keepLayout) {
            try {
                Log.d("SupportView", "try to delete button_supportView")
                // removeView does nothing when the button is not a child of this parent.
                parent.removeView(buttonSupportView)
                Log.d("SupportView", "button_supportView delete succeed.")
            } catch (e: Exception) {
            }

            try {
                fadeAnimation?.let {
                    parent.handler.post(it)
                }
            } catch (e: Exception) {
                e.stackTrace
                Log.e("SupportView", "removeButton : ${e.message}")
                return
            }
        } else {
            try {
                val anim = ObjectAnimator.ofFloat(buttonSupportView, "alpha", 1f, 0f).apply {
                    addListener(
                        SupportAnimatorListener(
                            parent,
                            this@SupportViewController,
                            fadeAnimation,
                            1
                        )
                    )

                    duration = 300
                }
                anim.start()
            } catch (e: Exception) {
                e.stackTrace
                Log.e("SupportView", "removeButton : ${e.message}")
                return
            }
        }

        try {
            Log.d("SupportView", "removeButton is activated.")
        } catch (e: Exception) {
            e.stackTrace
            Log.e("SupportView", "removeButton : ${e.message}")
        }
    }

    /**
     * Recycler header 사이즈 측정
     */
    fun measureHeaderHeight() {
        // Caches header sizes from the first measurement. Each value keeps its first non -1 value
        // until resizeRecyclerView resets it. Integer halving rounds down: a 401 px header gives
        // 401 and 200.
        headerContainer?.let {
            if (headerHeight == -1) {
                headerHeight = it.height
                Log.d("SupportView", "measureHeaderHeight header_height == -1 set:$headerHeight 확인16")
            } else {
                Log.d("SupportView", "measureHeaderHeight else header_height:$headerHeight 확인16")
            }

            if (headerHalfHeight == -1) {
                headerHalfHeight = it.height / 2
                Log.d("SupportView", "measureHeaderHeight header_height_half == -1 set:$headerHalfHeight 확인16")
            } else {
                Log.d("SupportView", "measureHeaderHeight else header_height_half:$headerHalfHeight 확인16")
            }
        }
    }

    /**
     * 오버레이 레이아웃 삭제
     */
    fun removeSupportView() {
        // Removes the overlay from the root; a null overlay or root does nothing.
        overlayLayout?.let {
            try {
                rootViewGroup?.removeView(it)
            } catch (e: Exception) {
                e.stackTrace
            }
        }
    }

    /**
     * FAQ view 분리
     * @param group 분리하려는 View의 부모
     * @param sBoolean 지연 처리 여부
     * @param runnable callback
     */
    fun toggleSupportView(group: ViewGroup, sBoolean: Boolean, runnable: SupportViewRunnable?) {
        // With sBoolean false the panel is removed now and the runnable, if any, is posted right
        // after. With true, RemoveSupportViewTask receives the panel, this controller, the group
        // and the runnable and runs 10 ms later; without a panel nothing is scheduled.
        if (!sBoolean) {
            try {
                supportView?.let { group.removeView(it) }
            } catch (e: Exception) {
            }
            if (runnable == null) {
                return
            }
            try {
                handler.post(runnable)
            } catch (e: Exception) {
                e.stackTrace
            }
        } else {
            try {
                val view = supportView ?: return
                handler.postDelayed(RemoveSupportViewTask(view, this, group, runnable), 10)
            } catch (e: Exception) {
                e.stackTrace
            }
        }
    }

    /**
     * Recycler header 높이 재설정
     */
    fun resizeRecyclerView() {
        // Resets header sizes from the dimension resource and applies them by mode: half height in
        // search mode, full height otherwise. A 400 px resource gives 400 and 200. Main mode also
        // runs SupportViewRunnable code 22 after the header's next layout, and code 23 is posted
        // in both modes.
        Log.d("SupportView", "resizeRecyclerView is called")
        headerContainer?.let { view ->
            val newHeight = activity.resources.getDimensionPixelOffset(R.dimen.support_view_recycler_header_height)
            headerHeight = newHeight
            val newHalfHeight = newHeight / 2
            headerHalfHeight = newHalfHeight
            Log.d("SupportView", "pre_header_height:$preHeaderHeight pre_header_height_half:$preHeaderHalfHeight 확인18")
            Log.d("SupportView", "post_header_height:$newHeight post_header_height_half:$newHalfHeight 확인18")
            headerSearchEdit?.let { KeyboardUtil.hideKeyboard(activity, it) }
            if (isSearchMode) {
                val layoutParams = view.layoutParams
                layoutParams.height = newHalfHeight
                view.layoutParams = layoutParams
            } else {
                val layoutParams = view.layoutParams
                layoutParams.height = newHeight
                view.layoutParams = layoutParams
                waitForLayout(view, SupportViewRunnable(this, 22))
            }
            handler.post(SupportViewRunnable(this, 23))
        }
    }

    /**
     * 화면 크기 변경에 따른 상담 버튼 크기 및 위치 설정
     * @param width_multiple 새 루트 너비
     * @param height_multiple 새 루트 높이
     */
    fun resizeSupportButton(width_multiple: Int, height_multiple: Int) {
        // Resizes the button from dimension resources and keeps its relative position when the
        // root size changes. The position is stored as a fraction of the free travel, the root
        // size minus the button size. Nothing happens without supportButtonParams.
        Log.d("SupportView", "resizeSupportButton is called")
        Log.d("SupportView", "resizeSupportButton new_root_width:$width_multiple new_root_height:$height_multiple")
        val myButton = buttonSupportView

        supportButtonParams?.let { ds ->
            val pre_root_width = ds.rootWidth
            val pre_root_height = ds.rootHeight
            val pre_location_x = ds.locationX
            val pre_location_y = ds.locationY
            val pre_view_width = ds.viewWidth
            val pre_view_height = ds.viewHeight

            Log.d("SupportView", "resizeSupportButton pre_root_width:$pre_root_width pre_root_height:$pre_root_height")
            var widthInfo = 0f
            // Example: old root width 1000, button width 100 and x 450 give 450 / 900 = 0.5. A
            // missing value leaves the fraction at 0, which places the button at the left or top
            // edge.
            if (pre_root_width != null && pre_location_x != null && pre_view_width != null) {
                widthInfo = pre_location_x / (pre_root_width.toFloat() - pre_view_width)
            }

            var heightInfo = 0f
            if (pre_root_height != null && pre_location_y != null && pre_view_height != null) {
                heightInfo = pre_location_y / (pre_root_height.toFloat() - pre_view_height)
            }

            val view_width = activity.resources.getDimensionPixelOffset(R.dimen.support_view_button_width)
            val view_height = activity.resources.getDimensionPixelOffset(R.dimen.support_view_button_height)
            val layoutParams = myButton.layoutParams
            // Button width and height come from dimension resources, which may change with the
            // configuration.
            layoutParams?.let {
                it.width = view_width
                it.height = view_height
            }

            myButton.layoutParams = layoutParams
            rootViewGroup?.let {
                var visible: Boolean
                try {
                    visible = it.indexOfChild(buttonSupportView) > -1
                } catch (e: Exception) {
                    e.stackTrace
                    visible = false
                }
                Log.d("SupportView", "isShowingSupportButton boo:$visible")

                // An attached button is positioned by ResizeButtonTask after its next layout,
                // using the fractions wrapped in FloatRef and the new root size; the method
                // returns without touching the saved params.
                if (visible) {
                    waitForLayout(myButton, ResizeButtonTask(
                        view_width,
                        view_height,
                        kotlin.jvm.internal.Ref.FloatRef().also { it.element = widthInfo },
                        width_multiple,
                        kotlin.jvm.internal.Ref.FloatRef().also { it.element = heightInfo },
                        height_multiple,
                        myButton,
                        this))
                    return
                }
            }

            // initialize
            val new_view_x = if (view_width > 0) widthInfo * (width_multiple - view_width) else 0f
            val new_view_y = if (view_height > 0) heightInfo * (height_multiple - view_height) else 0f
            Log.d("SupportView", "resizeSupportButton new_view_x:" + new_view_x + " new_view_y:" + new_view_y + " 확인13")

            myButton.x = new_view_x
            myButton.y = new_view_y
            currentX = new_view_x
            currentY = new_view_y
            Log.d("SupportView", "resizeSupportButton cur_x:" + currentX + " cur_y:" + currentY + " 확인14")

            // The new position and sizes become the baseline for the next resize.
            supportButtonParams?.locationX = new_view_x
            supportButtonParams?.locationY = new_view_y
            supportButtonParams?.rootWidth = width_multiple
            supportButtonParams?.rootHeight = height_multiple
            supportButtonParams?.viewWidth = view_width
            supportButtonParams?.viewHeight = view_height
        }
    }

    /**
     * FAQ view의 크기 변경
     * @param width_multiple 새 루트 너비
     * @param height_multiple 새 루트 높이
     */
    fun resizeSupportView(width_multiple: Int, height_multiple: Int) {
        // Sets the panel to the root size divided by widthRatio and heightRatio and refreshes
        // fonts and sizes of its parts. A showing panel is positioned later by ResizeTask after
        // layout; a hidden one is centered at once and its header reset.
        Log.d("SupportView", "resizeSupportView is called")
        Log.d("SupportView", "resizeSupportView new_root_width:$width_multiple new_root_height:$height_multiple")
        supportView?.let { view_supportView ->
            val resize = supportViewParams
            // The new root size is written into supportViewParams before anything else, so it is
            // stored on both paths.
            resize?.rootWidth = width_multiple
            resize?.rootHeight = height_multiple

            // Example: a root of 1100 x 2000 gives a panel of 1000 x 1600, truncated to Int.
            val newWidth = (width_multiple / widthRatio).toInt()
            val newHeight = (height_multiple / heightRatio).toInt()

            val layoutParams = view_supportView.layoutParams
            layoutParams?.width = newWidth
            layoutParams?.height = newHeight

            view_supportView.layoutParams = layoutParams
            try {
                // Element resizing runs in its own try, so a failure there does not stop the
                // content and panel steps below.
                resizeViewElements()
            } catch (e: Exception) {
                e.stackTrace
                Log.e("SupportView", "resizeViews_etc msg:${e.message}")
            }

            try {
                Log.d("SupportView", "resizeContentView is called.")
                contentLayout?.let {
                    // ContentLayoutTask code 1 is scheduled for the content pane after
                    // contentInRootLayout lays out.
                    waitForLayout(contentInRootLayout, ContentLayoutTask(this, it, 1))
                }
            } catch (e: Exception) {
                e.stackTrace
                Log.e("SupportView", "resizeContentView msg:${e.message}")
            }

            if (isShowingSupportView()) {
                // ResizeTask gets both root and panel sizes, the panel, the resize info and this
                // controller.
                waitForLayout(view_supportView, ResizeTask(
                    width_multiple,
                    newWidth,
                    height_multiple,
                    newHeight,
                    view_supportView,
                    resize,
                    this))
            } else {
                // A hidden panel is centered directly: the 1100 x 2000 root with a 1000 x 1600
                // panel gives x 50 and y 200.
                val new_view_x: Float = (width_multiple - newWidth) / 2.0f
                val new_view_y: Float = (height_multiple - newHeight) / 2.0f

                view_supportView.x = new_view_x
                view_supportView.y = new_view_y

                resize?.let {
                    it.rootWidth = width_multiple
                    it.rootHeight = height_multiple
                    it.viewWidth = newWidth
                    it.viewHeight = newHeight
                    it.locationX = new_view_x
                    it.locationY = new_view_y
                }

                // The header is reset for the new size only on this hidden-panel path.
                resizeRecyclerView()
            }
        }
    }

    /**
     * 뷰 elements 변경
     */
    fun resizeViewElements() {
        //<-- content view elements
        val footerParams = footerLayout?.layoutParams
        // Each size is re-read from dimension resources so the footer, header texts and buttons
        // follow configuration changes.
        if (footerParams != null) {
            footerParams.height = activity.resources.getDimensionPixelOffset(R.dimen.support_view_bottom_footer_height)
        }
        footerLayout?.layoutParams = footerParams

        // getDimension already returns pixels, so the text size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        headerTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            activity.resources.getDimension(R.dimen.supportView_header_title))

        headerUnderTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            activity.resources.getDimension(R.dimen.supportView_header_under_title))

        headerSubTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            activity.resources.getDimension(R.dimen.supportView_header_sub_title))

        val searchParams = headerSearchButton?.layoutParams
        if (searchParams != null) {
            searchParams.width = activity.resources.getDimensionPixelOffset(R.dimen.supportView_header_buttonSearch)
        }
        if (searchParams != null) {
            searchParams.height = activity.resources.getDimensionPixelOffset(R.dimen.supportView_header_buttonSearch)
        }
        headerSearchButton?.layoutParams = searchParams

        val closeParams = headerSearchCloseButton?.layoutParams
        if (closeParams != null) {
            closeParams.width = activity.resources.getDimensionPixelOffset(R.dimen.supportView_header_buttonSearch)
        }
        if (closeParams != null) {
            closeParams.height = activity.resources.getDimensionPixelOffset(R.dimen.supportView_header_buttonSearch)
        }
        headerSearchCloseButton?.layoutParams = closeParams

        headerSearchEdit?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            activity.resources.getDimension(R.dimen.supportView_header_edit_text))
    }

    /**
     * 웹뷰 링크 처리 (http, package://, 기타 scheme)
     * @param view 웹뷰
     * @param link 링크 주소
     * @return 처리 여부
     */
    fun handleUrlLoading(view: WebView?, link: String?): Boolean {
        var handled = true
        if (link != null && link.contains("http")) {
            view?.loadUrl(link)
        } else {
            if (link != null && link.contains("package://")) {
                val packageName = link.replace("package://", "")
                val launchIntent = activity.packageManager.getLaunchIntentForPackage(packageName)
                if (launchIntent != null) {
                    // NEW_TASK lets the launched app start in its own task. SupportViewRunnable
                    // code 25 runs 100 ms later and the link counts as handled.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(launchIntent)
                    handler.postDelayed(SupportViewRunnable(this, 25), 100)
                    return handled
                }
                // With no launch intent the package is not launchable: BackgroundTask code 8 gets
                // the package name and the method returns false.
                handler.post(BackgroundTask(8, this, packageName))
            } else if (link != null && link.contains("://")) {
                val intent = Intent(Intent.ACTION_VIEW)
                try {
                    intent.data = Uri.parse(link)
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent)
                        // A resolvable scheme link counts as handled and posts SupportViewRunnable
                        // code 26 after 100 ms; an unresolvable one posts code 27 and returns
                        // false, as does a parse or start failure.
                        handler.postDelayed(SupportViewRunnable(this, 26), 100)
                        return handled
                    }
                    handler.post(SupportViewRunnable(this, 27))
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
            handled = false
        }
        return handled
    }

    /**
     * webview 종료시 webview 및  cache data remove
     */
    fun clearContentView() {
        // Tears down the content pane: it cancels pending SSL requests, blanks every WebView,
        // clears its cache and all cookies, removes the child views, destroys the WebViews and
        // resets the error and progress views.
        Log.d("SupportView", "clearContentInView is called")
        clearSslRequests()
        supportView?.let {
            try {
                val content_view = it.findViewById<ConstraintLayout>(R.id.contentViewInView)

                // WebViews are collected first and destroyed only after removeAllViews, so destroy
                // runs on detached views.
                val webViews = ArrayList<WebView>()
                for (i in 0 until content_view.childCount) {
                    Log.d("SupportView", "clearContentInView checkView i:$i")

                    val myValue = content_view.getChildAt(i)

                    if (myValue is WebView) {
                        webViews.add(myValue)
                        try {
                            // Loading about:blank stops the current page before the cache and
                            // cookies are cleared.
                            myValue.loadUrl("about:blank")
                            Log.d("SupportView", "clearContentInView webView clear")
                        } catch (e: Exception) {
                            e.stackTrace
                            Log.e("SupportView", "clearContentInView webView clear error:${e.message}")
                        }

                        // remove cache
                        try {
                            myValue.clearCache(true)
                        } catch (e: Exception) {
                            e.stackTrace
                        }

                        // remove cookie
                        try {
                            // From API 22, removeAllCookies and flush are used; older versions go
                            // through CookieSyncManager. Either way the app-wide CookieManager
                            // store is emptied, not only this page's cookies.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                CookieManager.getInstance().removeAllCookies(null)
                                CookieManager.getInstance().flush()
                            } else {
                                val cookieSyncMngr = CookieSyncManager.createInstance(activity)
                                cookieSyncMngr.startSync()
                                val cookieManager = CookieManager.getInstance()
                                cookieManager.removeAllCookie()
                                cookieManager.removeSessionCookie()
                                cookieSyncMngr.stopSync()
                                cookieSyncMngr.sync()
                            }
                        } catch (e: Exception) {
                            e.stackTrace
                        }
                    }
                }
                content_view.removeAllViews()
                for (webView in webViews) {
                    try {
                        webView.destroy()
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }
                val layoutError = it.findViewById<ConstraintLayout>(R.id.contentViewInView_errorView)
                val textViewError = it.findViewById<TextView>(R.id.contentViewInView_errorTextView)
                val reConnectButton = it.findViewById<Button>(R.id.contentViewInView_errorButton)
                val progressText = it.findViewById<TextView>(R.id.contentProgressTextView)

                // The error layout, its text, the retry handler and the progress text are reset so
                // the next entry starts clean.
                layoutError.visibility = View.GONE
                textViewError.text = ""
                reConnectButton.text = ""
                reConnectButton.setOnClickListener(null)
                progressText.text = ""
            } catch (e: Exception) {
                e.stackTrace
                Log.d("SupportView", "clearContentInView e:${e.message}")
            }
        }
    }

    /**
     * 네트워크 연결 확인
     */
    fun isNetworkAvailable(): Boolean {
        // From Android Q the active network must provide internet, be validated, and be either not
        // suspended or in the foreground. Older versions only need a connected active network. Any
        // exception counts as offline.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                val activeNetwork = manager.activeNetwork
                if (activeNetwork == null) {
                    false
                } else {
                    // A null capabilities result throws here and is caught below as offline.
                    val capabilities = manager.getNetworkCapabilities(activeNetwork)!!
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                            && (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
                            || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND))
                }
            } catch (e: Exception) {
                false
            }
        } else {
            try {
                val activeNetworkInfo = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                    .activeNetworkInfo
                activeNetworkInfo != null && activeNetworkInfo.isConnected
            } catch (e: Exception) {
                e.stackTrace
                false
            }
        }
    }

    /**
     * 선택한 FAQ 내역을 content 창에 표시
     * @param item FAQ 내역
     * @param filter 검색 텍스트
     */
    fun setDataInContentView(item: FaqItem?, filter: String?) {
        // Shows one FAQ entry in the content pane. The title is highlighted where it contains the
        // search text; html entries load in a new WebView when online, and other types show as
        // text in a ScrollView.
        Log.d("SupportView", "setDataInContentView is called data:$item filter:$filter")
        clearSslRequests()
        // Without a content root nothing is shown and no runnable is posted.
        val layout = contentInRootLayout ?: return
        val titleView = layout.findViewById<ConstraintLayout>(R.id.content_descView)
            .findViewById<TextView>(R.id.content_descView_titleTextView)
        val contentView = layout.findViewById<ConstraintLayout>(R.id.contentViewInView)
        // ContentViewRunnable code 0 and ContentLayoutTask code 0 are scheduled even when item is
        // null, so the pane is prepared before the null check below.
        handler.post(ContentViewRunnable(layout, contentView, 0))
        val errorView = layout.findViewById<ConstraintLayout>(R.id.contentViewInView_errorView)
        errorView.visibility = View.GONE
        val errorTextView = layout.findViewById<TextView>(R.id.contentViewInView_errorTextView)
        errorTextView.text = ""
        waitForLayout(layout, ContentLayoutTask(this, layout, 0))
        if (item == null) {
            return
        }

        // 제목에서 검색 텍스트 강조
        val title = item.title
        val builder = SpannableStringBuilder(title)
        // Only the first case-insensitive match is colored. Example: title "Reset Password" with
        // filter "pass" matches at index 6, so characters 6 to 10 turn blue.
        if (filter != null && title != null) {
            try {
                val lowerTitle = title.lowercase(Locale.ENGLISH)
                val lowerFilter = filter.lowercase(Locale.ENGLISH)
                val index = lowerTitle.indexOf(lowerFilter)
                if (index > -1) {
                    builder.setSpan(ForegroundColorSpan(Color.BLUE), index, filter.length + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } catch (e: Exception) {
                e.stackTrace
            }
        }
        titleView.text = builder

        val type = item.type
        val lowerType = type?.lowercase(Locale.ENGLISH)
        // The type check is case-insensitive here, so "HTML" and "html" both take the WebView
        // path.
        if (lowerType == "html") {
            // 네트워크 연결 확인
            val isConnected: Boolean = isNetworkAvailable()

            if (isConnected) {
                try {
                    // The WebView gets a generated id so ConstraintSet can target it; width and
                    // height 0 mean match constraints, which fills the content container.
                    val webView = WebView(activity)
                    webView.id = View.generateViewId()
                    setWebViewSettings(webView)
                    contentView.addView(webView)
                    val set = ConstraintSet()
                    set.clone(contentView)
                    set.constrainWidth(webView.id, 0)
                    set.constrainHeight(webView.id, 0)
                    set.connect(webView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                    set.connect(webView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    set.connect(webView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                    set.connect(webView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    set.applyTo(contentView)
                    // ActionRunnable code 1 receives the WebView and the item 50 ms later, after
                    // the constraints are applied.
                    handler.postDelayed(ActionRunnable(this, webView, item, 1), 50)
                } catch (e: Exception) {
                    e.stackTrace
                    Log.d("SupportView", "WebView error:${e.message}")
                    // A failure while creating the WebView posts SupportDataTask code 0 with the
                    // exception to show the error view.
                    handler.post(SupportDataTask(errorTextView, e, errorView, layout, contentView, 0))
                }
                return
            }
            Log.d("SupportView", "No connection")
            // Without a connection no WebView is created; SupportDataTask code 1 shows the error
            // view.
            handler.post(SupportDataTask(errorTextView, this, errorView, layout, contentView, 1))
        } else {
            // Non-html entries post ContentViewRunnable code 1 and fill the container with a
            // ScrollView holding a black TextView.
            handler.post(ContentViewRunnable(layout, contentView, 1))
            val scrollView = ScrollView(activity)
            scrollView.id = View.generateViewId()
            val textView = TextView(activity)
            textView.id = View.generateViewId()
            textView.setTextColor(Color.BLACK)
            scrollView.addView(textView)
            contentView.addView(scrollView)
            val set = ConstraintSet()
            set.clone(contentView)
            set.constrainWidth(scrollView.id, 0)
            set.constrainHeight(scrollView.id, 0)
            // A 10 dp margin from the resources separates the scroll view from every edge of the
            // container.
            val margin = activity.resources.getDimensionPixelOffset(R.dimen.common_10dp)
            set.connect(scrollView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, margin)
            set.connect(scrollView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin)
            set.connect(scrollView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, margin)
            set.connect(scrollView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin)
            set.applyTo(contentView)
            val content = item.content
            // Only a type of exactly "mixed" is parsed as HTML, in legacy mode from Android N and
            // with the one-argument form before it; every other type is shown as plain text.
            textView.text = if (type == "mixed") {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) Html.fromHtml(content)
                else Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                SpannableStringBuilder(content)
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
