/*
 * Adapts the contents index to ListView rows, each showing an entry's name, its page number and a
 * downloaded or not-downloaded icon. The state comes from one count fixed at construction rather
 * than from each page, so reflecting a changed count takes a new adapter.
 */
package com.LanmeRio.hajidanumrah;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.LanmeRio.hajidanumrah.Model.IndexModel;

import java.util.ArrayList;

public class SurahListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<IndexModel> list;
    /**
     * Number of pages downloaded, counted from the first page.
     */
    private int downloadedCount;

    public SurahListAdapter(Context context, ArrayList<IndexModel> list, int downloadedCount) {
        this.context = context;
        this.list = list;
        this.downloadedCount = downloadedCount;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no other identity, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as given; a row is inflated only when none is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.surah_list_item, parent, false);
        }
        // Worked case: with downloadedCount 2, an entry on page 2 shows downloaded and one on page
        // 3 shows not downloaded. The page number must parse as an integer.
        IndexModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.surah_name)).setText(model.getContentName());
        ((TextView) convertView.findViewById(R.id.page_no)).setText(model.getPageNo());
        // Pages are downloaded in order, so an entry's page is in once the count reaches it.
        boolean downloaded = downloadedCount >= Integer.parseInt(model.getPageNo());
        ((ImageView) convertView.findViewById(R.id.downloaded_state))
                .setImageResource(downloaded ? R.drawable.downloaded : R.drawable.not_downloaded);
        return convertView;
    }
}
