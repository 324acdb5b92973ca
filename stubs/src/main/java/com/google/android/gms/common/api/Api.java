// Stand-in for Google Play services' Api (play-services-base): a service that a GoogleApiClient
// can be built with; it makes the client's own state for that service.
package com.google.android.gms.common.api;

public abstract class Api {
	protected abstract Object buildClient();
}
