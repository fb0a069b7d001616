package com.zenlevan;

/**
 * Receives the tags of a file lookup, fills the track-info fields, then replaces dialog 3 with
 * dialog 2.
 */
final class InfoCallbackTwo implements TrackInfoCallback
{
	final Audio137133 activity;
	final AudioItem item;

	InfoCallbackTwo( Audio137133 activity, AudioItem item )
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo( TrackInfo trackInfo )
	{
		activity.removeDialog( 3 );
		// The lookup is over, so onSaveInstanceState no longer records it as in progress.
		activity.infoTask = null;
		activity.pendingItem = null;
		activity.trackInfoTitle = item.getTitle();
		// A null result still opens dialog 2, with title and description from the item.
		if ( trackInfo != null ) {
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.showingTrackInfo = true;
		activity.showDialog( 2 );
	}
}
