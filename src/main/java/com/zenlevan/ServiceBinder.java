package com.zenlevan;

import android.app.Service;
import android.os.Binder;

/**
 * Local binder handed out by AudioService and AudioCacheService. Clients run in the same process
 * and cast getService() to the service they bound.
 */
public class ServiceBinder extends Binder
{
	private final Service service;

	public ServiceBinder(Service service)
	{
		this.service = service;
	}

	public Service getService()
	{
		return service;
	}
}
