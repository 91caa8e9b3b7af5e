/*
 * Shows a paged list of reports with a filter by report type. onCreate wires a ReportListAdapter
 * inside a HeaderAdapter, then fetches the first page and the type list. loadReports sends the
 * current reportType filter plus a paging cursor taken from the data already held, then replaces
 * or appends the result. The title-bar filter button opens a ListPopupWindow over the fetched
 * types; picking a new type stores it in reportType and reloads from scratch. Pull gestures call
 * back into loadReports through onRefreshTrigger and onRefreshReset.
 */
package com.alvivel.android.student.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListPopupWindow

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvivel.android.library.helper.ApiError
import com.alvivel.android.library.update.UpdateHelper
import com.alvivel.android.library.view.recyclerview.HeaderAdapter
import com.alvivel.android.library.view.recyclerview.SpaceItemDecoration
import com.alvivel.android.library.web.activity.UniversalWebViewActivity
import com.alvivel.android.student.helper.ApiServiceFactory
import com.alvivel.android.student.model.Report
import com.alvivel.android.student.model.ReportType
import com.anyang.android.student.R

import app.databinding.ReportListBinding
import app.databinding.TaskFilterBtnBinding

import app.adapter.ReportListAdapter
import app.adapter.ReportTypeAdapter

import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.util.ArrayList

import subscriber.ActionSubscriber

import common.LoadingTransformer

import collection.CollectionUtils

import app.page.ViewBindingActivity

class ReportListActivity : ViewBindingActivity<ReportListBinding>() {

    /**
     * Wraps the ReportListAdapter; data is read from and written to getInnerAdapter(), while
     * notifyDataSetChanged is called on this wrapper.
     */
    private lateinit var adapter: HeaderAdapter
    /**
     * Fetched type list with the added "all" entry at index 0; stays null until loadReportTypes
     * succeeds.
     */
    private var reports: List<ReportType?>? = null
    private var reportType: String? = null
    private var isAllSelected = true
    private var noTypeSelected = true
    /**
     * Built on the first filter tap and reused afterwards, so its adapter keeps the list that
     * reports held at that moment.
     */
    private var filterPopup: ListPopupWindow? = null
    private lateinit var viewTaskFilterBtnBinding: TaskFilterBtnBinding

    /**
     * refresh chooses between replacing the list (and sending a null time cursor) or appending
     * after the last loaded report; showLoading is passed to LoadingTransformer.
     */
    private fun loadReports(refresh: Boolean, showLoading: Boolean) {
        ApiServiceFactory.getApiService().getReports(
            reportType,
            getLastReportTime(refresh),
            getLastIndex(),
            pageSize
        )
            .compose(LoadingTransformer.withLoading(this, showLoading))
            .subscribe(object : ActionSubscriber<List<Report?>>(this@ReportListActivity) {
                override fun onSuccess(list: List<Report?>?) {
                    handleReports(list)
                }

                private fun handleReports(list: List<Report?>?) {
                    refreshLayout.finishRefresh()
                    // A short page means no more data, e.g. if pageSize were 20 and 12 items came
                    // back, further loading is turned off.
                    loadMoreDisabled = list?.size!! < pageSize
                    val adapter = adapter.getInnerAdapter() as ReportListAdapter?
                    if (adapter != null) {
                        if (refresh) {
                            adapter.setData(list)
                        } else {
                            adapter.addData(list)
                        }
                        this@ReportListActivity.adapter.notifyDataSetChanged()
                        // The empty-state page is shown only when the adapter holds zero items
                        // after the merge.
                        binding.defaultPage.visibility =
                            if (adapter.getDataSize() != 0) View.GONE else View.VISIBLE
                    }
                    // The "no more" footer appears only when paging has ended and something is
                    // listed, so an empty result shows just the empty page.
                    if (loadMoreDisabled && adapter!!.getDataSize() > 0) {
                        binding.recyclerView.showLoadingEnd()
                    } else {
                        binding.recyclerView.hideLoadingEnd()
                    }
                }

                // The base handler deals with the error; finishing the refresh here stops the pull
                // indicator from staying open.
                override fun onFailure(error: ApiError) {
                    super.onFailure(error)
                    refreshLayout.finishRefresh()
                }
            })
    }

