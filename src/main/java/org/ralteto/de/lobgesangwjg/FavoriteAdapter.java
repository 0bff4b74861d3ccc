/*
 * Feeds a list view from the static SharedObj.favoriteList, which is read anew on each call and
 * not copied. The row whose position equals currentPos is drawn grey; setCurrentFavoriteList sets
 * that position.
 */
package org.ralteto.de.lobgesangwjg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List adapter over SharedObj.favoriteList, showing each favorite's number and title.
 */
public class FavoriteAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is grey until a position is set.
     */
    int currentPos = -1;

    public FavoriteAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return SharedObj.favoriteList.size();
    }

    @Override
    public Object getItem(int position) {
        return SharedObj.favoriteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when a favorite before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // convertView is a recycled row that still carries another favorite's text and background,
        // which is why both are set again below.
        if (view == null) {
            view = inflater.inflate(R.layout.single_row, parent, false);
        }
        SingleRow row = SharedObj.favoriteList.get(position);
        ((TextView) view.findViewById(R.id.hymnNum)).setText(row.getNumber());
        ((TextView) view.findViewById(R.id.hymnText)).setText(row.getName());
        // Both branches set the background, since a reused row may still be grey.
        if (currentPos == position) {
            view.setBackgroundResource(R.color.grey);
        } else {
            view.setBackgroundResource(android.R.color.background_light);
        }
        return view;
    }

    public void setCurrentFavoriteList(int position) {
        currentPos = position;
    }
}
