// Stand-in for MediationBaseManager (com.bytedance.sdk.openadsdk.mediation.manager, an ad SDK no
// Maven registry serves): the type of the shown ad that the splash callback receives.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
}
