/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.garnetia.imsdk.presentation.viewinterface;

public interface GroupManageView {
}
