package com.zenlevan;

/**
 * Callback of the live-stream lookup for one item. A result goes to showTrackInfo; errors -1 and
 * -3 remember the stream's URI, so the next lookup of it is skipped.
 */
final class InfoCallback implements PlaybackCallback
{
	final Audio137133 activity;
	final AudioItem item;

	InfoCallback( Audio137133 activity, AudioItem item )
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onResult( TrackResult result )
	{
		activity.showTrackInfo( item, result );
	}

	@Override
	public final void onError( String url, int code )
	{
		switch ( code ) {
		case StreamStatsTask.ERROR_MALFORMED:
		case StreamStatsTask.ERROR_UNREACHABLE:
			activity.lastFailedUrl = url;
			break;
		default:
			break;
		}
	}
}
