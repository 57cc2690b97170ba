/*
 * Wraps a PolicyService in a PolicyServiceStub subclass and exposes it through the final
 * policyService field.
 */
package app.otc;

import com.lansabex.emm.client.core.service.PolicyService;

import app.policy.PolicyServiceStub;

public final class PolicyServiceHolder extends PolicyServiceStub {
    public final PolicyService policyService;

    public PolicyServiceHolder(PolicyService cast) {
        policyService = cast;
    }
}
