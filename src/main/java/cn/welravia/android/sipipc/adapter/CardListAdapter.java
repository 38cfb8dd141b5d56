/*
 * Lists account cards in a ListView, one row per element of the given list. Each bind inflates the
 * row layout only when no recycled view is given. It then looks up the four text views, colors
 * them from the card_text resource and fills them with a type label, domain, port and address.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.model.SipAccountInfo;

import java.util.List;

public class CardListAdapter extends BaseAdapter {
    private Context context;
    private List<SipAccountInfo> cards;
    private LayoutInflater inflater;

    public CardListAdapter(Context context, List<SipAccountInfo> cards) {
        this.context = context;
        this.cards = cards;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SipAccountInfo item = cards.get(position);

        // There is no view holder, so the four findViewById lookups and the color lookup run on
        // every bind, whether the row is recycled or new.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cards_list_item, null);
        }

        TextView text1View = (TextView) convertView.findViewById(R.id.text1);
        TextView text2View = (TextView) convertView.findViewById(R.id.text2);
        TextView text3View = (TextView) convertView.findViewById(R.id.text3);
        TextView text4View = (TextView) convertView.findViewById(R.id.text4);

        int color = context.getResources().getColor(R.color.card_text);


        text1View.setTextColor(color);
        text2View.setTextColor(color);
        text3View.setTextColor(color);
        text4View.setTextColor(color);

        // A name of exactly "0" selects the first label, and any other name, including an empty
        // one, gets the second.
        text1View.setText(item.getName().equals("0") ? "点卡" : "翼支付");

        text2View.setText(item.getDomain());

        text3View.setText(item.getPort());

        text4View.setText(item.getAddress());

        return convertView;
    }

}
