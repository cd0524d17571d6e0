/*
 * Declares no methods, so implementing it adds no obligations to a class.
 */
package com.garnetia.imsdk.presentation.viewinterface;

public interface ContactsView {
}
