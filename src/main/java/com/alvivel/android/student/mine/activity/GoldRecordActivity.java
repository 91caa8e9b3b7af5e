/*
 * Shows the user's gold transaction history as a paged list with pull-to-refresh. Paging state
 * (page, defaultPageSize, loadMoreDisabled) and refreshLayout come from the base activity.
 * onRefreshReset restarts at page 1, and onRefreshStarted requests the current page. loadRecords
 * either replaces or appends the adapter data, advances page, and turns load-more off once a page
 * comes back short.
 */
package com.alvivel.android.student.mine.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.SingleTypeAdapter;
import com.alvivel.android.library.view.recyclerview.ViewHolder;
import com.alvivel.android.student.helper.GoldHelper;
import com.alvivel.android.student.model.GoldRecord;
import com.anyang.android.student.R;

import app.databinding.GoldRecordBinding;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import app.page.ViewBindingActivity;

import ui.ViewUtils;

@Route(path = "/mall/goldlist")
public class GoldRecordActivity extends ViewBindingActivity {

    private SingleTypeAdapter adapter;

    @Override
    protected GoldRecordBinding createViewBinding2() {
        return GoldRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected PtrFrameLayout.Mode getPtrMode() {
        // BOTH enables pull-down refresh and pull-up load-more on the layout.
        return PtrFrameLayout.Mode.BOTH;
    }

    @Override
    public void onRefreshStarted() {
        loadRecords();
    }

    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        // Page 1 makes the loaded result replace the adapter data instead of being appended.
        page = 1;
        onRefreshStarted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBackground();
        setMiddleTextValue(getString(R.string.gold_trading_record));
        setRefreshLayout(((GoldRecordBinding) getBinding()).recordPtrLayout);

        // Binds each spend_gold_item row from one GoldRecord.
        adapter = new SingleTypeAdapter(R.layout.spend_gold_item, new SingleTypeAdapter.ItemBinder() {
            @Override
            public void bind(ViewHolder viewHolder, int position, Object dataBinding) {
                bindRecord(viewHolder, position, (GoldRecord)dataBinding);

            }

            public void bindRecord(ViewHolder viewHolder, int position, GoldRecord record) {
                TextView titleView = (TextView) viewHolder.getView(R.id.title_view);
                titleView.setText(record.getReasonDescription());
                // The date line is the created time, followed by a space and the vendor name when
                // the record has one.
                String date = record.getCreatedTime();
                String vendorName = record.getVendorName();
                if( vendorName != null){
                    date += " " + vendorName;
                }
                TextView dateView = (TextView) viewHolder.getView(R.id.date_view);
                dateView.setText(date);

                TextView costNumView = (TextView) viewHolder.getView(R.id.cost_num);
                // Zero and positive amounts are blue and formatted through add_placeholder.
                // Negative amounts use the goods-price colour and keep their own sign from
                // String.valueOf, e.g. -30 shows as "-30".
                if(record.getChangedAmount() >= 0){
                    costNumView.setTextColor(ContextCompat.getColor(costNumView.getContext(), com.alvivel.android.commonlib.R.color.alo7_blue));
                    costNumView.setText(String.format(getString(R.string.add_placeholder),record.getChangedAmount()));
                }else {
                    costNumView.setTextColor(ContextCompat.getColor(costNumView.getContext(), R.color.color_goods_price));
                    costNumView.setText(String.valueOf(record.getChangedAmount()));
                }
            }

        });

        ((GoldRecordBinding) getBinding()).recordRecyclerView.setAdapter(adapter);

        finishRefreshDelayed();
    }

    private void loadRecords() {
        // Requests the current page at defaultPageSize. doFinally ends the refresh indicator
        // whether the request succeeds, fails or is disposed.
        GoldHelper.getInstance()
                .getGoldRecords2(page, defaultPageSize)
                .compose(LoadingTransformer.forObservable(this, false))
                .doFinally(()->stopRefresh())
                .subscribe(new ActionSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        onRecordsLoaded( (List<GoldRecord>) o);
                    }

                    public void onRecordsLoaded(List<GoldRecord> records) {

                        // An empty first page shows the empty layout and advances page without
                        // touching the adapter. An empty later page falls through to the append
                        // path below.
                        if(records == null || records.isEmpty()){
                            if(page == 1){
                                ViewUtils.show(((GoldRecordBinding) getBinding()).emptyLayout);
                                page++;
                                return;
                            }
                        }

                        ViewUtils.hide(((GoldRecordBinding) getBinding()).emptyLayout);
                        if(page == 1){ //reload
                            adapter.setData(records);
                        } else {
                            adapter.addData(records);
                        }
                        // Load-more stops when fewer items are held than full pages would give;
                        // e.g. a page size of 20 on page 2 with 35 items gives 35 < 40, which
                        // disables it, while exactly 40 leaves it on.
                        loadMoreDisabled = adapter.getItemCount() < page * defaultPageSize;
                        page++;
                    }

                    @Override
                    public void onError(ApiError error) {
                        super.onError(error);
                        // page is not advanced on error, so the next attempt asks for the same
                        // page again; only a failed first page shows the empty layout.
                        if(page == 1){
                            ViewUtils.show(((GoldRecordBinding) getBinding()).emptyLayout);
                        }
                    }

                });
    }

    private void stopRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    protected boolean canLoadMore() {
        return !loadMoreDisabled;
    }
}
