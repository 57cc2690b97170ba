package app.response;

import emm.client.request.ServiceProvisionRequest;

/**
 * The service-provisioning request under the name its reply listener logs with (the reply carries
 * the service profile).
 */
public final class ServiceProfileRequest extends ServiceProvisionRequest {
}
