/*
 * Shows the user's organization profile (logo, name, optional description and a tappable contact
 * phone), fetched once when the screen is created. onCreate wires the back button and then calls
 * loadOrganization, which subscribes the fetch on the IO scheduler behind an activity loading
 * transformer and hands a successful result to showOrganization. showOrganization fills the
 * binding and decides which rows are visible. showLoading switches between the content container
 * and the empty placeholder: true reveals content and false reveals the placeholder. contactPhone
 * is written by showOrganization and read later, at click time, by the dial listener.
 */
package com.alvivel.android.student.activity.organization;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.Organization;
import com.alvivel.android.student.helper.OrganizationHelper;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import app.databinding.OrganizationBinding;

import app.page.ViewBindingActivity;

import common.LoadingTransformer;
import common.ToastUtil;

import subscriber.ActionSubscriber;

import text.StringUtils;

import ui.ViewUtils;

import io.reactivex.schedulers.Schedulers;

@Route(path = "/org/home")
public class OrganizationActivity extends ViewBindingActivity<OrganizationBinding> {

    /**
     * Set only when the organization has a non-blank phone; the dial listener reads this field
     * when tapped, not the value captured at bind time.
     */
    private String contactPhone;

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app bar, action bar and title divider are all hidden because this layout supplies
        // its own back image, wired just above.
        setAppBarVisibility(View.GONE);
        binding.imgBack.setOnClickListener(this::onBackClicked);
        hideActionBar();
        hideTitleDivider();
        // Runs last so the binding and the back listener already exist when the fetch result
        // arrives.
        loadOrganization();
    }

    @Override
    protected OrganizationBinding createViewBinding() {
        return OrganizationBinding.inflate(getLayoutInflater());
    }

    private void loadOrganization() {
        OrganizationHelper.getInstance().fetchOrganization().subscribeOn(Schedulers.io())
                .compose(LoadingTransformer.withActivityLoading(this, true))
                .subscribe(new ActionSubscriber<Organization>(this) {
                    @Override
                    public void onFailure(ApiError apiError) {
                        // The subscriber's default failure handling runs first; the content is
                        // then swapped for the empty placeholder.
                        super.onFailure(apiError);
                        showLoading(false);
                    }

                    @Override
                    public void onSuccess(Organization organization) {
                        showOrganization(organization);
                    }
                });
    }

    private void showOrganization(Organization organization) {
        // A null organization, or one with isShowInfo false, leaves every field unfilled and shows
        // only the placeholder.
        if (organization == null || !organization.isShowInfo()) {
            showLoading(false);
            return;
        }

        // Passing true reveals the content container and hides the placeholder; the name refers to
        // the switch, not to a spinner.
        showLoading(true);
        ImageLoader.loadOrgLogo(organization.getLogo(), binding.imgOrgLogo);
        binding.tvOrgName.setText(organization.getName());

        if (StringUtils.isBlank(organization.getDescription())) {
            // GONE rather than INVISIBLE, so a blank description takes no space in the layout.
            binding.tvOrgDesc.setVisibility(View.GONE);
        } else {
            binding.tvOrgDesc.setText(organization.getDescription());
            binding.tvOrgDesc.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isBlank(organization.getContactPhone())) {
            // The divider, hint and number are hidden together, so the whole dial row disappears
            // when there is no phone.
            ViewUtils.hide(binding.viewDivider, binding.tvDialHint, binding.tvOrgPhone);
        } else {
            contactPhone = organization.getContactPhone();
            binding.tvOrgPhone.setText(contactPhone);
            binding.tvOrgPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(contactPhone)) {
                        try {
                            // ACTION_DIAL only pre-fills the dialer and needs no call permission;
                            // if no app handles it, startActivity throws, and the catch shows a
                            // "not supported" toast instead of crashing.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + contactPhone));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(getString(R.string.not_support_dial_phone));
                        }
                    }
                    // The click is logged whether or not dialing worked, tagged with the
                    // organization id captured from the enclosing showOrganization call.
                    LogDataMap logDataMap = new LogDataMap();
                    logDataMap.put("school_id", organization.getId());
                    LogCollector.event("click", getPageName() + ".help_hotline", logDataMap);
                }
            });
            // The row is made visible explicitly, so a row hidden by an earlier blank-phone result
            // reappears.
            binding.viewDivider.setVisibility(View.VISIBLE);
            binding.tvDialHint.setVisibility(View.VISIBLE);
            binding.tvOrgPhone.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading(boolean state) {
        if (state) {
            // INVISIBLE keeps the hidden view's space, so the swap never shifts the layout.
            binding.orgContentContainer.setVisibility(View.VISIBLE);
            binding.orgNoContent.setVisibility(View.INVISIBLE);
        } else {
            binding.orgContentContainer.setVisibility(View.INVISIBLE);
            binding.orgNoContent.setVisibility(View.VISIBLE);
        }
    }
}
