package com.zenlevan;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The cache entries, keyed by uri, kept in a field (not extending a map, so the class is
 * Parcelable only). Every method is synchronized: refresh tasks write from background threads,
 * receivers from the main thread. Each status change is passed to the listener.
 */
public class AudioCacheMap implements ItemFetcher, Parcelable
{
	/** Shared sentinel, compared by identity only; never changed and never given a listener. */
	static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
	private CacheListener listener;

	public AudioCacheMap ()
	{
	}
	private CacheItem obtain (String key)
	{
		CacheItem item = items.get(key);
		if (item == null)
		{
			item = new CacheItem();
			items.put(key, item);
		}
		return item;
	}
	private void changeState (String key, CacheItem item, CacheState state)
	{
		if (item.state != state)
		{
			item.state = state;
			if (listener != null)
			{
				listener.onStatusChanged(key, state);
			}
		}
	}
	@Override
	public synchronized CacheItem getItem (String key)
	{
		CacheItem item = items.get(key);
		return item != null ? item : CacheItem.empty();
	}
	/** Folder "audio_cache" in app-private storage; "" before the service has handed a Context over. */
	@Override
	public String getCacheFolder ()
	{
		Context context = ConnectivityUtil.getContext();
		return context != null ? new File(context.getFilesDir(), "audio_cache").getPath() : "";
	}
	@Override
	public synchronized void setListener (CacheListener listener)
	{
		this.listener = listener;
	}
	@Override
	public synchronized void setProgress (String key, int value)
	{
		obtain(key).progress = value;
	}
	@Override
	public synchronized void setProgress (String key, int value, CacheState state)
	{
		CacheItem item = obtain(key);
		item.progress = value;
		changeState(key, item, state);
	}
	@Override
	public synchronized void setStatus (String key, CacheState value)
	{
		changeState(key, obtain(key), value);
	}
	@Override
	public synchronized void setPath (String key, String value)
	{
		obtain(key).path = value != null ? value : "";
	}
	@Override
	public synchronized void setDownloaded (String key, boolean value)
	{
		obtain(key).downloaded = value;
	}
	@Override
	public synchronized boolean contains (String key)
	{
		return items.containsKey(key);
	}
	@Override
	public synchronized boolean isCached (String key)
	{
		CacheItem item = items.get(key);
		return item != null && item.path.length() > 0;
	}
	@Override
	public synchronized CacheState getStatus (String key)
	{
		return getItem(key).state;
	}
	@Override
	public synchronized String getFinalPath (String key)
	{
		return getItem(key).path;
	}
	/** The final path plus ".part", the name FileDownloader writes to before renaming. */
	@Override
	public synchronized String getTempPath (String key)
	{
		String path = getFinalPath(key);
		return path.length() > 0 ? path + ".part" : "";
	}
	/** A unique name keeping the extension of the uri's last segment, so players can tell the type. */
	@Override
	public String createPath (String key)
	{
		String folder = getCacheFolder();
		if (key == null || folder.length() == 0)
		{
			return "";
		}
		String name = Uri.parse(key).getLastPathSegment();
		int dot = name != null ? name.lastIndexOf('.') : -1;
		return new File(folder, UUID.randomUUID().toString() + (dot >= 0 ? name.substring(dot) : "")).getPath();
	}
	/** Written by AudioCacheSaver: the count, then key, path, state, downloaded and progress of each. */
	synchronized void write (DataOutputStream out) throws IOException
	{
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet())
		{
			CacheItem item = entry.getValue();
			out.writeUTF(entry.getKey());
			out.writeUTF(item.path);
			out.writeUTF(item.state.name());
			out.writeBoolean(item.downloaded);
			out.writeInt(item.progress);
		}
	}
	/** Read by AudioCacheLoader in the format of write. */
	synchronized void read (DataInputStream in) throws IOException
	{
		for (int count = in.readInt(); count > 0; count--)
		{
			CacheItem item = obtain(in.readUTF());
			item.path = in.readUTF();
			item.state = CacheState.valueOf(in.readUTF());
			item.downloaded = in.readBoolean();
			item.progress = in.readInt();
		}
	}
	@Override
	public int describeContents ()
	{
		return 0;
	}
	@Override
	public synchronized void writeToParcel (Parcel dest, int flags)
	{
		dest.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet())
		{
			CacheItem item = entry.getValue();
			dest.writeString(entry.getKey());
			dest.writeString(item.path);
			dest.writeString(item.state.name());
			dest.writeInt(item.downloaded ? 1 : 0);
			dest.writeInt(item.progress);
		}
	}
	/** Always builds a new map, never EMPTY, since the loader receiver sets a listener on it. */
	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new AudioCacheMapCreator();
	/** Called by AudioCacheMapCreator in the format of writeToParcel. */
	synchronized void readFromParcel (Parcel source)
	{
		for (int count = source.readInt(); count > 0; count--)
		{
			CacheItem item = obtain(source.readString());
			item.path = source.readString();
			item.state = CacheState.valueOf(source.readString());
			item.downloaded = source.readInt() != 0;
			item.progress = source.readInt();
		}
	}
}
