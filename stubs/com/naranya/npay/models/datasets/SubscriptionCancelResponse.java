// Stands for the NPay SDK's answer to a subscription cancel, which is not available here.
package com.naranya.npay.models.datasets;

public class SubscriptionCancelResponse {
}
