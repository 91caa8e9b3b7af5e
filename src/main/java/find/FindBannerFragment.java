/*
 * Shows a banner carousel above a row of channel tabs. refresh starts two independent requests.
 * One reads the organizations, takes the first one's uuid (or an empty uuid) and loads up to ten
 * banners for it. The other loads channels and builds up to five equal-width tabs. Once tabs
 * exist, tabsReady lets setEnabled(true) overlay a highlight guide on the tab row. Banner taps are
 * logged, then opened by advert type or handed to AdvertActions. Every subscription is bound until
 * DESTROY_VIEW.
 */
package find;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.DimenRes;

import com.alvivel.android.dubbing.model.Advert;
import com.alvivel.android.library.guide.model.GuideModel;
import com.alvivel.android.library.guide.model.GuideOverlay;
import com.alvivel.android.library.manager.OrganizationManager;
import com.alvivel.android.library.model.Organization;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.student.activity.OperationWebViewActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.FindChannel;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.FindTabItemView;
import com.alvivel.android.utils.Utils;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.zhpan.bannerview.BannerViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import api.ApiClient;
import app.banner.AdvertBannerAdapter;
import ui.ViewUtils;
import app.guide.GuideFactory;
import app.launcher.ActivityLauncher;
import app.link.UriUtils;
import subscriber.ActionSubscriber;
import text.StringUtils;
import tracking.FindTracker;
import collection.CollectionUtils;
import com.alvivel.android.aoc.utils.DisplayUtils;
import views.ViewItem;
import base.ActivityView;
import guide.view.GuideViewBuilder;
import popup.AdvertActions;
import router.RouterHelper;

import java.util.List;

public class FindBannerFragment extends ViewItem {

  private BannerViewPager banner;
  private LinearLayout tabContainer;

  /**
   * Set once channel tabs are shown and never cleared; a later empty channel list hides the row
   * but leaves this true.
   */
  private boolean tabsReady;
  public FindBannerFragment(ActivityView presenter) {
    super(presenter);
  }

  @Override
  public View createView(ViewGroup parent) {
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.find_fragment_item_banner_and_tab, parent, false);