    private fun loadReportTypes() {
        ApiServiceFactory.getApiService().fetchReportType()
            .compose(LoadingTransformer.withLoading(this, false))
            .subscribe(object : ActionSubscriber<ArrayList<ReportType?>>(this@ReportListActivity) {
                override fun onSuccess(list: ArrayList<ReportType?>?) {
                    handleReportTypes(list)
                }

                private fun handleReportTypes(list: ArrayList<ReportType?>?) {
                    // The synthetic "all" entry is put at position 0, which the popup click
                    // handler relies on for isAllSelected.
                    list?.add(0, ReportType(true, "ALL_REPORT", getString(R.string.all)))
                    reports = list
                    // The filter button in the title bar becomes visible only after types have
                    // loaded.
                    rightLayout.visibility = View.VISIBLE
                }
            })
    }

    private fun getLastReportTime(refresh: Boolean): String? {
        val adapter = adapter.getInnerAdapter() as ReportListAdapter?
        val reports = adapter?.getData()
        // A refresh or an empty list sends no time cursor, so the server starts from the top.
        return if (refresh || CollectionUtils.isEmpty(reports) || reports == null) {
            null
        } else {
            // The cursor is the reportTime of the last item currently shown.
            val report = reports[reports.size - 1] as Report?
            report?.reportTime
        }
    }

    private fun getLastIndex(): Int {
        val adapter = adapter.getInnerAdapter() as ReportListAdapter?
        val tasks = if (adapter != null) adapter.getData() else null
        // Returns the position of the last item, not the count: with 5 items loaded it returns 4;
        // with none it returns 0.
        return if (CollectionUtils.isEmpty(tasks)) 0 else tasks!!.size - 1
    }

    /**
     * hover switches both the icon and the text colour between the highlighted and the normal
     * look.
     */
    private fun updateFilterIcon(hover: Boolean) {
        viewTaskFilterBtnBinding.filterImg.setImageResource(if (hover) R.drawable.ic_task_filter_hover else R.drawable.ic_task_filter)
        viewTaskFilterBtnBinding.filterText.setTextColor(if (hover) ContextCompat.getColor(
            this,
            com.alvivel.android.commonlib.R.color.alo7_blue
        ) else ContextCompat.getColor(
            this,
            com.alvivel.android.dubbing.R.color.black_alpha_65
        ))
    }

    /**
     * Loads the next page without replacing the list or showing the loading dialog.
     */
    override fun onRefreshTrigger(frame: PtrFrameLayout) {
        loadReports(false, false)
    }

    /**
     * Reloads the first page and fetches the types again.
     */
    override fun onRefreshReset(frame: PtrFrameLayout) {
        loadReports(true, false)
        loadReportTypes()
    }

    override fun createViewBinding2(): ReportListBinding {
        return ReportListBinding.inflate(layoutInflater)
    }

