/*
 * Turns a Playlist into list rows; setPlaylist swaps in another instance, as PlayerConnection does
 * when the service holds the same playlist, and a null playlist gives no rows.
 */
package com.zenlevan;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per track in the screen's own row layout: the title in R.id.title_text, in bold for
 * the playlist's current track.
 */
public class PlaylistAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int rowLayoutRes;
	private Playlist playlist;

	PlaylistAdapter(Context context, Playlist playlist, int rowLayoutRes) {
		this.inflater = LayoutInflater.from(context);
		this.playlist = playlist;
		this.rowLayoutRes = rowLayoutRes;
	}

	/** Swaps the data and redraws the list. */
	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return playlist != null ? playlist.size() : 0;
	}

	@Override
	public AudioItem getItem(int position) {
		return playlist != null ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the row position, not the track.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; otherwise inflates one without attaching it,
		// since the list adds the returned row itself.
		View row = convertView != null ? convertView : inflater.inflate(rowLayoutRes, parent, false);
		TextView titleText = (TextView) row.findViewById(R.id.title_text);
		// A row layout without title_text comes back unchanged.
		if (titleText != null) {
			AudioItem item = getItem(position);
			titleText.setText(item != null ? item.getTitle() : "");
			// Set on every bind, because a recycled row may still be bold from the track it showed
			// before.
			titleText.setTypeface(null, playlist.isCurrentIndex(position) ? Typeface.BOLD : Typeface.NORMAL);
		}
		return row;
	}
}