    banner = view.findViewById(R.id.banner_view_pager);
    tabContainer = view.findViewById(R.id.tab_container);
    setupBanner();
    // Runs after setupBanner, so the pager is configured before any banner data arrives.
    refresh();
    return view;
  }


  @Override
  public void release() {
    // Starts both requests again.
    refresh();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The guide appears only when enabling after tabs exist; if the tabs load later, it waits for
    // the next setEnabled(true).
    if (enabled && tabsReady) {
      showGuide();
    }
  }

  private void onBannerClick(int position) {
    List<Advert> adverts = banner.getData();

    // Positions beyond the loaded list are ignored.
    if (adverts == null || position >= adverts.size()) {
      return;
    }

    Advert advert = adverts.get(position);

    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("banner_id", advert.getId());
    logDataMap.put("banner_type", advert.getAdvertType());
    // The URL is logged only for page adverts, whose parameter openAdvert also passes as
    // sourceUrl.
    if ("page".equals(advert.getAdvertType())) {
      logDataMap.put("banner_url", advert.getParameter());
    }
    LogCollector.event("click", presenter.getTitle2() + ".banner", logDataMap);
    openAdvert(advert);
  }

  public void refresh() {
    observeOrganizations();
    loadChannels();
  }

  private void openChannel(FindChannel data, int pos) {
    // An invalid path skips navigation, but the tap is still tracked with its position and name.
    if (UriUtils.isValidUri(data.getPath())) {
      RouterHelper.build(Uri.parse(data.getPath()))
          .navigation(presenter.getContext());
    }

    FindTracker.trackChannelClick(pos, data.getName());
  }

  private void observeOrganizations() {
    // Each emission triggers loadBanners, and so does an error, which passes an empty uuid, so
    // banners are requested either way.
    OrganizationManager.getInstance()
        .getOrganizations()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(presenter.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .subscribe(
            organizations -> onOrganizationsLoaded(organizations),
            error -> onOrganizationsError(error));
  }

  private void loadBanners(String organizationUuid) {
    ApiClient.getInstance()
        .getBanners(organizationUuid)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(presenter.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .subscribe(
            new ActionSubscriber<List<Advert>>(presenter, true) {
              @Override
              public void onSuccess(List<Advert> data) {
                showBanners(data);
              }

              private void showBanners(List<Advert> data) {
                List<Advert> advertList = data;
                // Keeps at most the first ten adverts; for example, 14 become items 0 to 9, as a
                // subList view of the response. A null or empty list leaves the banner showing its
                // earlier data.
                if (CollectionUtils.isNotEmpty(advertList)) {
                  if (advertList.size() > 10) {
                    advertList = advertList.subList(0, 10);
                  }
                }
                if (CollectionUtils.isNotEmpty(advertList)) {
                  banner.refreshData(advertList);
                }
              }
            });
  }

  private void loadChannels() {
    ApiServiceFactory.getApiService()
        .getAppConfigWithFindChannel()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(presenter.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .subscribe(
            new ActionSubscriber<List<FindChannel>>(presenter) {
              @Override
              public void onSuccess(List<FindChannel> data) {
                showChannels(data);
              }

              private void showChannels(List<FindChannel> data) {
                if (data != null) {
                  // Old tabs are removed before the count check, so an empty list clears the row
                  // as well as hiding it.
                  tabContainer.removeAllViews();
                  // At most five tabs are built; for example, seven channels yield tabs for
                  // indexes 0 to 4.
                  int count = Math.min(data.size(), 5);
                  if (count <= 0) {
                    tabContainer.setVisibility(View.GONE);
                    return;
                  }
                  tabContainer.setVisibility(View.VISIBLE);
                  tabsReady = true;
                  for (int i = 0; i < count; i++) {
                    FindChannel channel = data.get(i);
                    FindTabItemView tab = new FindTabItemView(presenter.getContext());
                    tab.setText(channel.getName());
                    tab.setImage(channel.getIcon());
                    // Copies i into an effectively final local so each listener keeps its own
                    // index.
                    int pos = i;
                    tab.setOnClickListener(v -> onChannelClick(channel, pos, v));
                    // Width 0 with weight 1 splits the row evenly among the tabs, and -2 is wrap
                    // content for the height.
                    tab.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                    tabContainer.addView(tab);
                  }
                }
              }

              private void onChannelClick(FindChannel data, int pos, View v) {
                ViewUtils.preventDoubleClick(v, 1000);
                openChannel(data, pos);
              }
            });
  }

  private int getDimensionPixel(@DimenRes int dimenResId) {
    // getDimension returns a float, and the cast truncates it toward zero.
    return (int) (Utils.getContext().getResources().getDimension(dimenResId));
  }

  private GuideModel buildGuideModel() {
    return new GuideModel.Builder().addView(new GuideViewBuilder(R.layout.find_fragment_tab_mask, 80, DisplayUtils.dpToPx(15.0f))).build();
  }


  private void openAdvert(Advert advert) {
    String link = advert.getDestination();

    // An empty link, or one equal to page in any case, routes by advert type; any other link goes
    // to AdvertActions. A null type makes the string switch throw NullPointerException, and
    // unlisted types do nothing.
    if (StringUtils.isEmpty(link) || "page".equalsIgnoreCase(link)) {
      String type = advert.getAdvertType();
      switch (type) {
        case "album_video":
          ARouter.getInstance()
                  .build("/dubbing/album")
                  .withString("entityId", advert.getParameter())
                  .navigation(presenter.getContext());
          break;
        case "album_work":
          ARouter.getInstance()
                  .build("/dubbing/worklist")
                  .withString("entityId", advert.getParameter())
                  .navigation(presenter.getContext());
          break;
        case "video":
          ARouter.getInstance()
                  .build("/dubbing/item")
                  .withString("entityId", advert.getParameter())
                  .navigation(presenter.getContext());
          break;
        case "page":
          // shareable is always passed; the share title, content and icon are added only when the
          // switch is on.
          ActivityLauncher activityLauncher = presenter.getPermissionHelper()
                  .setTargetClass(OperationWebViewActivity.class)
                  .putString("source", "banner")
                  .putString("pageTitle", advert.getName())
                  .putString("sourceUrl", advert.getParameter())
                  .putSerializable("shareable", advert.getShareSwitch());
          if (advert.getShareSwitch()) {
            activityLauncher.putString("shareTitle", advert.getShareTitle())
                    .putString("shareContent", advert.getShareContent())
                    .putString("shareIconUrl", advert.getShareIcon());
          }
          activityLauncher.start();
          break;
        default:
          break;
      }
    } else {
      AdvertActions.handleLinkClick(
              "banner",
              link,
              presenter.getActivity(),
              advert.getWxMiniAppId(),
              advert.getParameter());
    }
  }

  private void setupBanner() {
    banner
        .setAutoPlay(true)
        .setRoundCorner(getDimensionPixel(com.alvivel.android.commonlib.R.dimen.common_corner_radius))
        .setScrollDuration(1000)
        .setIndicatorSlideMode(2)
        .setIndicatorSliderRadius(getDimensionPixel(com.alvivel.android.dubbing.R.dimen.dp_2_5))
        .setAdapter(new AdvertBannerAdapter())
        .setLifecycleRegistry(presenter.getActivity().getLifecycle())
        .setIndicatorSliderGap(getDimensionPixel(com.alvivel.android.dubbing.R.dimen.dp_8))
        .setIndicatorSliderColor(
            presenter.getActivity().getResources().getColor(com.alvivel.android.dubbing.R.color.white_alpha_60),
            presenter.getActivity().getResources().getColor(com.alvivel.android.utils.R.color.white))
        .setOnPageClickListener((view, position) -> onBannerItemClick(view, position))
        .create();
  }

  private void onOrganizationsLoaded(List<Organization> organizations) {
    // A null or empty list leaves the uuid empty, and banners are still requested with it.
    String organizationUuid = "";
    if (!CollectionUtils.isEmpty(organizations)) {
      Organization organization = organizations.get(0);
      organizationUuid = organization.getUuid();
    }
    loadBanners(organizationUuid);
  }

  private void onOrganizationsError(Throwable throwable) {
    loadBanners("");
  }

  private void onBannerItemClick(View view, int position) {
    onBannerClick(position);
  }

  private void showGuide() {
    GuideFactory.with(presenter.getActivity())
            .setKey(UserSession.getId() + "mine_fragment_mask")
            .addOverlay(GuideOverlay.create().setHighlight(tabContainer, buildGuideModel()))
            .show();
  }
}
