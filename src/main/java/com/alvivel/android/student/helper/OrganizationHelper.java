/*
 * Fetches the organization through ASApiService and stores it in OrganizationManager, clearing the
 * store when it is null. The app's log user info is refreshed after a save, a clear or an error,
 * so the log keeps pace with each fetch outcome.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.library.manager.OrganizationManager;
import com.alvivel.android.library.model.Organization;
import com.alvivel.android.student.App;

import io.reactivex.Observable;
import io.reactivex.Observer;

import network.AccessControlInfo;

public class OrganizationHelper extends ASApiHelper {
  public OrganizationHelper() {
  }

  public static OrganizationHelper getInstance() {
    return (OrganizationHelper) StudentApiHelper.getInstance();
  }

  private static void saveOrganization(Organization organization) {
    if (organization == null) {
      OrganizationManager.getInstance().clear();
    } else {
      OrganizationManager.getInstance().save(organization);
    }
    App.getInstance().updateLogUserInfo();
  }

  private static void handleOrganizationError(Throwable throwable) {
    // The error is not inspected; the refresh still runs so the log info reflects the stored
    // state.
    App.getInstance().updateLogUserInfo();
  }

  public Observable fetchOrganization() {
    return getApiService().getOrganization()
        .doOnNext(given -> saveOrganization((Organization) given))
        .doOnError(given -> handleOrganizationError((Throwable) given));
  }

  public OrganizationHelper(Observer observerOnMainThread,
                            Observer subscribeOnIoThread,
                            AccessControlInfo accessControlInfo) {
    super(observerOnMainThread, subscribeOnIoThread, accessControlInfo);
  }
}