    /**
     * The pull handler is always bound to the recycler view, whatever view is passed in.
     */
    override fun bindPtrHandler(view: View?) {
        super.bindPtrHandler(binding.recyclerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMiddleText(R.string.report_center)
        setWhiteBackground()
        hideTitleDivider()
        viewTaskFilterBtnBinding = TaskFilterBtnBinding.inflate(layoutInflater)
        rightLayout.addView(viewTaskFilterBtnBinding.getRoot())
        val slideTransAdapter = ReportListAdapter()
        // The wrapper is the adapter set on the recycler view; the inner one is kept only through
        // getInnerAdapter().
        adapter = HeaderAdapter(slideTransAdapter)
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.setLayoutManager(LinearLayoutManager(this))
        binding.recyclerView.addItemDecoration(
            SpaceItemDecoration(
                binding.recyclerView.resources.getDimensionPixelOffset(com.alvivel.android.dubbing.R.dimen.dp_16)
            )
        )

        // Anchors the popup to the title layout and passes the current type list.
        setRightLayoutClickListener { view ->
            showFilterPopup(titleLayout, reports)
        }

        slideTransAdapter.setOnItemClickListener { _, _, t ->
            val report = t as Report
            // Only known report types open in the web view; others prompt for an app update.
            if (ReportType.isKnownType(report.reportType)) {
                getRouter().target(UniversalWebViewActivity::class.java)
                    .putString("sourceUrl", report.reportUrl)
                    .putBoolean("webview_host_append_params_to_url", true)
                    .start()
            } else {
                UpdateHelper.showUpdateDialog(this)
            }
        }
        binding.recyclerView.setLoadingEndView(com.alvivel.android.commonlib.R.layout.no_more_footer)
        binding.defaultPage.setText(getString(R.string.empty_report))
        binding.defaultPage.setImageResource(com.alvivel.android.commonlib.R.drawable.img_empty_content)
        // The first load shows the loading dialog; later pulls do not.
        loadReports(false, true)
        loadReportTypes()
        // The refresh layout is attached last, after the first load has been requested.
        setRefreshLayout(binding.ptrLayout)
    }

    private fun showFilterPopup(titleView: View, data: List<ReportType?>?) {
        // Popup setup runs once; later taps only toggle it.
        if (filterPopup == null) {
            filterPopup = ListPopupWindow(this)
            val listAdapter = ReportTypeAdapter(data)
            filterPopup?.setAnchorView(titleView)
            filterPopup?.setVerticalOffset(resources.getDimensionPixelOffset(com.alvivel.android.dubbing.R.dimen.dp_20))
            filterPopup?.setBackgroundDrawable(null)
            filterPopup?.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            filterPopup?.setListSelector(ColorDrawable(Color.TRANSPARENT))
            filterPopup?.setAdapter(listAdapter)
            filterPopup?.setOnDismissListener { onFilterDismiss() }
            filterPopup?.setModal(true)
        }
        // A second tap while the popup is open closes it, which fires onFilterDismiss.
        if (filterPopup!!.isShowing) {
            filterPopup?.dismiss()
        } else {
            updateFilterIcon(true)
            filterPopup?.show()
            // The mask is shown with the popup and hidden again in onFilterDismiss.
            binding.maskView.visibility = View.VISIBLE
            val listView = filterPopup?.listView
            if (listView != null) {
                listView.overScrollMode = View.OVER_SCROLL_NEVER
                listView.isVerticalScrollBarEnabled = false
                listView.onItemClickListener =
                    AdapterView.OnItemClickListener { parent, view, position, id ->
                        val adapter = listView.adapter
                        if (adapter is ReportTypeAdapter) {
                            val filterType = adapter.getItem(position)
                            // A null type counts as no filter, which decides the icon state on
                            // dismiss.
                            noTypeSelected = filterType?.type == null
                            isAllSelected = position == 0
                            // Tapping the already checked type returns early and leaves the popup
                            // open.
                            if (filterType?.isChecked == true) {
                                return@OnItemClickListener
                            } else {
                                // Moves the check mark to the tapped row before reloading with the
                                // new type from the first page.
                                ReportType.setChecked(adapter.getReportTypes(), position)
                                reportType = filterType?.type
                                loadReports(true, true)
                            }
                            filterPopup?.dismiss()
                        }
                    }
            }
        }
    }

    /**
     * Hides the mask and keeps the filter icon highlighted while a typed filter is active.
     */
    private fun onFilterDismiss() {
        binding.maskView.visibility = View.GONE
        updateFilterIcon(!noTypeSelected)
    }
}
