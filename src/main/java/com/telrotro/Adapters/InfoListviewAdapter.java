/*
 * Shows a list of info entries, each row showing only the entry's title in the app's normal
 * typeface, while the body travels with the entry for whoever handles a tap. Rows are inflated
 * from the layout id given to the constructor, and that layout must hold a TextView with id
 * infoTitle.
 */
package com.telrotro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrotro.R;
import com.telrotro.StaticData.Font;

import java.util.ArrayList;

public class InfoListviewAdapter extends ArrayAdapter<InfoListviewAdapter.InfoObject> {
    private Context mContext;
    private int mLayoutId;

    public InfoListviewAdapter(Context context, int layoutId, ArrayList<InfoObject> objects) {
        super(context, layoutId, objects);
        mContext = context;
        mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only a missing one is inflated; the typeface and
        // title are set on both, so a reused row never keeps the text of its previous position.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(mLayoutId, null);
        }

        TextView title = (TextView) v.findViewById(R.id.infoTitle);
        title.setTypeface(Font.getNormalFont(mContext));
        title.setText(getItem(position).title);
        return v;
    }

    public static class InfoObject {
        public String title;
        public String body;

        public InfoObject(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }
}
