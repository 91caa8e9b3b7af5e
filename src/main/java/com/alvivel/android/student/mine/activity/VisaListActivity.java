/*
 * Lists the user's visas on the screen routed at "/visas/home". onCreate points both the toolbar's
 * right button and the empty-state button at VisaAddActivity with request code 15, binds a
 * VisaAdapter to visaList and starts the first load. loadVisas fetches the list, and showVisas
 * either switches to the empty state or clears and refills visaList, notifying the adapter.
 * Returning from request 15 reloads the list. Tapping a fund visa opens VisaDetailActivity with
 * that visa.
 */
package com.alvivel.android.student.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.Visa;
import com.anyang.android.student.R;

import app.databinding.VisaListBinding;

import app.adapter.VisaAdapter;

import app.page.ViewBindingActivity;

import java.util.ArrayList;
import java.util.List;

import collection.CollectionUtils;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import ui.ViewUtils;

@Route(path = "/visas/home")
public class VisaListActivity extends ViewBindingActivity<VisaListBinding>
    implements ItemClickListener {
  private VisaAdapter adapter;
  /**
   * Passed to the adapter in onCreate and afterwards only cleared and refilled by showVisas, never
   * reassigned.
   */
  private List visaList = new ArrayList();

  /**
   * The parameter shadows the field, so this.visaList is the adapter's list and visaList is the
   * fresh result; a null or empty result shows the empty layout and clears the list.
   */
  private void showVisas(List<Visa> visaList) {
    if (CollectionUtils.isEmpty(visaList)) {
      ViewUtils.show(getBinding().emptyLayout);
      ViewUtils.show(getBinding().emptyButton);
      ViewUtils.hide(getBinding().visaListRecyclerView);
      getBinding().emptyImage.setImageResource(R.drawable.img_empty_novip_new);
      getBinding().emptyText.setText(getString(R.string.open_visa_notice));
      getBinding().emptyButton.setText(getString(R.string.payment_required_dialog_proceed));
      this.visaList.clear();
      adapter.notifyDataSetChanged();
    } else {
      ViewUtils.hide(getBinding().emptyLayout);
      ViewUtils.show(getBinding().visaListRecyclerView);
      this.visaList.clear();
      adapter.notifyDataSetChanged();

      // Copies the fetched visas into the list the adapter was built with.
      this.visaList.addAll(visaList);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(getString(R.string.my_visa));
    showRightButton();
    setRightButton(R.string.payment_required_dialog_proceed, com.alvivel.android.commonlib.R.color.alo7_blue,
            com.alvivel.android.dubbing.R.dimen.alo7_content_small);
    setRightButtonClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ViewUtils.throttleClick(v, 1000);
                // Request code 15 is the one onActivityResult checks to reload after adding a
                // visa.
                navigator().to(VisaAddActivity.class).requestCode(15).start();
              }
            });
    getBinding()
        .emptyButton
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ViewUtils.throttleClick(v, 1000);
                navigator().to(VisaAddActivity.class).requestCode(15).start();
              }
            });
    // The adapter must exist before loadVisas runs, because showVisas calls notifyDataSetChanged
    // on it.
    adapter = new VisaAdapter(visaList);
    adapter.setOnItemClickListener(this);
    getBinding().visaListRecyclerView.setAdapter(adapter);
    getBinding().visaListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    initPage();
    loadVisas();
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    // Ignores positions outside the list, such as a click that arrives after the list was cleared.
    if (position < 0 || position >= visaList.size()) {
      return;
    }
    Visa visa = (Visa) visaList.get(position);
    // Only fund visas have a detail screen; clicks on any other visa do nothing.
    if (!visa.isFundVisa()) {
      return;
    }
    navigator().to(VisaDetailActivity.class).putExtra("visa", visa).start();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads for any result code, including a cancelled add, so the list always reflects the
    // server after the add screen closes.
    if (requestCode == 15) {
      loadVisas();
    }
  }

  @Override
  protected VisaListBinding createViewBinding2() {
    return VisaListBinding.inflate(getLayoutInflater());
  }

  public void loadVisas() {
    ApiServiceFactory.getApiService()
        .getVisaList()
        .compose(LoadingTransformer.forActivity(this, true, false))
        .subscribe(
          new ActionSubscriber(this) {
            @Override
            public void onSuccess(Object o) {
              // The subscriber delivers an untyped value, which is cast to a list of visas before
              // display.
              onVisasLoaded((List) o);
            }

            public void onVisasLoaded(List visas) {
              showVisas(visas);
            }
        });
  }
}
