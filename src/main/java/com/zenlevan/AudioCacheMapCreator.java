package com.zenlevan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AudioCacheMap.CREATOR: each map read from a parcel is a new one.
 */
public class AudioCacheMapCreator implements Parcelable.Creator<AudioCacheMap>
{
	@Override
	public AudioCacheMap createFromParcel (Parcel source)
	{
		AudioCacheMap map = new AudioCacheMap();
		map.readFromParcel(source);
		return map;
	}
	@Override
	public AudioCacheMap[] newArray (int size)
	{
		return new AudioCacheMap[size];
	}
}
