package com.zenlevan;

/**
 * Shows dialog 2 with only the item's title and description, when its file could not be opened.
 */
final class InfoErrorRunnable implements Runnable
{
	final Audio137133 activity;
	final AudioItem item;

	InfoErrorRunnable( Audio137133 activity, AudioItem item )
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		activity.removeDialog( 3 );
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.showingTrackInfo = true;
		activity.showDialog( 2 );
	}
}
